/*
 * Turns Android messages posted by receiving code into typed events for one registered listener. A
 * single shared handler dispatches each Message by its what code to a handler method. That method
 * reads the Bundle under the matching keys, wraps the values in one of the nested event classes
 * and passes the event to the listener; missing data becomes an exception event carrying the same
 * code. A busy flag guarded by a lock is set for the length of each handler method, and a message
 * that finds it set is dropped rather than queued. Two private helpers create, show and dismiss a
 * progress dialog.
 */
package de.zalderen.aza_oad.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialog;
import de.zalderen.fast_connections.model.ioDevices.bidi.AzBiDirectConnection;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AcousticLogger;

public class RealTimeReceivingHandler extends Handler {

    /**
     * The what codes double as event types: a source's success event and its exception event carry
     * the same code, so a listener must tell them apart by the event's class, not by getEventType
     * alone.
     */
    public static final int WHAT_ASYNCHRONOUS_DATA_EVENT_RECEIVING_ACOUSTIC_LOGGER = 140;

    public static final int WHAT_ASYNCHRONOUS_DATA_EVENT_LOGGER_WAKEUP = 150;

    public static final int WHAT_ASYNCHRONOUS_DATA_EVENT_GET_TEST_MEASUREMENT = 175;

    /**
     * Code for an error raised while receiving; it produces only a
     * RealTimeReceiverExceptionMassageEvent built from the optional message strings in the Bundle.
     */
    public static final int WHAT_EXCEPTION_STOP_RECEIVING = 250;

    public static final int WHAT_ASYNCHRONOUS_DATA_EVENT_SCAN_RSSI = 185;



    /**
     * Holds the raw byte array that is parsed into an AcousticLogger by the connection singleton.
     */
    public static final String BUNDLE_KEY_RECEIVING_ACOUSTIC_LOGGER = "BUNDLE_KEY_RECEIVING_ACOUSTIC_LOGGER";

    /**
     * These keys are read as ints; each handler method checks that the keys it needs are present
     * before reading.
     */
    public static final String BUNDLE_KEY_LOGGER_FREQUENCY = "BUNDLE_KEY_LOGGER_FREQUENCY";
    public static final String BUNDLE_KEY_LOGGER_LEVEL = "BUNDLE_KEY_LOGGER_LEVEL";
    public static final String BUNDLE_KEY_LOGGER_WAKEUP_MODE = "BUNDLE_KEY_LOGGER_WAKEUP_MODE";
    public static final String BUNDLE_KEY_LOGGER_NETWORK_NUMBER = "BUNDLE_KEY_LOGGER_NETWORK_NUMBER";

    public static final String BUNDLE_KEY_LOGGER_RSSI = "BUNDLE_KEY_LOGGER_RSSI";

    /**
     * Both stop-receiving keys are optional strings; a missing one is passed on as an empty
     * string.
     */
    public static final String BUNDLE_KEY_STOP_RECEIVING_MESSAGE = "BUNDLE_KEY_STOP_RECEIVING_MESSAGE";
    public static final String BUNDLE_KEY_STOP_RECEIVING_DETAIL_MESSAGE = "BUNDLE_KEY_STOP_RECEIVING_DETAIL_MESSAGE";

    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static RealTimeReceivingHandler instance;

    /**
     * Only one listener is kept; setting a new one replaces the old, and while it is null no
     * events are built or delivered.
     */
    private OnRealTimeReceiverMassageEventListener onMessageEventListener;

    /**
     * Lock object guarding every read and write of processReceiving.
     */
    private final Object mutexReceivingData = new Object();
    /**
     * True while a handler method is running; handleMessage discards any message that arrives
     * while it is set.
     */
    private boolean processReceiving = false;

    /**
     * Null when no dialog exists; stopProcessDialog resets it so the next start builds a fresh
     * dialog.
     */
    private SweetAlertDialog progressDialog;

