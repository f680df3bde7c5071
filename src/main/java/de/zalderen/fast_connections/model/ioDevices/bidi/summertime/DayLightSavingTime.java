/*
 * Models a daylight saving time setting in one of two modes, and converts it to a 13-byte block
 * and back. In fixed mode, two stored switch dates cut to midnight are moved forward a year when
 * already past. In flex mode, two DayLightSavingTimeRule objects name a month, a weekday and an
 * occurrence, and the next matching dates are found by walking the days of the month.
 * getDayLightSavingTimeAsByteArray calls getNextDates, which branches on ruleForDate, and
 * getDayLightSavingTimeFromByteArray rebuilds an instance from the bytes. All date arithmetic goes
 * through one static Calendar that every instance shares as scratch space.
 */
package de.zalderen.fast_connections.model.ioDevices.bidi.summertime;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import de.zalderen.fast_connections.R;
import de.zalderen.fast_connections.model.Utility;

import java.util.Calendar;
import java.util.Date;

public class DayLightSavingTime implements Parcelable {

    /**
     * Zone ids are also the value written to bytes 11 and 12 of the block, so changing one changes
     * the encoded form. setDayLightSavingTimeIDAndDescription turns any other id into 0.
     */
    public static final int DAY_LIGHT_SAVING_TIME_ZONE_ID_NOT_SET = 0;
    public static final int DAY_LIGHT_SAVING_TIME_ZONE_ID_EUROPE = 1;
    public static final int DAY_LIGHT_SAVING_TIME_ZONE_ID_BRAZIL = 30;
    public static final int DAY_LIGHT_SAVING_TIME_ZONE_ID_USA = 10;
    /**
     * Selects whether getNextDates uses the stored switch dates (0) or the two rules (1).
     */
    public static final int RULE_FIXED_DATE = 0;
    public static final int RULE_FLEX_DATE = 1;
    /**
     * Sentinel start time that getNextDates replaces with System.currentTimeMillis(); any other
     * value is taken as epoch milliseconds.
     */
    public static final long USE_SYSTEM_DATE_AS_START_DATE = -234;


    private int dayLightSavingTimeZoneID;
    private DayLightSavingTimeRule firstDateRule;
    private DayLightSavingTimeRule secondDateRule;
    /**
     * Set only by the fixed-mode constructor or by a parcel, and already truncated to midnight
     * when set by the constructor.
     */
    private Date firstSwitchDate = null;
    private Date secondSitchDate = null;
    private int ruleForDate;

    /**
     * Scratch calendar shared by all instances. Each method sets its time before reading it, and
     * getDateFor and countSundaysInMonth replace it with a fresh instance.
     */
    private static Calendar calendar = Calendar.getInstance();
    public static final Creator<DayLightSavingTime> CREATOR = new Creator<DayLightSavingTime>() {
        @Override
        public DayLightSavingTime createFromParcel(Parcel source) {
            return new DayLightSavingTime(source);
        }

        @Override
        public DayLightSavingTime[] newArray(int size) {
            return new DayLightSavingTime[size];
        }
    };

    public int getDayLightSavingTimeZoneID() {
        return dayLightSavingTimeZoneID;
    }

    public int getRuleForDate() {
        return ruleForDate;
    }

    /**
     * Returns 0 when no fixed date is held, the same value writeToParcel writes for null.
     */
    public long getFirstSwitchDate() {
        if (firstSwitchDate != null) {
            return firstSwitchDate.getTime();
        }
        return 0;
    }

    public long getSecondSitchDate() {
        if (secondSitchDate != null) {
            return secondSitchDate.getTime();
        }
        return 0;
    }

    public String getDescription(Context context) {
        return getDescription(context, dayLightSavingTimeZoneID, ruleForDate);
    }

