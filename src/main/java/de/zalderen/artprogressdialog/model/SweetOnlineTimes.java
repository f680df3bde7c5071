/*
 * Plain holder with no logic beyond getters and setters. It holds three time slots, the first two
 * with an end time and an operation mode index, plus an on/off flag. Every int starts at
 * VALUE_NOT_SET, and the setters accept any value without checks, so readers must test for that
 * marker themselves.
 */
package de.zalderen.artprogressdialog.model;

public class SweetOnlineTimes {

    /**
     * Marks a slot that was never assigned; compare against it rather than against zero.
     */
    public static final int VALUE_NOT_SET = -20;

    private int startTimeOne = VALUE_NOT_SET;
    private int endTimeOne = VALUE_NOT_SET;
    private int operationModeIndexOne = VALUE_NOT_SET;
    private int startTimeTwo = VALUE_NOT_SET;
    private int endTimeTwo = VALUE_NOT_SET;
    private int operationModeIndexTwo = VALUE_NOT_SET;
    /**
     * The third slot has only a start time, with no end time or mode index.
     */
    private int startTimeThree = VALUE_NOT_SET;
    /**
     * Starts false; unlike the int fields it has no not-set state.
     */
    private boolean loraTimeActive = false;

    public int getStartTimeOne() {
        return startTimeOne;
    }

    public void setStartTimeOne(int time) {
        this.startTimeOne = time;
    }

    public int getEndTimeOne() {
        return endTimeOne;
    }

    public void setEndTimeOne(int time) {
        this.endTimeOne = time;
    }

    public int getOperationModeIndexOne() {
        return operationModeIndexOne;
    }

    public void setOperationModeIndexOne(int operationModeIndex) {
        this.operationModeIndexOne = operationModeIndex;
    }

    public int getStartTimeTwo() {
        return startTimeTwo;
    }

    public void setStartTimeTwo(int time) {
        this.startTimeTwo = time;
    }

    public int getEndTimeTwo() {
        return endTimeTwo;
    }

    public void setEndTimeTwo(int time) {
        this.endTimeTwo = time;
    }

    public int getOperationModeIndexTwo() {
        return operationModeIndexTwo;
    }

    public void setOperationModeIndexTwo(int operationModeIndex) {
        this.operationModeIndexTwo = operationModeIndex;
    }

    public int getStartTimeThree() {
        return startTimeThree;
    }

    public void setStartTimeThree(int time) {
        this.startTimeThree = time;
    }

    public boolean isLoraTimeActive() {
        return loraTimeActive;
    }

    public void setLoraTimeActive(boolean active) {
        this.loraTimeActive = active;
    }
}