    /**
     * The implicit no-argument Handler constructor binds the instance to the Looper of the thread
     * that first calls getInstance, so messages are handled on that thread, and a first call from
     * a thread without a Looper throws.
     */
    private RealTimeReceivingHandler(){

    }

    /**
     * Synchronized so two threads calling it at once cannot create two handlers bound to different
     * loopers.
     */
    public static synchronized RealTimeReceivingHandler getInstance(){
        if(instance == null){
            instance = new RealTimeReceivingHandler();
        }
        return instance;
    }

    public void setOnMessageEventListener(OnRealTimeReceiverMassageEventListener onMessageEventListener) {
        this.onMessageEventListener = onMessageEventListener;
    }

    @Override
    public void handleMessage(Message msg) {
        if(msg != null){
            // Each case checks the busy flag under the lock and returns without handling the
            // message if it is set; the message is not requeued or retried. Codes not listed here,
            // and a null message, are ignored.
            switch (msg.what){
                case WHAT_ASYNCHRONOUS_DATA_EVENT_RECEIVING_ACOUSTIC_LOGGER: {
                    synchronized (mutexReceivingData) {
                        if(processReceiving){
                            return;
                        }
                    }
                    handleReceivingAcousticLogger(msg.getData());
                    break;
                }
                case WHAT_ASYNCHRONOUS_DATA_EVENT_LOGGER_WAKEUP:{
                    synchronized (mutexReceivingData) {
                        if(processReceiving){
                            return;
                        }
                    }
                    handleLoggerWakeup(msg.getData());
                    break;
                }
                case WHAT_ASYNCHRONOUS_DATA_EVENT_GET_TEST_MEASUREMENT:{
                    synchronized (mutexReceivingData) {
                        if(processReceiving){
                            return;
                        }
                    }
                    handleTestMeasurement(msg.getData());
                    break;
                }
                case WHAT_ASYNCHRONOUS_DATA_EVENT_SCAN_RSSI:{
                    synchronized (mutexReceivingData) {
                        if(processReceiving){
                            return;
                        }
                    }
                    handleScanRssi(msg.getData());
                    break;
                }
                case WHAT_EXCEPTION_STOP_RECEIVING:{
                    synchronized (mutexReceivingData) {
                        if(processReceiving){
                            return;
                        }
                    }
                    handleExceptionStopReceiving(msg.getData());
                    break;
                }
            }
        }
    }

    /**
     * Builds a logger from the raw bytes. A null result gives no event and an exception while
     * parsing gives an exception event; the busy flag is still cleared afterwards.
     */
    private void handleReceivingAcousticLogger(Bundle data) {
        // Set before the Bundle is read so that messages handled meanwhile see the handler as
        // busy.
        synchronized (mutexReceivingData) {
            processReceiving = true;
        }
        if(data != null && data.containsKey(BUNDLE_KEY_RECEIVING_ACOUSTIC_LOGGER)){
            try{
                AcousticLogger searchedLogger;
                byte [] dataBuffer = data.getByteArray(BUNDLE_KEY_RECEIVING_ACOUSTIC_LOGGER);
                // Any exception thrown by the parser lands in the catch below and is reported as a
                // read failure.
                searchedLogger = AzBiDirectConnection.getInstance().getSearchedLoggFromByteArray(dataBuffer);

                // The listener call is inside the try, so an exception thrown by the listener
                // itself is also turned into a "Data could not be read!" event.
                if(searchedLogger != null && onMessageEventListener != null) {
                         onMessageEventListener.onRealTimeReceiverMessageEvent(new RealTimeReceiverReceivingNewLoggerEvent(WHAT_ASYNCHRONOUS_DATA_EVENT_RECEIVING_ACOUSTIC_LOGGER, searchedLogger));
                    }

            }
            catch(Exception e){
                if(onMessageEventListener != null) {
                    onMessageEventListener.onRealTimeReceiverMessageEvent(new RealTimeReceiverExceptionMassageEvent(WHAT_ASYNCHRONOUS_DATA_EVENT_RECEIVING_ACOUSTIC_LOGGER, true, "Data could not be read!", "Receiving Logger fail."));
                }
            }
            synchronized (mutexReceivingData) {
                processReceiving = false;
            }
        }
        else{
            if(onMessageEventListener != null) {
                // A null Bundle or a Bundle without the byte-array key gives an exception event
                // with code 140.
                onMessageEventListener.onRealTimeReceiverMessageEvent(new RealTimeReceiverExceptionMassageEvent(WHAT_ASYNCHRONOUS_DATA_EVENT_RECEIVING_ACOUSTIC_LOGGER, true, "No data available!", "Receiving Logger fail."));
            }
            synchronized (mutexReceivingData) {
                processReceiving = false;
            }
        }
    }

