/*
 * Holds one reading of a logger's three resistor values with their alert flags and the LevelDate
 * it was received at; HsLogger stores these in its map keyed by that date. All fields are set once
 * in the constructor and only read afterwards. Ordering through compareTo uses only the date,
 * while equals and hashCode take every field into account.
 */
package de.zalderen.fast_connections.model.ioDevices.hs;

import de.zalderen.fast_connections.model.ioDevices.bidi.logger.LevelDate;

public class HsLoggerLevel implements Comparable<HsLoggerLevel>{

    /**
     * Maximaler wert für den ersten Resistor
     */
    public static final int RESISTOR_ONE_MAX_VALUE = 0XFF;
    /**
     * Maximaler wert für den zweiten Resistor
     */
    public static final int RESISTOR_TWO_MAX_VALUE = 25000;
    /**
     * Maximaler wert für den dritten Resistor
     */
    public static final int RESISTOR_THREE_MAX_VALUE = 20470;

    /**
     * Zeistempl des Empfangs der Daten.
     */
    private  LevelDate levelDate;

    private int resistorValueOne;
    private int resistorValueTwo;
    private int resistorValueThree;

    private boolean alertResistorOne;
    private boolean alertResistorTwo;
    private boolean alertResistorThree;
    private boolean attationResistorThree;

    /**
     * No checks are done: values above the RESISTOR_*_MAX_VALUE limits and a null date are stored
     * as given, though a null date makes equals on this object and hashCode throw
     * NullPointerException.
     */
    public HsLoggerLevel(LevelDate levelDate, int resistorValueOne, int resistorValueTwo, int resistorValueThree, boolean alertResistorOne, boolean alertResistorTwo, boolean alertResistorThree, boolean attationResistorThree) {
        this.levelDate = levelDate;
        this.resistorValueOne = resistorValueOne;
        this.resistorValueTwo = resistorValueTwo;
        this.resistorValueThree = resistorValueThree;
        this.alertResistorOne = alertResistorOne;
        this.alertResistorTwo = alertResistorTwo;
        this.alertResistorThree = alertResistorThree;
        this.attationResistorThree = attationResistorThree;
    }

    public LevelDate getLevelDate() {
        return levelDate;
    }

    public int getResistorValueOne() {
        return resistorValueOne;
    }

    public int getResistorValueTwo() {
        return resistorValueTwo;
    }

    public int getResistorValueThree() {
        return resistorValueThree;
    }

    public boolean isAlertResistorOne() {
        return alertResistorOne;
    }

    public boolean isAlertResistorTwo() {
        return alertResistorTwo;
    }

    public boolean isAlertResistorThree() {
        return alertResistorThree;
    }

    public boolean isAttationResistorThree() {
        return attationResistorThree;
    }



    @Override
    public int compareTo(HsLoggerLevel anotherLoggerLever) {
        // A null date on either side, or two dates where neither is before the other, gives 0, so
        // such levels rank as equal when sorted even if their resistor values differ; this
        // ordering does not agree with equals.
        if(levelDate != null && anotherLoggerLever.getLevelDate() != null){
            if(levelDate.before(anotherLoggerLever.getLevelDate())){
                return -1;
            }else if(anotherLoggerLever.getLevelDate().before(levelDate)){
                return 1;
            }
        }
        return 0;
    }

    @Override
    public String toString() {
        return "HsLoggerLevel{" +
                "levelDate=" + levelDate +
                ", resistorValueOne=" + resistorValueOne +
                ", resistorValueTwo=" + resistorValueTwo +
                ", resistorValueThree=" + resistorValueThree +
                ", alertResistorOne=" + alertResistorOne +
                ", alertResistorTwo=" + alertResistorTwo +
                ", alertResistorThree=" + alertResistorThree +
                ", attationResistorThree=" + attationResistorThree +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HsLoggerLevel that = (HsLoggerLevel) o;

        if (resistorValueOne != that.resistorValueOne) return false;
        if (resistorValueTwo != that.resistorValueTwo) return false;
        if (resistorValueThree != that.resistorValueThree) return false;
        if (alertResistorOne != that.alertResistorOne) return false;
        if (alertResistorTwo != that.alertResistorTwo) return false;
        if (alertResistorThree != that.alertResistorThree) return false;
        if (attationResistorThree != that.attationResistorThree) return false;
        // The date is compared after all primitive fields and must be non-null on this object.
        return levelDate.equals(that.levelDate);
    }

    @Override
    public int hashCode() {
        // Combines the same fields that equals compares with the usual multiplier 31, counting
        // each boolean as 1 or 0, so equal levels get equal hash codes.
        int result = levelDate.hashCode();
        result = 31 * result + resistorValueOne;
        result = 31 * result + resistorValueTwo;
        result = 31 * result + resistorValueThree;
        result = 31 * result + (alertResistorOne ? 1 : 0);
        result = 31 * result + (alertResistorTwo ? 1 : 0);
        result = 31 * result + (alertResistorThree ? 1 : 0);
        result = 31 * result + (attationResistorThree ? 1 : 0);
        return result;
    }
}
