/*
 * Holds a sending state code together with an offline time, a reset time and a start time. After
 * construction only the state can change, and every accessor is synchronized, so reads and that
 * one update share the instance lock.
 */
package de.zalderen.fast_connections.model.ioDevices.bidi;

/*
 * Aufgabe der Klasse:
 * ===================
 * In der Klasse SendingStateResultSet werden die Sendestatus-relevanten Informationen hinterlegt
 * 
 * - Aktueller Sendestatus
 * - Aktuelle Offlinezeit
 * 
 * - Startzeitpunkt
 * - Resetzeitpunkt
 * 
 */

public class SendingStateResultSet
{
	/**
	 * The defined state codes; neither the constructor nor setSendingState checks that a value is
	 * one of them.
	 */
	public static final int SENDING_ALLOWED  = 0;
	public static final int	SENDING_FOR_TIME = 1;
	public static final int	SENDING_OFF      = 255;
	
	private int  offlineTime   = 0;
	private long resetTime     = 0;
	private long startTime     = 0;
	private int  sendingState  = SENDING_ALLOWED;
	
	public SendingStateResultSet(int sendingState, int offlineTime, long resetTime, long startTime)
	{
		super();
		
		this.offlineTime  = offlineTime;
		this.resetTime    = resetTime;
		this.startTime    = startTime;
		this.sendingState = sendingState;
	}
	
	public synchronized int getOfflineTime()
	{
		return offlineTime;
	}
	
	public synchronized long getResetTime()
	{
		return resetTime;
	}

	public synchronized long getStartTime()
	{
		return startTime;
	}

	public synchronized int getSendingState()
	{
		return sendingState;
	}

	public synchronized void setSendingState(int sendingState)
	{
		this.sendingState = sendingState;
	}
	
	
} // end class SendingStateResultSet
