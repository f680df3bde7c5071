package com.syterel.office.spreadsheet.pivotTables;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import javax.xml.stream.XMLStreamException;

/**
 * An s element: a string item with optional caption, color, font and count attributes, plus an
 * optional nested x child that gives an index.
 */
public class StringValue extends ItemValue
{
	/**
	 * -1 marks count and formatIndex as unset, and toString writes them only when zero or above.
	 * index uses Integer.MIN_VALUE for the same purpose.
	 */
	private int count = -1;
	private int formatIndex = -1;
	private int index = Integer.MIN_VALUE;
	private String caption;
	private String backgroundColor;
	private String foregroundColor;
	private String value;
	private boolean bold;
	private boolean calculatedValue;
	private boolean italic;
	private boolean strikethrough;
	private boolean unusedItem;
	private boolean underline;
	
	public StringValue()
	{

	}

	/**
	 * Expects the reader on the s start element and returns with it on the matching end element.
	 */
	StringValue(InternalXMLStreamReader reader) throws XMLStreamException
	{
		this.caption = reader.get().getAttributeValue(null, "c");
		this.backgroundColor = reader.get().getAttributeValue(null, "bc");
		this.foregroundColor = reader.get().getAttributeValue(null, "fc");
		this.value = reader.get().getAttributeValue(null, "v");

		String boldText = reader.get().getAttributeValue(null, "b");
		// Attribute cp fills count, f fills calculatedValue and in fills formatIndex.
		String countText = reader.get().getAttributeValue(null, "cp");
		String calculatedValueText = reader.get().getAttributeValue(null, "f");
		String italicText = reader.get().getAttributeValue(null, "i");
		String formatIndexText = reader.get().getAttributeValue(null, "in");
		String strikethroughText = reader.get().getAttributeValue(null, "st");
		String unusedItemText = reader.get().getAttributeValue(null, "u");
		String underlineText = reader.get().getAttributeValue(null, "un");

		if (boldText != null && boldText.length() > 0)
		{
			this.bold = SpreadsheetEnumUtil.parseBoolean(boldText);
		}

		if (countText != null && countText.length() > 0)
		{
			// Integer.parseInt throws NumberFormatException for text that is not a decimal int.
			// The same holds for in and for the nested v.
			this.count = Integer.parseInt(countText);
		}

		if (calculatedValueText != null && calculatedValueText.length() > 0)
		{
			this.calculatedValue = SpreadsheetEnumUtil.parseBoolean(calculatedValueText);
		}

		if (italicText != null && italicText.length() > 0)
		{
			this.italic = SpreadsheetEnumUtil.parseBoolean(italicText);
		}

		if (formatIndexText != null && formatIndexText.length() > 0)
		{
			this.formatIndex = Integer.parseInt(formatIndexText);
		}

		if (strikethroughText != null && strikethroughText.length() > 0)
		{
			this.strikethrough = SpreadsheetEnumUtil.parseBoolean(strikethroughText);
		}

		if (unusedItemText != null && unusedItemText.length() > 0)
		{
			this.unusedItem = SpreadsheetEnumUtil.parseBoolean(unusedItemText);
		}

		if (underlineText != null && underlineText.length() > 0)
		{
			this.underline = SpreadsheetEnumUtil.parseBoolean(underlineText);
		}

		while (true)
		{
			// A nested x child is read in place rather than through SharedItemIndex. If several
			// appear, the last one's v wins.
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("x") && reader.get().getNamespaceURI().equals(Util.S))
			{
				String indexText = reader.get().getAttributeValue(null, "v");

				if (indexText != null && indexText.length() > 0)
				{
					index = Integer.parseInt(indexText);
				}
			}

			// Stopping here leaves the reader on the closing s tag, so the enclosing loop sees no
			// stray x from inside this element.
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("s") && reader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}