    /**
     * Needs all three keys; if any is missing the listener gets an exception event with code 175.
     * Because presence is checked first, the -1 defaults appear only when a key holds a value that
     * is not an int.
     */
    private void handleTestMeasurement(Bundle data) {
        synchronized (mutexReceivingData) {
            processReceiving = true;
        }
        if (data != null && data.containsKey(BUNDLE_KEY_LOGGER_NETWORK_NUMBER)
                && data.containsKey(BUNDLE_KEY_LOGGER_FREQUENCY)
                && data.containsKey(BUNDLE_KEY_LOGGER_LEVEL)) {

            int networkNumber = data.getInt(BUNDLE_KEY_LOGGER_NETWORK_NUMBER, -1);
            int txFrequency = data.getInt(BUNDLE_KEY_LOGGER_FREQUENCY, -1);
            int level = data.getInt(BUNDLE_KEY_LOGGER_LEVEL, -1);

            if (onMessageEventListener != null) {
                // The constructor takes frequency, level and network number in that order, which
                // differs from the order they are read above.
                onMessageEventListener.onRealTimeReceiverMessageEvent(new RealTimeReceiverTestMeasurementMassageEvent(txFrequency, level, networkNumber));
            }
            synchronized (mutexReceivingData) {
                processReceiving = false;
            }
        } else {
            if (onMessageEventListener != null) {
                onMessageEventListener.onRealTimeReceiverMessageEvent(new RealTimeReceiverExceptionMassageEvent(WHAT_ASYNCHRONOUS_DATA_EVENT_GET_TEST_MEASUREMENT, true, "No data available!", "LoggerWakeup fail."));
            }
            synchronized (mutexReceivingData) {
                processReceiving = false;
            }
        }
    }

    /**
     * Needs both the wake-up mode and network number keys; otherwise an exception event with code
     * 150 is sent. As above, -1 appears only for a key holding a non-int value.
     */
    private void handleLoggerWakeup(Bundle data) {
        synchronized (mutexReceivingData) {
            processReceiving = true;
        }
        if (data != null && data.containsKey(BUNDLE_KEY_LOGGER_WAKEUP_MODE)
                && data.containsKey(BUNDLE_KEY_LOGGER_NETWORK_NUMBER)) {

            int wakeUpMode = data.getInt(BUNDLE_KEY_LOGGER_WAKEUP_MODE, -1);
            int networkNumber = data.getInt(BUNDLE_KEY_LOGGER_NETWORK_NUMBER, -1);

            if (onMessageEventListener != null) {
                onMessageEventListener.onRealTimeReceiverMessageEvent(new RealTimeReceiverLoggerWakeUpMassageEvent(wakeUpMode, networkNumber));
            }
            synchronized (mutexReceivingData) {
                processReceiving = false;
            }
        } else {
            if (onMessageEventListener != null) {
                onMessageEventListener.onRealTimeReceiverMessageEvent(new RealTimeReceiverExceptionMassageEvent(WHAT_ASYNCHRONOUS_DATA_EVENT_LOGGER_WAKEUP, true, "No data available!", "LoggerWakeup fail."));
            }
            synchronized (mutexReceivingData) {
                processReceiving = false;
            }
        }
    }

