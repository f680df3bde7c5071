package com.syterel.office.spreadsheet;

import com.syterel.office.Util;

/*
 * Represents a cell watch.
 */
public class CellWatch {
	
	private String reference;

	/*
	 * Creates a new default instance.
	 */
	public CellWatch() {
		
	}
	
	/*
	 * Creates a copy of a CellWatch object.
	 */
	public CellWatch clone() {
		CellWatch copy = new CellWatch();
		
		copy.reference = this.reference;
		
		return copy;
	}
	
	/*
	 * Converts a CellWatch to a string representation.
	 */
	public String toString() {
		String startTag = "";
		
		if (reference != null) {
			startTag += " r=\"" + Util.encodeEscapeCharacters(reference) + "\"";
		}
		
		return "<cellWatch" + startTag + "/>";
	}
	
	
	/*
	 * Gets the cell reference of the cell being watched.
	 */
	public String getReference() {
		return this.reference;
	}

	/*
	 * Sets the cell reference of the cell being watched.
	 */
	public void setReference(String reference) {
		this.reference = reference;
	}
}
