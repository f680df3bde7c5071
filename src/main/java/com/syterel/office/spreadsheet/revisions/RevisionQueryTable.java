/*
 * Holds one rqt element from a revision log: a sheet id, a field id and a ref string. Parsing
 * reads the current start tag's attributes and skips the shared reader forward to the rqt end tag.
 * toString writes a self-closing tag in the order sheetId, ref, fieldId, leaving out any unset
 * value.
 */
package com.syterel.office.spreadsheet.revisions;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

public class RevisionQueryTable {

	/**
	 * -1 means unset for both ids, and a negative value is left out of toString.
	 */
	private int fieldID = -1;
	private int sheetID = -1;
	private String queryTableReference;

	public RevisionQueryTable() {
	}

	RevisionQueryTable(InternalXMLStreamReader reader) throws XMLStreamException {
		parse(reader);
	}

	private void parse(InternalXMLStreamReader reader) throws XMLStreamException {
		// ref is kept as raw text, or null when absent; it is escaped only on output.
		queryTableReference = reader.get().getAttributeValue(null, "ref");
		String fieldIDText = reader.get().getAttributeValue(null, "fieldId");
		String sheetIDText = reader.get().getAttributeValue(null, "sheetId");

		if (fieldIDText != null && fieldIDText.length() > 0) {
			fieldID = Integer.parseInt(fieldIDText);
		}

		if (sheetIDText != null && sheetIDText.length() > 0) {
			sheetID = Integer.parseInt(sheetIDText);
		}

		// Stops on the rqt end tag, so the caller's next advance moves past it; any content in
		// between is not read.
		while (true) {
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("rqt") && reader.get().getNamespaceURI().equals(Util.S)) {
				break;
			}

			reader.get().next();
		}
	}

	@Override
	public RevisionQueryTable clone() {
		RevisionQueryTable copy = new RevisionQueryTable();
		copy.fieldID = this.fieldID;
		copy.sheetID = this.sheetID;
		copy.queryTableReference = this.queryTableReference;
		return copy;
	}

	@Override
	public String toString() {
		String str = "";

		if (sheetID >= 0) {
			str += " sheetId=\"" + sheetID + "\"";
		}

		if (queryTableReference != null) {
			str += " ref=\"" + Util.encodeEscapeCharacters(queryTableReference) + "\"";
		}

		if (fieldID >= 0) {
			str += " fieldId=\"" + fieldID + "\"";
		}

		return "<rqt" + str + "/>";
	}

	public String getQueryTableReference() {
		return queryTableReference;
	}

	public void setQueryTableReference(String value) {
		queryTableReference = value;
	}

	public int getFieldID() {
		return fieldID;
	}

	public void setFieldID(int value) {
		fieldID = value;
	}

	public int getSheetID() {
		return sheetID;
	}

	public void setSheetID(int value) {
		sheetID = value;
	}
}
