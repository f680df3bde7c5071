package com.syterel.office.spreadsheet.tables;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import javax.xml.stream.XMLStreamException;

/**
 * Represents the single column in a table.
 * 
 */
public class TableColumn {

	private CalculatedColumnFormula calculatedColumnFormula;
	private TotalsRowFormula totalsRowFormula;
	/**
	 * Never null: it starts as an empty instance, parsing only replaces it with another new
	 * instance, and there is no setter, so clone and toString use it without a null check.
	 */
	private XmlColumnProperties xmlColumnProperties = new XmlColumnProperties();

	/**
	 * NONE means the totalsRowFunction attribute is omitted on output.
	 */
	private TotalsRowFunction totalsRowFunction = TotalsRowFunction.NONE;

	private String dataCellStyle;
	private String headerRowCellStyle;
	private String totalsRowCellStyle;
	private String totalsRowLabel;
	private String uniqueName;
	private String name;

	/**
	 * -1 means not set, both after parsing and on output. insertRowFormatId is read from and
	 * written to the dataDxfId attribute.
	 */
	private long insertRowFormatId = -1;
	private long headerRowCellFormatId = -1;
	private long id = -1;
	private long queryTableFieldId = -1;
	private long totalsRowFormatId = -1;

	public TableColumn() {

	}

