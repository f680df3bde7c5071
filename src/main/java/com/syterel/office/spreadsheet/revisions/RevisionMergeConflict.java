/*
 * Holds one rcft element from a revision log, with a revision id, a sheet id and two rejection
 * flags. Construction from a reader reads the current start tag's attributes, then advances the
 * shared reader until the matching rcft end tag, and the caller resumes from there. toString
 * writes a self-closing rcft tag carrying only the values that are set.
 */
package com.syterel.office.spreadsheet.revisions;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import javax.xml.stream.XMLStreamException;

public class RevisionMergeConflict {

	private boolean revisionFromRejection;
	private boolean revisionUndoRejected;
	/**
	 * -1 marks an unset id and keeps that attribute out of toString.
	 */
	private int revisionID = -1;
	private int sheetID = -1;

	public RevisionMergeConflict() {
	}

	RevisionMergeConflict(InternalXMLStreamReader reader) throws XMLStreamException {
		parse(reader);
	}

	/**
	 * Assumes the reader is on the rcft start tag; the attribute names are looked up with no
	 * namespace.
	 */
	private void parse(InternalXMLStreamReader reader) throws XMLStreamException {
		String revisionUndoRejectionText = reader.get().getAttributeValue(null, "ra");
		String revisionIDText = reader.get().getAttributeValue(null, "rId");
		String sheetIDText = reader.get().getAttributeValue(null, "sheetId");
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
		
		if (revisionFromRejectionText != null && revisionFromRejectionText.length() > 0) {
			this.revisionFromRejection = SpreadsheetEnumUtil.parseBoolean(revisionFromRejectionText);
		}

		// Any child content is skipped, and the reader ends on the rcft end tag rather than after
		// it.
		while (true) {
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("rcft") && reader.get().getNamespaceURI().equals(Util.S)) {
				break;
			}

			reader.get().next();
		}
	}

	@Override
	public RevisionMergeConflict clone() {
		RevisionMergeConflict copy = new RevisionMergeConflict();
		copy.revisionUndoRejected = this.revisionUndoRejected;
		copy.revisionID = this.revisionID;
		copy.sheetID = this.sheetID;
		copy.revisionFromRejection = this.revisionFromRejection;
		return copy;
	}

	@Override
	public String toString() {
		// For example, revisionID 7 with sheetID -1 and both flags false gives <rcft rId="7"/>.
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

		return "<rcft" + str + "/>";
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

	public boolean isRevisionFromRejection() {
		return revisionFromRejection;
	}

	public void setRevisionFromRejection(boolean value) {
		revisionFromRejection = value;
	}
}
