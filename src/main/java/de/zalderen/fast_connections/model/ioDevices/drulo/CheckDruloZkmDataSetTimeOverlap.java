/*
 * Checks whether the time windows of several data sets collide once their repetition is taken into
 * account. Callers set period and periodicRepetition, add data sets (only their real start and end
 * times are kept) and then call isOverlapping. isOverlapping picks one of three checks: repeated
 * copies compared in epoch seconds, or, for the repetition value 255, a comparison by time of day
 * (daily) or by weekday and time of day (weekly). Every check tests pairs with the shared
 * inclusive checkOverlap, and clear lets the instance be reused.
 */
package de.zalderen.fast_connections.model.ioDevices.drulo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CheckDruloZkmDataSetTimeOverlap {

    /**
     * Period lengths in seconds, matching the epoch seconds used by isOverlappingPeriod: 86400 for
     * a day and 604800 for a week.
     */
    private static final int ONE_DAY_IN_SEC = 24 * 60 * 60;
    private static final int ONE_WEEK_IN_SEC = 7 * 24 * 60 * 60;

    /**
     * 0 selects the daily check and 1 the weekly check; isOverlapping reports any other value as
     * overlapping.
     */
    private int period = 0;
    /**
     * The number of further occurrences after the first; 255 switches to the permanent checks, and
     * any other value expands each item into periodicRepetition + 1 occurrences.
     */
    private int periodicRepetition = 0;
    /**
     * Filled by add in insertion order; only pairs are compared, so the order does not change the
     * result.
     */
    private ArrayList<DruloZkmDataSetTimesItem> druloZkmDataSetTimes = new ArrayList<DruloZkmDataSetTimesItem>();

    private class DruloZkmDataSetTimesItem {
        private Date startDate;
        private Date endDate;

        public DruloZkmDataSetTimesItem(Date startDate, Date endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
        }

        public Date getStartDate() {
            return this.startDate;
        }

        public Date getEndDate() {
            return this.endDate;
        }
    }

    public CheckDruloZkmDataSetTimeOverlap() {
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public int getPeriodicRepetition() {
        return periodicRepetition;
    }

    public void setPeriodicRepetition(int periodicRepetition) {
        this.periodicRepetition = periodicRepetition;
    }

    /**
     * Null is rejected with false and nothing is stored; otherwise the result of ArrayList.add is
     * returned after the data set's real starting and ending times are appended.
     */
    public boolean add(DruloZkmDataSet druloZkmDataSet) {
        if (druloZkmDataSet == null) {
            return false;
        }
        return this.druloZkmDataSetTimes.add(new DruloZkmDataSetTimesItem(druloZkmDataSet.getRealStartingTime(), druloZkmDataSet.getRealEndingTime()));
    }

    /**
     * Only the stored times are removed; period and periodicRepetition keep their values.
     */
    public void clear() {
        this.druloZkmDataSetTimes.clear();
    }

    /**
     * A single entry reports false at once. An empty list is not special-cased: it passes through
     * the switch, so an unknown period still yields true.
     */
    public boolean isOverlapping() {
        if (this.druloZkmDataSetTimes.size() == 1) {
            return false;
        }

        switch (this.period) {
            case 0: {
                // daily period
                if (this.periodicRepetition == 255) {
                    return isOverlappingPeriodDailyPermanent();
                }
                return isOverlappingPeriod(ONE_DAY_IN_SEC);
            }
            case 1: {
                // weekly period
                if (this.periodicRepetition == 255) {
                    return isOverlappingPeriodWeeklyPermanent();
                }
                return isOverlappingPeriod(ONE_WEEK_IN_SEC);
            }
            // Periods other than 0 and 1 end at the final return true.
            default: {
                break;
            }
        }

        return true;
    }

    /**
     * Item i, occurrence j starts at start + j * periodDuration and is stored at index
     * (periodicRepetition + 1) * i + j. Example: periodicRepetition 2 with a daily period turns a
     * start S into S, S + 86400 and S + 172800. Copies of the same item are also compared, so an
     * item lasting a full period or longer overlaps its own next copy.
     */
    private boolean isOverlappingPeriod(int periodDuration) {
        // check overlapping outside of one single period
        // split dates into starting and ending arrays
        int size = this.druloZkmDataSetTimes.size() * (this.periodicRepetition + 1);
        DruloZkmDataSetTimesItem druloZkmDataSetTimesItem;
        int[] startingDates = new int[size];
        int[] endingDates = new int[this.druloZkmDataSetTimes.size() * (this.periodicRepetition + 1)];
        int startDate, endDate;
        for (int i = 0; i < this.druloZkmDataSetTimes.size(); i++) {
            druloZkmDataSetTimesItem = this.druloZkmDataSetTimes.get(i);
            // Milliseconds from getTime are cut to whole seconds and narrowed to int before any
            // shift is added.
            startDate = (int) (druloZkmDataSetTimesItem.getStartDate().getTime() / 1000);
            endDate = (int) (druloZkmDataSetTimesItem.getEndDate().getTime() / 1000);
            for (int j = 0; j < this.periodicRepetition + 1; j++) {
                startingDates[(this.periodicRepetition + 1) * i + j] = startDate;
                endingDates[(this.periodicRepetition + 1) * i + j] = endDate;
                startDate += periodDuration;
                endDate += periodDuration;
            }
        }

        // Starting j at i + 1 tests each pair once and never compares an occurrence with itself;
        // the first hit returns.
        for (int i = 0; i < size; i++) {
            for (int j = i + 1; j < size; j++) {
                if (checkOverlap(startingDates[i], endingDates[i], startingDates[j], endingDates[j])) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Each window is reduced to minutes after midnight in the default time zone from
     * Calendar.getInstance. The date and seconds are dropped, so windows on different days are
     * compared as if they fell on one day.
     */
    private boolean isOverlappingPeriodDailyPermanent() {
        Calendar calendar = Calendar.getInstance();
        DruloZkmDataSetTimesItem druloZkmDataSetTimesItem;
        int[] startingDates = new int[this.druloZkmDataSetTimes.size()];
        int[] endingDates = new int[this.druloZkmDataSetTimes.size()];
        for (int i = 0; i < this.druloZkmDataSetTimes.size(); i++) {
            druloZkmDataSetTimesItem = this.druloZkmDataSetTimes.get(i);
            calendar.setTime(druloZkmDataSetTimesItem.getStartDate());
            startingDates[i] = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
            calendar.setTime(druloZkmDataSetTimesItem.getEndDate());
            endingDates[i] = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
            // an end before the start lies on the following day
            if (endingDates[i] < startingDates[i]) {
                // Example: 22:00 to 02:00 gives 1320 and 120; adding 1440 makes the end 1560.
                endingDates[i] += 24 * 60;
            }
        }
        for (int i = 0; i < this.druloZkmDataSetTimes.size(); i++) {
            for (int j = i + 1; j < this.druloZkmDataSetTimes.size(); j++) {
                // Each side is also tested shifted one day forward, so a window past midnight
                // meets the early part of the next day. Example: 1320-1560 against 60-180 shifted
                // to 1500-1620 overlaps.
                if (checkOverlap(startingDates[i], endingDates[i], startingDates[j], endingDates[j])
                        || checkOverlap(startingDates[i] + 24 * 60, endingDates[i] + 24 * 60, startingDates[j], endingDates[j])
                        || checkOverlap(startingDates[i], endingDates[i], startingDates[j] + 24 * 60, endingDates[j] + 24 * 60)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * startMinutes comes from each start date, but both calendars are then left on the end dates,
     * so the weekday test and the end minutes are read from the end dates.
     */
    private boolean isOverlappingPeriodWeeklyPermanent() {
        /* time in one week only does overlap, if both times are on the same day of the week */
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        DruloZkmDataSetTimesItem druloZkmDataSetTimesItem1, druloZkmDataSetTimesItem2;
        int startMinutes1, startMinutes2;
        for (int i = 0; i < this.druloZkmDataSetTimes.size(); i++) {
            druloZkmDataSetTimesItem1 = this.druloZkmDataSetTimes.get(i);
            calendar1.setTime(druloZkmDataSetTimesItem1.getStartDate());
            startMinutes1 = calendar1.get(Calendar.HOUR_OF_DAY) * 60 + calendar1.get(Calendar.MINUTE);
            calendar1.setTime(druloZkmDataSetTimesItem1.getEndDate());
            for (int j = i + 1; j < this.druloZkmDataSetTimes.size(); j++) {
                druloZkmDataSetTimesItem2 = this.druloZkmDataSetTimes.get(j);
                calendar2.setTime(druloZkmDataSetTimesItem2.getStartDate());
                startMinutes2 = calendar2.get(Calendar.HOUR_OF_DAY) * 60 + calendar2.get(Calendar.MINUTE);
                calendar2.setTime(druloZkmDataSetTimesItem2.getEndDate());
                if (calendar1.get(Calendar.DAY_OF_WEEK) != calendar2.get(Calendar.DAY_OF_WEEK)) {
                    /* if not same day of the week, we do not have overlaying times  */
                    continue;
                }
                if (checkOverlap(
                        startMinutes1,
                        calendar1.get(Calendar.HOUR_OF_DAY) * 60 + calendar1.get(Calendar.MINUTE),
                        startMinutes2,
                        calendar2.get(Calendar.HOUR_OF_DAY) * 60 + calendar2.get(Calendar.MINUTE))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Inclusive test: ranges overlap when each starts no later than the other ends. Example: 10-20
     * and 20-30 overlap since 10 <= 30 and 20 <= 20; 10-19 and 20-30 do not.
     */
    private boolean checkOverlap(int startDate1, int endDate1, int startDate2, int endDate2) {
        if (startDate1 <= endDate2 && startDate2 <= endDate1) {
            return true;
        }
        return false;
    }
}
