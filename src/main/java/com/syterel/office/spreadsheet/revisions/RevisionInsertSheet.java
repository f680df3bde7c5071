/*
 * Holds one ris element from a revision log: a sheet's name, id and position, plus a revision id
 * and two rejection flags. The package-private constructor reads the attributes of the reader's
 * current start tag. It then advances the shared reader to the matching ris end tag and leaves it
 * there for the caller. toString writes the element back as a self-closing tag carrying only the
 * values that are set.
 */
package com.syterel.office.spreadsheet.revisions;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import javax.xml.stream.XMLStreamException;

public class RevisionInsertSheet {

	private boolean revisionFromRejection;
	private boolean revisionUndoRejected;
	private String name;
	/**
	 * -1 on revisionID, sheetID and sheetPosition means absent; toString leaves out each of these
	 * fields while it is negative.
	 */
	private int revisionID = -1;
	private int sheetID = -1;
	private int sheetPosition = -1;

	public RevisionInsertSheet() {
	}

	/**
	 * The reader must be positioned on the ris start tag, because the attributes are read from the
	 * current event before any advance.
	 */
	RevisionInsertSheet(InternalXMLStreamReader reader) throws XMLStreamException {
		parse(reader);
	}

	private void parse(InternalXMLStreamReader reader) throws XMLStreamException {

		name = reader.get().getAttributeValue(null, "name");

		// ra fills revisionUndoRejected and ua fills revisionFromRejection; toString writes each
		// back under the same name.
		String revisionUndoRejectionText = reader.get().getAttributeValue(null, "ra");
		String revisionIDText = reader.get().getAttributeValue(null, "rId");
		String sheetIDText = reader.get().getAttributeValue(null, "sheetId");
		String sheetPositionText = reader.get().getAttributeValue(null, "sheetPosition");
		String revisionFromRejectionText = reader.get().getAttributeValue(null, "ua");

		if (revisionUndoRejectionText != null && revisionUndoRejectionText.length() > 0) {
			this.revisionUndoRejected = SpreadsheetEnumUtil.parseBoolean(revisionUndoRejectionText);
		}

		if (revisionIDText != null && revisionIDText.length() > 0) {
			this.revisionID = Integer.parseInt(revisionIDText);
		}

		if (sheetIDText != null && sheetIDText.length() > 0) {
			this.sheetID = Integer.parseInt(sheetIDText);
		}

		if (sheetPositionText != null && sheetPositionText.length() > 0) {
			this.sheetPosition = Integer.parseInt(sheetPositionText);
		}
		
		if (revisionFromRejectionText != null && revisionFromRejectionText.length() > 0) {
			this.revisionFromRejection = SpreadsheetEnumUtil.parseBoolean(revisionFromRejectionText);
		}

		// Checks before advancing, so for an empty element the start tag is stepped past once and
		// the loop stops on its end tag; any nested content is skipped unread.
		while (true) {
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("ris") && reader.get().getNamespaceURI().equals(Util.S)) {
				break;
			}

			reader.get().next();
		}
	}

	@Override
	public RevisionInsertSheet clone() {
		RevisionInsertSheet copy = new RevisionInsertSheet();
		copy.name = this.name;
		copy.revisionUndoRejected = this.revisionUndoRejected;
		copy.revisionID = this.revisionID;
		copy.sheetID = this.sheetID;
		copy.sheetPosition = this.sheetPosition;
		copy.revisionFromRejection = this.revisionFromRejection;		

		return copy;
	}

	@Override
	public String toString() {
		// Attributes are written in a fixed order that differs from the order in which they are
		// read; the boolean flags appear only when true, as "1".
		String str = "";

		if (revisionID >= 0) {
			str += " rId=\"" + revisionID + "\"";
		}

		if (revisionFromRejection) {
			str += " ua=\"1\"";
		}

		if (revisionUndoRejected) {
			str += " ra=\"1\"";
		}

		if (sheetID >= 0) {
			str += " sheetId=\"" + sheetID + "\"";
		}

		if (name != null) {
			str += " name=\"" + Util.encodeEscapeCharacters(name) + "\"";
		}

		if (sheetPosition >= 0) {
			str += " sheetPosition=\"" + sheetPosition + "\"";
		}

		return "<ris" + str + "/>";
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		name = value;
	}

	public boolean isRevisionUndoRejected() {
		return revisionUndoRejected;
	}

	public void setRevisionUndoRejected(boolean value) {
		revisionUndoRejected = value;
	}

	public int getRevisionID() {
		return revisionID;
	}

	public void setRevisionID(int value) {
		revisionID = value;
	}

	public int getSheetID() {
		return sheetID;
	}

	public void setSheetID(int value) {
		sheetID = value;
	}

	public int getSheetPosition() {
		return sheetPosition;
	}

	public void setSheetPosition(int value) {
		sheetPosition = value;
	}

	public boolean isRevisionFromRejection() {
		return revisionFromRejection;
	}

	public void setRevisionFromRejection(boolean value) {
		revisionFromRejection = value;
	}
}
