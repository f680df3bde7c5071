/*
 * Pairs a calendar timestamp with an int of state bits and renders both as text: the date through
 * one medium date-time format shared by all instances, the bits as a binary string in four-digit
 * groups.
 */
package de.zalderen.fast_connections.model.ioDevices.nm;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class NetMasterToDoState {

	private static final DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);

	private GregorianCalendar date;
	private int states;

	public NetMasterToDoState(GregorianCalendar date, int states) {
		super();
		this.date = date;
		this.states = states;
	}

	public NetMasterToDoState(int year, int month, int day, int hour, int min, int sec, int states) {
		super();
		date = new GregorianCalendar();
		date.set(Calendar.YEAR, year);
		// Calendar.MONTH counts from 0 for January, so the caller must pass a zero-based month.
		date.set(Calendar.MONTH, month);
		date.set(Calendar.DAY_OF_MONTH, day);
		date.set(Calendar.HOUR_OF_DAY, hour);
		date.set(Calendar.MINUTE, min);
		date.set(Calendar.SECOND, sec);
		date.set(Calendar.MILLISECOND, 0);
		this.states = states;
	}

	@Override
	public String toString() {
		String binText = Integer.toBinaryString(states);
		// Left-pads to 16 digits, so states 5 becomes "0000000000000101"; longer strings stay
		// unpadded.
		if (binText.length()<16) {
			int length = binText.length();
			for (int i=0; i<16-length; i++) {
				binText = "0"+binText;
			}
		}
		// Each insert shifts later positions by one, so offsets 4, 9 and 14 give "0000 0000 0000
		// 0101".
		return "Date: "+format.format(date.getTime())+"\nStates: "+new StringBuffer(binText).insert(4, ' ').insert(9, ' ').insert(14, ' ').toString();
	}
}
