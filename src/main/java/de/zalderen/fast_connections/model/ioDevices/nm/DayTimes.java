package de.zalderen.fast_connections.model.ioDevices.nm;

import java.util.StringTokenizer;

/**
 * Klasse DayTimes
 */

public class DayTimes extends DayTime {

	/**
	 * Zeit-Typ Slot 2.
	 */
	private int timeSlotTwoStart;

	/**
	 * Zeit-Typ Slot 2 Duration.
	 */
	private int timeSlotTwoDuration;

	/**
	 * Standard.
	 * 
	 * @param weekDay
	 * @param timeSlotOneStart
	 * @param timeSlotOneDuration
	 * @param timeSlotTwoStart
	 * @param timeSlotTwoDuration
	 */
	public DayTimes(int weekDay, int timeSlotOneStart, int timeSlotOneDuration, int timeSlotTwoStart,
            int timeSlotTwoDuration) {

		super(weekDay, timeSlotOneStart, timeSlotOneDuration);

		this.timeSlotTwoDuration = timeSlotTwoDuration;
		this.timeSlotTwoStart = timeSlotTwoStart;

	}

	/**
	 * Copy-Exemplar.
	 * 
	 * @param newWeekDay
	 * @param source
	 */
	public DayTimes(int newWeekDay, DayTimes source) {

		// source must not be null. Only the week day is replaced; both slots are copied.
		super(newWeekDay, source.getTimeSlotOneStart(), source.getTimeSlotOneDuration());

		this.timeSlotTwoDuration = source.getTimeSlotTwoDuration();
		this.timeSlotTwoStart = source.getTimeSlotTwoStart();

	}

	/**
	 * Zeit-Typ Slot 2.
	 * 
	 * @return int
	 */
	public int getTimeSlotTwoStart() {
		return this.timeSlotTwoStart;
	}

	/**
	 * Zeit-Typ Slot 2 Duration.
	 * 
	 * @return int
	 */
	public int getTimeSlotTwoDuration() {
		return this.timeSlotTwoDuration;
	}

	/**
	 * Prüft die Zeit-Typ Einstellungen.
	 * 
	 * @return boolean
	 */
	public boolean evaluateTimeSettings() {
		// A slot's end is its start plus its duration, and a slot whose end is 0 counts as unused.
		// Unlike DayTime, a zero start with a non-zero duration counts as used here.
		int timeSlot1End = timeSlotOneDuration + timeSlotOneStart;
		int timeSlot2End = timeSlotTwoDuration + timeSlotTwoStart;

		// The result is true when exactly one slot is used or when the two slots lie strictly
		// apart. Example: slot 1 at 10 for 5 ends at 15. Slot 2 starting at 16 gives true, while
		// starting at 15 touches slot 1 and gives false.
		if (timeSlot1End == 0 && timeSlot2End == 0) {
			return false;
		}

		if (timeSlot1End == 0) {
			return true;
		}

		if (timeSlot2End == 0) {
			return true;
		}

		if (timeSlot1End < timeSlotTwoStart) {
			return true;
		}

		if (timeSlot2End < timeSlotOneStart) {
			return true;
		}

		return false;
	}
	
	/**
	 * Returns the <code>String</code> representation of the <code>DayTimes</code>.
	 * The representation will be as follows :
	 * "[weekDay|timeSlotOneStart|timeSlotOneDuration|timeSlotTwoStart|timeSlotTwoDuration]"
	 *
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		
		return "["+weekDay+"|"+timeSlotOneStart+"|"+timeSlotOneDuration+"|"+timeSlotTwoStart+"|"+timeSlotTwoDuration+"]";
	}
	
	/**
	 * Returns a <code>DayTimes</code> object from the given String.
	 * @param objectString a String representing a <code>DayTimes</code> object
	 * @return a <code>DayTimes</code> or <code>null</code> if there
	 * is no <code>DayTimes</code> defined by the given String.
	 * @see #toString()
	 */
	public static DayTimes fromString(String objectString) {
		
		if ((objectString == null) || (objectString.equalsIgnoreCase("")) || (objectString.equalsIgnoreCase("[null]"))) {
			
			return null;
		}
		
		int index = objectString.indexOf("]");
		if (index <= -1) {
			return null;
		}
		objectString = objectString.substring(1,index);
		
		StringTokenizer stz = new StringTokenizer(objectString,"|");
		
		// Five tokens are required, so a three-field DayTime string returns null here. Extra
		// tokens are ignored, and empty fields are skipped as in DayTime.
		if (stz.countTokens()<=4) {
		
			return null;
		}
		
		String[] tokens = new String[stz.countTokens()];
		
		int counter = 0;
		while (stz.hasMoreElements()) {
			
			tokens[counter] = (String)stz.nextElement();
			counter++;
		}
		
		try {
			
			int tmpWeekDay = Integer.parseInt(tokens[0]);
			int tmpTimeSlotOneStart = Integer.parseInt(tokens[1]);
			int tmpTimeSlotOneDuration = Integer.parseInt(tokens[2]);
			int tmpTimeSlotTwoStart = Integer.parseInt(tokens[3]);
			int tmpTimeSlotTwoDuration = Integer.parseInt(tokens[4]);
	
			return new DayTimes(tmpWeekDay, tmpTimeSlotOneStart, tmpTimeSlotOneDuration, tmpTimeSlotTwoStart, tmpTimeSlotTwoDuration);		
			
		} catch (Exception ex) {
			
			return null;
		}
	}
}