	/**
	 * Creates a column with the given id and name; all other fields keep their defaults.
	 */
	public TableColumn(long id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * Called with the reader positioned on a tableColumn start element; on return the reader sits
	 * on the matching end tag, which the caller's loop steps past.
	 */
	TableColumn(InternalXMLStreamReader reader) throws XMLStreamException {
		parseXml(reader);
	}

	private void parseXml(InternalXMLStreamReader reader) throws XMLStreamException {
		// Attributes must be read first, while the reader is still on the start element; the loop
		// below moves it away.
		dataCellStyle = reader.get().getAttributeValue(null, "dataCellStyle");
		headerRowCellStyle = reader.get().getAttributeValue(null, "headerRowCellStyle");
		name = reader.get().getAttributeValue(null, "name");
		totalsRowCellStyle = reader.get().getAttributeValue(null, "totalsRowCellStyle");
		totalsRowLabel = reader.get().getAttributeValue(null, "totalsRowLabel");
		uniqueName = reader.get().getAttributeValue(null, "uniqueName");

		String insertRowFormatIdAttributeValue = reader.get().getAttributeValue(null, "dataDxfId");
		String headerRowCellFormatIdAttributeValue = reader.get().getAttributeValue(null, "headerRowDxfId");
		String idAttributeValue = reader.get().getAttributeValue(null, "id");
		String queryTableFieldIdAttributeValue = reader.get().getAttributeValue(null, "queryTableFieldId");
		String totalsRowFormatIdAttributeValue = reader.get().getAttributeValue(null, "totalsRowDxfId");
		String totalsRowFunctionAttributeValue = reader.get().getAttributeValue(null, "totalsRowFunction");

		// Empty values are treated as absent. A non-numeric value makes Long.parseLong throw
		// NumberFormatException, which is unchecked and not declared by this method.
		if (insertRowFormatIdAttributeValue != null && insertRowFormatIdAttributeValue.length() > 0) {
			insertRowFormatId = Long.parseLong(insertRowFormatIdAttributeValue);
		}

		if (headerRowCellFormatIdAttributeValue != null && headerRowCellFormatIdAttributeValue.length() > 0) {
			headerRowCellFormatId = Long.parseLong(headerRowCellFormatIdAttributeValue);
		}

		if (idAttributeValue != null && idAttributeValue.length() > 0) {
			id = Long.parseLong(idAttributeValue);
		}

		if (queryTableFieldIdAttributeValue != null && queryTableFieldIdAttributeValue.length() > 0) {
			queryTableFieldId = Long.parseLong(queryTableFieldIdAttributeValue);
		}

		if (totalsRowFormatIdAttributeValue != null && totalsRowFormatIdAttributeValue.length() > 0) {
			totalsRowFormatId = Long.parseLong(totalsRowFormatIdAttributeValue);
		}

		if (totalsRowFunctionAttributeValue != null && totalsRowFunctionAttributeValue.length() > 0) {
			totalsRowFunction = SpreadsheetEnumUtil.parseTotalsRowFunction(totalsRowFunctionAttributeValue);
		}

		// The first pass sees the tableColumn start element itself, which matches no branch; the
		// loop then advances until </tableColumn> and leaves the reader there.
		while (true) {
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("calculatedColumnFormula") && reader.get().getNamespaceURI().equals(Util.S)) {
				calculatedColumnFormula = new CalculatedColumnFormula(reader);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("totalsRowFormula") && reader.get().getNamespaceURI().equals(Util.S)) {
				// A new formula replaces any earlier one; the array flag is set only when that
				// attribute is present and non-empty.
				totalsRowFormula = new TotalsRowFormula();
				String attributeValue = reader.get().getAttributeValue(null, "array");

				if (attributeValue != null && attributeValue.length() > 0) {
					totalsRowFormula.setArray(SpreadsheetEnumUtil.parseBoolean(attributeValue));
				}

				// getElementText leaves the reader on the totalsRowFormula end tag.
				totalsRowFormula.setFormula(reader.get().getElementText());
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("xmlColumnPr") && reader.get().getNamespaceURI().equals(Util.S)) {
				// Replaces the default empty instance, keeping the field non-null.
				xmlColumnProperties = new XmlColumnProperties(reader);
			}

			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("tableColumn") && reader.get().getNamespaceURI().equals(Util.S)) {
				break;
			}

			reader.get().next();
		}
	}

	/**
	 * Nested formulas are cloned when present, and the column properties are always cloned since
	 * that field is never null.
	 */
	@Override
	public TableColumn clone() {
		TableColumn copy = new TableColumn();

		copy.dataCellStyle = dataCellStyle;
		copy.insertRowFormatId = insertRowFormatId;
		copy.headerRowCellStyle = headerRowCellStyle;
		copy.headerRowCellFormatId = headerRowCellFormatId;
		copy.id = id;
		copy.name = name;
		copy.queryTableFieldId = queryTableFieldId;
		copy.totalsRowCellStyle = totalsRowCellStyle;
		copy.totalsRowFormatId = totalsRowFormatId;
		copy.totalsRowFunction = totalsRowFunction;
		copy.totalsRowLabel = totalsRowLabel;
		copy.uniqueName = uniqueName;

		if (calculatedColumnFormula != null) {
			copy.calculatedColumnFormula = calculatedColumnFormula.clone();
		}

		if (totalsRowFormula != null) {
			copy.totalsRowFormula = totalsRowFormula.clone();
		}

		copy.xmlColumnProperties = xmlColumnProperties.clone();

		return copy;
	}

	/**
	 * Serializes one tableColumn element. Attributes are written only when set and string values
	 * are escaped; child elements follow the schema order calculatedColumnFormula,
	 * totalsRowFormula, xmlColumnPr.
	 */
	@Override
	public String toString() {
		String result = "";

		// id is written only when above -1, so 0 is kept and a negative id is dropped.
		if (id > -1) {
			result += " id=\"" + id + "\"";
		}

		if (uniqueName != null) {
			result += " uniqueName=\"" + Util.encodeEscapeCharacters(uniqueName) + "\"";
		}

		if (name != null) {
			result += " name=\"" + Util.encodeEscapeCharacters(name) + "\"";
		}

		// NONE means the totalsRowFunction attribute is left out.
		if (totalsRowFunction != TotalsRowFunction.NONE) {
			result += " totalsRowFunction=\"" + SpreadsheetEnumUtil.parseTotalsRowFunction(totalsRowFunction) + "\"";
		}

		if (totalsRowLabel != null) {
			result += " totalsRowLabel=\"" + Util.encodeEscapeCharacters(totalsRowLabel) + "\"";
		}

		if (queryTableFieldId > -1) {
			result += " queryTableFieldId=\"" + queryTableFieldId + "\"";
		}

		if (headerRowCellFormatId > -1) {
			result += " headerRowDxfId=\"" + headerRowCellFormatId + "\"";
		}

		if (insertRowFormatId > -1) {
			result += " dataDxfId=\"" + insertRowFormatId + "\"";
		}

		if (totalsRowFormatId > -1) {
			result += " totalsRowDxfId=\"" + totalsRowFormatId + "\"";
		}

		if (headerRowCellStyle != null) {
			result += " headerRowCellStyle=\"" + Util.encodeEscapeCharacters(headerRowCellStyle) + "\"";
		}

		if (dataCellStyle != null) {
			result += " dataCellStyle=\"" + Util.encodeEscapeCharacters(dataCellStyle) + "\"";
		}

		if (totalsRowCellStyle != null) {
			result += " totalsRowCellStyle=\"" + Util.encodeEscapeCharacters(totalsRowCellStyle) + "\"";
		}

		String xml = "<tableColumn";

		xml += result;
		xml += ">";

		if (calculatedColumnFormula != null) {
			xml += calculatedColumnFormula.toString();
		}

		if (totalsRowFormula != null) {
			xml += totalsRowFormula.toString();
		}

		// The properties are always serialized and then dropped when isEmptyElement reports an
		// empty element, so an empty instance writes no xmlColumnPr.
		String xmlColumnPropertiesString = xmlColumnProperties.toString();

		if (!XmlColumnProperties.isEmptyElement(xmlColumnPropertiesString)) {
			xml += xmlColumnPropertiesString;
		}

		xml += "</tableColumn>";

		return xml;
	}

	/**
	 * Returns the style for all data cells of the column. Values correspond to
	 * style in part Cell Styles.
	 * 
	 * @return The data cell style
	 */
	public String getDataCellStyle() {
		return dataCellStyle;
	}

	/**
	 * Sets the style for all data cells of the column.
	 * 
	 * @param dataCellStyle
	 *            the dataCellStyle to set
	 */
	public void setDataCellStyle(String dataCellStyle) {
		this.dataCellStyle = dataCellStyle;
	}

	/**
	 * Returns the identifier for the format of the data cells of this column
	 * (dataDxfId). Values correspond to items in part Differential Formatting
	 * Records.
	 * 
	 * @return The insert row format identifier
	 */
	public long getInsertRowFormatID() {
		return insertRowFormatId;
	}

	/**
	 * Sets the identifier for the format of the data cells of this column
	 * (dataDxfId).
	 * 
	 * @param insertRowFormatId
	 *            the insertRowFormatId to set
	 */
	public void setInsertRowFormatID(long insertRowFormatId) {
		this.insertRowFormatId = insertRowFormatId;
	}

	/**
	 * Returns the shared style for column header cells. Values correspond to
	 * style in part Cell Styles.
	 * 
	 * @return The header row cell style
	 */
	public String getHeaderRowCellStyle() {
		return headerRowCellStyle;
	}

	/**
	 * Sets the shared style for column header cells.
	 * 
	 * @param headerRowCellStyle
	 *            the headerRowCellStyle to set
	 */
	public void setHeaderRowCellStyle(String headerRowCellStyle) {
		this.headerRowCellStyle = headerRowCellStyle;
	}

	/**
	 * Returns the identifier for the format of header row cell for this column.
	 * Values correspond to items in part Differential Formatting Records.
	 * 
	 * @return The header row cell format identifier
	 */
	public long getHeaderRowCellFormatID() {
		return headerRowCellFormatId;
	}

	/**
	 * Sets the identifier for the format of header row cell for this column.
	 * 
	 * @param headerRowCellFormatId
	 *            the headerRowCellFormatId to set
	 */
	public void setHeaderRowCellFormatID(long headerRowCellFormatId) {
		this.headerRowCellFormatId = headerRowCellFormatId;
	}

	/**
	 * Returns the ID for the column.
	 * 
	 * @return The ID
	 */
	public long getID() {
		return id;
	}

	/**
	 * Sets the ID for the column.
	 * 
	 * @param id
	 *            the id to set
	 */
	public void setID(long id) {
		this.id = id;
	}

	/**
	 * Returns the column name.
	 * 
	 * @return The column name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the column name.
	 * 
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the ID used in the query table information to link this
	 * column to the table.
	 * 
	 * @return The query table field ID
	 */
	public long getQueryTableFieldID() {
		return queryTableFieldId;
	}

	/**
	 * Sets the ID used in the query table information to link this
	 * column to the table.
	 * 
	 * @param queryTableFieldId
	 *            the queryTableFieldId to set
	 */
	public void setQueryTableFieldID(long queryTableFieldId) {
		this.queryTableFieldId = queryTableFieldId;
	}

	/**
	 * Returns the shared style for column total cells. Values correspond to
	 * style in part Cell Styles.
	 * 
	 * @return The total row cell style
	 */
	public String getTotalsRowCellStyle() {
		return totalsRowCellStyle;
	}

	/**
	 * Sets the shared style for column total cells.
	 * 
	 * @param totalsRowCellStyle
	 *            the totalsRowCellStyle to set
	 */
	public void setTotalsRowCellStyle(String totalsRowCellStyle) {
		this.totalsRowCellStyle = totalsRowCellStyle;
	}

	/**
	 * Returns the identifier for the format of total row cell for this column.
	 * Values correspond to items in part Differential Formatting Records.
	 * 
	 * @return The total row format identifier
	 */
	public long getTotalsRowFormatID() {
		return totalsRowFormatId;
	}

	/**
	 * Sets the identifier for the format of total row cell for this column.
	 * 
	 * @param totalsRowFormatId
	 *            the totalsRowFormatId to set
	 */
	public void setTotalsRowFormatID(long totalsRowFormatId) {
		this.totalsRowFormatId = totalsRowFormatId;
	}

	/**
	 * Returns the type of the aggregate function for this column.
	 * 
	 * @return The totals row function
	 */
	public TotalsRowFunction getTotalsRowFunction() {
		return totalsRowFunction;
	}

	/**
	 * Sets type of the aggregate function for this column.
	 * 
	 * @param totalsRowFunction
	 *            the totalsRowFunction to set
	 */
	public void setTotalsRowFunction(TotalsRowFunction totalsRowFunction) {
		this.totalsRowFunction = totalsRowFunction;
	}

	/**
	 * Returns the text to be used in the total row of this column if
	 * TotalRowFunction attribute is not specified.
	 * 
	 * @return The totals row label
	 */
	public String getTotalsRowLabel() {
		return totalsRowLabel;
	}

	/**
	 * Sets the text to be used in the total row of this column if
	 * TotalRowFunction attribute is not specified.
	 * 
	 * @param totalsRowLabel
	 *            the totalsRowLabel to set
	 */
	public void setTotalsRowLabel(String totalsRowLabel) {
		this.totalsRowLabel = totalsRowLabel;
	}

	/**
	 * Returns the identifier that uniquely identifies each dataField in the
	 * base PivotTable.
	 * 
	 * @return The unique name
	 */
	public String getUniqueName() {
		return uniqueName;
	}

	/**
	 * Sets the identifier that uniquely identifies each dataField in the base
	 * PivotTable.
	 * 
	 * @param uniqueName
	 *            the uniqueName to set
	 */
	public void setUniqueName(String uniqueName) {
		this.uniqueName = uniqueName;
	}

	public CalculatedColumnFormula getCalculatedColumnFormula() {
		return calculatedColumnFormula;
	}

	/**
	 * @param calculatedColumnFormula
	 *            the calculatedColumnFormula to set
	 */
	public void setCalculatedColumnFormula(CalculatedColumnFormula calculatedColumnFormula) {
		this.calculatedColumnFormula = calculatedColumnFormula;
	}

	public TotalsRowFormula getTotalsRowFormula() {
		return totalsRowFormula;
	}

	/**
	 * @param totalsRowFormula
	 *            the totalsRowFormula to set
	 */
	public void setTotalsRowFormula(TotalsRowFormula totalsRowFormula) {
		this.totalsRowFormula = totalsRowFormula;
	}

	/**
	 * Returns the XmlColumnProperties object describes how the column relates
	 * back to XML data.
	 * 
	 * @return The XML column properties
	 */
	public XmlColumnProperties getXmlColumnProperties() {
		// Returns the live instance, which is never null; changes made to it appear in toString.
		return xmlColumnProperties;
	}

}
