package com.syterel.office.spreadsheet.tables;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Relationship;
import com.syterel.office.RelationshipItem;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.AutoFilter;
import com.syterel.office.spreadsheet.SharedSpreadsheet;
import com.syterel.office.spreadsheet.SortState;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;
import com.syterel.office.spreadsheet.queryTables.QueryTable;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

/**
 * Represents a table part (for example, xl/tables/table1.xml) that contains all
 * of the table information.
 * 
 */
public class Table {

	private AutoFilter autoFilter;
	private SortState sortState;
	private TableStyle style;
	private QueryTable queryTable;

	private String comment;
	private String dataCellStyle;
	private String displayName;
	private String headerRowCellStyle;
	private String name;
	private String reference;
	private String totalsRowCellStyle;

	/**
	 * Every numeric field uses -1 to mean not set. Parsing leaves it at -1 when the attribute is
	 * absent or empty, and toString writes the attribute only when the value is above -1, so 0 is
	 * written but any negative value is dropped.
	 */
	private long connectionId = -1;
	private long dataAreaFormatId = -1;
	private long headerRowBorderFormatId = -1;
	private long headerRowCount = -1;
	private long headerRowFormatId = -1;
	private long id = -1;
	private long tableBorderFormatId = -1;
	private long totalsRowBorderFormatId = -1;
	private long totalsRowCount = -1;
	private long totalsRowFormatId = -1;

	/**
	 * Booleans default to false, and toString writes each one as "1" only when it is true; a false
	 * value produces no attribute.
	 */
	private boolean insertRowShowing;
	private boolean insertRowShift;
	private boolean published;
	private boolean totalsRowShown;

	/**
	 * NONE means the tableType attribute is omitted on output.
	 */
	private TableType type = TableType.NONE;

	/**
	 * Column order is the document order and is kept by clone and toString.
	 */
	private List<TableColumn> columns = new ArrayList<TableColumn>();

	public Table() {

	}

	/**
	 * Parses a complete table part. The relationships may be null, in which case no query table is
	 * linked.
	 */
	public Table(byte[] data, Relationship relationships) throws XMLStreamException {
		parseXml(data, relationships);
	}

