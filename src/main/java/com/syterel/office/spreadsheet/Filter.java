package com.syterel.office.spreadsheet;

import com.syterel.office.Util;

/**
 * A class represents a filter definition from spreadsheetml document.
 */
public class Filter {

	private String value;

	/**
	 * Default constructor.
	 */
	public Filter() {

	}

	/**
	 * Default constructor.
	 * 
	 * @param value the value of item
	 */
	public Filter(String value) {
		this.value = value;
	}

	@Override
	public Filter clone() {
		Filter copy = new Filter();
		copy.value = this.value;

		return copy;
	}

	@Override
	public String toString() {
		String xml = "";

		// A null value gives a bare filter tag, while an empty string still writes val="".
		if (value != null) {
			xml += " val=\"" + Util.encodeEscapeCharacters(value) + "\"";
		}

		return "<filter" + xml + "/>";
	}

	/**
	 * Gets the value of item.
	 * 
	 * @return the value of item
	 */
	public String getValue() {
		return this.value;
	}

	/**
	 * Sets the value of item.
	 * 
	 * @param value the value of item
	 */
	public void setValue(String value) {
		this.value = value;
	}
}
