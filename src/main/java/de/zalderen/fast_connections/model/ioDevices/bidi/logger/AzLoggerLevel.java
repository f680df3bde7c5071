/*
 * Holds one level reading: a level value, a quality value, the LevelDate it belongs to and an
 * fftFrequency byte. Equality and hashing use level, quality and date. compareTo orders readings
 * by date alone, so sorting puts them in time order and ranks readings at the same instant, or
 * with a missing date, as equal.
 */
package de.zalderen.fast_connections.model.ioDevices.bidi.logger;

public class AzLoggerLevel implements Comparable<AzLoggerLevel>
{
	private short level = 0;
	private short quality = 0;
	private LevelDate levelDate = null;
	private byte fftFrequency   = 0;
	
	/**
	 * Leaves fftFrequency at 0.
	 */
	public AzLoggerLevel(short level, short quality, LevelDate levelDate)
	{
		super();
		this.level = level;
		this.quality = quality;
		this.levelDate = levelDate;
	}
	
	public AzLoggerLevel(short level, short quality, LevelDate levelDate, byte fftFrequency)
	{
		super();
		this.level = level;
		this.quality = quality;
		this.levelDate = levelDate;
		this.fftFrequency = fftFrequency;
	}

	/**
	 * @param copySource AzLoggerLevel welches kopiert werden soll
	 */
	public AzLoggerLevel(AzLoggerLevel copySource)
	{
		this.level = copySource.getLevel();
		this.quality = copySource.getQuality();
		
		// A new LevelDate is built from the source's time rather than sharing the source's object,
		// so the copies' dates are separate objects. A null source date becomes new LevelDate()
		// rather than null.
		LevelDate tempDate = copySource.getLevelDate();
		
		if (tempDate != null)
		{
			this.levelDate = new LevelDate(tempDate.getTime());
		}
		else
		{
			this.levelDate = new LevelDate();
		}
		
		this.fftFrequency = copySource.getFftFrequency();
		
	} // end public AzLoggerLevel()

	public byte getFftFrequency()
	{
		return fftFrequency;
	}
	
	public short getLevel()
	{
		return level;
	}

	public short getQuality()
	{
		return quality;
	}

	public LevelDate getLevelDate()
	{
		return levelDate;
	}

	@Override
	public String toString()
	{
		// fftFrequency is not included.
		return "AzLoggerLevel [level=" + this.level + ", quality="  + this.quality + ", levelDate=" + this.levelDate + "]";
	} // end public String toString()
	
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Uses the same three fields as equals, leaving out fftFrequency, so equal objects hash
		// alike.
		result = prime * result + this.level;
		result = prime * result	+ ((this.levelDate == null) ? 0 : this.levelDate.hashCode());
		return prime * result + this.quality;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AzLoggerLevel other = (AzLoggerLevel) obj;

		// fftFrequency is not compared, so two readings differing only in it are equal.
		if (this.level != other.level)
			return false;

		if (this.levelDate == null)
		{
			if (other.levelDate != null)
				return false;
		}
		else if (!this.levelDate.equals(other.levelDate))
			return false;
		return this.quality == other.quality;

	} // end public boolean equals()
	
	@Override
	public int compareTo(AzLoggerLevel o)
	{
		// A null date on either side gives 0, ranking that entry equal to any other, and equal
		// instants also give 0 even when level or quality differ.
		if (this.levelDate != null && o.getLevelDate() != null)
		{
			if (this.levelDate.before(o.getLevelDate()))
			{
				return -1;
			}
			if (o.getLevelDate().before(this.levelDate))
			{
				return 1;
			}
		}
		return 0;
		
	} // end public int compareTo()
	
} // end class AzLoggerLevel
