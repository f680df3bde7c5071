package com.syterel.office.spreadsheet.pivotTables;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import javax.xml.stream.XMLStreamException;

/**
 * An error value of a cell in PivotTable
 */
public class ErrorValue extends ItemValue
{
	/**
	 * -1 in count and formatIndex marks a missing attribute. Values of 0 or more are written.
	 */
	private int count = -1;
	private int formatIndex = -1;
	/**
	 * Integer.MIN_VALUE marks a missing x child. Any other value is written as an x element.
	 */
	private int index = Integer.MIN_VALUE;
	private String caption;
	/**
	 * Colors are kept as the raw attribute text, and no format is checked on read or write.
	 */
	private String backgroundColor;
	private String foregroundColor;
	/**
	 * The error text is stored as read from v. Null means v is left out on output.
	 */
	private String value;
	private boolean bold;
	private boolean calculatedValue;
	private boolean italic;
	private boolean strikethrough;
	private boolean unusedItem;
	private boolean underline;

	/**
	 * Default constructor
	 */
	public ErrorValue()
	{

	}
	
	/**
	 * Expects the reader on an "e" start tag in Util.S and leaves it on the matching end tag.
	 * Missing or empty attributes keep their defaults. A non-numeric cp or in throws
	 * NumberFormatException partway through.
	 */
	ErrorValue(InternalXMLStreamReader xmlStreamReader) throws XMLStreamException
	{
		caption = xmlStreamReader.get().getAttributeValue(null, "c");
		backgroundColor = xmlStreamReader.get().getAttributeValue(null, "bc");
		foregroundColor = xmlStreamReader.get().getAttributeValue(null, "fc");
		value = xmlStreamReader.get().getAttributeValue(null, "v");

		String boldAttribute = xmlStreamReader.get().getAttributeValue(null, "b");
		String countAttribute = xmlStreamReader.get().getAttributeValue(null, "cp");
		String calculatedValueAttribute = xmlStreamReader.get().getAttributeValue(null, "f");
		String italicAttribute = xmlStreamReader.get().getAttributeValue(null, "i");
		String formatIndexAttribute = xmlStreamReader.get().getAttributeValue(null, "in");
		String strikethroughAttribute = xmlStreamReader.get().getAttributeValue(null, "st");
		String unusedAttribute = xmlStreamReader.get().getAttributeValue(null, "u");
		String underlineAttribute = xmlStreamReader.get().getAttributeValue(null, "un");

		// Each flag is set only when its attribute is present, so an absent attribute means false.
		if (boldAttribute != null && boldAttribute.length() > 0)
		{
			bold = SpreadsheetEnumUtil.parseBoolean(boldAttribute);
		}

		if (countAttribute != null && countAttribute.length() > 0)
		{
			count = Integer.parseInt(countAttribute);
		}

		if (calculatedValueAttribute != null && calculatedValueAttribute.length() > 0)
		{
			calculatedValue = SpreadsheetEnumUtil.parseBoolean(calculatedValueAttribute);
		}

		if (italicAttribute != null && italicAttribute.length() > 0)
		{
			italic = SpreadsheetEnumUtil.parseBoolean(italicAttribute);
		}

		if (formatIndexAttribute != null && formatIndexAttribute.length() > 0)
		{
			formatIndex = Integer.parseInt(formatIndexAttribute);
		}

		if (strikethroughAttribute != null && strikethroughAttribute.length() > 0)
		{
			strikethrough = SpreadsheetEnumUtil.parseBoolean(strikethroughAttribute);
		}

		if (unusedAttribute != null && unusedAttribute.length() > 0)
		{
			unusedItem = SpreadsheetEnumUtil.parseBoolean(unusedAttribute);
		}

		if (underlineAttribute != null && underlineAttribute.length() > 0)
		{
			underline = SpreadsheetEnumUtil.parseBoolean(underlineAttribute);
		}

		// The first pass sees the "e" start tag itself and matches nothing. With several x
		// children, the last one wins.
		while (true)
		{
			if (xmlStreamReader.get().isStartElement())
			{
				if (xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null)
				{
					if (xmlStreamReader.get().getLocalName().equals("x") && xmlStreamReader.get().getNamespaceURI().equals(Util.S))
					{
						String indexAttribute = xmlStreamReader.get().getAttributeValue(null, "v");
						
						if (indexAttribute != null && indexAttribute.length() > 0)
						{
							index = Integer.parseInt(indexAttribute);
						}
					}
				}
			}
			else if (xmlStreamReader.get().isEndElement())
			{
				if (xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null)
				{
					if (xmlStreamReader.get().getLocalName().equals("e") && xmlStreamReader.get().getNamespaceURI().equals(Util.S))
					{
						break;
					}
				}
			}

			xmlStreamReader.get().next();
		}
	}

