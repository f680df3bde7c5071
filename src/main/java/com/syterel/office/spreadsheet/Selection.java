/*
 * Models a selection element: an active cell, the index of that cell, the pane the selection
 * belongs to, and a reference sequence. Reading takes these from the attributes of the start
 * element, then skips ahead to the selection end tag. toString writes them back as a self-closing
 * element and leaves out each value that is unset.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

public class Selection {

	private String activeCellLocation;
	/**
	 * -1 marks the index as absent; toString writes activeCellId only for 0 or more.
	 */
	private int activeCellIndex = -1;
	/**
	 * NONE means no pane attribute was read or set, so toString writes none.
	 */
	private PaneType paneType = PaneType.NONE;
	private String referenceSequence;

	public Selection() {

	}

	Selection(InternalXMLStreamReader reader) throws XMLStreamException {
		readElements(reader);
	}

	private void readElements(InternalXMLStreamReader reader) throws XMLStreamException {
		// An absent attribute leaves its field null, and toString then omits it.
		activeCellLocation = reader.get().getAttributeValue(null, "activeCell");
		referenceSequence = reader.get().getAttributeValue(null, "sqref");

		String activeCellIdAttr = reader.get().getAttributeValue(null, "activeCellId");
		String paneAttr = reader.get().getAttributeValue(null, "pane");

		if (activeCellIdAttr != null && activeCellIdAttr.length() > 0) {
			activeCellIndex = Integer.parseInt(activeCellIdAttr);
		}

		if (paneAttr != null && paneAttr.length() > 0) {
			paneType = SpreadsheetEnumUtil.parsePaneType(paneAttr);
		}

		// Child content is not interpreted. The loop only advances until the selection end tag and
		// stops on that tag.
		while (true) {
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("selection") && reader.get().getNamespaceURI().equals(Util.S)) {
				break;
			}

			reader.get().next();
		}
	}

	public Selection  clone() {
		Selection copy = new Selection();
		copy.activeCellLocation = activeCellLocation;
		copy.activeCellIndex = activeCellIndex;
		copy.paneType = paneType;
		copy.referenceSequence = referenceSequence;
		return copy;
	}

	/**
	 * Always emits a self-closing element; with nothing set the result is "<selection/>".
	 */
	public String toString() {
		String str = "";

		if (activeCellLocation != null) {
			str += " activeCell=\"" + Util.encodeEscapeCharacters(activeCellLocation) + "\"";
		}

		if (activeCellIndex >= 0) {
			str += " activeCellId=\"" + activeCellIndex + "\"";
		}

		if (paneType != PaneType.NONE) {
			str += " pane=\"" + SpreadsheetEnumUtil.parsePaneType(paneType) + "\"";
		}

		if (referenceSequence != null) {
			str += " sqref=\"" + Util.encodeEscapeCharacters(referenceSequence) + "\"";
		}

		return "<selection" + str + "/>";
	}

	public String getActiveCellLocation() {
		return this.activeCellLocation;
	}

	public void setActiveCellLocation(String activeCellLocation) {
		this.activeCellLocation = activeCellLocation;
	}

	public int getActiveCellIndex() {
		return this.activeCellIndex;
	}

	public void setActiveCellIndex(int activeCellIndex) {
		this.activeCellIndex = activeCellIndex;
	}

	public PaneType getPaneType() {
		return this.paneType;
	}

	public void setPaneType(PaneType paneType) {
		this.paneType = paneType;
	}

	public String getReferenceSequence() {
		return this.referenceSequence;
	}

	public void setReferenceSequence(String referenceSequence) {
		this.referenceSequence = referenceSequence;
	}
}
