/*
 * Holds one rrc element from a revision log: a row or column action on a reference, its revision
 * flags, and the rcc, rfmt and undo elements nested in it. The reader constructor reads the start
 * tag's attributes, then walks the shared reader. It hands each nested child start tag to the
 * matching class and stops on the rrc end tag. toString writes the attributes and then the
 * children grouped by kind. clone copies the fields, and fills its three lists with each child's
 * clone.
 */
package com.syterel.office.spreadsheet.revisions;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class RevisionRowColumn {

	/**
	 * The three child lists are kept apart, so the interleaving of children in the source is lost:
	 * output always puts undos first, then cell changes, then formats.
	 */
	private List<RevisionCellChange> revisionCellChanges;
	private List<RevisionFormat> revisionFormats;
	private List<Undo> undos;
	/**
	 * NONE stands for no action attribute; it is the default, and toString never writes it.
	 */
	private RowColumnActionType action;
	private boolean edgeDeleted;
	private boolean endOfList;
	private boolean revisionUndoRejected;
	private boolean revisionFromRejection;
	private int revisionID = -1;
	/**
	 * Read from and written to the sId attribute, not the sheetId used by the sibling revision
	 * classes.
	 */
	private int sheetID = -1;
	private String reference;

	public RevisionRowColumn() {
		this.action = RowColumnActionType.NONE;
		this.revisionCellChanges = new ArrayList<RevisionCellChange>();
		this.revisionFormats = new ArrayList<RevisionFormat>();
		this.undos = new ArrayList<Undo>();
	}

	/**
	 * Expects the reader on the rrc start tag; parsing is done here in the constructor rather than
	 * in a separate parse method.
	 */
	RevisionRowColumn(InternalXMLStreamReader reader) throws XMLStreamException {
		this.action = RowColumnActionType.NONE;
		this.revisionCellChanges = new ArrayList<RevisionCellChange>();
		this.revisionFormats = new ArrayList<RevisionFormat>();
		this.undos = new ArrayList<Undo>();

		reference = reader.get().getAttributeValue(null, "ref");
		String actionText = reader.get().getAttributeValue(null, "action");
		String edgeDeletedText = reader.get().getAttributeValue(null, "edge");
		String endOfListText = reader.get().getAttributeValue(null, "eol");
		String revisionUndoRejectionText = reader.get().getAttributeValue(null, "ra");
		String revisionIDText = reader.get().getAttributeValue(null, "rId");
		String sheetIDText = reader.get().getAttributeValue(null, "sId");
		String revisionFromRejectionText = reader.get().getAttributeValue(null, "ua");

		if (actionText != null && actionText.length() > 0) {
			// parseRowColumnActionType turns the attribute text into the enum here, and the enum
			// back into text in toString.
			this.action = SpreadsheetEnumUtil.parseRowColumnActionType(actionText);
		}

		if (edgeDeletedText != null && edgeDeletedText.length() > 0) {
			this.edgeDeleted = SpreadsheetEnumUtil.parseBoolean(edgeDeletedText);
		}

		if (endOfListText != null && endOfListText.length() > 0) {
			this.endOfList = SpreadsheetEnumUtil.parseBoolean(endOfListText);
		}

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

		// Each pass first dispatches a child start tag, then checks for the rrc end tag, then
		// advances; the end check therefore runs on whatever event the child constructor leaves
		// the shared reader on.
		while (true) {
			// Name and namespace are checked for null before equals, and only elements in the
			// Util.S namespace match.
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("rcc") && reader.get().getNamespaceURI().equals(Util.S)) {
				RevisionCellChange revisionCellChange = new RevisionCellChange(reader);
				revisionCellChanges.add(revisionCellChange);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("rfmt") && reader.get().getNamespaceURI().equals(Util.S)) {
				RevisionFormat revisionFormat = new RevisionFormat(reader);
				revisionFormats.add(revisionFormat);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("undo") && reader.get().getNamespaceURI().equals(Util.S)) {
				Undo undo = new Undo(reader);
				undos.add(undo);
			}

			// Any other child element is stepped over without being read.
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("rrc") && reader.get().getNamespaceURI().equals(Util.S)) {
				break;
			}

			reader.get().next();
		}
	}

	@Override
	public RevisionRowColumn clone() {
		// Starting from the no-argument constructor gives the copy fresh lists and the NONE
		// default before the fields are overwritten.
		RevisionRowColumn copy = new RevisionRowColumn();
		copy.action = this.action;
		copy.edgeDeleted = this.edgeDeleted;
		copy.endOfList = this.endOfList;
		copy.reference = this.reference;
		copy.revisionUndoRejected = this.revisionUndoRejected;
		copy.revisionID = this.revisionID;
		copy.sheetID = this.sheetID;
		copy.revisionFromRejection = this.revisionFromRejection;

		for (RevisionCellChange curRevisionCellChange : this.revisionCellChanges) {
			copy.revisionCellChanges.add(curRevisionCellChange.clone());
		}

		for (RevisionFormat curRevisionFormat : this.revisionFormats) {
			copy.revisionFormats.add(curRevisionFormat.clone());
		}

		for (Undo curUndo : this.undos) {
			copy.undos.add(curUndo.clone());
		}

		return copy;
	}

	@Override
	public String toString() {
		// Unlike the sibling elements, which are self-closing, rrc is always written with an
		// explicit end tag, even when it has no children; revisionID 2 and no other data gives
		// <rrc rId="2"></rrc>.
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
			str += " sId=\"" + sheetID + "\"";
		}

		if (endOfList) {
			str += " eol=\"1\"";
		}

		if (reference != null) {
			str += " ref=\"" + Util.encodeEscapeCharacters(reference) + "\"";
		}

		if (action != RowColumnActionType.NONE) {
			str += " action=\"" + SpreadsheetEnumUtil.parseRowColumnActionType(action) + "\"";
		}

		if (edgeDeleted) {
			str += " edge=\"1\"";
		}

		str += ">";

		for (int i = 0; i < undos.size(); i++) {
			str += undos.get(i).toString();
		}

		for (int i = 0; i < revisionCellChanges.size(); i++) {
			str += revisionCellChanges.get(i).toString();
		}

		for (int i = 0; i < revisionFormats.size(); i++) {
			str += revisionFormats.get(i).toString();
		}

		return "<rrc" + str + "</rrc>";
	}

	/**
	 * This getter and the other two list getters return the live lists; editing them changes what
	 * toString and clone produce.
	 */
	public List<Undo> getUndos() {
		return undos;
	}

	public List<RevisionCellChange> getRevisionCellChanges() {
		return revisionCellChanges;
	}

	public List<RevisionFormat> getRevisionFormats() {
		return revisionFormats;
	}

	public RowColumnActionType getAction() {
		return action;
	}

	public void setAction(RowColumnActionType value) {
		action = value;
	}

	public boolean isEdgeDeleted() {
		return edgeDeleted;
	}

	public void setEdgeDeleted(boolean value) {
		edgeDeleted = value;
	}

	public boolean isEndOfList() {
		return endOfList;
	}

	public void setEndOfList(boolean value) {
		endOfList = value;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String value) {
		reference = value;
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