    /**
     * In fixed mode the zone is ignored and the fixed-date text is returned. In flex mode each
     * known zone has its own string resource, and any unknown id uses the not-selected resource.
     */
    public static String getDescription(Context context, int dayLightSavingTimeZoneID, int ruleForDate) {


        if (ruleForDate == RULE_FIXED_DATE) {
            return Utility.getStringValue(context, R.string.day_light_saving_time_fixed_date, "Fixed dates.");
        } else {
            switch (dayLightSavingTimeZoneID) {
                case DAY_LIGHT_SAVING_TIME_ZONE_ID_NOT_SET:
                    return Utility.getStringValue(context, R.string.day_light_saving_time_sum_time_not_selected, "NO Daylight saving time");
                case DAY_LIGHT_SAVING_TIME_ZONE_ID_EUROPE:
                    return Utility.getStringValue(context, R.string.day_light_saving_time_cent_eurpean_sum_time, "Central European Summer Time");
                case DAY_LIGHT_SAVING_TIME_ZONE_ID_BRAZIL:
                    return Utility.getStringValue(context, R.string.day_light_saving_time_brasil_sum_time, "Brasile - Summer Time");
                case DAY_LIGHT_SAVING_TIME_ZONE_ID_USA:
                    return Utility.getStringValue(context, R.string.day_light_saving_time_usa_sum_time, "USA - Daylight saving time");
                default:
                    return Utility.getStringValue(context, R.string.day_light_saving_time_sum_time_not_selected, "NO TIME ZONE SELECTED!");
            }
        }

    }

    /**
     * Keeps the two mode fields consistent: fixed mode always clears the zone to NOT_SET, and flex
     * mode keeps only ids 0, 1, 10 and 30, mapping any other id (e.g. 5) to 0.
     */
    private void setDayLightSavingTimeIDAndDescription(int dayLightSavingTimeZoneID, int ruleForDate) {
        if (ruleForDate == RULE_FIXED_DATE) {
            this.ruleForDate = RULE_FIXED_DATE;
            this.dayLightSavingTimeZoneID = DAY_LIGHT_SAVING_TIME_ZONE_ID_NOT_SET;
        } else {
            this.ruleForDate = RULE_FLEX_DATE;
            switch (dayLightSavingTimeZoneID) {
                case DAY_LIGHT_SAVING_TIME_ZONE_ID_NOT_SET:
                    this.dayLightSavingTimeZoneID = DAY_LIGHT_SAVING_TIME_ZONE_ID_NOT_SET;
                    break;
                case DAY_LIGHT_SAVING_TIME_ZONE_ID_EUROPE:
                    this.dayLightSavingTimeZoneID = DAY_LIGHT_SAVING_TIME_ZONE_ID_EUROPE;
                    break;
                case DAY_LIGHT_SAVING_TIME_ZONE_ID_BRAZIL:
                    this.dayLightSavingTimeZoneID = DAY_LIGHT_SAVING_TIME_ZONE_ID_BRAZIL;
                    break;
                case DAY_LIGHT_SAVING_TIME_ZONE_ID_USA:
                    this.dayLightSavingTimeZoneID = DAY_LIGHT_SAVING_TIME_ZONE_ID_USA;
                    break;
                default:
                    this.dayLightSavingTimeZoneID = DAY_LIGHT_SAVING_TIME_ZONE_ID_NOT_SET;
            }
        }
    }

    /**
     * Flex-mode constructor. The rules may be null, as createDayLightSavingTime passes for unknown
     * zones, and getNextFlexDates then returns null.
     */
    public DayLightSavingTime(DayLightSavingTimeRule firstDateRule, DayLightSavingTimeRule secondDateRule, int dayLightSavingTimeZoneID) {
        this.firstDateRule = firstDateRule;
        this.secondDateRule = secondDateRule;
        setDayLightSavingTimeIDAndDescription(dayLightSavingTimeZoneID, RULE_FLEX_DATE);

    }

    /**
     * Fixed-mode constructor. Each date is cut to 00:00:00.000 in the default time zone, so later
     * comparisons with a midnight start date work by whole days.
     */
    public DayLightSavingTime(Date firstSwitchDate, Date secondSitchDate) {

        calendar.setTime(firstSwitchDate);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        this.firstSwitchDate = calendar.getTime();

        calendar.setTime(secondSitchDate);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        this.secondSitchDate = calendar.getTime();
        firstDateRule = null;
        secondDateRule = null;

        setDayLightSavingTimeIDAndDescription(0, RULE_FIXED_DATE);
    }

    /**
     * Returns the next first and second switch date counted from the start day. Returns null when
     * the mode is unknown or when the dates or rules that mode needs are missing.
     */
    private Date[] getNextDates(long startDateInMillis) {

        if (startDateInMillis == USE_SYSTEM_DATE_AS_START_DATE) {
            startDateInMillis = System.currentTimeMillis();
        }
        switch (ruleForDate) {
            case RULE_FIXED_DATE:
                return getNextFixDates(startDateInMillis);
            case RULE_FLEX_DATE:
                return getNextFlexDates(startDateInMillis);
        }
        return null;
    }

