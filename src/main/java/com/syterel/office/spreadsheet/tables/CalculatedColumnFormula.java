package com.syterel.office.spreadsheet.tables;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import javax.xml.stream.XMLStreamException;

/**
 * Represents a calculated column formula associated with the column.
 * <p> A calculated column formula instance consists of a text formula
 * <p> expression in the element text. The formula represented by this
 * <p> element shall be applied to all the cells that are included in this column of the
 * <p> table.
 *
 */
public class CalculatedColumnFormula {

	private boolean array;
	private String formula;

	public CalculatedColumnFormula() {

	}

	/**
	 * Expects the reader on the opening calculatedColumnFormula element. It returns with the
	 * reader on its closing tag.
	 */
	CalculatedColumnFormula(InternalXMLStreamReader xmlReader) throws XMLStreamException {
		read(xmlReader);
	}

	private void read(InternalXMLStreamReader xmlReader) throws XMLStreamException {
		String arrayString = xmlReader.get().getAttributeValue(null, "array");

		if (arrayString != null && arrayString.length() > 0) {
			array = SpreadsheetEnumUtil.parseBoolean(arrayString);
		}

		while (true) {
			// getElementText leaves the reader on the end element, so the check below breaks in
			// the same pass.
			if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("calculatedColumnFormula") && xmlReader.get().getNamespaceURI().equals(Util.S)) {
				formula = xmlReader.get().getElementText();
			}

			if (xmlReader.get().isEndElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("calculatedColumnFormula") && xmlReader.get().getNamespaceURI().equals(Util.S)) {
				break;
			}

			xmlReader.get().next();
		}

	}
	
	public CalculatedColumnFormula clone() {
		CalculatedColumnFormula copy = new CalculatedColumnFormula();
		
		copy.array = this.array;
		copy.formula = this.formula;
		
		return copy;
	}

	public String toString() {
		String tagStart = "<calculatedColumnFormula";

		// The array attribute is written only when true, and false is omitted.
		if (array == true) {
			tagStart += " array=\"1\"";
		}

		tagStart += ">";

		String tagEnd = "</calculatedColumnFormula>";
		String textString = "";

		// A null formula produces an empty element. Text is escaped so that characters like < or &
		// stay valid XML.
		if (formula != null) {
			textString += Util.encodeEscapeCharacters(formula);
		}

		return tagStart + textString + tagEnd;
	}

	public boolean isArray() {
		return array;
	}

	public void setArray(boolean array) {
		this.array = array;
	}

	public String getFormula() {
		return formula;
	}

	public void setFormula(String formula) {
		this.formula = formula;
	}
}
