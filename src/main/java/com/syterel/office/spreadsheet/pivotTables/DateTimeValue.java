package com.syterel.office.spreadsheet.pivotTables;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import java.util.Date;

import javax.xml.stream.XMLStreamException;

/**
 * A date time value of a cell in PivotTable
 */
public class DateTimeValue extends ItemValue
{
	/**
	 * -1 marks a missing cp attribute. Only values of 0 or more are written.
	 */
	private int count = -1;
	/**
	 * Integer.MIN_VALUE marks a missing x child. Any other value, negatives included, is written
	 * as an x element.
	 */
	private int index = Integer.MIN_VALUE;
	private String caption;
	private boolean calculatedValue;
	private boolean unusedItem;
	private Date value;

	/**
	 * Default constructor
	 */
	public DateTimeValue()
	{

	}
	
	public DateTimeValue(Date value)
	{
		this.value = value;
	}

	/**
	 * Expects the reader on the start tag of a "d" element in Util.S. It is left on the matching
	 * end tag, so the caller must advance past it.
	 */
	DateTimeValue(InternalXMLStreamReader xmlStreamReader) throws XMLStreamException
	{
		caption = xmlStreamReader.get().getAttributeValue(null, "c");

		String countAttribute = xmlStreamReader.get().getAttributeValue(null, "cp");
		String calculatedValueAttribute = xmlStreamReader.get().getAttributeValue(null, "f");
		String unusedItemAttribute = xmlStreamReader.get().getAttributeValue(null, "u");
		String valueAttribute = xmlStreamReader.get().getAttributeValue(null, "v");

		// Absent or empty attributes keep their defaults. A non-numeric cp makes parseInt throw
		// NumberFormatException partway through.
		if (countAttribute != null && countAttribute.length() > 0)
		{
			count = Integer.parseInt(countAttribute);
		}

		if (calculatedValueAttribute != null && calculatedValueAttribute.length() > 0)
		{
			calculatedValue = SpreadsheetEnumUtil.parseBoolean(calculatedValueAttribute);
		}

		if (unusedItemAttribute != null && unusedItemAttribute.length() > 0)
		{
			unusedItem = SpreadsheetEnumUtil.parseBoolean(unusedItemAttribute);
		}

		// The text is read through Util.parseDate and written back through Util.toLocalTime, so
		// both must agree on the text form for a value to survive a round trip.
		if (valueAttribute != null && valueAttribute.length() > 0)
		{
			value = Util.parseDate(valueAttribute);
		}

		// The first pass sees the "d" start tag itself and just moves on. With several x children,
		// the last one wins.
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
					if (xmlStreamReader.get().getLocalName().equals("d") && xmlStreamReader.get().getNamespaceURI().equals(Util.S))
					{
						break;
					}
				}
			}

			xmlStreamReader.get().next();
		}
	}

	/**
	 * Creates a copy of the DateTimeValue
	 */
	public DateTimeValue clone()
	{
		DateTimeValue copy = new DateTimeValue();

		copy.caption = caption;
		copy.count = count;
		copy.calculatedValue = calculatedValue;
		copy.unusedItem = unusedItem;
		copy.value = value;
		copy.index = index;
		
		return copy;
	}

	/**
	 * Converts the DateTimeValue to it's XML string representation 
	 */
	public String toString()
	{
		String xml = "";
		
		// A null value leaves v out entirely, unlike BooleanValue, which always writes v.
		if (value != null)
		{
			xml += " v=\"" + Util.toLocalTime(value) + "\"";
		}
		
		// u and f are written only when true, so an explicit "0" in the input is not reproduced.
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
		
		xml = "<d" + xml + ">";
		
		if (index > Integer.MIN_VALUE)
		{
			xml += "<x v=\"" + index + "\"/>";
		}
		
		xml += "</d>";
		
		return xml;
	}
	
	/**
	 * Gets the caption of the date time value
	 */
	public String getCaption()
	{
		return caption;
	}
	
	/**
	 * Sets the caption of the date time value
	 * @param caption String value
	 */
	public void setCaption(String caption)
	{
		this.caption = caption;
	}
	
	/**
	 * Gets the number of cells that have this date time value
	 */
	public int getCount()
	{
		return count;
	}
	
	/**
	 * Sets the number of cells that have this date time value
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
	 * Gets the date time value
	 */
	public Date getValue()
	{
		return value;
	}
	
	/**
	 * Sets the date time value
	 * @param value Date value 
	 */
	public void setValue(Date value)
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
