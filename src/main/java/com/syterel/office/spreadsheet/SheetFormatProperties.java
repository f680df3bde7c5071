/*
 * Reads and writes a worksheet's sheetFormatPr element. The reader constructor takes every
 * attribute from the start tag and then skips to the end tag. toString builds the optional
 * attributes in a fixed order and puts defaultRowHeight in front of them. isEmpty recognizes the
 * bare tag that toString returns when nothing is set. All fields are primitives, so clone gives a
 * fully independent copy.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

/**
 * The sheetFormatPr element: default column width and row height, outline levels and row
 * flags. Unset numbers are -1 and not written; when anything is written, defaultRowHeight, which
 * the schema requires, is written too (15 points unless set).
 */
public class SheetFormatProperties
{
	/**
	 * Only toString uses this, and it never stores it in defaultRowHeight, so reading the written
	 * text back yields a set height of 15.
	 */
	private static final double DEFAULT_ROW_HEIGHT = 15;

	private int baseColumnWidth = -1;
	/**
	 * Kept as an int with three states: -1 when absent, otherwise 1 or 0 from the parsed flag, so
	 * toString writes it as a number.
	 */
	private int customHeight = -1;
	private double defaultColumnWidth = -1;
	private double defaultRowHeight = -1;
	private int outlineLevelColumn = -1;
	private int outlineLevelRow = -1;
	/**
	 * These three flags are written only when true, so a false value read from a file is dropped
	 * on output.
	 */
	private boolean thickBottomBorder;
	private boolean thickTopBorder;
	private boolean hiddenByDefault;

	public SheetFormatProperties()
	{

	}

	/**
	 * The caller must have the reader on the sheetFormatPr start tag.
	 */
	SheetFormatProperties(InternalXMLStreamReader reader) throws XMLStreamException
	{
		readProperties(reader);
	}

	/**
	 * The reader must be on the sheetFormatPr start tag; it is left on the end tag.
	 */
	private void readProperties(InternalXMLStreamReader reader) throws XMLStreamException
	{
		// A missing or empty attribute leaves the field at -1 or false. A non-integer such as
		// "8.5" makes Integer.parseInt throw NumberFormatException.
		String value = reader.get().getAttributeValue(null, "baseColWidth");

		if (value != null && value.length() > 0)
		{
			baseColumnWidth = Integer.parseInt(value);
		}

		value = reader.get().getAttributeValue(null, "customHeight");

		if (value != null && value.length() > 0)
		{
			customHeight = SpreadsheetEnumUtil.parseBoolean(value) ? 1 : 0;
		}

		value = reader.get().getAttributeValue(null, "defaultColWidth");

		if (value != null && value.length() > 0)
		{
			defaultColumnWidth = Double.parseDouble(value);
		}

		value = reader.get().getAttributeValue(null, "defaultRowHeight");

		if (value != null && value.length() > 0)
		{
			defaultRowHeight = Double.parseDouble(value);
		}

		value = reader.get().getAttributeValue(null, "outlineLevelCol");

		if (value != null && value.length() > 0)
		{
			outlineLevelColumn = Integer.parseInt(value);
		}

		value = reader.get().getAttributeValue(null, "outlineLevelRow");

		if (value != null && value.length() > 0)
		{
			outlineLevelRow = Integer.parseInt(value);
		}

		value = reader.get().getAttributeValue(null, "thickBottom");

		if (value != null && value.length() > 0)
		{
			thickBottomBorder = SpreadsheetEnumUtil.parseBoolean(value);
		}

		value = reader.get().getAttributeValue(null, "thickTop");

		if (value != null && value.length() > 0)
		{
			thickTopBorder = SpreadsheetEnumUtil.parseBoolean(value);
		}

		value = reader.get().getAttributeValue(null, "zeroHeight");

		if (value != null && value.length() > 0)
		{
			hiddenByDefault = SpreadsheetEnumUtil.parseBoolean(value);
		}

		// Runs only after every attribute has been read, because attributes can no longer be read
		// once the reader moves off the start tag. Any child content is skipped.
		while (!(reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("sheetFormatPr") && reader.get().getNamespaceURI().equals(Util.S)))
		{
			reader.get().next();
		}
	}

