/*
 * Holds the schedule for one weekday: an active flag, the day, two on-times each with a duration,
 * and an operating mode for each. Instances are built directly, copied from another one
 * (optionally with a different day), or parsed by fromString from the bracketed, pipe-separated
 * text that toString writes. For that reason the two methods must keep the same field order.
 */
package de.zalderen.fast_connections.model.ioDevices.bidi.logger;

import java.util.StringTokenizer;

public class AzDayTimes
{
	// Konstanten für die Wochentage
	public static final int MONDAY    = 1;
	public static final int TUESDAY   = 2;
	public static final int WEDNESDAY = 3;
	public static final int THURSDAY  = 4;
	public static final int FRIDAY    = 5;
	public static final int SATURDAY  = 6;
	public static final int SUNDAY    = 7;
	
	private boolean activeFlag     = false;
	private int day                = 0;
	private int onTimeOneON        = 0;
	private int onTimeOneDuration  = 0;
	private int onTimeTwoON        = 0;
	private int onTimeTwoDuration  = 0;
	private int operatingModeOne   = 0;
	private int operatingModeTwo   = 0;
	
	public AzDayTimes(boolean activeFlag, int day, int onTimeOneON, int onTimeOneDuration, int onTimeTwoON, int onTimeTwoDuration, int operatingModeOne, int operatingModeTwo)
	{
		this.activeFlag = activeFlag;
		this.day        = day;
		
		this.onTimeOneON       = onTimeOneON;
		this.onTimeOneDuration = onTimeOneDuration;
		this.onTimeTwoON       = onTimeTwoON;
		this.onTimeTwoDuration = onTimeTwoDuration;
		
		this.operatingModeOne = operatingModeOne;
		this.operatingModeTwo = operatingModeTwo;
	}
	
	/**
	 * @param copySource AzDayTimes welches kopiert werden soll.
	 */
	public AzDayTimes(AzDayTimes copySource)
	{
		this.activeFlag = copySource.isActiveFlag();
		this.day        = copySource.getDay();
		
		this.onTimeOneON       = copySource.getOnTimeOneON();
		this.onTimeOneDuration = copySource.getOnTimeOneDuration();
		this.onTimeTwoON       = copySource.getOnTimeTwoON();
		this.onTimeTwoDuration = copySource.getOnTimeTwoDuration();
		
		this.operatingModeOne = copySource.getOperatingModeOne();
		this.operatingModeTwo = copySource.getOperatingModeTwo();
	} // end public AzDayTimes()

	/**
	 * @param copySource AzDayTimes welches kopiert werden soll.
	 * @param newDay Tag mit einer Konstante übergeben int newDay = MONDAY oder int newDay = AzDayTimes.MONDAY.
	 */
	public AzDayTimes(AzDayTimes copySource, int newDay)
	{
		this.activeFlag = copySource.isActiveFlag();
		this.day        = newDay;
		
		this.onTimeOneON       = copySource.getOnTimeOneON();
		this.onTimeOneDuration = copySource.getOnTimeOneDuration();
		this.onTimeTwoON       = copySource.getOnTimeTwoON();
		this.onTimeTwoDuration = copySource.getOnTimeTwoDuration();
		
		this.operatingModeOne = copySource.getOperatingModeOne();
		this.operatingModeTwo = copySource.getOperatingModeTwo();
	} // end public AzDayTimes()
	
	public int getDay()
	{
		return day;
	}

	public int getOnTimeOneON()
	{
		return onTimeOneON;
	}

	public int getOnTimeOneDuration()
	{
		return onTimeOneDuration;
	}

	public int getOnTimeTwoON()
	{
		return onTimeTwoON;
	}

	public int getOnTimeTwoDuration()
	{
		return onTimeTwoDuration;
	}
	
	public boolean isActiveFlag()
	{
		return this.activeFlag;
	}

	public int getOperatingModeOne()
	{
		return operatingModeOne;
	}

	public int getOperatingModeTwo()
	{
		return operatingModeTwo;
	}
	
	@Override
	public String toString()
	{
		// Writes the eight fields in constructor order between brackets, separated by '|', e.g.
		// [true|1|360|60|0|0|1|0].
		return "["+activeFlag+"|"+day+"|"+onTimeOneON+"|"+onTimeOneDuration+"|"+onTimeTwoON+"|"+onTimeTwoDuration+"|"+operatingModeOne+"|"+operatingModeTwo+"]";
	} // end public String toString()
	
	public static AzDayTimes fromString(String strToCreate)
	{
		// Null, an empty string and "[null]" in any case give null without parsing.
		if (strToCreate == null || strToCreate.equalsIgnoreCase("") || strToCreate.equalsIgnoreCase("[null]"))
		{
			return null;
		}
		// Only text up to the first ']' is parsed; anything after it is ignored, and no ']' at all
		// gives null.
		int indexA = strToCreate.indexOf("]");

		if (indexA > -1)
		{
			// substring(1, ...) drops the first character whatever it is, which in toString output
			// is '['. StringTokenizer skips empty fields, so "a||b" yields two tokens and later
			// fields shift left.
			StringTokenizer tok = new StringTokenizer(strToCreate.substring(1, indexA), "|");
			// Eight fields are read below, so with exactly seven tokens reading tokens[7] throws
			// and the catch returns null; tokens beyond eight are ignored.
			if (tok.countTokens() >= 7)
			{
				String[] tokens = new String[tok.countTokens()];
				int counter = 0;
				while (tok.hasMoreElements())
				{
					tokens[counter] = (String) tok.nextElement();
					counter++;

				}
				try
				{
					// parseBoolean never throws: any text other than "true" in any case becomes
					// false. A non-numeric int field throws NumberFormatException, turned into
					// null below. For [true|1|360|60|0|0|1|0] this gives an active day 1 entry
					// with on-time one 360 for 60, on-time two and its duration 0, and modes 1 and
					// 0.
					boolean activeFlag      = Boolean.parseBoolean(tokens[0]);
					int dayID               = Integer.parseInt(tokens[1]);
					
					int onE1                = Integer.parseInt(tokens[2]);
					int offD1               = Integer.parseInt(tokens[3]);
					
					int onE2                = Integer.parseInt(tokens[4]);
					int offD2               = Integer.parseInt(tokens[5]);
					
					int operatingModeOne    = Integer.parseInt(tokens[6]);
					int operatingModeTwo    = Integer.parseInt(tokens[7]);
					
					return new AzDayTimes(activeFlag, dayID, onE1, offD1, onE2, offD2, operatingModeOne, operatingModeTwo);
				}
				catch (Exception ex)
				{
					return null;
				}
			}
		}

		return null;
	} // end public static AzDayTimes fromString()
	
} // end class AzDayTimes
