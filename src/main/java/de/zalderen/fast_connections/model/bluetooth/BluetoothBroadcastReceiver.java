package de.zalderen.fast_connections.model.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;

/**
 * Receiver for Bluetooth state events.
 */
public class BluetoothBroadcastReceiver extends BroadcastReceiver {

    /**
     * Interface for alerting listeners about Bluetooth disconnect.
     */
    public interface OnBluetoothDisconnectedListener {
        /**
         * Called when Bluetooth is disconnected.
         *
         * @param context the Application Context.
         */
        void onBluetoothDisconnectedEvent(Context context);
    }

    /* the instance of this object. Singleton. */
    private static BluetoothBroadcastReceiver ourInstance;

    /* Mutex Object for synchronized actions on the Listener list. */
    private final Object listenerMutex;

    /* Used Intent Filter. */
    private final IntentFilter intentFilter;

    /* List of attached Bluetooth disconnected listeners. */
    private ArrayList<OnBluetoothDisconnectedListener> onBluetoothDisconnectedListeners;

    /**
     * Constructor.
     */
    private BluetoothBroadcastReceiver() {
        this.listenerMutex = new Object();
        // Only these two actions are delivered to a receiver registered with this filter. Any
        // action added here also needs a branch in onReceive, or it will be ignored.
        this.intentFilter = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        this.intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
    }

    /**
     * Opens the instance of this object. Singleton.
     *
     * @return the instance of this object.
     */
    public static BluetoothBroadcastReceiver getInstance() {
        // The instance is created on first use and then shared. Listeners added through it are the
        // ones called when this same registered instance receives a broadcast.
        if (ourInstance == null) {
            ourInstance = new BluetoothBroadcastReceiver();
        }
        return ourInstance;
    }

    /**
     * Gets the Intent filter.
     *
     * @return the Intent filter.
     */
    public IntentFilter getIntentFilter() {
        return this.intentFilter;
    }

    /**
     * This method is called when the BroadcastReceiver is receiving an Intent
     * broadcast.  During this time you can use other methods on
     * BroadcastReceiver to view/modify the current result values.  This method
     * is always called within the main thread of its process, unless you
     * explicitly asked for it to be scheduled on a different thread using
     * {@link Context#registerReceiver(android.content.BroadcastReceiver,
     * android.content.IntentFilter, String, android.os.Handler)}.  When it runs
     * on the main thread you should
     * never perform long-running operations in it (there is a timeout of
     * 10 seconds that the system allows before considering the receiver to
     * be blocked and a candidate to be killed). You cannot launch a popup dialog
     * in your implementation of onReceive().
     * <p/>
     * <p><b>If this BroadcastReceiver was launched through a &lt;receiver&gt; tag,
     * then the object is no longer alive after returning from this
     * function.</b>  This means you should not perform any operations that
     * return asynchronous results to you, such as requestWindowFeature(), or bindService().  If you
     * wish to interact with a service that is already running, you can use
     * {@link #peekService}.
     * <p/>
     * <p>The Intent filters used in {@link Context#registerReceiver}
     * and in application manifests are <em>not</em> guaranteed to be exclusive. They
     * are hints to the operating system about how to find suitable recipients. It is
     * possible for senders to force delivery to specific recipients, bypassing filter
     * resolution.  For this reason, {@link #onReceive(Context, Intent) onReceive()}
     * implementations should respond only to known actions, ignoring any unexpected
     * Intents that they may receive.
     *
     * @param context The Context in which the receiver is running.
     * @param intent  The Intent being received.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Intents without an action are ignored. Senders can bypass the filter, so only the two
        // known actions are acted on.
        if (action != null) {
            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                callOnBluetoothDisconnectedListener(context);
            }

            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                // -1 is returned when the extra is missing, and such intents are ignored. Only a
                // change to BOND_NONE counts as a disconnect; BOND_BONDING and BOND_BONDED do not.
                final int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                if (state != -1) {
                    if (state == BluetoothDevice.BOND_NONE) {
                        callOnBluetoothDisconnectedListener(context);
                    }
                }
            }
        }
    }

    /**
     * Calls all attached Bluetooth disconnect listeners.
     *
     * @param context the Context passed to the listeners.
     */
    private void callOnBluetoothDisconnectedListener(Context context) {
        // The list stays null until the first add, so with no listeners ever registered nothing is
        // called. Listeners run on the thread that delivers the broadcast and all receive the same
        // context.
        ArrayList<OnBluetoothDisconnectedListener> listeners = null;
        synchronized (this.listenerMutex) {
            if (this.onBluetoothDisconnectedListeners != null) {
                listeners = new ArrayList<OnBluetoothDisconnectedListener>(this.onBluetoothDisconnectedListeners);
            }
        }
        if (listeners != null) {
            if (listeners.size() > 0) {
                for (OnBluetoothDisconnectedListener listener : listeners) {
                    listener.onBluetoothDisconnectedEvent(context);
                }
            }
        }
    }

    /**
     * Adds an Bluetooth disconnect listener.
     *
     * @param onBluetoothDisconnectedListener the Bluetooth disconnect listener.
     * @return if the listener is added successfully.
     */
    public boolean addOnBluetoothDisconnectedListener(OnBluetoothDisconnectedListener onBluetoothDisconnectedListener) {
        synchronized (this.listenerMutex) {
            if (this.onBluetoothDisconnectedListeners == null) {
                this.onBluetoothDisconnectedListeners = new ArrayList<OnBluetoothDisconnectedListener>();
            }

            boolean successful = onBluetoothDisconnectedListener != null;
            // A null listener returns false without touching the list. Because of
            // short-circuiting, a listener already present returns true without being added again,
            // so the list never holds duplicates.
            successful = successful && (this.onBluetoothDisconnectedListeners.contains(onBluetoothDisconnectedListener) || this.onBluetoothDisconnectedListeners.add(onBluetoothDisconnectedListener));
            return successful;
        }
    }

    /**
     * Removes an Bluetooth disconnect listener.
     *
     * @param onBluetoothDisconnectedListener the Bluetooth disconnect listener.
     * @return if the listener is removed successfully.
     */
    public boolean removeOnBluetoothDisconnectedListener(OnBluetoothDisconnectedListener onBluetoothDisconnectedListener) {
        synchronized (this.listenerMutex) {
            // Returns false if nothing was ever added, for null, or for an unknown listener. Since
            // add prevents duplicates, one remove takes a listener out completely.
            return (this.onBluetoothDisconnectedListeners != null) && (onBluetoothDisconnectedListener != null) && this.onBluetoothDisconnectedListeners.contains(onBluetoothDisconnectedListener) && this.onBluetoothDisconnectedListeners.remove(onBluetoothDisconnectedListener);
        }
    }

}
