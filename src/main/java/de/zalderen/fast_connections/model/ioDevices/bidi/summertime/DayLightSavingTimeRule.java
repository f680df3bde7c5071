/*
 * Holds one daylight saving switch rule read by DayLightSavingTime: a zero-based Calendar month, a
 * Calendar DAY_OF_WEEK value in day, and in ruleForDay which occurrence of that weekday in the
 * month is meant. It is Parcelable so it can travel inside a parcelled DayLightSavingTime.
 */
package de.zalderen.fast_connections.model.ioDevices.bidi.summertime;

import android.os.Parcel;
import android.os.Parcelable;

public class DayLightSavingTimeRule implements Parcelable {

    private int month;
    private int switchingTime;
    private int day;
    private int ruleForDay;

    /**
     * THE_FIRST to THE_THIRD are used directly as occurrence indexes. THE_LAST is a marker that
     * DayLightSavingTime resolves by counting that weekday in the month.
     */
    public static final int THE_FIRST = 1;
    public static final int THE_SECOND = 2;
    public static final int THE_THIRD = 3;
    public static final int THE_LAST = 4;

    public static final Creator<DayLightSavingTimeRule> CREATOR = new Creator<DayLightSavingTimeRule>() {
        @Override
        public DayLightSavingTimeRule createFromParcel(Parcel source) {
            return new DayLightSavingTimeRule(source);
        }

        @Override
        public DayLightSavingTimeRule[] newArray(int size) {
            return new DayLightSavingTimeRule[size];
        }
    };

    public int getMonth() {
        return month;
    }

    public int getSwitchingTime() {
        return switchingTime;
    }

    public int getDay() {
        return day;
    }

    public int getRuleForDay() {
        return ruleForDay;
    }



    /**
     * The last argument is stored as ruleForDay, and all values are taken as given without checks.
     */
    public DayLightSavingTimeRule(int month,int switchingTime, int day, int ruleForMonth)
    {
        this.month = month;
        this.switchingTime=switchingTime;
        this.day=day;
        this.ruleForDay = ruleForMonth;
    }

    public DayLightSavingTimeRule(Parcel source) {
        readFromParcel(source);
    }

    /**
     * Field order must match writeToParcel; the version string is read only to skip past it.
     */
    private void readFromParcel(Parcel source) {
        // object version, not evaluated
        source.readString();

        month = source.readInt();
        switchingTime = source.readInt();
        day = source.readInt();
        ruleForDay = source.readInt();
    }

    private static final String DB_OBJECT_VERSION_V1 = "DB_OBJECT_VERSION_V1";

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(DB_OBJECT_VERSION_V1);
        dest.writeInt(month);
        dest.writeInt(switchingTime);
        dest.writeInt(day);
        dest.writeInt(ruleForDay);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