    /**
     * Each stored date is moved forward by exactly one year when the start day lies after it; a
     * date equal to the start day is kept. Example: stored 26 March 2024 with start 1 May 2024
     * gives 26 March 2025, while start 1 January 2024 keeps 26 March 2024.
     */
    private Date[] getNextFixDates(long startDateInMillis) {

        if (firstSwitchDate == null || secondSitchDate == null) {
            return null;
        }

        Date date = null;
        Date ret[] = new Date[2];

        // set start date
        calendar.setTimeInMillis(startDateInMillis);

        // Clearing the time makes the start a midnight like the stored dates, so only the day
        // decides the comparison.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        date = calendar.getTime();

        calendar.setTime(firstSwitchDate);
        if (date.after(calendar.getTime())) {
            calendar.add(Calendar.YEAR, 1);
        }

        ret[0] = calendar.getTime();

        calendar.setTime(secondSitchDate);
        if (date.after(calendar.getTime())) {
            calendar.add(Calendar.YEAR, 1);
        }

        ret[1] = calendar.getTime();

        return ret;
    }

    /**
     * Both dates are searched in the start year and, when the start day is after the result,
     * searched again in the next year.
     */
    private Date[] getNextFlexDates(long startDateInMillis) {

        if (firstDateRule == null || secondDateRule == null) {
            return null;
        }

        int year;
        Date startDate;
        Date date = null;
        Date ret[] = new Date[2];
        int count;

        // set start date
        calendar.setTimeInMillis(startDateInMillis);

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        startDate = calendar.getTime();

        year = calendar.get(Calendar.YEAR);

        // THE_LAST is not an occurrence index, so the matching weekdays are counted first and that
        // count is used as the index. Example: March 2024 (month 2) has Sundays on 3, 10, 17, 24
        // and 31, so count 5 gives 31 March 2024. A start of 1 April 2024 moves the search to
        // March 2025, giving 30 March 2025.
        if (firstDateRule.getRuleForDay() == DayLightSavingTimeRule.THE_LAST) {
            count = countSundaysInMonth(year, firstDateRule.getMonth(), firstDateRule.getDay());
            date = getDateFor(year, firstDateRule.getMonth(), firstDateRule.getDay(), count);

            calendar.setTime(date);
            if (startDate.after(calendar.getTime())) {
                count = countSundaysInMonth(year + 1, firstDateRule.getMonth(), firstDateRule.getDay());
                date = getDateFor(year + 1, firstDateRule.getMonth(), firstDateRule.getDay(), count);
            }

            ret[0] = date;

        } else {

            // Here ruleForDay (1 to 3) is passed straight through as the wanted occurrence, e.g.
            // THE_SECOND gives the second Sunday.
            date = getDateFor(year, firstDateRule.getMonth(), firstDateRule.getDay(), firstDateRule.getRuleForDay());

            calendar.setTime(date);
            if (startDate.after(calendar.getTime())) {
                date = getDateFor(year + 1, firstDateRule.getMonth(), firstDateRule.getDay(), firstDateRule.getRuleForDay());
            }

            ret[0] = date;
        }

        // Same search for the second switch date, still measured from the start year rather than
        // from the first result.
        if (secondDateRule.getRuleForDay() == DayLightSavingTimeRule.THE_LAST) {
            count = countSundaysInMonth(year, secondDateRule.getMonth(), secondDateRule.getDay());
            date = getDateFor(year, secondDateRule.getMonth(), secondDateRule.getDay(), count);

            calendar.setTime(date);
            if (startDate.after(calendar.getTime())) {
                count = countSundaysInMonth(year + 1, secondDateRule.getMonth(), secondDateRule.getDay());
                date = getDateFor(year + 1, secondDateRule.getMonth(), secondDateRule.getDay(), count);
            }

            ret[1] = date;

        } else {
            date = getDateFor(year, secondDateRule.getMonth(), secondDateRule.getDay(), secondDateRule.getRuleForDay());

            calendar.setTime(date);
            if (startDate.after(calendar.getTime())) {
                date = getDateFor(year + 1, secondDateRule.getMonth(), secondDateRule.getDay(), secondDateRule.getRuleForDay());
            }

            ret[1] = date;
        }

        return ret;
    }