    /**
     * Needs both the network number and RSSI keys; otherwise an exception event with code 185 is
     * sent.
     */
    private void handleScanRssi(Bundle data) {
        synchronized (mutexReceivingData) {
            processReceiving = true;
        }
        if (data != null && data.containsKey(BUNDLE_KEY_LOGGER_NETWORK_NUMBER)
                && data.containsKey(BUNDLE_KEY_LOGGER_RSSI)) {

            int networkNumber = data.getInt(BUNDLE_KEY_LOGGER_NETWORK_NUMBER, -1);
            int loggerRssi = data.getInt(BUNDLE_KEY_LOGGER_RSSI, -1);

            if (onMessageEventListener != null) {
                onMessageEventListener.onRealTimeReceiverMessageEvent(new RealTimeReceiverScanRssiEvent(WHAT_ASYNCHRONOUS_DATA_EVENT_SCAN_RSSI, networkNumber, loggerRssi));
            }
            synchronized (mutexReceivingData) {
                processReceiving = false;
            }
        } else {
            if (onMessageEventListener != null) {
                // The detail text is empty here, unlike the other "No data available!" events.
                onMessageEventListener.onRealTimeReceiverMessageEvent(new RealTimeReceiverExceptionMassageEvent(WHAT_ASYNCHRONOUS_DATA_EVENT_SCAN_RSSI, true, "No data available!", ""));
            }
            synchronized (mutexReceivingData) {
                processReceiving = false;
            }
        }
    }

    /**
     * Both strings are optional. useMessages becomes true if either key is present: a Bundle with
     * only the message key gives true, that message and an empty detail, while an empty Bundle
     * gives false and two empty strings. A null Bundle gives fixed texts with useMessages true.
     */
    private void handleExceptionStopReceiving(Bundle data) {
        synchronized (mutexReceivingData) {
            processReceiving = true;
        }
        if (data != null) {

            String message = "";
            String detailMessage = "";

            boolean userMessage = false;
            if (data.containsKey(BUNDLE_KEY_STOP_RECEIVING_MESSAGE)) {
                userMessage = true;
                message = data.getString(BUNDLE_KEY_STOP_RECEIVING_MESSAGE);
            }
            if (data.containsKey(BUNDLE_KEY_STOP_RECEIVING_DETAIL_MESSAGE)) {
                userMessage = true;
                detailMessage = data.getString(BUNDLE_KEY_STOP_RECEIVING_DETAIL_MESSAGE);
            }

            if (onMessageEventListener != null) {
                onMessageEventListener.onRealTimeReceiverMessageEvent(new RealTimeReceiverExceptionMassageEvent(WHAT_EXCEPTION_STOP_RECEIVING, userMessage, message, detailMessage));
            }
            synchronized (mutexReceivingData) {
                processReceiving = false;
            }
        } else {
            if (onMessageEventListener != null) {
                onMessageEventListener.onRealTimeReceiverMessageEvent(new RealTimeReceiverExceptionMassageEvent(WHAT_EXCEPTION_STOP_RECEIVING, true, "No data available!", "ExceptionStopReceiving fail."));
            }
            synchronized (mutexReceivingData) {
                processReceiving = false;
            }
        }
    }


    /**
     * Builds the dialog only on the first call after a stop; later calls just show the existing
     * dialog again and ignore the new title and message. Because it is not cancelable, only
     * stopProcessDialog dismisses it.
     */
    private void startProcessDialog(Context con, String dialogTitel, String dialogMessage) {
        if (progressDialog == null) {
            // dialog type 5 is the progress dialog
            progressDialog = new SweetAlertDialog(con, 5, false);
            progressDialog.setTitleText(dialogTitel);
            progressDialog.setContentText(dialogMessage);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else {
            progressDialog.show();
        }
    }

    /**
     * Cancels the dialog only if it is showing, but always drops the reference so the next start
     * creates a new dialog with new text.
     */
    private void stopProcessDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        progressDialog = null;
    }

