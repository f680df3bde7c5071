package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

/*
 * Represents a smart tag cell property.
 */
public class CellSmartTagProperty {

	private String key;
	private String value;

	/*
	 * Creates a new default instance.
	 */
	public CellSmartTagProperty() {

	}

	CellSmartTagProperty(InternalXMLStreamReader reader) throws XMLStreamException {
		this.readXml(reader);
	}

	private void readXml(InternalXMLStreamReader reader) throws XMLStreamException {
		key = reader.get().getAttributeValue(null, "key");
		value = reader.get().getAttributeValue(null, "val");

		while(true) {
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("cellSmartTagPr") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE)) {
				break;
			}

			reader.get().next();
		}	
	}

	/*
	 * Creates a copy of a CellSmartTagProperty object.
	 */
	public CellSmartTagProperty clone() {
		CellSmartTagProperty copy = new CellSmartTagProperty();

		copy.key = this.key;
		copy.value = this.value;

		return copy;
	}

	/*
	 * Converts a CellSmartTagProperty to a string representation.
	 */
	public String toString() {
		String startTag = "";

		if (key != null) {
			startTag += " key=\"" + Util.encodeEscapeCharacters(key) + "\"";
		}
		
		if (value != null) {
			startTag += " val=\"" + Util.encodeEscapeCharacters(value) + "\"";
		}
		
		return "<cellSmartTagPr" + startTag + "/>";
	}

	/*
	 * Gets the cell smart tag property key.
	 */
	public String getKey() {
		return this.key;
	}

	/*
	 * Sets the cell smart tag property key.
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/*
	 * Gets the cell smart tag property value.
	 */
	public String getValue() {
		return this.value;
	}

	/*
	 * Sets the cell smart tag property value.
	 */
	public void setValue(String value) {
		this.value = value;
	}
}
