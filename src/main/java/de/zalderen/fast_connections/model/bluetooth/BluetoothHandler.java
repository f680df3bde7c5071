package de.zalderen.fast_connections.model.bluetooth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * Handler for messaging between of the connection thread
 * and real hardware socket writing and reading.
 * Is used by `BluetoothCommandService` service stack thread.
 */
class BluetoothHandler extends Handler {

    /** Message types sent from the BluetoothCommandService Handler. */
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;

    /** Special identification to dismiss a creating dialog form. */
    public static final int DISSMISS_PROCESS_DIALOG = 1203812132;

    /** Key names received from the BluetoothCommandService Handler. */
    public static final String DEVICE_NAME = "device_name";
    public static final String TOAST = "toast";

    /**
     * Defaults to synchronous delivery, so received data goes to the connection's read() until
     * this is switched on.
     */
    private boolean asynchronousEventHandling = false;

    private ArrayList<InterfaceBluetoothStateChangedEventListener> bluetoothStateChangedEventListeners;
    private ArrayList<InterfaceBluetoothAsynchronousEventListener> bluetoothAsynchronousEventListeners;
    private InterfaceBluetoothSynchronousEventListener bluetoothSynchronousEventListener;

    public BluetoothHandler(InterfaceBluetoothSynchronousEventListener synchronousListener) {
        bluetoothSynchronousEventListener = synchronousListener;
    }

    /**
     * Add a Bluetooth state changed listener to register him.
     * @param listeners the ".bluetoothStateChangedEvent" source form
     * @return register validation
     */
    public boolean addBluetoothStateChangedEventListener(InterfaceBluetoothStateChangedEventListener listeners){

        // Created lazily. Null and already registered listeners are rejected with false, so each
        // listener is notified at most once per event.
        if (bluetoothStateChangedEventListeners == null) {
            bluetoothStateChangedEventListeners = new ArrayList<InterfaceBluetoothStateChangedEventListener>();
        }

        if (listeners != null && !bluetoothStateChangedEventListeners.contains(listeners)) {
            return bluetoothStateChangedEventListeners.add(listeners);
        }

        return false;
    }

    /**
     * Removes from the state changed event register.
     * @param listeners the ".bluetoothStateChangedEvent" source form
     * @return register validation
     */
    public boolean removeBluetoothStateChangedEventListener(InterfaceBluetoothStateChangedEventListener listeners)     {
        if (bluetoothStateChangedEventListeners != null && listeners != null &&
                bluetoothStateChangedEventListeners.contains(listeners)) {
            return bluetoothStateChangedEventListeners.remove(listeners);
        }
        return false;
    }

    /**
     * Add an asynchronous data event listener to register him.
     * @param listeners the ".asynchronousDataEvent" source form
     * @return register validation
     */
    public boolean addBluetoothAsynchronousEventListener(InterfaceBluetoothAsynchronousEventListener listeners){

        // Created lazily. Null and already registered listeners are rejected with false.
        if (bluetoothAsynchronousEventListeners == null) {
            bluetoothAsynchronousEventListeners = new ArrayList<InterfaceBluetoothAsynchronousEventListener>();
        }

        if (listeners != null && !bluetoothAsynchronousEventListeners.contains(listeners)) {
            return bluetoothAsynchronousEventListeners.add(listeners);
        }
        return false;
    }

    /**
     * Removes from the asynchronous data event register.
     * @param listeners the ".asynchronousDataEvent" source form
     * @return register validation
     */
    public boolean removeBluetoothAsynchronousEventListener(InterfaceBluetoothAsynchronousEventListener listeners) {
        if (bluetoothAsynchronousEventListeners != null && listeners != null &&
                bluetoothAsynchronousEventListeners.contains(listeners)) {

            return bluetoothAsynchronousEventListeners.remove(listeners);
        }
        return false;
    }

    /**
     * Answer the state of the asynchronous event handling.
     * True if active, the asynchronousDataEvent was executed if there are some
     * received date.
     * @return state of the async event
     */
    public boolean isAsynchronousEventHandling() {
        return asynchronousEventHandling;
    }

    /**
     * Active or disable the asynchronous logger event handling.
     * The events are not triggered if the mode is set to synchronous use
     * (current thread blocking read).
     * @param eventHandling set true for event handling using
     */
    public void setAsynchronousEventHandling(boolean eventHandling) {
        this.asynchronousEventHandling = eventHandling;
    }