    /**
     * Called on the thread of the handler's Looper, once per handled message, while the busy flag
     * is set.
     */
    public interface OnRealTimeReceiverMassageEventListener{
        void onRealTimeReceiverMessageEvent(RealTimeReceiverMassageEvent event);
    }

    /**
     * Base of all events; the nested event classes are inner classes, so each instance is tied to
     * the handler that builds it. The type is fixed at construction.
     */
    public abstract class RealTimeReceiverMassageEvent{
        private int eventType;

        public RealTimeReceiverMassageEvent(int eventType) {
            this.eventType = eventType;
        }

        public int getEventType() {
            return eventType;
        }
    }

    /**
     * The type is always 175, whatever the caller passes in.
     */
    public class RealTimeReceiverTestMeasurementMassageEvent extends RealTimeReceiverMassageEvent{

        private int networkNumber;
        private int frequency;
        private int level;

        public RealTimeReceiverTestMeasurementMassageEvent(int frequency, int level, int networkNumber) {
            super(WHAT_ASYNCHRONOUS_DATA_EVENT_GET_TEST_MEASUREMENT);
            this.frequency = frequency;
            this.level = level;
            this.networkNumber = networkNumber;
        }

        public int getFrequency() {
            return frequency;
        }

        public int getLevel() {
            return level;
        }

        public int getNetworkNumber() {
            return networkNumber;
        }
    }

    /**
     * The type is always 150; the values are the ints read from the wake-up Bundle.
     */
    public class RealTimeReceiverLoggerWakeUpMassageEvent extends RealTimeReceiverMassageEvent{
        private int wakeUpMode;
        private int networkNumber;

        public RealTimeReceiverLoggerWakeUpMassageEvent(int wakeUpMode, int networkNumber) {
            super(WHAT_ASYNCHRONOUS_DATA_EVENT_LOGGER_WAKEUP);
            this.networkNumber = networkNumber;
            this.wakeUpMode = wakeUpMode;
        }

        public int getNetworkNumber() {
            return networkNumber;
        }

        public int getWakeUpMode() {
            return wakeUpMode;
        }
    }

    /**
     * The type comes from the caller and names the source that failed. useMessages is true for
     * every event this handler builds except a stop-receiving Bundle that holds neither message
     * key.
     */
    public class RealTimeReceiverExceptionMassageEvent extends RealTimeReceiverMassageEvent{
        private String detailMessage;
        private String message;
        private boolean useMessages;

        public RealTimeReceiverExceptionMassageEvent(int eventType, boolean useMessages, String message, String detailMessage) {
            super(eventType);
            this.detailMessage = detailMessage;
            this.message = message;
            this.useMessages = useMessages;
        }

        public String getDetailMessage() {
            return detailMessage;
        }

        public String getMessage() {
            return message;
        }

        public boolean isUseMessages() {
            return useMessages;
        }
    }

    /**
     * Built only for code 140 and only when parsing returned a non-null logger.
     */
    public class RealTimeReceiverReceivingNewLoggerEvent extends RealTimeReceiverMassageEvent{

        private AcousticLogger acousticLogger;

        public RealTimeReceiverReceivingNewLoggerEvent(int eventType, AcousticLogger acousticLogger) {
            super(eventType);
            this.acousticLogger = acousticLogger;
        }

        public AcousticLogger getAcousticLogger() {
            return acousticLogger;
        }
    }

    /**
     * Built with code 185; the fields are package-private as well as exposed through the getters.
     */
    public  class  RealTimeReceiverScanRssiEvent extends RealTimeReceiverMassageEvent{

        int networkNumber;
        int rssi;

        public RealTimeReceiverScanRssiEvent(int eventType, int networkNumber, int rssi) {
            super(eventType);
            this.networkNumber = networkNumber;
            this.rssi = rssi;
        }

        public int getNetworkNumber() {
            return networkNumber;
        }

        public int getRssi() {
            return rssi;
        }
    }



}
