package de.zalderen.fast_connections.model.ioDevices.bidi;

/*
 * Aufgabe der Klasse:
 * ===================
 * Speichert Ereignisdaten, für den Empfang von einem Funklevel-Test
 */

public class TestMeaseringLevelEventItem
{
	private long networkNumber     = 0;
	private int  level    	       = 0;
	private int  frequency 		   = 0;
	
	/**
	 * Values are kept as passed, without range checks. There are no setters, so an item never
	 * changes after construction.
	 */
	public TestMeaseringLevelEventItem(long networkNumber, int level, int frequency)
	{
		super();
		this.networkNumber  = networkNumber;
		this.level          = level;
		this.frequency      = frequency;
		
	} // end public TestMeaseringLevelEventItem()

	public long getNetworkNumber()
	{
		return networkNumber;
	}
	
	public int getLevel()
	{
		return level;
	}
	
	public int getFrequency()
	{
		return frequency;
	}
	
} // end public class TestMeaseringLevelEventItem
