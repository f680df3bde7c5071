/*
 * Models the style settings of a spreadsheet table: a style name plus four display flags for the
 * first column, last column, row stripes and column stripes. The package-private constructor fills
 * them from the attributes of the element the reader points at, then walks the reader to the
 * matching tableStyleInfo end tag. toString renders the same settings as a self-closing
 * tableStyleInfo element, and clone copies all five fields.
 */
package com.syterel.office.spreadsheet.tables;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import javax.xml.stream.XMLStreamException;

public class TableStyle {

	private String name;
	private boolean showColumnStripes;
	private boolean showFirstColumn;
	private boolean showLastColumn;
	private boolean showRowStripes;

	public TableStyle() {

	}

	/**
	 * The reader must sit on the tableStyleInfo start element, because the attributes are read
	 * from its current event; on return it sits on that element's end event.
	 */
	TableStyle(InternalXMLStreamReader reader) throws XMLStreamException {
		readFromXml(reader);
	}

	private void readFromXml(InternalXMLStreamReader reader) throws XMLStreamException {
		name = reader.get().getAttributeValue(null, "name");
		String showColumnStripesString = reader.get().getAttributeValue(null, "showColumnStripes");
		String showFirstColumnString = reader.get().getAttributeValue(null, "showFirstColumn");
		String showLastColumnString = reader.get().getAttributeValue(null, "showLastColumn");
		String showRowStripesString = reader.get().getAttributeValue(null, "showRowStripes");

		// A missing or empty attribute leaves the flag at its default of false; the three checks
		// below follow the same rule.
		if (showColumnStripesString != null && showColumnStripesString.length() > 0) {
			showColumnStripes = SpreadsheetEnumUtil.parseBoolean(showColumnStripesString);
		}

		if (showFirstColumnString != null && showFirstColumnString.length() > 0) {
			showFirstColumn = SpreadsheetEnumUtil.parseBoolean(showFirstColumnString);
		}

		if (showLastColumnString != null && showLastColumnString.length() > 0) {
			showLastColumn = SpreadsheetEnumUtil.parseBoolean(showLastColumnString);
		}

		if (showRowStripesString != null && showRowStripesString.length() > 0) {
			showRowStripes = SpreadsheetEnumUtil.parseBoolean(showRowStripesString);
		}

		// Advance to the closing tableStyleInfo element
		while (true) {
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("tableStyleInfo") && reader
			        .get().getNamespaceURI().equals(Util.S)) {
				break;
			}
			// For a self-closing element, the event after the start is its end, so one call to
			// next ends the loop; otherwise any child content is stepped over.
			reader.get().next();
		}
	}

	public TableStyle clone() {
		TableStyle cloned = new TableStyle();

		cloned.name = name;
		cloned.showColumnStripes = showColumnStripes;
		cloned.showFirstColumn = showFirstColumn;
		cloned.showLastColumn = showLastColumn;
		cloned.showRowStripes = showRowStripes;

		return cloned;
	}

	/**
	 * The name is written only when it is non-null, but all four flags are always written as 1 or
	 * 0. For example, with no name and only showRowStripes true, the result is <tableStyleInfo
	 * showFirstColumn="0" showLastColumn="0" showRowStripes="1" showColumnStripes="0"/>.
	 */
	public String toString() {
		String tableStyle = "<tableStyleInfo";

		if (name != null) {
			tableStyle += " name=\"" + Util.encodeEscapeCharacters(name) + "\"";
		}

		if (showFirstColumn) {
			tableStyle += " showFirstColumn=\"1\"";
		}
		else {
			tableStyle += " showFirstColumn=\"0\"";
		}

		if (showLastColumn) {
			tableStyle += " showLastColumn=\"1\"";
		}
		else {
			tableStyle += " showLastColumn=\"0\"";
		}

		if (showRowStripes) {
			tableStyle += " showRowStripes=\"1\"";
		}
		else {
			tableStyle += " showRowStripes=\"0\"";
		}

		if (showColumnStripes) {
			tableStyle += " showColumnStripes=\"1\"";
		}
		else {
			tableStyle += " showColumnStripes=\"0\"";
		}

		tableStyle += "/>";

		return tableStyle;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isShowColumnStripes() {
		return showColumnStripes;
	}

	public void setShowColumnStripes(boolean showColumnStripes) {
		this.showColumnStripes = showColumnStripes;
	}

	public boolean isShowFirstColumn() {
		return showFirstColumn;
	}

	public void setShowFirstColumn(boolean showFirstColumn) {
		this.showFirstColumn = showFirstColumn;
	}

	public boolean isShowLastColumn() {
		return showLastColumn;
	}

	public void setShowLastColumn(boolean showLastColumn) {
		this.showLastColumn = showLastColumn;
	}

	public boolean isShowRowStripes() {
		return showRowStripes;
	}

	public void setShowRowStripes(boolean showRowStripes) {
		this.showRowStripes = showRowStripes;
	}
}
