/*
 * Holds the string of one t element and whether it carries xml:space="preserve", and writes it
 * back with the content passed through Util.encodeEscapeCharacters.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.Util;

public class Text {
	/**
	 * Defaults to true, so new Text("a b") writes <t xml:space="preserve">a b</t>.
	 */
	private boolean preserveSpace = true;
	private String value;

	public Text() {

	}

	public Text(String value) {
		this.value = value;
	}

	public Text(String value, boolean preserveSpace) {
		this.value = value;
		this.preserveSpace = preserveSpace;
	}

	public Text clone() {
		Text copy = new Text();

		copy.value = this.value;
		copy.preserveSpace = this.preserveSpace;

		return copy;
	}

	public String toString() {
		if (value != null) {
			String str = "";

			if (preserveSpace) {
				str += "<t xml:space=\"preserve\"";
			} else {
				str += "<t";
			}

			str += ">" + Util.encodeEscapeCharacters(value) + "</t>";

			return str;
		} else {
			// A null value yields an empty <t/> with no space attribute.
			return "<t/>";
		}
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isPreserveSpace() {
		return preserveSpace;
	}

	public void setPreserveSpace(boolean preserveSpace) {
		this.preserveSpace = preserveSpace;
	}

}
