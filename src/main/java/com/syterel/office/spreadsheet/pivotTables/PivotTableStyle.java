package com.syterel.office.spreadsheet.pivotTables;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import javax.xml.stream.XMLStreamException;

/**
 * Holds the attributes of a pivotTableStyleInfo element. They are read from an XML stream and
 * written back by toString.
 */
public class PivotTableStyle
{
	private String name;
	private boolean showColumnHeader;
	private boolean showColumnStripes;
	private boolean showLastColumn;
	private boolean showRowHeader;
	private boolean showRowStripes;
	
	public PivotTableStyle()
	{

	}

	/**
	 * Expects the reader on the pivotTableStyleInfo start element and returns with it on the
	 * matching end element.
	 */
	PivotTableStyle(InternalXMLStreamReader reader) throws XMLStreamException
	{
		parseElement(reader);
	}

	private void parseElement(InternalXMLStreamReader reader) throws XMLStreamException
	{
		// All attributes are read first, while the reader is still on the start element, because
		// the loop below moves it away.
		name = reader.get().getAttributeValue(null, "name");
		String showColumnHeadersText = reader.get().getAttributeValue(null, "showColHeaders");
		String showColumnStripsText = reader.get().getAttributeValue(null, "showColStripes");
		String showLastColumnText = reader.get().getAttributeValue(null, "showLastColumn");
		String showRowHeadersText = reader.get().getAttributeValue(null, "showRowHeaders");
		String showRowStripesText = reader.get().getAttributeValue(null, "showRowStripes");

		// A missing or empty attribute leaves the flag at its default of false.
		if (showColumnHeadersText != null && showColumnHeadersText.length() > 0)
		{
			showColumnHeader = SpreadsheetEnumUtil.parseBoolean(showColumnHeadersText);
		}

		if (showColumnStripsText != null && showColumnStripsText.length() > 0)
		{
			showColumnStripes = SpreadsheetEnumUtil.parseBoolean(showColumnStripsText);
		}

		if (showLastColumnText != null && showLastColumnText.length() > 0)
		{
			showLastColumn = SpreadsheetEnumUtil.parseBoolean(showLastColumnText);
		}

		if (showRowHeadersText != null && showRowHeadersText.length() > 0)
		{
			showRowHeader = SpreadsheetEnumUtil.parseBoolean(showRowHeadersText);
		}

		if (showRowStripesText != null && showRowStripesText.length() > 0)
		{
			showRowStripes = SpreadsheetEnumUtil.parseBoolean(showRowStripesText);
		}

		// Skips any child content up to the closing tag, so the caller continues after this
		// element. Nothing inside is kept.
		while (!(reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("pivotTableStyleInfo") && reader.get().getNamespaceURI().equals(Util.S)))
		{
			reader.get().next();
		}
	}

	/**
	 * Every field is a primitive or an immutable String, so the copy shares no mutable state.
	 */
	public PivotTableStyle clone()
	{
		PivotTableStyle item = new PivotTableStyle();

		item.name = name;
		item.showColumnHeader = showColumnHeader;
		item.showColumnStripes = showColumnStripes;
		item.showLastColumn = showLastColumn;
		item.showRowHeader = showRowHeader;
		item.showRowStripes = showRowStripes;

		return item;
	}

	/**
	 * Writes a self-closing element. False header and last-column flags are left out, and a
	 * reparse reads them back as false.
	 */
	public String toString()
	{
		String resultXML = "";
		resultXML += "<pivotTableStyleInfo";
		
		// The name is escaped and written only when non-null. An empty name still produces
		// name="".
		if (name != null) 
		{
			resultXML += " name=\"" + Util.encodeEscapeCharacters(name) + "\"";
		}

		if (showRowHeader)
		{
			resultXML += " showRowHeaders=\"1\"";
		}

		if (showColumnHeader)
		{
			resultXML += " showColHeaders=\"1\"";
		}

		// The two stripe flags are the only ones always written, as "0" when false.
		if (showRowStripes)
		{
			resultXML += " showRowStripes=\"1\"";
		}
		else
		{
			resultXML += " showRowStripes=\"0\"";
		}

		if (showColumnStripes)
		{
			resultXML += " showColStripes=\"1\"";
		}
		else
		{
			resultXML += " showColStripes=\"0\"";
		}		

		if (showLastColumn)
		{
			resultXML += " showLastColumn=\"1\"";
		}

		resultXML += "/>";

		return resultXML;
	}

	/**
	 * Gets the name of the PivotTable style.
	 * 
	 * @return the name of the PivotTable style
	 */
	public String getName()
	{
		return name;
	}

	/** 
	 * Sets the name of the PivotTable style.
	 * 
	 * @param name the name of the PivotTable style
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Gets the highlighting of the column headers.
	 * 
	 * @return the highlighting of the column headers
	 */
	public boolean isShowColumnHeader()
	{
		return showColumnHeader;
	}

	/** 
	 * Sets the highlighting of the column headers.
	 * 
	 * @param showColumnHeader the highlighting of the column headers
	 */
	public void setShowColumnHeader(boolean showColumnHeader)
	{
		this.showColumnHeader = showColumnHeader;
	}

	/**
	 * Gets the highlighting of the odd and even columns.
	 * 
	 * @return the highlighting of the odd and even columns
	 */
	public boolean isShowColumnStripes()
	{
		return showColumnStripes;
	}

	/** 
	 * Sets the highlighting of the odd and even columns.
	 * 
	 * @param showColumnStripes the highlighting of the odd and even columns
	 */
	public void setShowColumnStripes(boolean showColumnStripes)
	{
		this.showColumnStripes = showColumnStripes;
	}

	/**
	 * Gets the highlighting of the last column.
	 * 
	 * @return the highlighting of the last column
	 */
	public boolean isShowLastColumn()
	{
		return showLastColumn;
	}

	/** 
	 * Sets the highlighting of the last column.
	 * 
	 * @param showLastColumn the highlighting of the last column
	 */
	public void setShowLastColumn(boolean showLastColumn)
	{
		this.showLastColumn = showLastColumn;
	}

	/**
	 * Gets the highlighting of the row headers.
	 * 
	 * @return the highlighting of the row headers
	 */
	public boolean isShowRowHeader()
	{
		return showRowHeader;
	}

	/** 
	 * Sets the highlighting of the row headers.
	 * 
	 * @param showRowHeader the highlighting of the row headers
	 */
	public void setShowRowHeader(boolean showRowHeader)
	{
		this.showRowHeader = showRowHeader;
	}

	/**
	 * Gets the highlighting of the odd and even rows.
	 * 
	 * @return the highlighting of the odd and even rows
	 */
	public boolean isShowRowStripes()
	{
		return showRowStripes;
	}

	/** 
	 * Sets the highlighting of the odd and even rows.
	 * 
	 * @param showRowStripes the highlighting of the odd and even rows
	 */
	public void setShowRowStripes(boolean showRowStripes)
	{
		this.showRowStripes = showRowStripes;
	}
}
