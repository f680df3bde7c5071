/*
 * Holds the end marker of a spreadsheet drawing anchor, which is a column and row index plus
 * optional offsets within those cells, read from and written back as an xdr:to element. The
 * package-private constructor fills it from a stream reader positioned inside the to element, and
 * toString emits the XML form. A parsed point can therefore be cloned, edited through setters and
 * serialized again.
 */
package com.syterel.office.spreadsheet.drawing;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Unit;

import javax.xml.stream.XMLStreamException;

public class EndAnchorPoint {

	/**
	 * -1 marks the column as unset, and toString then leaves out the col element; the same rule
	 * holds for row.
	 */
	private int column = -1;
	private int row = -1;
	private Unit columnOffset;
	private Unit rowOffset;

	public EndAnchorPoint() {

	}

	EndAnchorPoint(InternalXMLStreamReader reader) throws XMLStreamException {
		parseXml(reader);
	}

	/**
	 * Walks the stream until the end tag of to in the spreadsheetDrawing namespace and leaves the
	 * reader on it. getElementText moves the reader to each child's own end tag, so the end check
	 * below sees col, row, colOff or rowOff and not to. Empty text keeps the current value.
	 * Non-numeric col or row text makes Integer.parseInt throw NumberFormatException.
	 */
	private void parseXml(InternalXMLStreamReader reader) throws XMLStreamException {
		while (true) {
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("col") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing")) {
				String tempValue = reader.get().getElementText();

				if (tempValue != null && tempValue.length() > 0) {
					this.column = Integer.parseInt(tempValue);
				}
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("row") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing")) {
				String tempValue = reader.get().getElementText();

				if (tempValue != null && tempValue.length() > 0) {
					this.row = Integer.parseInt(tempValue);
				}
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("colOff") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing")) {
				String tempValue = reader.get().getElementText();

				if (tempValue != null && tempValue.length() > 0) {
					this.columnOffset = new Unit(tempValue);
				}
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("rowOff") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing")) {
				String tempValue = reader.get().getElementText();

				if (tempValue != null && tempValue.length() > 0) {
					this.rowOffset = new Unit(tempValue);
				}
			}

			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("to") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing")) {
				break;
			}

			reader.get().next();
		}
	}

	@Override
	public EndAnchorPoint clone() {
		// Indices are copied as values. Offsets are duplicated with Unit.clone rather than shared
		// by reference, and null offsets stay null.
		EndAnchorPoint endAnchorPoint = new EndAnchorPoint();
		endAnchorPoint.column = this.column;
		endAnchorPoint.row = this.row;

		if (this.columnOffset != null) {
			endAnchorPoint.columnOffset = this.columnOffset.clone();
		}

		if (this.rowOffset != null) {
			endAnchorPoint.rowOffset = this.rowOffset.clone();
		} 	

		return endAnchorPoint;
	}

	@Override
	public String toString() {
		String outputString = "<xdr:to>";

		if (column >= 0) {
			// Assigns rather than appends, so the opening tag is written once whether or not col
			// is present.
			outputString = "<xdr:to><xdr:col>" + column + "</xdr:col>";
		}

		if (this.columnOffset != null) {
			outputString += "<xdr:colOff>" + this.columnOffset.toEnglishMetricUnit() + "</xdr:colOff>";
		}

		if (row >= 0) {
			outputString += "<xdr:row>" + row + "</xdr:row>";
		}

		if (this.rowOffset != null) {
			outputString += "<xdr:rowOff>" + this.rowOffset.toEnglishMetricUnit() + "</xdr:rowOff>";
		}

		outputString += "</xdr:to>";

		return outputString; 
	}

	public int getColumn() {
		return column;
	}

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

	public void setRowOffset(Unit rowOffset) {
		this.rowOffset = rowOffset;
	}

}
