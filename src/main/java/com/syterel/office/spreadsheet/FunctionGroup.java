/*
 * Holds an optional function group name and writes it as a self-closing <functionGroup> element,
 * leaving the name attribute out when it is null and escaping it otherwise; clone copies the name.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.Util;

public class FunctionGroup {

	private String name;

	public FunctionGroup() {
	}

	public FunctionGroup clone() {
		FunctionGroup clone = new FunctionGroup();
		clone.name = this.name;

		return clone;
	}

	public String toString() {
		String xml = "";

		if (name != null) {
			xml += " name=\"" + Util.encodeEscapeCharacters(name) + "\"";
		}
		xml = "<functionGroup" + xml + "/>";
		return xml;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