	/**
	 * Walks the whole event stream once. Only the table, autoFilter, sortState, tableColumns and
	 * tableStyleInfo start elements in the Util.S namespace are acted on; everything else is
	 * skipped. A malformed number in an id, count or format attribute makes Long.parseLong throw
	 * NumberFormatException, which is unchecked and leaves this object partly filled.
	 */
	private void parseXml(byte[] data, Relationship relationships) throws XMLStreamException {
		InternalXMLStreamReader reader = new InternalXMLStreamReader(new ByteArrayInputStream(data), relationships);

		while (reader.get().hasNext()) {
			int eventType = reader.get().next();

			// StAX event codes are positive, so a code of zero or below ends the walk instead of
			// being dispatched.
			if (eventType <= 0) {
				break;
			}

			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("table") && reader.get().getNamespaceURI().equals(Util.S)) {
				// Absent string attributes come back as null and stay null, which toString treats
				// as not set.
				comment = reader.get().getAttributeValue(null, "comment");
				dataCellStyle = reader.get().getAttributeValue(null, "dataCellStyle");
				displayName = reader.get().getAttributeValue(null, "displayName");
				headerRowCellStyle = reader.get().getAttributeValue(null, "headerRowCellStyle");
				name = reader.get().getAttributeValue(null, "name");
				reference = reader.get().getAttributeValue(null, "ref");
				totalsRowCellStyle = reader.get().getAttributeValue(null, "totalsRowCellStyle");

				String connectionIdAttributeValue = reader.get().getAttributeValue(null, "connectionId");
				String dataDxfIdAttributeValue = reader.get().getAttributeValue(null, "dataDxfId");
				String headerRowBorderDxfIdAttributeValue = reader.get().getAttributeValue(null, "headerRowBorderDxfId");
				String headerRowCountAttributeValue = reader.get().getAttributeValue(null, "headerRowCount");
				String headerRowDxfIdAttributeValue = reader.get().getAttributeValue(null, "headerRowDxfId");
				String idAttributeValue = reader.get().getAttributeValue(null, "id");
				String publishedAttributeValue = reader.get().getAttributeValue(null, "published");
				String insertRowAttributeValue = reader.get().getAttributeValue(null, "insertRow");
				String insertRowShiftAttributeValue = reader.get().getAttributeValue(null, "insertRowShift");
				String tableBorderDxfIdAttributeValue = reader.get().getAttributeValue(null, "tableBorderDxfId");
				String tableTypeAttributeValue = reader.get().getAttributeValue(null, "tableType");
				String totalsRowBorderDxfIdAttributeValue = reader.get().getAttributeValue(null, "totalsRowBorderDxfId");
				String totalsRowCountAttributeValue = reader.get().getAttributeValue(null, "totalsRowCount");
				String totalsRowDxfIdAttributeValue = reader.get().getAttributeValue(null, "totalsRowDxfId");
				String totalsRowShownAttributeValue = reader.get().getAttributeValue(null, "totalsRowShown");

				// An empty attribute is treated like a missing one, so the field keeps -1 instead
				// of failing in Long.parseLong.
				if (connectionIdAttributeValue != null && connectionIdAttributeValue.length() > 0) {
					connectionId = Long.parseLong(connectionIdAttributeValue);
				}

				if (dataDxfIdAttributeValue != null && dataDxfIdAttributeValue.length() > 0) {
					dataAreaFormatId = Long.parseLong(dataDxfIdAttributeValue);
				}

				if (headerRowBorderDxfIdAttributeValue != null && headerRowBorderDxfIdAttributeValue.length() > 0) {
					headerRowBorderFormatId = Long.parseLong(headerRowBorderDxfIdAttributeValue);
				}

				if (headerRowCountAttributeValue != null && headerRowCountAttributeValue.length() > 0) {
					headerRowCount = Long.parseLong(headerRowCountAttributeValue);
				}

				if (headerRowDxfIdAttributeValue != null && headerRowDxfIdAttributeValue.length() > 0) {
					headerRowFormatId = Long.parseLong(headerRowDxfIdAttributeValue);
				}

				if (idAttributeValue != null && idAttributeValue.length() > 0) {
					id = Long.parseLong(idAttributeValue);
				}

				// Boolean attributes go through SpreadsheetEnumUtil; when absent or empty the
				// field stays false.
				if (publishedAttributeValue != null && publishedAttributeValue.length() > 0) {
					published = SpreadsheetEnumUtil.parseBoolean(publishedAttributeValue);
				}

				if (insertRowAttributeValue != null && insertRowAttributeValue.length() > 0) {
					insertRowShowing = SpreadsheetEnumUtil.parseBoolean(insertRowAttributeValue);
				}

				if (insertRowShiftAttributeValue != null && insertRowShiftAttributeValue.length() > 0) {
					insertRowShift = SpreadsheetEnumUtil.parseBoolean(insertRowShiftAttributeValue);
				}

				if (tableBorderDxfIdAttributeValue != null && tableBorderDxfIdAttributeValue.length() > 0) {
					tableBorderFormatId = Long.parseLong(tableBorderDxfIdAttributeValue);
				}

				// An absent or empty tableType keeps NONE.
				if (tableTypeAttributeValue != null && tableTypeAttributeValue.length() > 0) {
					type = SpreadsheetEnumUtil.parseTableType(tableTypeAttributeValue);
				}

				if (totalsRowBorderDxfIdAttributeValue != null && totalsRowBorderDxfIdAttributeValue.length() > 0) {
					totalsRowBorderFormatId = Long.parseLong(totalsRowBorderDxfIdAttributeValue);
				}

				if (totalsRowCountAttributeValue != null && totalsRowCountAttributeValue.length() > 0) {
					totalsRowCount = Long.parseLong(totalsRowCountAttributeValue);
				}

				if (totalsRowDxfIdAttributeValue != null && totalsRowDxfIdAttributeValue.length() > 0) {
					totalsRowFormatId = Long.parseLong(totalsRowDxfIdAttributeValue);
				}

				if (totalsRowShownAttributeValue != null && totalsRowShownAttributeValue.length() > 0) {
					totalsRowShown = SpreadsheetEnumUtil.parseBoolean(totalsRowShownAttributeValue);
				}

				// Links the table to a query table already loaded in the shared workbook. The
				// workbook's query tables must be populated before this table is parsed; otherwise
				// nothing matches and queryTable stays null. With null relationships no link is
				// made.
				if (relationships != null) {

					for (int i = 0; i < relationships.getItems().size(); i++) {
						RelationshipItem item = relationships.getItems().get(i);

						// Only relationships of the queryTable type are considered, and the type
						// string must match exactly.
						if (item != null && item.getType() != null && item.getType().equals("http://schemas.openxmlformats.org/officeDocument/2006/relationships/queryTable")) {
							// The target is trimmed of '.' by Util.trim and prefixed with the main
							// document folder name to build the internal path used for the
							// comparison below.
							String path = Util.trim(item.getTarget(), ".");

							String internalPath = SharedSpreadsheet.getInstance().getWorkbook().getMainDocumentFolderName() + path;

							// The break only ends this inner search, so if several queryTable
							// relationships each find a match, the last one wins.
							for (QueryTable element : SharedSpreadsheet.getInstance().getWorkbook().getQueryTables()) {
								QueryTable table = element;

								// The comparison is an exact, case-sensitive string match.
								if (table.getInternalPath() != null && table.getInternalPath().equals(internalPath)) {
									queryTable = table;
									break;
								}
							}
						}
					}
				}
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("autoFilter") && reader.get().getNamespaceURI().equals(Util.S)) {
				// The reader, positioned on the start element, is handed to the child type, which
				// reads the element from there.
				autoFilter = new AutoFilter(reader);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("sortState") && reader.get().getNamespaceURI().equals(Util.S)) {
				sortState = new SortState(reader);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("tableColumns") && reader.get().getNamespaceURI().equals(Util.S)) {

				// The loop starts on the tableColumns start element itself and stops on its end
				// tag, so the outer loop resumes after </tableColumns>. A document that ends
				// before that end tag makes next() fail rather than loop.
				while (true) {
					if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("tableColumn") && reader.get().getNamespaceURI().equals(Util.S)) {
						// TableColumn reads up to its own </tableColumn>, so the next() below
						// steps past that end tag before the next check.
						TableColumn column = new TableColumn(reader);
						columns.add(column);
					}

					if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("tableColumns") && reader.get().getNamespaceURI().equals(Util.S)) {
						break;
					}

					reader.get().next();
				}
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("tableStyleInfo") && reader.get().getNamespaceURI().equals(Util.S)) {
				style = new TableStyle(reader);
			}
		}
	}

	/**
	 * Child objects, each column and the linked query table are replaced by their clone() results
	 * rather than shared references.
	 */
	@Override
	public Table clone() {
		Table copy = new Table();

		copy.comment = comment;
		copy.connectionId = connectionId;
		copy.dataCellStyle = dataCellStyle;
		copy.dataAreaFormatId = dataAreaFormatId;
		copy.displayName = displayName;
		copy.headerRowBorderFormatId = headerRowBorderFormatId;
		copy.headerRowCellStyle = headerRowCellStyle;
		copy.headerRowCount = headerRowCount;
		copy.headerRowFormatId = headerRowFormatId;
		copy.id = id;

		copy.insertRowShowing = insertRowShowing;
		copy.insertRowShift = insertRowShift;
		copy.name = name;
		copy.published = published;
		copy.reference = reference;
		copy.tableBorderFormatId = tableBorderFormatId;
		copy.type = type;
		copy.totalsRowBorderFormatId = totalsRowBorderFormatId;
		copy.totalsRowCellStyle = totalsRowCellStyle;
		copy.totalsRowCount = totalsRowCount;
		copy.totalsRowFormatId = totalsRowFormatId;
		copy.totalsRowShown = totalsRowShown;

		if (autoFilter != null) {
			copy.autoFilter = autoFilter.clone();
		}

		if (sortState != null) {
			copy.sortState = sortState.clone();
		}

		// A new list is filled, so adding or removing columns on the copy leaves this table's list
		// unchanged.
		for (int i = 0; i < columns.size(); i++) {
			TableColumn column = columns.get(i);
			copy.columns.add(column.clone());
		}

		if (style != null) {
			copy.style = style.clone();
		}

		if (queryTable != null) {
			copy.queryTable = queryTable.clone();
		}

		return copy;
	}

	/**
	 * Serializes the whole table part, including the XML declaration. Attributes are written in a
	 * fixed order and only when set; string values are escaped with Util.encodeEscapeCharacters,
	 * numbers are written as they are. The query table link is not written.
	 */
	@Override
	public String toString() {
		String result = "";

		if (id > -1) {
			result += " id=\"" + id + "\"";
		}

		if (name != null) {
			result += " name=\"" + Util.encodeEscapeCharacters(name) + "\"";
		}

		if (displayName != null) {
			result += " displayName=\"" + Util.encodeEscapeCharacters(displayName) + "\"";
		}

		if (comment != null) {
			result += " comment=\"" + Util.encodeEscapeCharacters(comment) + "\"";
		}

		if (reference != null) {
			result += " ref=\"" + Util.encodeEscapeCharacters(reference) + "\"";
		}

		if (type != TableType.NONE) {
			result += " tableType=\"" + SpreadsheetEnumUtil.parseTableType(type) + "\"";
		}

		if (headerRowCount > -1) {
			result += " headerRowCount=\"" + headerRowCount + "\"";
		}

		if (insertRowShowing) {
			result += " insertRow=\"1\"";
		}

		if (insertRowShift) {
			result += " insertRowShift=\"1\"";
		}

		if (totalsRowCount > -1) {
			result += " totalsRowCount=\"" + totalsRowCount + "\"";
		}

		if (totalsRowShown) {
			result += " totalsRowShown=\"1\"";
		}

		if (published) {
			result += " published=\"1\"";
		}

		if (headerRowFormatId > -1) {
			result += " headerRowDxfId=\"" + headerRowFormatId + "\"";
		}

		if (dataAreaFormatId > -1) {
			result += " dataDxfId=\"" + dataAreaFormatId + "\"";
		}

		if (totalsRowFormatId > -1) {
			result += " totalsRowDxfId=\"" + totalsRowFormatId + "\"";
		}

		if (headerRowBorderFormatId > -1) {
			result += " headerRowBorderDxfId=\"" + headerRowBorderFormatId + "\"";
		}

		if (tableBorderFormatId > -1) {
			result += " tableBorderDxfId=\"" + tableBorderFormatId + "\"";
		}

		if (totalsRowBorderFormatId > -1) {
			result += " totalsRowBorderDxfId=\"" + totalsRowBorderFormatId + "\"";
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

		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>";

		xml += "<table xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\"";

		// connectionId is appended to result, which is only spliced into xml below, so it always
		// comes out as the last attribute of the table element.
		if (connectionId > -1) {
			result += " connectionId=\"" + connectionId + "\"";
		}

		xml += result;
		xml += ">";

		// Child elements follow the schema sequence autoFilter, sortState, tableColumns,
		// tableStyleInfo; writing them in another order produces a part that does not match the
		// schema.
		if (autoFilter != null) {
			xml += autoFilter.toString();
		}

		if (sortState != null) {
			xml += sortState.toString();
		}

		// No tableColumns element is written for an empty list; otherwise count is the list size,
		// for example three columns give count="3".
		if (columns.size() > 0) {
			xml += "<tableColumns count=\"" + columns.size() + "\">";

			for (int i = 0; i < columns.size(); i++) {
				TableColumn column = columns.get(i);
				xml += column.toString();
			}

			xml += "</tableColumns>";
		}

		if (style != null) {
			xml += style.toString();
		}

		xml += "</table>";

		return xml;
	}

	/**
	 * Returns AutoFilter that contains information about AutoFilter in the
	 * current table.
	 * 
	 * @return The AutoFilter part
	 */
	public AutoFilter getAutoFilter() {
		return autoFilter;
	}

	/**
	 * Sets AutoFilter instance.
	 * 
	 * @param autoFilter
	 *            the autoFilter to set
	 */
	public void setAutoFilter(AutoFilter autoFilter) {
		this.autoFilter = autoFilter;
	}

	/**
	 * Returns SortState that contains information used to describe sort() on a
	 * range.
	 * 
	 * @return The SortState part
	 */
	public SortState getSortState() {
		return sortState;
	}

	/**
	 * Sets SortState instance.
	 * 
	 * @param sortState
	 *            the sortState to set
	 */
	public void setSortState(SortState sortState) {
		this.sortState = sortState;
	}

	/**
	 * Returns a list of TableColumn.
	 * 
	 * @return The TableColumn list
	 */
	public List<TableColumn> getColumns() {
		// Returns the live list, so columns added or removed here show up in toString and clone.
		return columns;
	}

	/**
	 * Returns the table style.
	 * 
	 * @return The TableStyle
	 */
	public TableStyle getStyle() {
		return style;
	}

	/**
	 * Sets TableStyle instance.
	 * 
	 * @param style
	 *            the style to set
	 */
	public void setStyle(TableStyle style) {
		this.style = style;
	}

	/**
	 * Returns the comment for the table.
	 * 
	 * @return The comment
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * Sets the comment for the table.
	 * 
	 * @param comment
	 *            the comment to set
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * Returns the connection identifier.
	 * 
	 * @return The connection identifier
	 */
	public long getConnectionID() {
		// -1 means not set, and toString then omits connectionId.
		return connectionId;
	}

	/**
	 * Sets the connection identifier.
	 * 
	 * @param connectionId
	 *            the connectionId to set
	 */
	public void setConnectionID(long connectionId) {
		this.connectionId = connectionId;
	}

	/**
	 * Returns the style for all data cells of the table. Values correspond to
	 * style in part Cell Styles.
	 * 
	 * @return The data cell style
	 */
	public String getDataCellStyle() {
		return dataCellStyle;
	}

	/**
	 * Sets the style for all data cells of the table.
	 * 
	 * @param dataCellStyle
	 *            the dataCellStyle to set
	 */
	public void setDataCellStyle(String dataCellStyle) {
		this.dataCellStyle = dataCellStyle;
	}

	/**
	 * Returns the identifier for the format of the data area of the table.
	 * Values correspond to items in part Differential Formatting Records.
	 * 
	 * @return The data area format identifier
	 */
	public long getDataAreaFormatID() {
		return dataAreaFormatId;
	}

	/**
	 * Sets the identifier for the format of the data area of the table.
	 * 
	 * @param dataAreaFormatId
	 *            the dataAreaFormatId to set
	 */
	public void setDataAreaFormatID(long dataAreaFormatId) {
		this.dataAreaFormatId = dataAreaFormatId;
	}

	/**
	 * Returns the display name for the table. Name used when displaying the
	 * table part in the UI.
	 * 
	 * @return The display name
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Sets the display name for the table.
	 * 
	 * @param displayName
	 *            the displayName to set
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * Returns the identifier for the border format of the header row of the
	 * table. Values correspond to items in part Differential Formatting Records.
	 * 
	 * @return The header row border format identifier
	 */
	public long getHeaderRowBorderFormatID() {
		return headerRowBorderFormatId;
	}

	/**
	 * Sets the identifier for the border format of the header row of the table.
	 * 
	 * @param headerRowBorderFormatId
	 *            the headerRowBorderFormatId to set
	 */
	public void setHeaderRowBorderFormatID(long headerRowBorderFormatId) {
		this.headerRowBorderFormatId = headerRowBorderFormatId;
	}

	/**
	 * Returns the style for the table header row. Values correspond to style in
	 * part Cell Styles.
	 * 
	 * @return The header row cell style
	 */
	public String getHeaderRowCellStyle() {
		return headerRowCellStyle;
	}

	/**
	 * Sets the style for the table header row.
	 * 
	 * @param headerRowCellStyle
	 *            the headerRowCellStyle to set
	 */
	public void setHeaderRowCellStyle(String headerRowCellStyle) {
		this.headerRowCellStyle = headerRowCellStyle;
	}

	/**
	 * Returns the number of lines in the header row of the table, or -1 if not
	 * set.
	 * 
	 * @return The header row count
	 */
	public long getHeaderRowCount() {
		return headerRowCount;
	}

	/**
	 * Sets the number of lines in the header row of the table.
	 * 
	 * @param headerRowCount
	 *            the headerRowCount to set
	 */
	public void setHeaderRowCount(long headerRowCount) {
		this.headerRowCount = headerRowCount;
	}

	/**
	 * Returns the identifier for the format of the header row of the table.
	 * Values correspond to items in part Differential Formatting Records.
	 * 
	 * @return The header row format identifier
	 */
	public long getHeaderRowFormatID() {
		return headerRowFormatId;
	}

	/**
	 * Sets the identifier for the format of the header row of the table.
	 * 
	 * @param headerRowFormatId
	 *            the headerRowFormatId to set
	 */
	public void setHeaderRowFormatID(long headerRowFormatId) {
		this.headerRowFormatId = headerRowFormatId;
	}

	/**
	 * Returns the identifier for the table.
	 * 
	 * @return The table identifier
	 */
	public long getID() {
		return id;
	}

	/**
	 * Sets the identifier for the table.
	 * 
	 * @param id
	 *            the id to set
	 */
	public void setID(long id) {
		this.id = id;
	}

	/**
	 * Returns true if the insert row is showing the table and false otherwise.
	 * 
	 * @return The insert row showing
	 */
	public boolean isInsertRowShowing() {
		return insertRowShowing;
	}

	/**
	 * Sets value that indicates true if the insert row is showing the table and
	 * false otherwise.
	 * 
	 * @param insertRowShowing
	 *            the insertRowShowing to set
	 */
	public void setInsertRowShowing(boolean insertRowShowing) {
		this.insertRowShowing = insertRowShowing;
	}

	/**
	 * Returns true if cells in this table with a column greater than the
	 * inserted cell are shifted accordingly when the insert row action is
	 * performed, and false otherwise.
	 * 
	 * @return The insert row shift
	 */
	public boolean isInsertRowShift() {
		return insertRowShift;
	}

	/**
	 * Sets value that indicates true if cells in this table with a column
	 * greater than the inserted cell are shifted accordingly when the insert
	 * row action is performed, and false otherwise.
	 * 
	 * @param insertRowShift
	 *            the insertRowShift to set
	 */
	public void setInsertRowShift(boolean insertRowShift) {
		this.insertRowShift = insertRowShift;
	}

	/**
	 * Returns the name for the table. Name of table used to reference entries
	 * in a table from within a formula.
	 * 
	 * @return The name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name for the table.
	 * 
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns true if the defined table is published and false otherwise.
	 * 
	 * @return The published boolean
	 */
	public boolean isPublished() {
		return published;
	}

	/**
	 * Sets value that indicates true if the defined table is published and
	 * false otherwise.
	 * 
	 * @param published
	 *            the published to set
	 */
	public void setPublished(boolean published) {
		this.published = published;
	}

	/**
	 * Returns the range reference for the table.
	 * 
	 * @return The reference
	 */
	public String getReference() {
		return reference;
	}

	/**
	 * Sets the range reference for the table.
	 * 
	 * @param reference
	 *            the reference to set
	 */
	public void setReference(String reference) {
		this.reference = reference;
	}

	/**
	 * Returns the identifier for the border format of the table. Values
	 * correspond to items in part Differential Formatting Records.
	 * 
	 * @return The table border format identifier
	 */
	public long getTableBorderFormatID() {
		return tableBorderFormatId;
	}

	/**
	 * Sets the identifier for the border format of the table.
	 * 
	 * @param tableBorderFormatId
	 *            the tableBorderFormatId to set
	 */
	public void setTableBorderFormatID(long tableBorderFormatId) {
		this.tableBorderFormatId = tableBorderFormatId;
	}

	/**
	 * Returns the type of table.
	 * 
	 * @return The table type
	 */
	public TableType getType() {
		return type;
	}

	/**
	 * Sets the type of table.
	 * 
	 * @param type
	 *            the type to set
	 */
	public void setType(TableType type) {
		this.type = type;
	}

	/**
	 * Returns the identifier for the border format of the total row of the
	 * table. Values correspond to items in part Differential Formatting Records.
	 * 
	 * @return The total row border format identifier
	 */
	public long getTotalsRowBorderFormatID() {
		return totalsRowBorderFormatId;
	}

	/**
	 * Sets the identifier for the border format of the total row of the table.
	 * 
	 * @param totalsRowBorderFormatId
	 *            the totalsRowBorderFormatId to set
	 */
	public void setTotalsRowBorderFormatID(long totalsRowBorderFormatId) {
		this.totalsRowBorderFormatId = totalsRowBorderFormatId;
	}

	/**
	 * Returns the cell style for the table total row cells.
	 * 
	 * @return The total row style
	 */
	public String getTotalsRowCellStyle() {
		return totalsRowCellStyle;
	}

	/**
	 * Sets the cell style for the table total row cells.
	 * 
	 * @param totalsRowCellStyle
	 *            the totalsRowCellStyle to set
	 */
	public void setTotalsRowCellStyle(String totalsRowCellStyle) {
		this.totalsRowCellStyle = totalsRowCellStyle;
	}

	/**
	 * Returns the number of lines in the totals row of the table, or -1 if not
	 * set.
	 * 
	 * @return The totals row count
	 */
	public long getTotalsRowCount() {
		return totalsRowCount;
	}

	/**
	 * Sets the number of lines in the totals row of the table.
	 * 
	 * @param totalsRowCount
	 *            the totalsRowCount to set
	 */
	public void setTotalsRowCount(long totalsRowCount) {
		this.totalsRowCount = totalsRowCount;
	}

	/**
	 * Returns the identifier for the format of the total row of the table.
	 * Values correspond to items in part Differential Formatting Records.
	 * 
	 * @return The totals row format identifier
	 */
	public long getTotalsRowFormatID() {
		return totalsRowFormatId;
	}

	/**
	 * Sets the identifier for the format of the total row of the table.
	 * 
	 * @param totalsRowFormatId
	 *            the totalsRowFormatId to set
	 */
	public void setTotalsRowFormatID(long totalsRowFormatId) {
		this.totalsRowFormatId = totalsRowFormatId;
	}

	/**
	 * Returns true if the total row is showing for this table and false
	 * otherwise.
	 * 
	 * @return The totalsRowShown boolean
	 */
	public boolean isTotalsRowShown() {
		return totalsRowShown;
	}

	/**
	 * Sets value that indicates true if the total row is showing for this table
	 * and false otherwise.
	 * 
	 * @param totalsRowShown
	 *            the totalsRowShown to set
	 */
	public void setTotalsRowShown(boolean totalsRowShown) {
		this.totalsRowShown = totalsRowShown;
	}

	/**
	 * Set during parsing from a queryTable relationship or through the setter; it is not part of
	 * the toString output.
	 */
	public QueryTable getQueryTable() {
		return queryTable;
	}

	/**
	 * @param queryTable
	 *            the queryTable to set
	 */
	public void setQueryTable(QueryTable queryTable) {
		this.queryTable = queryTable;
	}

}
