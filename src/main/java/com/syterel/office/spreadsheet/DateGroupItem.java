/*
 * Holds one date grouping entry, made of six numeric parts and a grouping level, and writes it as
 * a self-closing dateGroupItem element through toString. Every numeric part starts at -1 and the
 * level at NONE, and both mean absent. toString writes only the parts that are zero or more, and
 * the level only when it is not NONE. clone copies all seven fields into a new instance.
 */
package com.syterel.office.spreadsheet;

public class DateGroupItem
{
    private DateTimeGrouping dateTimeGrouping;
    private int day;
    private int hour;
    private int minute;
    private int month;
    private int second;
    private int year;

    /**
     * Sets the absent markers, so a default instance prints as a dateGroupItem element with no
     * attributes.
     */
    public DateGroupItem()
    {
        dateTimeGrouping = DateTimeGrouping.NONE;
        day = -1;
        hour = -1;
        minute = -1;
        month = -1;
        second = -1;
        year = -1;
    }

    @Override
    public DateGroupItem clone()
    {
        DateGroupItem dateGroupItem = new DateGroupItem();

        dateGroupItem.dateTimeGrouping = this.dateTimeGrouping;
        dateGroupItem.day = this.day;
        dateGroupItem.hour = this.hour;
        dateGroupItem.minute = this.minute;
        dateGroupItem.month = this.month;
        dateGroupItem.second = this.second;
        dateGroupItem.year = this.year;

        return dateGroupItem;
    }

    @Override
    public String toString()
    {
        String str = "";

        // SpreadsheetEnumUtil.parseDateTimeGrouping turns the level into attribute text, which is
        // written first; the numeric parts follow in alphabetical order.
        if (dateTimeGrouping != DateTimeGrouping.NONE)
        {
            str += " dateTimeGrouping=\"" + SpreadsheetEnumUtil.parseDateTimeGrouping(dateTimeGrouping) + "\"";
        }

        // The test is >= 0, so zero is written: hour 0 with minute -1 gives hour="0" and no minute
        // attribute.
        if (day >= 0)
        {
            str += " day=\"" + day + "\"";
        }

        if (hour >= 0)
        {
            str += " hour=\"" + hour + "\"";
        }

        if (minute >= 0)
        {
            str += " minute=\"" + minute + "\"";
        }

        if (month >= 0)
        {
            str += " month=\"" + month + "\"";
        }

        if (second >= 0)
        {
            str += " second=\"" + second + "\"";
        }

        if (year >= 0)
        {
            str += " year=\"" + year + "\"";
        }

        return "<dateGroupItem" + str + "/>";
    }

    public DateTimeGrouping getDateTimeGrouping()
    {
        return dateTimeGrouping;
    }

    public void setDateTimeGrouping(DateTimeGrouping dateTimeGrouping)
    {
        this.dateTimeGrouping = dateTimeGrouping;
    }

    public int getDay()
    {
        return day;
    }

    /**
     * There is no range check, and any negative value hides the part from toString; the same holds
     * for every numeric setter below.
     */
    public void setDay(int day)
    {
        this.day = day;
    }

    public int getHour()
    {
        return hour;
    }

    public void setHour(int hour)
    {
        this.hour = hour;
    }

    public int getMinute()
    {
        return minute;
    }

    public void setMinute(int minute)
    {
        this.minute = minute;
    }

    public int getMonth()
    {
        return month;
    }

    public void setMonth(int month)
    {
        this.month = month;
    }

    public int getSecond()
    {
        return second;
    }

    public void setSecond(int second)
    {
        this.second = second;
    }

    public int getYear()
    {
        return year;
    }

    public void setYear(int year)
    {
        this.year = year;
    }
}