	@Override
	public SheetFormatProperties clone()
	{
		SheetFormatProperties properties = new SheetFormatProperties();

		properties.baseColumnWidth = baseColumnWidth;
		properties.customHeight = customHeight;
		properties.defaultColumnWidth = defaultColumnWidth;
		properties.defaultRowHeight = defaultRowHeight;
		properties.outlineLevelColumn = outlineLevelColumn;
		properties.outlineLevelRow = outlineLevelRow;
		properties.thickBottomBorder = thickBottomBorder;
		properties.thickTopBorder = thickTopBorder;
		properties.hiddenByDefault = hiddenByDefault;

		return properties;
	}

	@Override
	public String toString()
	{
		String str = "";

		// The test is >= 0, so a negative value set through a setter, such as -2, is omitted
		// exactly like -1.
		if (baseColumnWidth >= 0)
		{
			str += " baseColWidth=\"" + baseColumnWidth + "\"";
		}

		if (defaultColumnWidth >= 0)
		{
			// Doubles are written through Double.toString, so a width of 10 is written as "10.0".
			str += " defaultColWidth=\"" + defaultColumnWidth + "\"";
		}

		if (customHeight >= 0)
		{
			str += " customHeight=\"" + customHeight + "\"";
		}

		if (hiddenByDefault)
		{
			str += " zeroHeight=\"1\"";
		}

		if (thickTopBorder)
		{
			str += " thickTop=\"1\"";
		}

		if (thickBottomBorder)
		{
			str += " thickBottom=\"1\"";
		}

		if (outlineLevelRow >= 0)
		{
			str += " outlineLevelRow=\"" + outlineLevelRow + "\"";
		}

		if (outlineLevelColumn >= 0)
		{
			str += " outlineLevelCol=\"" + outlineLevelColumn + "\"";
		}

		// The bare tag appears only when no other attribute was added and no height was set. A set
		// defaultRowHeight alone still gives the full form.
		if (str.length() == 0 && defaultRowHeight < 0)
		{
			return "<sheetFormatPr/>";
		}

		// Example: with only outlineLevelRow set to 1, the result is <sheetFormatPr
		// defaultRowHeight="15.0" outlineLevelRow="1"/>.
		str = " defaultRowHeight=\"" + (defaultRowHeight >= 0 ? defaultRowHeight : DEFAULT_ROW_HEIGHT) + "\"" + str;

		return "<sheetFormatPr" + str + "/>";
	}

	/**
	 * True for the text toString gives when nothing is set.
	 */
	static boolean isEmpty(String value)
	{
		// Exact text comparison, so it holds only for the bare form that toString returns.
		return value.equals("<sheetFormatPr/>");
	}

	public int getBaseColumnWidth()
	{
		return baseColumnWidth;
	}

	public void setBaseColumnWidth(int baseColumnWidth)
	{
		this.baseColumnWidth = baseColumnWidth;
	}

	public int getCustomHeight()
	{
		return customHeight;
	}

	/**
	 * Any negative value omits customHeight. Any other value is written exactly as given.
	 */
	public void setCustomHeight(int customHeight)
	{
		this.customHeight = customHeight;
	}

	public double getDefaultColumnWidth()
	{
		return defaultColumnWidth;
	}

	public void setDefaultColumnWidth(double defaultColumnWidth)
	{
		this.defaultColumnWidth = defaultColumnWidth;
	}

	public double getDefaultRowHeight()
	{
		return defaultRowHeight;
	}

	public void setDefaultRowHeight(double defaultRowHeight)
	{
		this.defaultRowHeight = defaultRowHeight;
	}

	public int getOutlineLevelColumn()
	{
		return outlineLevelColumn;
	}

	public void setOutlineLevelColumn(int outlineLevelColumn)
	{
		this.outlineLevelColumn = outlineLevelColumn;
	}

	public int getOutlineLevelRow()
	{
		return outlineLevelRow;
	}

	public void setOutlineLevelRow(int outlineLevelRow)
	{
		this.outlineLevelRow = outlineLevelRow;
	}

	public boolean hasThickBottomBorder()
	{
		return thickBottomBorder;
	}

	public void setThickBottomBorder(boolean thickBottomBorder)
	{
		this.thickBottomBorder = thickBottomBorder;
	}

	public boolean hasThickTopBorder()
	{
		return thickTopBorder;
	}

	public void setThickTopBorder(boolean thickTopBorder)
	{
		this.thickTopBorder = thickTopBorder;
	}

	public boolean isHiddenByDefault()
	{
		return hiddenByDefault;
	}

	public void setHiddenByDefault(boolean hiddenByDefault)
	{
		this.hiddenByDefault = hiddenByDefault;
	}
}