	/**
	 * Creates a deep copy of the ErrorValue
	 */
	public ErrorValue clone()
	{
		// Every field is a primitive or a String, so copying them gives an independent object.
		ErrorValue copy = new ErrorValue();

		copy.bold = bold;
		copy.backgroundColor = backgroundColor;
		copy.caption = caption;
		copy.count = count;
		copy.calculatedValue = calculatedValue;
		copy.foregroundColor = foregroundColor;
		copy.italic = italic;
		copy.formatIndex = formatIndex;
		copy.strikethrough = strikethrough;
		copy.unusedItem = unusedItem;
		copy.underline = underline;
		copy.value = value;
		copy.index = index;
		
		return copy;
	}

	/**
	 * Converts the ErrorValue to it's XML string representation 
	 */
	public String toString()
	{
		String xml = "";
		
		// The output attribute order is fixed here: v, u, f, c, cp, in, bc, fc, i, un, st, b. The
		// order read from the input is not kept.
		if (value != null)
		{
			// Text attributes go through Util.encodeEscapeCharacters, while numbers and flags are
			// written as they are.
			xml += " v=\"" + Util.encodeEscapeCharacters(value) + "\"";
		}
		
		if (unusedItem)
		{
			xml += " u=\"1\"";
		}
		
		if (calculatedValue)
		{
			xml += " f=\"1\"";
		}
		
		if (caption != null)
		{
			xml += " c=\"" + Util.encodeEscapeCharacters(caption) + "\"";
		}
		
		if (count >= 0)
		{
			xml += " cp=\"" + count + "\"";
		}
		
		if (formatIndex >= 0)
		{
			xml += " in=\"" + formatIndex + "\"";
		}
		
		if (backgroundColor != null)
		{
			xml += " bc=\"" + Util.encodeEscapeCharacters(backgroundColor) + "\"";
		}
		
		if (foregroundColor != null)
		{
			xml += " fc=\"" + Util.encodeEscapeCharacters(foregroundColor) + "\"";
		}
		
		// Style flags come out only when true. An explicit "0" read in is written back as nothing,
		// which reads as false again.
		if (italic)
		{
			xml += " i=\"1\"";
		}
		
		if (underline)
		{
			xml += " un=\"1\"";
		}
		
		if (strikethrough)
		{
			xml += " st=\"1\"";
		}
		
		if (bold)
		{
			xml += " b=\"1\"";
		}
		
		xml = "<e" + xml + ">";
		
		if (index > Integer.MIN_VALUE)
		{
			xml += "<x v=\"" + index + "\"/>";
		}
		
		xml += "</e>";
		
		return xml;
	}
	
	/**
	 * Indicates whether the formatting of the value is bold. Applies to the Data area of the PivotTable.
	 */
	public boolean isBold()
	{
		return bold;
	}
	
	/**
	 * Sets a value that indicates whether the formatting of the value is bold. Applies to the Data area of the PivotTable.
	 * @param bold boolean value
	 */
	public void setBold(boolean bold)
	{
		this.bold = bold;
	}
	
	/**
	 * Gets the hexadecimal RGB representation of the background color for the formatting of the value. 
	 * Applies to the Data area of the PivotTable.
	 */
	public String getBackgroundColor()
	{
		return backgroundColor;
	}
	
	/**
	 * Sets the hexadecimal RGB representation of the background color for the formatting of the value. 
	 * Applies to the Data area of the PivotTable.
	 * @param backgroundColor String value
	 */
	public void setBackgroundColor(String backgroundColor)
	{
		this.backgroundColor = backgroundColor;
	}
	