    @Override
    public void handleMessage(Message msg) {
        // MESSAGE_WRITE and unknown message types are ignored.
        switch (msg.what) {
            case MESSAGE_STATE_CHANGE:
                // Only states 0 to 3 are forwarded; any other arg1 is dropped.
                switch (msg.arg1) {
                    case 0:
                        processBluetoothStateChanged(0);
                        break;
                    case 1:
                        processBluetoothStateChanged(1);
                        break;
                    case 2:
                        processBluetoothStateChanged(2);
                        break;
                    case 3:
                        processBluetoothStateChanged(3);
                        break;
                }//end switch connection states
                break;
            case MESSAGE_DEVICE_NAME:
                // getData() returns an empty Bundle if none was set, so a missing key passes a
                // null name on.
                Bundle extras = msg.getData();
                String name = extras.getString(DEVICE_NAME);
                processDeviceNameChanged(name);
                break;
            case MESSAGE_TOAST:
                extras = msg.getData();
                String toast = extras.getString(TOAST);
                processToastMessage(toast);
                break;
            case MESSAGE_READ:
                processReceivedMessages((byte[])msg.obj);
                break;
        }//end switch state change
    }

    /**
     * The mode decides the route. In asynchronous mode with no listeners registered, the data is
     * dropped rather than sent to the synchronous listener.
     */
    private void processReceivedMessages(byte[] readBuff){

        //check if exists
        if (asynchronousEventHandling) {
            //report event outside
            if (bluetoothAsynchronousEventListeners != null && bluetoothAsynchronousEventListeners.size() > 0) {

                //call all register class now
                //cancel if one returned true, code is already used
                if (readBuff != null && readBuff.length > 4) {
                    //normal
                    for (InterfaceBluetoothAsynchronousEventListener listener : bluetoothAsynchronousEventListeners) {
                        // Listeners run in registration order, and the first one returning true
                        // stops the rest.
                        if (listener.asynchronousDataEvent(readBuff[4], readBuff)) {
                            break;
                        }
                    }//end for listener
                }//end if safety
                else {
                    //singular input, unknown purposes
                    for (InterfaceBluetoothAsynchronousEventListener listener : bluetoothAsynchronousEventListeners) {
                        if (listener.asynchronousDataEvent(InterfaceBluetoothAsynchronousEventListener.ASYNCHRONOUS_EVENT_UNKNOWN, readBuff)) {
                            break;
                        }
                    }//end for listener
                }
            }//end if listener
        } else {
            //report to the synchronous listener if exists
            if (bluetoothSynchronousEventListener != null) {
                // The return value is ignored.
                bluetoothSynchronousEventListener.synchronousDataEvent(readBuff);
            }
        }
    }

    private void processToastMessage(String messageByBluetooth){
        //check if exists
        if (bluetoothStateChangedEventListeners != null && bluetoothStateChangedEventListeners.size() > 0) {

            // First listener returning true ends dispatch. Adding or removing listeners from
            // inside a callback throws ConcurrentModificationException.
            for (InterfaceBluetoothStateChangedEventListener listener : bluetoothStateChangedEventListeners) {
                if (listener.toastMessageEvent(messageByBluetooth)) {
                    break;
                }
            }//end for listener

        }//end listener exists
    }

    private void processDeviceNameChanged(String deviceName){
        //check if exists
        if (bluetoothStateChangedEventListeners != null && bluetoothStateChangedEventListeners.size() > 0) {

            for (InterfaceBluetoothStateChangedEventListener listener : bluetoothStateChangedEventListeners) {
                if (listener.deviceNameChangedEvent(deviceName)) {
                    break;
                }
            }//end for listener

        }//end listener exists
    }

    private void processBluetoothStateChanged(int state){
        //check if exists
        if (bluetoothStateChangedEventListeners != null && bluetoothStateChangedEventListeners.size() > 0) {

            for (InterfaceBluetoothStateChangedEventListener listener : bluetoothStateChangedEventListeners) {
                if (listener.bluetoothStateChangedEvent(state)) {
                    break;
                }
            }//end for listener
        }//end listener exists
    }


}//end class
