/*
 * Describes one LoRa online window for a single weekday: an active flag, a day number, a start
 * value and a duration. Two copy constructors duplicate a window, and one of them can replace the
 * day. toString writes the bracketed, pipe-separated form that fromString reads back, for example
 * "[true|3|360|45]".
 */
package de.zalderen.fast_connections.model.ioDevices.hs;

import java.util.StringTokenizer;

public class LoraDayTimes {

	/**
	 * Same value as the per-day duration used in HsLoggerSettings' defaults.
	 */
	public static final int LORA_DEFAULT_DURATION = 45; 
	
	/**
	 * Day numbering runs Monday 1 to Sunday 7, which differs from java.util.Calendar, where Sunday
	 * is 1.
	 */
	public static final int MONDAY = 1;
	public static final int TUESDAY = 2;
	public static final int WEDNESDAY = 3;
	public static final int THURSDAY = 4;
	public static final int FRIDAY = 5;
	public static final int SATURDAY = 6;
	public static final int SUNDAY = 7;
	
	private boolean activeFlag;//Aktiv ja nein
	private int day;//Wochentage
	private int onTimeOneON;//Einschaltzeit 1 Fenster
	private int onTimeOneDuration;//Einschaltzeit 1 Fenster Dauer
	
	public LoraDayTimes(final boolean activeFlag, final int day, final int onTimeOneON, final int onTimeOneDuration) {
		super();
		this.activeFlag = activeFlag;
		this.day = day;
		this.onTimeOneON = onTimeOneON;
		this.onTimeOneDuration = onTimeOneDuration;
	}

	public LoraDayTimes(final LoraDayTimes sourceObject){
		super();
		this.activeFlag = sourceObject.isActiveFlag();
		this.day = sourceObject.getDay();
		this.onTimeOneON = sourceObject.getOnTimeOneON();
		this.onTimeOneDuration = sourceObject.getOnTimeOneDuration();
	}
	
	/**
	 * Copies every field except the day, so one window can be repeated under another day number.
	 */
	public LoraDayTimes(final LoraDayTimes sourceObject, final int day) {
		super();
		this.activeFlag = sourceObject.isActiveFlag();
		this.day = day;
		this.onTimeOneON = sourceObject.getOnTimeOneON();
		this.onTimeOneDuration = sourceObject.getOnTimeOneDuration();
	}

	public boolean isActiveFlag() {
		return activeFlag;
	}

	public int getDay() {
		return day;
	}

	public int getOnTimeOneON() {
		return onTimeOneON;
	}

	public int getOnTimeOneDuration() {
		return onTimeOneDuration;
	}

	public void setActiveFlag(boolean activeFlag) {
		this.activeFlag = activeFlag;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public void setOnTimeOneON(int onTimeOneON) {
		this.onTimeOneON = onTimeOneON;
	}

	public void setOnTimeOneDuration(int onTimeOneDuration) {
		this.onTimeOneDuration = onTimeOneDuration;
	}

	
	@Override
	public String toString() {
		// The output must keep this shape for fromString to parse it back.
		return "["+activeFlag + "|" + day + "|" + onTimeOneON + "|" + onTimeOneDuration + "]";
	}
	
	/**
	 * Returns null for null, an empty string, "[null]" (ignoring case), text with no "]", fewer
	 * than four tokens, or a non-numeric day, start or duration. The first character is skipped
	 * whatever it is, and tokens after the fourth are ignored. Boolean.parseBoolean never fails;
	 * any text other than "true" (ignoring case) becomes false.
	 */
	public static LoraDayTimes fromString(String objectString){
		
		if(objectString != null
				&& !objectString.equalsIgnoreCase("")
				&& !objectString.equalsIgnoreCase("[null]")){
			int endPosition = objectString.indexOf("]");
			if(endPosition > -1){
				String data = objectString.substring(1, endPosition);
				
				// StringTokenizer drops empty tokens, so "[true||3|360|45]" still yields four
				// tokens.
				StringTokenizer tokenizer = new StringTokenizer(data, "|");
				if(tokenizer.countTokens() >= 4){
					
					// No token has been consumed yet, so countTokens gives the full count and the
					// array fits every token.
					String[] tokenArray = new String[tokenizer.countTokens()];
					
					int count = 0;
					while (tokenizer.hasMoreElements()) {
						tokenArray[count] = (String) tokenizer.nextElement();
						count++;
					}
					// A NumberFormatException from any of the three integer parses is caught here
					// and turned into a null result.
					try {
						boolean activeFlag = Boolean.parseBoolean(tokenArray[0]);
						int day = Integer.parseInt(tokenArray[1]);
						int onTimeOneON = Integer.parseInt(tokenArray[2]);
						int onTimeOneDuration = Integer.parseInt(tokenArray[3]);
						
						return new LoraDayTimes(activeFlag, day, onTimeOneON, onTimeOneDuration);
					} catch (Exception e) {
						return null;
					}
				}
			}
		}
		
		return null;
	}
	
}
