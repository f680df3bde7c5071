/*
 * A Date fixed to 04:00:00.000 of its day in the default time zone, because both constructors and
 * setTime pass every time through getTimeDefinedMilli. Two LevelDates of the same local day are
 * therefore equal and hash alike, so a HashMap keyed by LevelDate keeps one entry per day.
 */
package de.zalderen.fast_connections.model.ioDevices.bidi.logger;

import java.util.Calendar;
import java.util.Date;

public class LevelDate extends Date
{
	private static long getTimeDefinedMilli(long time)
	{
		Calendar c = Calendar.getInstance();
		
		c.setTimeInMillis(time);
		c.set(Calendar.MILLISECOND, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.HOUR_OF_DAY, 4);
		
		return c.getTimeInMillis();
	}
	
	@Override
	public boolean equals(Object object)
	{
		if(!(object instanceof LevelDate))
		{
			return false;
		}
		
		return ((LevelDate) object).getTime() == getTime();  
	}
	
	@Override
	public int hashCode()
	{
		final long time = getTime();
		
		return 31 * (31 + (int)(time / 10000l)) + (int)(time % 10000l);
	}
	
	
	public LevelDate(long date)
	{
		super();
		setTime(getTimeDefinedMilli(date));
	}
	
	public LevelDate()
	{
		super();
		setTime(getTimeDefinedMilli(System.currentTimeMillis()));
	}
	
	@Override
	public void setTime(long date)
	{
		super.setTime(getTimeDefinedMilli(date));
	}
}