    /**
     * Walks days 1 to the month's length and returns the day on which the positonCount-th match of
     * dayName (a Calendar DAY_OF_WEEK value) falls, or null when the month has fewer matches. The
     * fresh calendar keeps the current time of day, so on the switch day itself a midnight start
     * is not after the result.
     */
    private Date getDateFor(int year, int month, int dayName, int positonCount) {

        calendar = Calendar.getInstance();

        calendar.set(year, month, 1);

        int c;
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        int count;

        count = 0;

        for (int i = 1; i <= maxDay; i++) {

            calendar.set(year, month, i);
            c = calendar.get(Calendar.DAY_OF_WEEK);


            if (c == dayName) {
                count++;
                if (count == positonCount) {
                    return calendar.getTime();
                }
            }
        }
        return null;

    }

    /**
     * Counts every day of the month whose DAY_OF_WEEK equals dayName, which gives 4 or 5 for any
     * weekday. The caller uses this count as the index of the last match.
     */
    private int countSundaysInMonth(int year, int month, int dayName) {

        calendar = Calendar.getInstance();

        int count;
        calendar.set(year, month, 1);

        int c;
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        count = 0;

        for (int i = 1; i <= maxDay; i++) {

            calendar.set(year, month, i);
            c = calendar.get(Calendar.DAY_OF_WEEK);

            if (c == dayName) {
                count++;
            }
        }
        return count;
    }

    /**
     * Allocates the 13 bytes that getDayLightSavingTimeFromByteArray requires, and returns null
     * only when ruleForDate holds neither mode.
     */
    public byte[] getDayLightSavingTimeAsByteArray(long startDateInMillis) {

        if (ruleForDate == RULE_FLEX_DATE || ruleForDate == RULE_FIXED_DATE) {

            byte[] ret = new byte[13];

            getDayLightSavingTimeAsByteArray(startDateInMillis, ret);

            return ret;
        } else {
            return null;
        }
    }

