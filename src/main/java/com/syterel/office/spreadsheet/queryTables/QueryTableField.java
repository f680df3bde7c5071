/*
 * Models one queryTableField entry: the package-private reader constructor fills it from the
 * element's attributes, and toString writes it back as a self-closing tag. Both constructors set
 * the same defaults (dataBound true, both ids -1). Parsing overwrites only attributes that are
 * present and non-empty, and toString omits values still at their defaults, so a field read and
 * written again keeps its meaning. clone copies all seven fields onto a defaulted instance.
 */
package com.syterel.office.spreadsheet.queryTables;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import javax.xml.stream.XMLStreamException;

public class QueryTableField
{
	private boolean clippedColumn;
	private boolean containsRowNumbers;
	private boolean dataBoundColumn;
	private boolean fillFormulaOnRefresh;
	/**
	 * -1 means unset, and toString writes it only when it is 0 or above.
	 */
	private int id;
	private String name;   
	/**
	 * -1 means the field maps to no table column; it is written only when it is 0 or above.
	 */
	private int tableColumnId;
	
	public QueryTableField()
	{
		dataBoundColumn = true;
		id = -1;
		tableColumnId = -1;
	}

	/**
	 * Defaults are set before readXml because an absent attribute leaves the field as it is; the
	 * reader must sit on the queryTableField start tag.
	 */
	QueryTableField(InternalXMLStreamReader reader) throws XMLStreamException
	{
		dataBoundColumn = true;
		id = -1;
		tableColumnId = -1;
		
		readXml(reader);		
	}
	
	private void readXml(InternalXMLStreamReader reader) throws XMLStreamException
	{		
		name = reader.get().getAttributeValue(null, "name");
		
		// XML names differ from the fields: clipped, dataBound, fillFormulas and rowNumbers fill
		// clippedColumn, dataBoundColumn, fillFormulaOnRefresh and containsRowNumbers, and
		// toString writes them under the XML names.
		String clippedColumnStr = reader.get().getAttributeValue(null, "clipped");
		String dataBoundColumnStr = reader.get().getAttributeValue(null, "dataBound");
		String fillFormulaOnRefreshStr = reader.get().getAttributeValue(null, "fillFormulas");
		String idStr = reader.get().getAttributeValue(null, "id");
		String containsRowNumbersStr = reader.get().getAttributeValue(null, "rowNumbers");
		String tableColumnIdStr = reader.get().getAttributeValue(null, "tableColumnId");
		
		if(clippedColumnStr != null && clippedColumnStr.length() > 0)
		{
			clippedColumn = SpreadsheetEnumUtil.parseBoolean(clippedColumnStr);
		}
		
		if(dataBoundColumnStr != null && dataBoundColumnStr.length() > 0)
		{
			dataBoundColumn = SpreadsheetEnumUtil.parseBoolean(dataBoundColumnStr);
		}
		
		if(fillFormulaOnRefreshStr != null && fillFormulaOnRefreshStr.length() > 0)
		{
			fillFormulaOnRefresh = SpreadsheetEnumUtil.parseBoolean(fillFormulaOnRefreshStr);
		}
		
		if(idStr != null && idStr.length() > 0)
		{
			// Integer.parseInt throws NumberFormatException on non-numeric text, and the exception
			// leaves this constructor; "7" gives id 7.
			id = Integer.parseInt(idStr);
		}
		
		if(containsRowNumbersStr != null && containsRowNumbersStr.length() > 0)
		{
			containsRowNumbers = SpreadsheetEnumUtil.parseBoolean(containsRowNumbersStr);
		}
		
		if(tableColumnIdStr != null && tableColumnIdStr.length() > 0)
		{
			tableColumnId = Integer.parseInt(tableColumnIdStr);
		}
		
		// Skips to the queryTableField end tag in namespace Util.S, so the caller's loop resumes
		// after this element.
		while (!(reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("queryTableField") && reader.get().getNamespaceURI().equals(Util.S)))
		{
			reader.get().next();
		}
		
	}
	
	public QueryTableField clone()
	{
		QueryTableField tempQueryTableField = new QueryTableField();
		
		tempQueryTableField.clippedColumn = clippedColumn;
		tempQueryTableField.dataBoundColumn = dataBoundColumn;
		tempQueryTableField.fillFormulaOnRefresh = fillFormulaOnRefresh;
		tempQueryTableField.id = id; 
		tempQueryTableField.name = name;
		tempQueryTableField.containsRowNumbers = containsRowNumbers;
		tempQueryTableField.tableColumnId = tableColumnId;
		
		return tempQueryTableField;
	}

	/**
	 * Booleans are written only when they differ from their defaults (dataBound defaults to true,
	 * the others to false), and an id of 0 is written. With id 3, name "A" and dataBound false the
	 * result is <queryTableField id="3" name="A" dataBound="0"/>.
	 */
	public String toString()
	{
		String s = "";
		
		if(id >= 0)
		{
			s += " id=\"" + id + "\"";
		}
		
		if(name != null)
		{
			s += " name=\"" + Util.encodeEscapeCharacters(name) + "\"";
		}
		
		if(!dataBoundColumn)
		{
			s += " dataBound=\"0\"";
		}
		
		if(containsRowNumbers)
		{
			s += " rowNumbers=\"1\"";
		}
		
		if(fillFormulaOnRefresh)
		{
			s += " fillFormulas=\"1\"";
		}
		
		if(clippedColumn)
		{
			s += " clipped=\"1\"";
		}
		
		// Like id, a value of 0 is written and the default -1 is left out; tableColumnId 4 gives
		// tableColumnId="4".
		if(tableColumnId >= 0)
		{
			s += " tableColumnId=\"" + tableColumnId + "\"";
		}
		
		return "<queryTableField" + s + "/>";
	}

	public boolean isClippedColumn() 
	{
		return clippedColumn;
	}

	public void setClippedColumn(boolean clippedColumn) 
	{
		this.clippedColumn = clippedColumn;
	}

	public boolean isDataBoundColumn() 
	{
		return dataBoundColumn;
	}

	public void setDataBoundColumn(boolean dataBoundColumn) 
	{
		this.dataBoundColumn = dataBoundColumn;
	}

	public boolean isFillFormulaOnRefresh() 
	{
		return fillFormulaOnRefresh;
	}

	public void setFillFormulaOnRefresh(boolean fillFormulaOnRefresh) 
	{
		this.fillFormulaOnRefresh = fillFormulaOnRefresh;
	}

	/**
	 * Returns -1 when no id was parsed or set.
	 */
	public int getID() 
	{
		return id;
	}

	public void setID(int id) 
	{
		this.id = id;
	}

	public String getName() 
	{
		return name;
	}

	public void setName(String name) 
	{
		this.name = name;
	}

	public boolean isContainsRowNumbers() 
	{
		return containsRowNumbers;
	}

	public void setContainsRowNumbers(boolean containsRowNumbers)
	{
		this.containsRowNumbers = containsRowNumbers;
	}

	/**
	 * Returns -1 when the field is linked to no table column.
	 */
	public int getTableColumnID() 
	{
		return tableColumnId;
	}

	public void setTableColumnID(int tableColumnID)
	{
		this.tableColumnId = tableColumnID;
	}
}
