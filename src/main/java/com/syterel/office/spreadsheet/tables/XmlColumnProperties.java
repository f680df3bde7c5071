/*
 * Holds the XML mapping of a table column: map id, XPath, a denormalized flag and a data type. The
 * package-private constructor reads them from the attributes of the current element and then
 * advances the reader to the closing xmlColumnPr tag in the namespace held by Util.S. Unset values
 * use sentinels (mapId -1, dataType NONE, xpath null, denormalized false), and toString leaves
 * each sentinel out. A default instance therefore serializes to <xmlColumnPr/>, which is the
 * string isEmptyElement recognizes.
 */
package com.syterel.office.spreadsheet.tables;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import javax.xml.stream.XMLStreamException;

public class XmlColumnProperties {

	private boolean denormalized;
	private int mapId;
	private XmlDataType dataType;
	private String xpath;

	public XmlColumnProperties() {
		mapId = -1;
		dataType = XmlDataType.NONE;
	}

	XmlColumnProperties(InternalXMLStreamReader reader) throws XMLStreamException {
		// The defaults must be set before parsing, because absent or empty attributes leave the
		// fields untouched.
		mapId = -1;
		dataType = XmlDataType.NONE;

		readFromXml(reader);
	}

	private void readFromXml(InternalXMLStreamReader reader) throws XMLStreamException {
		xpath = reader.get().getAttributeValue(null, "xpath");

		String denormalizedString = reader.get().getAttributeValue(null, "denormalized");
		String mapIdString = reader.get().getAttributeValue(null, "mapId");
		String typeString = reader.get().getAttributeValue(null, "xmlDataType");

		if (denormalizedString != null && denormalizedString.length() > 0) {
			denormalized = SpreadsheetEnumUtil.parseBoolean(denormalizedString);
		}

		if (mapIdString != null && mapIdString.length() > 0) {
			// A non-numeric mapId throws NumberFormatException out of the constructor.
			mapId = Integer.parseInt(mapIdString);
		}

		if (typeString != null && typeString.length() > 0) {
			dataType = SpreadsheetEnumUtil.parseXmlDataType(typeString);
		}

		// Advance to the closing xmlColumnPr element
		while (true) {
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("xmlColumnPr") && reader
			        .get().getNamespaceURI().equals(Util.S)) {
				break;
			}
			reader.get().next();
		}
	}

	public XmlColumnProperties clone() {
		XmlColumnProperties cloned = new XmlColumnProperties();

		cloned.denormalized = denormalized;
		cloned.mapId = mapId;
		cloned.dataType = dataType;
		cloned.xpath = xpath;

		return cloned;
	}

	public String toString() {
		String xmlColmunPr = "<xmlColumnPr";

		// Only negative ids are omitted, so 0 is written. For example, mapId 3 with denormalized
		// true and nothing else set gives <xmlColumnPr mapId="3" denormalized="1"/>.
		if (mapId >= 0) {
			xmlColmunPr += " mapId=\"" + mapId + "\"";
		}

		if (xpath != null) {
			xmlColmunPr += " xpath=\"" + Util.encodeEscapeCharacters(xpath) + "\"";
		}

		if (denormalized) {
			xmlColmunPr += " denormalized=\"1\"";
		}

		if (dataType != XmlDataType.NONE) {
			xmlColmunPr += " xmlDataType=\"" + SpreadsheetEnumUtil.parseXmlDataType(dataType) + "\"";
		}

		xmlColmunPr += "/>";

		return xmlColmunPr;
	}

	/**
	 * This is an exact string comparison, so any attribute or any whitespace makes it false; xml
	 * must be non-null.
	 */
	static boolean isEmptyElement(String xml) {
		if (xml.equals("<xmlColumnPr/>")) {
			return true;
		}

		return false;
	}

	public boolean isDenormalized() {
		return denormalized;
	}

	public void setDenormalized(boolean denormalized) {
		this.denormalized = denormalized;
	}

	public int getMapID() {
		return mapId;
	}

	public void setMapID(int mapId) {
		this.mapId = mapId;
	}

	public XmlDataType getType() {
		return dataType;
	}

	public void setType(XmlDataType type) {
		this.dataType = type;
	}

	public String getXPath() {
		return xpath;
	}

	public void setXPath(String xpath) {
		this.xpath = xpath;
	}
}