    /**
     * Fills bytes 0 to 12 of the given array, which must hold at least 13. Positions the chosen
     * path does not write keep their previous content.
     */
    public void getDayLightSavingTimeAsByteArray(long startDateInMillis, byte[] byteArray) {
        if (ruleForDate == RULE_FLEX_DATE) {

            // With no zone in flex mode, only bytes 1 to 8 get fixed values and bytes 0 and 9 to
            // 12 are left as they were. A fresh array therefore decodes back as zone 0.
            if (dayLightSavingTimeZoneID == 0) {
                byteArray[1] = (byte) 99;
                byteArray[2] = (byte) 1;
                byteArray[3] = (byte) 31;

                byteArray[4] = (byte) 99;
                byteArray[5] = (byte) 9;
                byteArray[6] = (byte) 1;

                byteArray[7] = (byte) 60;
                byteArray[8] = (byte) 60;
                return;
            }

            // Byte 0 is written before the dates are computed, so a null result still leaves it
            // set.
            byteArray[0] = (byte) DayLightSavingTimeRule.THE_FIRST;
            Date[] dates = getNextDates(startDateInMillis);

            if (dates == null) {
                return;
            }

            calendar.setTime(dates[0]);

            // Dates are encoded as a two-digit year, a 1-based month and the day of month, e.g. 31
            // March 2024 becomes 24, 3, 31.
            byteArray[1] = (byte) (calendar.get(Calendar.YEAR) % 100);
            byteArray[2] = (byte) (calendar.get(Calendar.MONTH) + 1);
            byteArray[3] = (byte) calendar.get(Calendar.DAY_OF_MONTH);

            calendar.setTime(dates[1]);

            byteArray[4] = (byte) (calendar.get(Calendar.YEAR) % 100);
            byteArray[5] = (byte) (calendar.get(Calendar.MONTH) + 1);
            byteArray[6] = (byte) (calendar.get(Calendar.DAY_OF_MONTH));

            byteArray[7] = (byte) (60);
            byteArray[8] = (byte) (-60);


            // Bytes 9 and 10 hold 1 for each rule meaning the last occurrence and 0 otherwise.
            // They are never both THE_SECOND, which is how the decoder tells flex blocks from
            // fixed ones.
            if (firstDateRule.getRuleForDay() == DayLightSavingTimeRule.THE_LAST) {
                byteArray[9] = (byte) (DayLightSavingTimeRule.THE_FIRST);
            } else {
                byteArray[9] = (byte) (0);
            }

            if (secondDateRule.getRuleForDay() == DayLightSavingTimeRule.THE_LAST) {
                byteArray[10] = (byte) (DayLightSavingTimeRule.THE_FIRST);
            } else {
                byteArray[10] = (byte) (0);
            }


            // The zone id goes into bytes 11 and 12 as a big-endian 16-bit number. All known ids
            // fit in byte 12, e.g. Brazil is 0, 30.
            switch (dayLightSavingTimeZoneID) {
                case DAY_LIGHT_SAVING_TIME_ZONE_ID_EUROPE:
                    byteArray[11] = (byte) (0);
                    byteArray[12] = (byte) (1);
                    break;
                case DAY_LIGHT_SAVING_TIME_ZONE_ID_BRAZIL:
                    byteArray[11] = (byte) (0);
                    byteArray[12] = (byte) (30);
                    break;
                case DAY_LIGHT_SAVING_TIME_ZONE_ID_USA:
                    byteArray[11] = (byte) (0);
                    byteArray[12] = (byte) (10);
                    break;
                default:
                    byteArray[11] = (byte) (0);
                    byteArray[12] = (byte) (0);
            }
        } else if (ruleForDate == RULE_FIXED_DATE) {
            Date[] dates = getNextDates(startDateInMillis);

            if (dates == null) {
                return;
            }

            byteArray[0] = (byte) DayLightSavingTimeRule.THE_FIRST;

            calendar.setTime(dates[0]);

            byteArray[1] = (byte) (calendar.get(Calendar.YEAR) % 100);
            byteArray[2] = (byte) (calendar.get(Calendar.MONTH) + 1);
            byteArray[3] = (byte) calendar.get(Calendar.DAY_OF_MONTH);

            calendar.setTime(dates[1]);

            byteArray[4] = (byte) (calendar.get(Calendar.YEAR) % 100);
            byteArray[5] = (byte) (calendar.get(Calendar.MONTH) + 1);
            byteArray[6] = (byte) (calendar.get(Calendar.DAY_OF_MONTH));

            byteArray[7] = (byte) (60);
            byteArray[8] = (byte) (-60);

            // THE_SECOND in both bytes 9 and 10 is the marker that
            // getDayLightSavingTimeFromByteArray checks to rebuild a fixed-date instance.
            byteArray[9] = (byte) DayLightSavingTimeRule.THE_SECOND;

            byteArray[10] = (byte) DayLightSavingTimeRule.THE_SECOND;
            byteArray[11] = (byte) (0);
            byteArray[12] = (byte) (0);

        }
    }

    /**
     * Months are zero-based Calendar months. Europe uses the last Sunday of March (2) and October
     * (9), Brazil the third Sunday of February (1) and October (9), and USA the second Sunday of
     * March (2) and the first Sunday of November (10). Any other id yields a flex instance with
     * null rules and zone 0.
     */
    public static DayLightSavingTime createDayLightSavingTime(int dayLightSavingTimeZoneID) {
        switch (dayLightSavingTimeZoneID) {
            case DAY_LIGHT_SAVING_TIME_ZONE_ID_EUROPE:
                return new DayLightSavingTime(new DayLightSavingTimeRule(2, 1, Calendar.SUNDAY, DayLightSavingTimeRule.THE_LAST), new DayLightSavingTimeRule(9, 1, Calendar.SUNDAY, DayLightSavingTimeRule.THE_LAST), dayLightSavingTimeZoneID);
            case DAY_LIGHT_SAVING_TIME_ZONE_ID_BRAZIL:
                return new DayLightSavingTime(new DayLightSavingTimeRule(1, 1, Calendar.SUNDAY, DayLightSavingTimeRule.THE_THIRD), new DayLightSavingTimeRule(9, 1, Calendar.SUNDAY, DayLightSavingTimeRule.THE_THIRD), dayLightSavingTimeZoneID);
            case DAY_LIGHT_SAVING_TIME_ZONE_ID_USA:
                return new DayLightSavingTime(new DayLightSavingTimeRule(2, 1, Calendar.SUNDAY, DayLightSavingTimeRule.THE_SECOND), new DayLightSavingTimeRule(10, 1, Calendar.SUNDAY, DayLightSavingTimeRule.THE_FIRST), dayLightSavingTimeZoneID);
        }
        return new DayLightSavingTime(null, null, 0);

    }