	/**
	 * Gets the caption of the error value
	 */
	public String getCaption()
	{
		return caption;
	}
	
	/**
	 * Sets the caption of the error value
	 * @param caption String value
	 */
	public void setCaption(String caption)
	{
		this.caption = caption;
	}
	
	/**
	 * Gets the number of cells that have this error value
	 */
	public int getCount()
	{
		return count;
	}
	
	/**
	 * Sets the number of cells that have this error value
	 * @param count int value
	 */
	public void setCount(int count)
	{
		this.count = count;
	}
	
	/**
	 * Indicates a boolean value whether cell contains an expression with a value that is contained by field item
	 */
	public boolean hasCalculatedValue()
	{
		return calculatedValue;
	}
	
	/**
	 * Sets a boolean value whether cell contains an expression with a value that is contained by field item
	 * @param calculatedValue boolean value
	 */
	public void setCalculatedValue(boolean calculatedValue)
	{
		this.calculatedValue = calculatedValue;
	}
	
	/**
	 * Gets the hexadecimal RGB representation of the foreground color for the formatting of the value. 
	 * Applies to the Data area of the PivotTable.
	 */
	public String getForegroundColor()
	{
		return foregroundColor;
	}
	
	/**
	 * Sets the hexadecimal RGB representation of the foreground color for the formatting of the value. 
	 * Applies to the Data area of the PivotTable.
	 * @param foregroundColor String value
	 */
	public void setForegroundColor(String foregroundColor)
	{
		this.foregroundColor = foregroundColor;
	}
	
	/**
	 * Indicates whether the formatting of the value is italic. Applies to the Data area of the PivotTable.
	 */
	public boolean isItalic()
	{
		return italic;
	}
	
	/**
	 * Sets a value that indicates whether the formatting of the value is italic. Applies to the Data area of the PivotTable.
	 * @param italic boolean value
	 */
	public void setItalic(boolean italic)
	{
		this.italic = italic;
	}
	
	/**
	 * Gets the index to the number format to apply to the value. Applies to the Data area of the PivotTable.
	 */
	public int getFormatIndex()
	{
		return formatIndex;
	}
	
	/**
	 * Sets the index to the number format to apply to the value. Applies to the Data area of the PivotTable.
	 * @param formatIndex int value
	 */
	public void setFormatIndex(int formatIndex)
	{
		this.formatIndex = formatIndex;
	}
	
	/**
	 * Indicates whether the formatting of the value has a strikethrough. Applies to the Data area of the PivotTable.
	 */
	public boolean isStrikethrough()
	{
		return strikethrough;
	}
	
	/**
	 * Sets a value that indicates whether the formatting of the value has a strikethrough. Applies to the Data area of the PivotTable.
	 * @param strikethrough boolean value
	 */
	public void setStrikethrough(boolean strikethrough)
	{
		this.strikethrough = strikethrough;
	}
	
	/**
	 * Indicates a boolean value whether cache item is contained in field but no longer contained in field
	 */
	public boolean isUnusedItem()
	{
		return unusedItem;
	}
	
	/**
	 * Sets a boolean value whether cache item is contained in field but no longer contained in field
	 * @param unusedItem boolean value
	 */
	public void setUnusedItem(boolean unusedItem)
	{
		this.unusedItem = unusedItem;
	}
	
	/**
	 * Indicates whether the formatting of the value has an underline. Applies to the Data area of the PivotTable.
	 */
	public boolean isUnderline()
	{
		return underline;
	}
	
	/**
	 * Sets a value that indicates whether the formatting of the value has an underline. Applies to the Data area of the PivotTable.
	 * @param underline boolean value
	 */
	public void setUnderline(boolean underline)
	{
		this.underline = underline;
	}
	
	/**
	 * Gets the error value
	 */
	public String getValue()
	{
		return value;
	}
	
	/**
	 * Sets the error value
	 * @param value String value 
	 */
	public void setValue(String value)
	{
		this.value = value;
	}
	
	/**
	 * Gets the index of a shared item
	 */
	public int getIndex()
	{
		return index;
	}
	
	/**
	 * Sets the index of a shared item
	 * @param index int value
	 */
	public void setIndex(int index)
	{
		this.index = index;
	}
}
