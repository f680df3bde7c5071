/*
 * Models one scenario: a named, optionally commented set of input cells with hidden and locked
 * flags. The package-private constructor reads the attributes of the current scenario start
 * element, then collects one InputCell per inputCells child until the scenario end tag. toString
 * rebuilds the element together with its cells. clone copies the scenario deeply, cloning each
 * cell.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class Scenario {

	private String comment;
	private boolean hidden;
	private boolean locked;
	private String name;
	private String user;
	/**
	 * Never null, because both constructors create it. getInputCells hands out this live list, so
	 * callers add or remove cells through it.
	 */
	private List<InputCell> inputCells;

	public Scenario() {

		inputCells = new ArrayList<InputCell>();
	}

	Scenario(InternalXMLStreamReader reader) throws XMLStreamException {
		inputCells = new ArrayList<InputCell>();

		readElements(reader);
	}

	/**
	 * Must be called with the reader on the scenario start element, because the attributes are
	 * taken from the current event before the reader advances.
	 */
	private void readElements(InternalXMLStreamReader reader) throws XMLStreamException {
		String commentAttr = reader.get().getAttributeValue(null, "comment");
		String hiddenAttr = reader.get().getAttributeValue(null, "hidden");
		String lockedAttr = reader.get().getAttributeValue(null, "locked");
		String nameAttr = reader.get().getAttributeValue(null, "name");
		String userAttr = reader.get().getAttributeValue(null, "user");

		if (commentAttr != null) {
			comment = commentAttr;
		}

		// Empty flag text is ignored and leaves the default of false.
		if (hiddenAttr != null && hiddenAttr.length() > 0) {
			hidden = SpreadsheetEnumUtil.parseBoolean(hiddenAttr);
		}

		if (lockedAttr != null && lockedAttr.length() > 0) {
			locked = SpreadsheetEnumUtil.parseBoolean(lockedAttr);
		}

		if (nameAttr != null) {
			name = nameAttr;
		}

		if (userAttr != null) {
			user = userAttr;
		}

		while (true) {
			// Each inputCells start element becomes an InputCell built only from its attributes.
			// The reader is not moved inside this branch, so the element's own end tag is stepped
			// over by the following next() calls.
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("inputCells") && reader.get().getNamespaceURI().equals(Util.S)) {
				String deletedAttr = reader.get().getAttributeValue(null, "deleted");
				String numberFormatIdAttr = reader.get().getAttributeValue(null, "numFmtId");
				String referenceAttr = reader.get().getAttributeValue(null, "r");
				String undoneAttr = reader.get().getAttributeValue(null, "undone");
				String valueAttr = reader.get().getAttributeValue(null, "val");

				InputCell cell = new InputCell();

				if (deletedAttr != null && deletedAttr.length() > 0) {
					cell.setDeleted(SpreadsheetEnumUtil.parseBoolean(deletedAttr));
				}

				if (numberFormatIdAttr != null && numberFormatIdAttr.length() > 0) {
					// A non-numeric numFmtId throws NumberFormatException out of the constructor.
					cell.setNumberFormatID(Integer.parseInt(numberFormatIdAttr));
				}

				if (referenceAttr != null) {
					cell.setReference(referenceAttr);
				}

				if (undoneAttr != null && undoneAttr.length() > 0) {
					cell.setUndone(SpreadsheetEnumUtil.parseBoolean(undoneAttr));
				}

				if (valueAttr != null) {
					cell.setValue(valueAttr);
				}

				inputCells.add(cell);
			}

			// Stops on the scenario end tag without advancing past it, leaving the caller's reader
			// there.
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("scenario") && reader.get().getNamespaceURI().equals(Util.S)) {
				break;
			}

			reader.get().next();
		}
	}

	public Scenario  clone() {
		Scenario copy = new Scenario();

		for (InputCell inputCell : inputCells) {
			copy.inputCells.add(inputCell.clone());
		}

		copy.comment = comment;
		copy.hidden = hidden;
		copy.locked = locked;
		copy.name = name;
		copy.user = user;

		return copy;
	}

	public String toString() {
		String attributes = "";

		// count is derived from the list rather than stored, so it matches the number of cells
		// written below; with no cells the attribute is left out.
		if (inputCells.size() > 0) {
			attributes += " count=\"" + inputCells.size() + "\"";
		}

		if (comment != null) {
			attributes += " comment=\"" + Util.encodeEscapeCharacters(comment) + "\"";
		}

		// Flags are written only when true, as "1". Omitting a false flag still reads back
		// correctly, because false is the default when reading.
		if (hidden) {
			attributes += " hidden=\"1\"";
		}

		if (locked) {
			attributes += " locked=\"1\"";
		}

		if (name != null) {
			attributes += " name=\"" + Util.encodeEscapeCharacters(name) + "\"";
		}

		if (user != null) {
			attributes += " user=\"" + Util.encodeEscapeCharacters(user) + "\"";
		}

		String str = "<scenario" + attributes + ">";

		for (int i = 0; i < inputCells.size(); i++) {
			str += inputCells.get(i).toString();
		}

		str += "</scenario>";

		return str;
	}

	public List<InputCell> getInputCells() {
		return this.inputCells;
	}

	public String getComment() {
		return this.comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public boolean isHidden() {
		return this.hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isLocked() {
		return this.locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUser() {
		return this.user;
	}

	public void setUser(String user) {
		this.user = user;
	}
}
