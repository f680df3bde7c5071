/*
 * Keeps the code name, published flag and optional tab color of a chartsheet's sheetPr element,
 * reading them from an XML stream and writing them back. toString always emits an opening and
 * closing sheetPr pair, and isEmptyProperties checks for that pair with nothing between, so
 * ChartSheet can leave the element out.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

public class ChartSheetProperties {

	private SheetTabColor sheetTabColor;
	private String codeName;
	private boolean published;

	public ChartSheetProperties() {

	}

	ChartSheetProperties(InternalXMLStreamReader reader) throws XMLStreamException {
		readProperties(reader);
	}

	/**
	 * Called with the reader on the sheetPr start element: attributes are read first, then the
	 * loop reads any tabColor child and stops on the closing sheetPr tag.
	 */
	private void readProperties(InternalXMLStreamReader reader) throws XMLStreamException {
		String codeNameValue = reader.get().getAttributeValue(null, "codeName");
		String publishedValue = reader.get().getAttributeValue(null, "published");

		// An empty codeName is kept and is written back as codeName="".
		if (codeNameValue != null) {
			codeName = codeNameValue;
		}

		if (publishedValue != null && publishedValue.length() > 0) {
			published = SpreadsheetEnumUtil.parseBoolean(publishedValue);
		}

		while (true) {
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("tabColor") && reader.get().getNamespaceURI().equals(Util.S)) {
				sheetTabColor = new SheetTabColor(reader);
			}

			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("sheetPr") && reader.get().getNamespaceURI().equals(Util.S)) {
				break;
			}

			reader.get().next();
		}
	}

	/**
	 * The tab color is cloned when present; codeName and published are copied directly.
	 */
	public ChartSheetProperties clone() {
		ChartSheetProperties properties = new ChartSheetProperties();

		if (sheetTabColor != null) {
			properties.sheetTabColor = sheetTabColor.clone();
		}

		properties.codeName = codeName;
		properties.published = published;

		return properties;
	}

	public String toString() {
		StringBuilder builder = new StringBuilder();

		builder.append("<sheetPr");

		if (codeName != null) {
			builder.append(" codeName=\"");
			builder.append(Util.encodeEscapeCharacters(codeName));
			builder.append("\"");
		}

		if (published) {
			builder.append(" published=\"1\"");
		}

		builder.append(">");

		if (sheetTabColor != null) {
			builder.append(sheetTabColor.toString());
		}

		builder.append("</sheetPr>");

		return builder.toString();
	}

	/**
	 * A default instance writes "<sheetPr></sheetPr>" and returns true; with published set it
	 * writes <sheetPr published="1"></sheetPr> and returns false.
	 */
	static boolean isEmptyProperties(String properties) {
		boolean isEmpty = false;

		if (properties.equals("<sheetPr></sheetPr>")) {
			isEmpty = true;
		}

		return isEmpty;
	}

	public SheetTabColor getSheetTabColor() {
		return sheetTabColor;
	}

	public void setSheetTabColor(SheetTabColor sheetTabColor) {
		this.sheetTabColor = sheetTabColor;
	}

	public String getCodeName() {
		return codeName;
	}

	public void setCodeName(String codeName) {
		this.codeName = codeName;
	}

	public boolean isPublished() {
		return published;
	}

	public void setPublished(boolean published) {
		this.published = published;
	}
}