    /**
     * Requires at least 13 bytes and a non-negative byte 0; otherwise it returns a flex instance
     * with no rules and zone 0.
     */
    public static DayLightSavingTime getDayLightSavingTimeFromByteArray(byte[] dayLightSavingTime) {

        if (dayLightSavingTime == null || dayLightSavingTime.length <= 12) {
            return new DayLightSavingTime(null, null, DAY_LIGHT_SAVING_TIME_ZONE_ID_NOT_SET);
        }

        if (dayLightSavingTime[0] < 0) {
            return new DayLightSavingTime(null, null, DAY_LIGHT_SAVING_TIME_ZONE_ID_NOT_SET);
        }

        if (dayLightSavingTime[9] == DayLightSavingTimeRule.THE_SECOND && dayLightSavingTime[10] == DayLightSavingTimeRule.THE_SECOND) {

            Calendar calendar = Calendar.getInstance();
            Date date1;
            Date date2;

            // The year is rebuilt as 2000 plus the two-digit byte, and the month is converted from
            // 1-based back to zero-based. For example, 24, 3, 31 gives 31 March 2024, which the
            // fixed constructor then cuts to midnight.
            calendar.set(Calendar.YEAR, 2000);
            calendar.add(Calendar.YEAR, dayLightSavingTime[1]);
            calendar.set(Calendar.MONTH, dayLightSavingTime[2] - 1);
            calendar.set(Calendar.DAY_OF_MONTH, dayLightSavingTime[3]);

            date1 = calendar.getTime();

            calendar.set(Calendar.YEAR, 2000);
            calendar.add(Calendar.YEAR, dayLightSavingTime[4]);
            calendar.set(Calendar.MONTH, dayLightSavingTime[5] - 1);
            calendar.set(Calendar.DAY_OF_MONTH, dayLightSavingTime[6]);

            date2 = calendar.getTime();

            return new DayLightSavingTime(date1, date2);
        } else {
            // Flex blocks are rebuilt from the zone id alone, so the dates in bytes 1 to 6 are
            // ignored and the rules are recreated. The mask keeps byte 12 unsigned.
            int zone = (dayLightSavingTime[11] << 8) | (dayLightSavingTime[12] & 0xFF);
            return createDayLightSavingTime(zone);
        }
    }

    public DayLightSavingTime(Parcel source) {
        readFromParcel(source);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; the leading version string
     * is read and discarded.
     */
    private void readFromParcel(Parcel source) {
        // object version, not evaluated
        source.readString();

        firstDateRule = (DayLightSavingTimeRule) source.readValue(DayLightSavingTimeRule.class.getClassLoader());
        secondDateRule = (DayLightSavingTimeRule) source.readValue(DayLightSavingTimeRule.class.getClassLoader());
        ruleForDate = source.readInt();
        dayLightSavingTimeZoneID = source.readInt();

        // Zero stands for a null date, so only positive times are restored, and a date at or
        // before the epoch comes back as null.
        long tmpTime = source.readLong();
        if (tmpTime > 0) {
            firstSwitchDate = new Date(tmpTime);
        }

        tmpTime = source.readLong();
        if (tmpTime > 0) {
            secondSitchDate = new Date(tmpTime);
        }
    }

    private static final String DB_OBJECT_VERSION_V1 = "DB_OBJECT_VERSION_V1";

    /**
     * The rules are written with writeValue, so a null rule survives the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(DB_OBJECT_VERSION_V1);
        dest.writeValue(firstDateRule);
        dest.writeValue(secondDateRule);
        dest.writeInt(ruleForDate);
        dest.writeInt(dayLightSavingTimeZoneID);

        if (firstSwitchDate != null) {
            dest.writeLong(firstSwitchDate.getTime());
        } else {
            dest.writeLong(0);
        }

        if (secondSitchDate != null) {
            dest.writeLong(secondSitchDate.getTime());
        } else {
            dest.writeLong(0);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
