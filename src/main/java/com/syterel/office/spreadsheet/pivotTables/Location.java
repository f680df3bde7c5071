package com.syterel.office.spreadsheet.pivotTables;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

/**
 * The "location" element of a pivot table. It holds the reference plus header and data offsets and
 * is written as a self-closing element.
 */
public class Location {

	/**
	 * -1 marks a missing attribute. toString writes any of these int fields only when it is zero
	 * or more.
	 */
	private int columnPageCount = -1;
	private int firstDataColumn = -1;
	private int firstDataRow = -1;
	private int firstHeaderRow = -1;
	private int rowPageCount = -1;
	private String reference;
	
	public Location() {
		
	}
	
	/**
	 * The reader must be on the start of "location". Only attributes are read. Any child content
	 * is skipped up to the end tag, where the reader is left.
	 */
	Location(InternalXMLStreamReader reader) throws XMLStreamException {
		readFromXml(reader);
	}
	
	/**
	 * Both page counts stay -1 and are not written until they are set.
	 */
	public Location(String reference, int firstHeaderRow, int firstDataRow, int firstDataColumn) {
		this.reference = reference;
		this.firstHeaderRow = firstHeaderRow;
		this.firstDataRow = firstDataRow;
		this.firstDataColumn = firstDataColumn;
	}
	
	private void readFromXml(InternalXMLStreamReader reader) throws XMLStreamException {
		// reference stays null when "ref" is missing, and then no "ref" attribute is written.
		reference = reader.get().getAttributeValue(null, "ref");
		String columnPageCountAttribute = reader.get().getAttributeValue(null, "colPageCount");
		String firstDataColumnAttribute = reader.get().getAttributeValue(null, "firstDataCol");
		String firstDataRowAttribute = reader.get().getAttributeValue(null, "firstDataRow");
		String firstHeaderRowAttribute = reader.get().getAttributeValue(null, "firstHeaderRow");
		String rowPageCountAttribute = reader.get().getAttributeValue(null, "rowPageCount");
		
		// An empty or missing attribute keeps the default. Non-numeric text makes Integer.parseInt
		// throw NumberFormatException.
		if(columnPageCountAttribute != null && columnPageCountAttribute.length() > 0) {
			columnPageCount = Integer.parseInt(columnPageCountAttribute);
		}
		
		if(firstDataColumnAttribute != null && firstDataColumnAttribute.length() > 0) {
			firstDataColumn = Integer.parseInt(firstDataColumnAttribute);
		}
		
		if(firstDataRowAttribute != null && firstDataRowAttribute.length() > 0) {
			firstDataRow = Integer.parseInt(firstDataRowAttribute);
		}
		
		if(firstHeaderRowAttribute != null && firstHeaderRowAttribute.length() > 0) {
			firstHeaderRow = Integer.parseInt(firstHeaderRowAttribute);
		}
		
		if(rowPageCountAttribute != null && rowPageCountAttribute.length() > 0) {
			rowPageCount = Integer.parseInt(rowPageCountAttribute);
		}
		
		while(true) {
			if(reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("location") && 
					reader.get().getNamespaceURI().equals(Util.S)) {
				break;
			}
			
			reader.get().next();
		}
	}
	
	@Override
	public Location clone() {
		// Every field is a primitive or a String, so copying the fields gives an independent copy.
		Location copy = new Location();
		copy.columnPageCount = this.columnPageCount;
		copy.firstDataColumn = this.firstDataColumn;
		copy.firstDataRow = this.firstDataRow;
		copy.firstHeaderRow = this.firstHeaderRow;
		copy.rowPageCount = this.rowPageCount;
		copy.reference = this.reference;
		return copy;
	}
	
	@Override
	public String toString() {
		String text = "";
		
		if(reference != null) {
			// The reference is escaped because it goes inside a double-quoted attribute.
			text += " ref=\"" + Util.encodeEscapeCharacters(reference) + "\"";
		}
		
		// Output order is ref, firstHeaderRow, firstDataRow, firstDataCol, rowPageCount,
		// colPageCount. This differs from the order the attributes are read.
		if(firstHeaderRow >= 0) {
			text += " firstHeaderRow=\"" + firstHeaderRow + "\"";
		}
		
		if(firstDataRow >= 0) {
			text += " firstDataRow=\"" + firstDataRow + "\"";
		}
		
		if(firstDataColumn >= 0) {
			text += " firstDataCol=\"" + firstDataColumn + "\"";
		}
		
		if(rowPageCount >= 0) {
			text += " rowPageCount=\"" + rowPageCount + "\"";
		}
		
		if(columnPageCount >= 0) {
			text += " colPageCount=\"" + columnPageCount + "\"";
		}
		
		text = "<location" + text + "/>";	
		
		return text;
	}

	/**
	 * Gets the reference where the PivotTable is located.
	 * 
	 * @return the reference where the PivotTable is located.
	 */
	public String getReference() {
		return reference;
	}

	/**
	 * Sets the reference where the PivotTable is located.
	 * 
	 * @param reference the reference where the PivotTable is located.
	 */
	public void setReference(String reference) {
		this.reference = reference;
	}

	/**
	 * Gets column page count.
	 * 
	 * @return column page count.
	 */
	public int getColumnPageCount() {
		return columnPageCount;
	}

	/**
	 * Sets column page count.
	 * 
	 * @param columnPageCount column page count.
	 */
	public void setColumnPageCount(int columnPageCount) {
		this.columnPageCount = columnPageCount;
	}

	/**
	 * Gets first data column.
	 * 
	 * @return first data column.
	 */
	public int getFirstDataColumn() {
		return firstDataColumn;
	}

	/**
	 * Sets first data column.
	 * 
	 * @param firstDataColumn first data column.
	 */
	public void setFirstDataColumn(int firstDataColumn) {
		this.firstDataColumn = firstDataColumn;
	}

	/**
	 * Gets first data row.
	 * 
	 * @return first data row.
	 */
	public int getFirstDataRow() {
		return firstDataRow;
	}

	/**
	 * Sets first data row.
	 * 
	 * @param firstDataRow first data row.
	 */
	public void setFirstDataRow(int firstDataRow) {
		this.firstDataRow = firstDataRow;
	}

	/**
	 * Gets first header row.
	 * 
	 * @return first header row.
	 */
	public int getFirstHeaderRow() {
		return firstHeaderRow;
	}

	/**
	 * Sets first header row.
	 * 
	 * @param firstHeaderRow first header row.
	 */
	public void setFirstHeaderRow(int firstHeaderRow) {
		this.firstHeaderRow = firstHeaderRow;
	}

	/**
	 * Gets row page count.
	 * 
	 * @return row page count.
	 */
	public int getRowPageCount() {
		return rowPageCount;
	}

	/**
	 * Sets row page count.
	 * 
	 * @param rowPageCount row page count.
	 */
	public void setRowPageCount(int rowPageCount) {
		this.rowPageCount = rowPageCount;
	}
}
