/*
 * Parses one tableStyle element from the XML stream into a name, two flags and an ordered list of
 * TableStyleElement children, and writes the same shape back as XML text in toString. The reading
 * constructor takes the attributes from the reader's current event. It then walks events until the
 * matching end tag, handing each tableStyleElement start tag to TableStyleElement, which consumes
 * up to its own end tag. clone copies every child through its own clone, so the copy's list can
 * change without touching this one.
 */
package com.syterel.office.spreadsheet.styles;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

/** 
 * Specifies named table style to be applied to a table.
 * <p> All table style elements reference the dxf element corresponding to their
 * <p> type by using the dxfId attribute.
 * 
 */
public class TableStyle {
	
	private String name;
	private boolean pivot = true;
	private boolean table = true;
	
	/**
	 * Children keep document order, and toString writes them in that same order.
	 */
	private List<TableStyleElement> elements = new ArrayList<TableStyleElement>();

	/**
	 * Creates a new {@code TableStyle} object.
	 */
	public TableStyle() {

	}
	
	/**
	 * The reader must sit on a tableStyle start tag, because the attributes come from the current
	 * event; it returns positioned on the matching closing tag.
	 */
	TableStyle(InternalXMLStreamReader xmlReader, StyleSheet styles) throws XMLStreamException {
		read(xmlReader, styles);
	}

	private void read(InternalXMLStreamReader xmlReader, StyleSheet styles) throws XMLStreamException {
		String nameString = xmlReader.get().getAttributeValue(null, "name");
		String pivotString = xmlReader.get().getAttributeValue(null, "pivot");
		String tableString = xmlReader.get().getAttributeValue(null, "table");
		
		if (nameString != null) {
			name = nameString;
		}

		// An absent or empty attribute leaves the flag true.
		if (pivotString != null && pivotString.length() > 0) {
			pivot = SpreadsheetEnumUtil.parseBoolean(pivotString);
		}
		
		if (tableString != null && tableString.length() > 0) {
			table = SpreadsheetEnumUtil.parseBoolean(tableString);
		}

		while (true) {

			if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("tableStyleElement") && xmlReader.get().getNamespaceURI().equals(Util.S)) {
				TableStyleElement element = new TableStyleElement(xmlReader, styles);
				elements.add(element);
			}

			// Breaking here without calling next leaves the reader on the closing tag for the
			// caller to advance past.
			if (xmlReader.get().isEndElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("tableStyle") && xmlReader.get().getNamespaceURI().equals(Util.S)) {
				break;
			}

			xmlReader.get().next();
		}

	}

	public TableStyle clone() {
		TableStyle copy = new TableStyle();
		
		for (TableStyleElement item : elements) {
			copy.elements.add(item.clone());
		}
		
		copy.name = this.name;
		copy.pivot = this.pivot;
		copy.table = this.table;
		
		return copy;
	}

	public String toString() {
		String tagStart = "<tableStyle";

		// count is taken from the list size, so it always matches the children written below; an
		// empty list gives count="0" and no children.
		tagStart += " count=\"" + elements.size() + "\"";
		
		if (name != null) {
			tagStart += " name=\"" + Util.encodeEscapeCharacters(name) + "\"";
		}

		// The flags are written only when false, because true is left as the omitted default.
		if (pivot == false) {
			tagStart += " pivot=\"0\"";
		}
		
		if (table == false) {
			tagStart += " table=\"0\"";
		}

		tagStart += ">";

		String tagEnd = "</tableStyle>";
		String elementsString = "";

		for (int i = 0; i < elements.size(); i++) {
			elementsString += elements.get(i).toString();
		}

		return tagStart + elementsString + tagEnd;
	}

	public List<TableStyleElement> getElements() {
		return elements;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public boolean isPivot() {
		return pivot;
	}

	public void setPivot(boolean pivot) {
		this.pivot = pivot;
	}
	
	public boolean isTable() {
		return table;
	}
	
	public void setTable(boolean table) {
		this.table = table;
	}
}