			reader.get().next();
		}
	}

	/**
	 * Only the value is set. Every other field keeps its unset default.
	 */
	public StringValue(String value)
	{
		this.value = value;
	}

	/**
	 * All fields are primitives or Strings, so this shallow copy is a full, independent copy.
	 */
	public StringValue clone()
	{
		StringValue item = new StringValue();

		item.bold = bold;
		item.backgroundColor = backgroundColor;
		item.caption = caption;
		item.count = count;
		item.calculatedValue = calculatedValue;
		item.foregroundColor = foregroundColor;
		item.italic = italic;
		item.formatIndex = formatIndex;
		item.strikethrough = strikethrough;
		item.unusedItem = unusedItem;
		item.underline = underline;
		item.value = value;
		item.index = index;

		return item;
	}

	/**
	 * Attributes are written in a different order from parsing. The element always has an opening
	 * and a closing tag, with the index as a nested x only when set.
	 */
	public String toString()
	{
		String resultXML = "";
		resultXML += "<s";

		if (value != null)
		{
			resultXML += " v=\"" + Util.encodeEscapeCharacters(value) + "\"";
		}

		if (unusedItem)
		{
			resultXML += " u=\"1\"";
		}

		if (calculatedValue)
		{
			resultXML += " f=\"1\"";
		}

		if (caption != null)
		{
			resultXML += " c=\"" + Util.encodeEscapeCharacters(caption) + "\"";
		}

		// A count of 0 is written as cp="0"; only negative values are left out.
		if (count >= 0)
		{
			resultXML += " cp=\"" + count + "\"";
		}

		if (formatIndex >= 0)
		{
			resultXML += " in=\"" + formatIndex + "\"";
		}			

		if (backgroundColor != null)
		{
			resultXML += " bc=\"" + Util.encodeEscapeCharacters(backgroundColor) + "\"";
		}

		if (foregroundColor != null)
		{
			resultXML += " fc=\"" + Util.encodeEscapeCharacters(foregroundColor) + "\"";
		}

		if (italic)
		{
			resultXML += " i=\"1\"";
		}

		if (underline)
		{
			resultXML += " un=\"1\"";
		}

		if (strikethrough)
		{
			resultXML += " st=\"1\"";
		}

		if (bold)
		{
			resultXML += " b=\"1\"";
		}

		resultXML += ">";

		if (index > Integer.MIN_VALUE)
		{
			resultXML += "<x";
			resultXML += " v=\"" + index + "\"";
			resultXML += "/>";	
		}

		resultXML += "</s>";

		return resultXML;
	}

	/**
	 * Gets if the value is bold.
	 * 
	 * @return if the value is bold
	 */
	public boolean isBold()
	{
		return bold;
	}

	/** 
	 * Sets if the value is bold.
	 * 
	 * @param bold if the value is bold
	 */
	public void setBold(boolean bold)
	{
		this.bold = bold;
	}

	/**
	 * Gets the background color of the value.
	 * 
	 * @return the background color of the value
	 */
	public String getBackgroundColor()
	{
		return backgroundColor;
	}

	/** 
	 * Sets the background color of the value.
	 * 
	 * @param backgroundColor the background color of the value
	 */
	public void setBackgroundColor(String backgroundColor)
	{
		this.backgroundColor = backgroundColor;
	}

	/**
	 * Gets the caption of the value. This is used when displaying this value.
	 * 
	 * @return the caption of the value
	 */
	public String getCaption()
	{
		return caption;
	}

	/** 
	 * Sets the caption of the value. This is used when displaying this value.
	 * 
	 * @param caption the caption of the value
	 */
	public void setCaption(String caption)
	{
		this.caption = caption;
	}

	/**
	 * Gets the count of the value.
	 * 
	 * @return the count of the value
	 */
	public int getCount()
	{
		return count;
	}

	/** 
	 * Sets the count of the value.
	 * 
	 * @param count the count of the value
	 */
	public void setCount(int count)
	{
		this.count = count;
	}

	/**
	 * Gets if the item is calculated.
	 * 
	 * @return if the item is calculated
	 */
	public boolean hasCalculatedValue()
	{
		return calculatedValue;
	}

	/** 
	 * Sets if the item is calculated.
	 * 
	 * @param calculatedValue if the item is calculated
	 */
	public void setCalculatedValue(boolean calculatedValue)
	{
		this.calculatedValue = calculatedValue;
	}

	/**
	 * Gets the foreground color of the value.
	 * 
	 * @return the foreground color of the value
	 */
	public String getForegroundColor()
	{
		return foregroundColor;
	}

	/** 
	 * Sets the foreground color of the value.
	 * 
	 * @param foregroundColor the foreground color of the value
	 */
	public void setForegroundColor(String foregroundColor)
	{
		this.foregroundColor = foregroundColor;
	}

	/**
	 * Gets if the value is italic.
	 * 
	 * @return if the value is italic
	 */
	public boolean isItalic()
	{
		return italic;
	}

	/** 
	 * Sets if the value is italic.
	 * 
	 * @param italic if the value is italic
	 */
	public void setItalic(boolean italic)
	{
		this.italic = italic;
	}

	/**
	 * Gets the index of the number format.
	 * 
	 * @return the index of the number format
	 */
	public int getFormatIndex()
	{
		return formatIndex;
	}

	/** 
	 * Sets the index of the number format.
	 * 
	 * @param formatIndex the index of the number format
	 */
	public void setFormatIndex(int formatIndex)
	{
		this.formatIndex = formatIndex;
	}

	/**
	 * Gets if the text is strikethrough.
	 * 
	 * @return if the text is strikethrough
	 */
	public boolean isStrikethrough()
	{
		return strikethrough;
	}

	/** 
	 * Sets if the text is strikethrough.
	 * 
	 * @param strikethrough if the text is strikethrough 
	 */
	public void setStrikethrough(boolean strikethrough)
	{
		this.strikethrough = strikethrough;
	}

	/**
	 * Gets if the item is unused.
	 * 
	 * @return if the item is unused
	 */
	public boolean isUnusedItem()
	{
		return unusedItem;
	}

	/** 
	 * Sets if the item is unused.
	 * 
	 * @param unusedItem if the item is unused
	 */
	public void setUnusedItem(boolean unusedItem)
	{
		this.unusedItem = unusedItem;
	}

	/**
	 * Gets if the text is underlined.
	 * 
	 * @return if the item is underlined
	 */
	public boolean isUnderline()
	{
		return underline;
	}

	/** 
	 * Sets if the text is underlined.
	 * 
	 * @param underline if the item is underlined
	 */
	public void setUnderline(boolean underline)
	{
		this.underline = underline;
	}

	/**
	 * Gets the string value.
	 * 
	 * @return the string value
	 */
	public String getValue()
	{
		return value;
	}

	/** 
	 * Sets the string value.
	 * 
	 * @param value the string value
	 */
	public void setValue(String value)
	{
		this.value = value;
	}

	/**
	 * Gets the index of a shared item.
	 * 
	 * @return the index of a shared item
	 */
	public int getIndex()
	{
		return index;
	}

	/** 
	 * Sets the index of a shared item.
	 * 
	 * @param index the index of a shared item
	 */
	public void setIndex(int index)
	{
		this.index = index;
	}
}
