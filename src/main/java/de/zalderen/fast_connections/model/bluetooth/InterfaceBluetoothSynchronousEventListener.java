package de.zalderen.fast_connections.model.bluetooth;

/**
 * Synchronous data processing,
 * implement in class to receive the incoming data
 * and to read and write blocking.
 */
public interface InterfaceBluetoothSynchronousEventListener {

    /**
     * Response the data receive from the comport, synchronous receive.
     * @param readBuff the received data byte array as buffer
     * @return true if processed
     */
    boolean synchronousDataEvent(byte[] readBuff);

    /**
     * Send byte array to serial comport.
     * @param outBuf byte buffer to comport
     */
    void write(byte[] outBuf);

     /**
     * Read from comport, blocks until something was delivered
     * by `synchronousDataEvent`, or timeout.
     * @return the buffer from input
     */
    byte[] read();

}//end class
