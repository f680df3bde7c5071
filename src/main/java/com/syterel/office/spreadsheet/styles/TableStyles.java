/*
 * Parses the tableStyles container from the XML stream into two default style names and an ordered
 * list of TableStyle entries, and writes it back as XML in toString. While walking events, each
 * tableStyle start tag is passed to TableStyle, which consumes through its own end tag; the loop
 * then advances until the tableStyles end tag. The StyleSheet argument is only passed down, so
 * that nested elements can resolve their dxfId against its formats.
 */
package com.syterel.office.spreadsheet.styles;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

/** 
 * The list of all named table styles for the current spreadsheet, together
 * <p> with the default pivot and table style names.
 * 
 */
public class TableStyles {
	
	/**
	 * Null when the attribute was absent; toString then omits the attribute instead of writing an
	 * empty value.
	 */
	private String defaultPivotStyle;
	private String defaultTableStyle;

	private List<TableStyle> styles = new ArrayList<TableStyle>();

	/**
	 * Creates a new {@code TableStyles} object.
	 */
	public TableStyles() {

	}
	
	/**
	 * Expects the reader on a tableStyles start tag and returns with it on the matching end tag.
	 */
	TableStyles(InternalXMLStreamReader xmlReader, StyleSheet styles) throws XMLStreamException {
		read(xmlReader, styles);
	}

	private void read(InternalXMLStreamReader xmlReader, StyleSheet styles) throws XMLStreamException {
		String defaultPivotStyleString = xmlReader.get().getAttributeValue(null, "defaultPivotStyle");
		String defaultTableStyleString = xmlReader.get().getAttributeValue(null, "defaultTableStyle");

		if (defaultPivotStyleString != null) {
			defaultPivotStyle = defaultPivotStyleString;
		}

		if (defaultTableStyleString != null) {
			defaultTableStyle = defaultTableStyleString;
		}

		while (true) {

			// After TableStyle returns, the reader is on a tableStyle end tag, which the end check
			// below does not match, so next moves on.
			if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("tableStyle") && xmlReader.get().getNamespaceURI().equals(Util.S)) {
				TableStyle tableStyle = new TableStyle(xmlReader, styles);
				this.styles.add(tableStyle);
			}

			if (xmlReader.get().isEndElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("tableStyles") && xmlReader.get().getNamespaceURI().equals(Util.S)) {
				break;
			}

			xmlReader.get().next();
		}

	}

	/**
	 * Each TableStyle is cloned, so the copy owns separate lists; the name strings are shared,
	 * which is harmless because String is immutable.
	 */
	public TableStyles clone() {
		TableStyles copy = new TableStyles();
		
		for (TableStyle item : styles) {
			copy.styles.add(item.clone());
		}
		
		copy.defaultPivotStyle = this.defaultPivotStyle;
		copy.defaultTableStyle = this.defaultTableStyle;
		
		return copy;
	}

	public String toString() {
		String tagStart = "<tableStyles";

		tagStart += " count=\"" + styles.size() + "\"";
		
		if (defaultPivotStyle != null) {
			tagStart += " defaultPivotStyle=\"" + Util.encodeEscapeCharacters(defaultPivotStyle) + "\"";
		}

		if (defaultTableStyle != null) {
			tagStart += " defaultTableStyle=\"" + Util.encodeEscapeCharacters(defaultTableStyle) + "\"";
		}

		tagStart += ">";

		String tagEnd = "</tableStyles>";
		String stylesString = "";

		for (int i = 0; i < styles.size(); i++) {
			stylesString += styles.get(i).toString();
		}

		return tagStart + stylesString + tagEnd;
	}

	public List<TableStyle> getStyles() {
		return styles;
	}
	
	public String getDefaultPivotStyle() {
		return defaultPivotStyle;
	}
	
	public void setDefaultPivotStyle(String defaultPivotStyle) {
		this.defaultPivotStyle = defaultPivotStyle;
	}

	public String getDefaultTableStyle() {
		return defaultTableStyle;
	}
	
	public void setDefaultTableStyle(String defaultTableStyle) {
		this.defaultTableStyle = defaultTableStyle;
	}
}
