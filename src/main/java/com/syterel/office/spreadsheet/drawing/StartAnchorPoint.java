/*
 * Represents the from corner of a two-cell anchor: a column and row index plus optional offsets
 * within that cell. read pulls the text of the col, row, colOff and rowOff children of from, and
 * toString rebuilds the from element. Anything never set is omitted. -1 marks an unset index and
 * null an unset offset, so a default instance writes "<xdr:from></xdr:from>".
 */
package com.syterel.office.spreadsheet.drawing;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Unit;

import javax.xml.stream.XMLStreamException;

public class StartAnchorPoint  {

	/**
	 * -1 means unset. toString writes col only for values 0 or above, so any negative value hides
	 * it.
	 */
	private int column = -1;
	private int row = -1;
	/**
	 * Parsed from element text by the Unit(String) constructor and written back through
	 * toEnglishMetricUnit.
	 */
	private Unit columnOffset;
	private Unit rowOffset;

	public StartAnchorPoint() {
	}

	StartAnchorPoint(InternalXMLStreamReader reader) throws XMLStreamException {
		read(reader);
	}

	/**
	 * getElementText consumes the element's text and leaves the cursor on its end tag, so the
	 * next() at the bottom moves past it. Empty text keeps the default value. Text that is not an
	 * integer makes Integer.parseInt throw NumberFormatException, which leaves read. For example,
	 * "<xdr:col>3</xdr:col>" sets column to 3.
	 */
	private void read(InternalXMLStreamReader reader) throws XMLStreamException {
		while (true) {
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("col") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing")) {
				String tempString = reader.get().getElementText();
				if (tempString != null && tempString.length() > 0) {
					column = Integer.parseInt(tempString);
				}
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("row") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing")) {
				String tempString = reader.get().getElementText();
				if (tempString != null && tempString.length() > 0) {
					row = Integer.parseInt(tempString);
				}
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("colOff") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing")) {
				String tempString = reader.get().getElementText();
				if (tempString != null && tempString.length() > 0) {
					columnOffset = new Unit(tempString);
				}
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("rowOff") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing")) {
				String tempString = reader.get().getElementText();
				if (tempString != null && tempString.length() > 0) {
					rowOffset = new Unit(tempString);
				}
			}

			// Only the spreadsheetDrawing from end tag stops the loop; nested end tags such as col
			// fall through to next().
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("from") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing")) {
				break;
			}

			reader.get().next();
		}
	}

	/**
	 * Indexes are copied as values, and non-null offsets are cloned, so the copy shares no Unit
	 * objects with this one.
	 */
	public StartAnchorPoint clone() {
		StartAnchorPoint tempStartAnchorPoint = new StartAnchorPoint();
		tempStartAnchorPoint.column = column;
		tempStartAnchorPoint.row = row;

		if (columnOffset != null) {
			tempStartAnchorPoint.columnOffset = columnOffset.clone();
		}

		if (rowOffset != null) {
			tempStartAnchorPoint.rowOffset = rowOffset.clone();
		}

		return tempStartAnchorPoint;
	}

	public String toString() {
		String stringBuilder = "<xdr:from>";

		// Output order is col, colOff, row, rowOff regardless of read order. For example, column 2
		// and row 5 with no offsets give
		// "<xdr:from><xdr:col>2</xdr:col><xdr:row>5</xdr:row></xdr:from>".
		if (column >= 0) {
			stringBuilder += "<xdr:col>" + column + "</xdr:col>";
		}

		if (columnOffset != null) {
			// The offset is always written in English Metric Units, whatever unit the Unit was
			// built with.
			stringBuilder += "<xdr:colOff>" + columnOffset.toEnglishMetricUnit() + "</xdr:colOff>";
		}

		if (row >= 0) {
			stringBuilder += "<xdr:row>" + row + "</xdr:row>";
		}

		if (rowOffset != null) {
			stringBuilder += "<xdr:rowOff>" + rowOffset.toEnglishMetricUnit() + "</xdr:rowOff>";
		}

		stringBuilder += "</xdr:from>";

		return stringBuilder;
	}

	public int getColumn() {
		return column;
	}

	/**
	 * No range check; a negative value keeps col out of toString output.
	 */
	public void setColumn(int column) {
		this.column = column;
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public Unit getColumnOffset() {
		return columnOffset;
	}

	public void setColumnOffset(Unit columnOffset) {
		this.columnOffset = columnOffset;
	}

	public Unit getRowOffset() {
		return rowOffset;
	}

	/**
	 * Null removes rowOff from output.
	 */
	public void setRowOffset(Unit rowOffset) {
		this.rowOffset = rowOffset;
	}

}
