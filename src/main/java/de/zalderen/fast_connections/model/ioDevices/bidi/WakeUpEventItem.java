package de.zalderen.fast_connections.model.ioDevices.bidi;

/*
 * Aufgabe der Klasse:
 * ===================
 * Speichert Ereignisdaten für den Empfang weckbarer Logger
 * 
 */

public class WakeUpEventItem
{
	private int weakeUpResultMode = 0;
	
	/**
	 * The mode is stored unchecked and has no setter, so it never changes once created.
	 */
	public WakeUpEventItem(int weakeUpResultMode)
	{
		super();
		this.weakeUpResultMode = weakeUpResultMode;
		
	} // end public WakeUpEventItem()

	public synchronized int getWeakeUpResultMode()
	{
		return weakeUpResultMode;
	}
	
} // end public class WakeUpEventItem
