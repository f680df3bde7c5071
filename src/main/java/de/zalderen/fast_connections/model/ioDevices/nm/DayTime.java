package de.zalderen.fast_connections.model.ioDevices.nm;

import java.util.StringTokenizer;

/**
* Klasse DayTime
*/

public class DayTime {

	/**
	 * Konstante <code>SUNDAY</code> legt den Tag-Typen fest.
	 */
	public static final int SUNDAY = 7;
	/**
	 * Konstante <code>SATURDAY</code> legt den Tag-Typen fest.
	 */
	public static final int SATURDAY = 6;
	/**
	 * Konstante <code>FRIDAY</code> legt den Tag-Typen fest.
	 */
	public static final int FRIDAY = 5;
	/**
	 * Konstante <code>THURSDAY</code> legt den Tag-Typen fest.
	 */
	public static final int THURSDAY = 4;
	/**
	 * Konstante <code>WEDNESDAY</code> legt den Tag-Typen fest.
	 */
	public static final int WEDNESDAY = 3;
	/**
	 * Konstante <code>TUESDAY</code> legt den Tag-Typen fest.
	 */
	public static final int TUESDAY = 2;
	/**
	 * Konstante <code>MONDAY</code> legt den Tag-Typen fest.
	 */
	public static final int MONDAY = 1;

	/**
	 * Tag-Typ. <br>
	 * <b>1 - 7:</b> MO, ... , SO. <br>
	 */
	protected int weekDay;		
	
	/**
	 * Zeit-Typ Slot 1.
	 */
	protected int timeSlotOneStart;		
	
	/**
	 * Zeit-Typ Slot 1 Duration.
	 */
	protected int timeSlotOneDuration;

	/**
	* Standard.
	*/
	public DayTime(int weekDay, int timeSlotOneStart, int timeSlotOneDuration) {
		
		super();
		
		// weekDay uses 1 for Monday to 7 for Sunday, not the Calendar numbering. No value is
		// range-checked.
		this.weekDay = weekDay;
		this.timeSlotOneDuration = timeSlotOneDuration;
		this.timeSlotOneStart = timeSlotOneStart;
		
	}
	
	/**
	* Copy-Exemplar.
	* @param newWeekDay
	* @param source
	*/
	public DayTime(int newWeekDay, DayTime source) {
		
		super();
		
		// source must not be null. Only the week day is replaced; both slot values are taken over.
		this.weekDay = newWeekDay;
		this.timeSlotOneStart = source.getTimeSlotOneStart();
		this.timeSlotOneDuration = source.getTimeSlotOneDuration();
		
	}
	
	

	/**
	*  Zeit-Typ Slot 1 Duration.
	*
	* @return int
	*/
	public int getTimeSlotOneDuration() {
		return this.timeSlotOneDuration;
	}

	/**
	*  Zeit-Typ Slot 1.
	*
	* @return int
	*/
	public int getTimeSlotOneStart() {
		return this.timeSlotOneStart;
	}

	/**
	*  Tag-Typ.
	*
	* @return int
	*/
	public int getWeekDay() {
		return this.weekDay;
	}
	
	/**
	*  Prüft die Zeit-Typ Einstellungen.
	*
	* @return boolean
	*/
	public boolean evaluateTimeSettings() {
		
		// The slot counts as set only when its start is non-zero, whatever the duration. For
		// example, (0, 30) gives false and (480, 0) gives true.
		if (timeSlotOneStart == 0 && timeSlotOneDuration == 0) {
			
			return false;
		}
		
		if (timeSlotOneStart != 0) {
			
			return true;
		}

		return false;
	}
	
	/**
	 * Returns the <code>String</code> representation of the <code>DayTime</code>.
	 * The representation will be as follows :
	 * "[weekDay|timeSlotOneStart|timeSlotOneDuration]"
	 *
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		
		return "["+weekDay+"|"+timeSlotOneStart+"|"+timeSlotOneDuration+"]";
	}
	
	/**
	 * Returns a <code>DayTime</code> object from the given String.
	 * @param objectString a String representing a <code>DayTime</code> object
	 * @return a <code>DayTime</code> or <code>null</code> if there
	 * is no <code>DayTime</code> defined by the given String.
	 * @see #toString()
	 */
	public static DayTime fromString(String objectString) {
		
		if ((objectString == null) || (objectString.equalsIgnoreCase("")) || (objectString.equalsIgnoreCase("[null]"))) {
			
			return null;
		}
		
		int index = objectString.indexOf("]");
		if (index <= -1) {
			return null;
		}
		// The first character is dropped without checking that it is "[", and everything after the
		// first "]" is ignored.
		objectString = objectString.substring(1,index);
		
		// StringTokenizer skips empty fields, so "[1||3]" yields two tokens and returns null. At
		// least three tokens are needed and extra ones are ignored, so the DayTimes string
		// "[1|2|3|4|5]" parses as DayTime [1|2|3].
		StringTokenizer stz = new StringTokenizer(objectString,"|");
		
		if (stz.countTokens()<=2) {
			
			return null;
		}
		
		String[] tokens = new String[stz.countTokens()];
		
		int counter = 0;
		while (stz.hasMoreElements()) {
			
			tokens[counter] = (String)stz.nextElement();
			counter++;
		}
		
		// A non-numeric token makes the whole result null instead of throwing.
		try {
			
			int tmpWeekDay = Integer.parseInt(tokens[0]);
			int tmpTimeSlotOneStart = Integer.parseInt(tokens[1]);
			int tmpTimeSlotOneDuration = Integer.parseInt(tokens[2]);
	
			return new DayTime(tmpWeekDay, tmpTimeSlotOneStart, tmpTimeSlotOneDuration);
					
		} catch (Exception ex) {
			
			return null;
		}
	}
}
