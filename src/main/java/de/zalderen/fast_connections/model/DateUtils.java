/*
 * Formats and parses dates and times with the device's locale-specific date and time formats. It
 * also converts between UTC milliseconds and local-time second counts since 1970 or since 2000.
 * Most instance formatting and parsing methods read the formats and scratch calendars that
 * setContext creates from a non-null Context; a null Context clears them again. The instance
 * methods are synchronized because parsing reuses the two shared calendars, while the static
 * conversions read only the default time zone.
 */
package de.zalderen.fast_connections.model;

import android.content.Context;
import android.os.Build;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateUtils {
	/**
	 * Lazily created by getInstance; the constructor is private, so every caller shares this one
	 * object.
	 */
	private static DateUtils							instance=null;
	public final static String							DATE_TIME_SEPARATOR=" - ";

	private DateFormat									dateFormat;
	private DateFormat									timeFormat;
    /**
     * Scratch calendars created by setContext and reused by parseDateTime and parseTime; sharing
     * them is why those methods are synchronized.
     */
    private Calendar                                    dateCalendar;
    private Calendar                                    timeCalendar;
    /**
     * Pattern for formatTimeMedium: a time with seconds in 12- or 24-hour style following the
     * device setting; empty after setContext(null).
     */
    private String                                      timePatternMedium;

    private static final long                           TIMESTAMP_2000=946684800000L; // 01.01.2000 00:00:00 UTC

    private DateUtils() {
	}

    public static DateUtils getInstance() {
        if(instance == null) {
            instance = new DateUtils();
        }
        return instance;
    }

	/**
	 * The formats are captured at call time, so later changes to the device locale or 12/24-hour
	 * setting only take effect after another call.
	 */
	public void setContext(Context context) {
        if(context!=null) {
            dateFormat=android.text.format.DateFormat.getDateFormat(context);
            timeFormat=android.text.format.DateFormat.getTimeFormat(context);
            dateCalendar=new GregorianCalendar();
            timeCalendar=new GregorianCalendar();
            // From API 18 the skeleton Hms or hmsa is localized with getBestDateTimePattern, so
            // field order and separators follow the current locale; older versions fall back to
            // fixed patterns.
            if (Build.VERSION.SDK_INT>=18) {
                String bestPattern=android.text.format.DateFormat.is24HourFormat(context) ? "Hms":"hmsa";
                timePatternMedium=android.text.format.DateFormat.getBestDateTimePattern(Utility.getCurrentLocale(context), bestPattern);
            }
            else {
                if(android.text.format.DateFormat.is24HourFormat(context)) {
                    timePatternMedium="HH:mm:ss";
                } else {
                    timePatternMedium="hh:mm:ss a";
                }
            }
        }
        else {
            timePatternMedium="";
            dateFormat=null;
            timeFormat=null;
            dateCalendar=null;
            timeCalendar=null;
        }
	}

    public boolean isContextSet() {
        // Checking dateFormat alone is enough because setContext sets or clears the formats and
        // calendars together.
        return dateFormat!=null;
    }
	
	/**
	 * Needs setContext to have run with a non-null Context; otherwise dateFormat is null and the
	 * call throws.
	 */
	public synchronized String formatDateTime(long time) {
		Date date=new Date(time);
		String result;
		result=getInstance().dateFormat.format(date);
		result+=DATE_TIME_SEPARATOR;
		result+=getInstance().timeFormat.format(date);
		
		return result;
	}

	public synchronized String formatTimeMedium(long time) {
		return android.text.format.DateFormat.format(timePatternMedium, time).toString();
	}

	public synchronized String formatTime(long time) {
		Date date=new Date(time);
		String result;
		result=getInstance().timeFormat.format(date);

		return result;
	}

	public synchronized String formatDate(long time) {
		Date date=new Date(time);
		String result;
		result=getInstance().dateFormat.format(date);

		return result;
	}
	
	public synchronized String formatDate(String format, long time) {
		// A fresh formatter per call applies the caller's pattern, e.g. yyyy-MM-dd, in the default
		// locale and ignores the formats from setContext.
		SimpleDateFormat dateFormat = (SimpleDateFormat)SimpleDateFormat.getDateInstance();
		dateFormat.applyPattern(format);
		Date date = new Date(time);
		return dateFormat.format(date);
	}

	/**
	 * Parses the time, then the date, copies hour, minute, second and millisecond from the time
	 * onto the date's calendar, and returns its epoch milliseconds. Any exception, including a
	 * parse failure or a call before setContext, yields -1.
	 */
	public synchronized long parseDateTime(String date, String time) {
		long result=-1;
		try {
			Date timeDate=getInstance().timeFormat.parse(time);
			Date newDate=getInstance().dateFormat.parse(date);
			getInstance().dateCalendar.setTime(newDate);
			getInstance().timeCalendar.setTime(timeDate);
			getInstance().dateCalendar.set(Calendar.HOUR_OF_DAY, getInstance().timeCalendar.get(Calendar.HOUR_OF_DAY));
			getInstance().dateCalendar.set(Calendar.MINUTE, getInstance().timeCalendar.get(Calendar.MINUTE));
			getInstance().dateCalendar.set(Calendar.SECOND, getInstance().timeCalendar.get(Calendar.SECOND));
			getInstance().dateCalendar.set(Calendar.MILLISECOND, getInstance().timeCalendar.get(Calendar.MILLISECOND));
			result=getInstance().dateCalendar.getTimeInMillis();
		}
		catch (Exception e) {
		}
		
		return result;
	}

	public synchronized long parseTime(String time) {
		long result=-1;
		try {
			Date timeDate=getInstance().timeFormat.parse(time);
			getInstance().timeCalendar.setTime(timeDate);
			// Milliseconds since midnight, e.g. 13:30:00 gives 13*3600000 + 30*60000 = 48600000;
			// int arithmetic suffices because the maximum stays under 86400000.
			result=getInstance().timeCalendar.get(Calendar.HOUR_OF_DAY)*1000*60*60
					+getInstance().timeCalendar.get(Calendar.MINUTE)*1000*60
					+getInstance().timeCalendar.get(Calendar.SECOND)*1000
					+getInstance().timeCalendar.get(Calendar.MILLISECOND);
		}
		catch (Exception e) {
		}
		
		return result;
	}

	public synchronized long parseDate(String date) {
		long result=-1;
		try {
			Date newDate=getInstance().dateFormat.parse(date);
			// The date format carries no time of day, so the result is that day's start in the
			// default time zone, or -1 on failure.
			result=newDate.getTime();
		}
		catch (Exception e) {
		}
		
		return result;
	}

	public static synchronized int computeTimeInSecondFrom1970(final long timeInMilliseconds) {
		final long secondsFrom1970;
		// calculate local epoch time
		secondsFrom1970 = (timeInMilliseconds + TimeZone
                .getDefault().getOffset(timeInMilliseconds)) / 1000;
        return (int) secondsFrom1970;
	}

	public static synchronized int computeTimeInSecondFrom1970(final Calendar calendar) {
		return computeTimeInSecondFrom1970(calendar.getTimeInMillis());
	}

    /**
     * Inverse of computeTimeInSecondFrom1970: seconds times 1000 minus the zone offset, e.g. 3600
     * gives 0 ms at a one-hour offset; the offset is taken at the moment of the call.
     */
    public static synchronized Calendar computeTimeFrom1970(final int deviceTimeInSeconds) {
        Calendar dateTimeCalc = Calendar.getInstance();
        dateTimeCalc.set(Calendar.MILLISECOND,0);
        long dateTimeMillis = deviceTimeInSeconds*1000L;
        int timeZoneOffset = TimeZone.getDefault().getOffset(dateTimeCalc.getTimeInMillis());
        dateTimeMillis -= timeZoneOffset;
        dateTimeCalc.setTimeInMillis(dateTimeMillis);
        return dateTimeCalc;
    }

	public static synchronized int computeTimeInSecondFrom2000(final long timeInMilliseconds) {
		final long secondsFrom2000;
		// calculate local time in seconds since 2000
		secondsFrom2000 = (timeInMilliseconds - TIMESTAMP_2000 + TimeZone
                .getDefault().getOffset(timeInMilliseconds)) / 1000;
        return (int) secondsFrom2000;
	}

	public static synchronized int computeTimeInSecondFrom2000(final Calendar calendar) {
		return computeTimeInSecondFrom2000(calendar.getTimeInMillis());
	}

    public static synchronized Calendar computeTimeFrom2000(final int deviceTimeInSeconds) {
        Calendar dateTimeCalc = Calendar.getInstance();
        dateTimeCalc.set(Calendar.MILLISECOND,0);
        // The multiplication uses a long so large second counts cannot overflow int before the
        // 2000 base is added back; the offset is again taken at the moment of the call.
        long dateTimeMillis = deviceTimeInSeconds*1000L;
        dateTimeMillis += TIMESTAMP_2000;
        int timeZoneOffset = TimeZone.getDefault().getOffset(dateTimeCalc.getTimeInMillis());
        dateTimeMillis -= timeZoneOffset;
        dateTimeCalc.setTimeInMillis(dateTimeMillis);
        return dateTimeCalc;
    }

	public static synchronized int getOffsetToUTC(final  long currentTimeInMilliseconds) {
		// Offset in milliseconds including daylight saving at that instant, e.g. 3600000 for
		// UTC+1.
		return  TimeZone.getDefault().getOffset(currentTimeInMilliseconds);
	}

	public static synchronized int getOffsetToUTC(final Calendar calendar) {
		return getOffsetToUTC(calendar.getTimeInMillis());
	}
}
