package com.syterel.office.spreadsheet.pivotTables;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.stream.XMLStreamException;

/**
 * Holds a sharedItems element: flags for which kinds of values occur, numeric and date bounds, and
 * the ordered list of item values.
 */
public class SharedItems
{
	private boolean containsBlank;
	private boolean containsDate;
	private boolean containsInteger;
	private boolean containsMixedDataTypes;
	private boolean containsNonDate;
	private boolean containsNumber;
	private boolean containsLongText;
	private Date maximumDateTimeValue;
	private Date minimumDateTimeValue;
	/**
	 * Unlike the other flags, these two default to true. A missing attribute keeps them true, and
	 * toString writes them only when false.
	 */
	private boolean containsSemiMixedDataTypes = true;
	private boolean containsString = true;
	/**
	 * -1 means the count attribute was absent. toString never uses this field and writes
	 * values.size() instead.
	 */
	private int count = -1;
	/**
	 * -2147483648, the int minimum as a double, marks an unset bound. toString writes a bound only
	 * when it is above this, so a bound equal to it is dropped.
	 */
	private double maximumNumericValue = -2147483648;
	private double minimumNumericValue = -2147483648;
	private List<ItemValue> values = new ArrayList<ItemValue>();
	
	public SharedItems()
	{

	}

	/**
	 * Expects the reader on the sharedItems start element and returns with it on the matching end
	 * element.
	 */
	SharedItems(InternalXMLStreamReader reader) throws XMLStreamException
	{
		parseElement(reader);
	}

	private void parseElement(InternalXMLStreamReader reader) throws XMLStreamException
	{
		// Attributes are read before the child loop, since the loop moves the reader off the start
		// element.
		String containsBlankText = reader.get().getAttributeValue(null, "containsBlank");
		String containsDateText = reader.get().getAttributeValue(null, "containsDate");
		String containsIntegerText = reader.get().getAttributeValue(null, "containsInteger");
		String containsMixedTypesText = reader.get().getAttributeValue(null, "containsMixedTypes");
		String containsNonDateText = reader.get().getAttributeValue(null, "containsNonDate");
		String containsNumberText = reader.get().getAttributeValue(null, "containsNumber");
		String containsSemiMixedTypesText = reader.get().getAttributeValue(null, "containsSemiMixedTypes");
		String containsStringText = reader.get().getAttributeValue(null, "containsString");
		String countText = reader.get().getAttributeValue(null, "count");
		String containsLongTextText = reader.get().getAttributeValue(null, "longText");
		String maximumDateTimeValueText = reader.get().getAttributeValue(null, "maxDate");
		String maximumNumericValueText = reader.get().getAttributeValue(null, "maxValue");
		String minimumDateTimeValueText = reader.get().getAttributeValue(null, "minDate");
		String minimumNumericValueText = reader.get().getAttributeValue(null, "minValue");

		if (containsBlankText != null && containsBlankText.length() > 0)
		{
			containsBlank = SpreadsheetEnumUtil.parseBoolean(containsBlankText);
		}

		if (containsDateText != null && containsDateText.length() > 0)
		{
			containsDate = SpreadsheetEnumUtil.parseBoolean(containsDateText);
		}

		if (containsIntegerText != null && containsIntegerText.length() > 0)
		{
			containsInteger = SpreadsheetEnumUtil.parseBoolean(containsIntegerText);
		}

		if (containsMixedTypesText != null && containsMixedTypesText.length() > 0)
		{
			containsMixedDataTypes = SpreadsheetEnumUtil.parseBoolean(containsMixedTypesText);
		}

		if (containsNonDateText != null && containsNonDateText.length() > 0)
		{
			containsNonDate = SpreadsheetEnumUtil.parseBoolean(containsNonDateText);
		}

		if (containsNumberText != null && containsNumberText.length() > 0)
		{
			containsNumber = SpreadsheetEnumUtil.parseBoolean(containsNumberText);
		}

		if (containsSemiMixedTypesText != null && containsSemiMixedTypesText.length() > 0)
		{
			containsSemiMixedDataTypes = SpreadsheetEnumUtil.parseBoolean(containsSemiMixedTypesText);
		}

		if (containsStringText != null && containsStringText.length() > 0)
		{
			containsString = SpreadsheetEnumUtil.parseBoolean(containsStringText);
		}

		if (countText != null && countText.length() > 0)
		{
			// Integer.parseInt throws NumberFormatException on a non-integer count.
			// Double.parseDouble below does the same for the bounds.
			count = Integer.parseInt(countText);
		}

		if (containsLongTextText != null && containsLongTextText.length() > 0)
		{
			containsLongText = SpreadsheetEnumUtil.parseBoolean(containsLongTextText);
		}

		if (maximumDateTimeValueText != null && maximumDateTimeValueText.length() > 0)
		{
			maximumDateTimeValue = Util.parseDate(maximumDateTimeValueText);
		}

		if (maximumNumericValueText != null && maximumNumericValueText.length() > 0)
		{
			maximumNumericValue = Double.parseDouble(maximumNumericValueText);
		}

		if (minimumDateTimeValueText != null && minimumDateTimeValueText.length() > 0)
		{
			minimumDateTimeValue = Util.parseDate(minimumDateTimeValueText);
		}

		if (minimumNumericValueText != null && minimumNumericValueText.length() > 0)
		{
			minimumNumericValue = Double.parseDouble(minimumNumericValueText);
		}

		// Each recognized child start element is handed to its item class, whose constructor
		// consumes up to that child's own end element. Because of this, an x nested inside an s is
		// not also added here as a separate SharedItemIndex. Unrecognized children are stepped
		// over event by event, and values keep document order.
		while (true)
		{
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("b") && reader.get().getNamespaceURI().equals(Util.S))
			{
				BooleanValue item = new BooleanValue(reader);
				values.add(item);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("d") && reader.get().getNamespaceURI().equals(Util.S))
			{
				DateTimeValue item = new DateTimeValue(reader);
				values.add(item);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("e") && reader.get().getNamespaceURI().equals(Util.S))
			{
				ErrorValue item = new ErrorValue(reader);
				values.add(item);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("m") && reader.get().getNamespaceURI().equals(Util.S))
			{
				MissingValue item = new MissingValue(reader);
				values.add(item);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("n") && reader.get().getNamespaceURI().equals(Util.S))
			{
				NumericValue item = new NumericValue(reader);
				values.add(item);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("s") && reader.get().getNamespaceURI().equals(Util.S))
			{
				StringValue item = new StringValue(reader);
				values.add(item);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("x") && reader.get().getNamespaceURI().equals(Util.S))
			{
				SharedItemIndex item = new SharedItemIndex(reader);
				values.add(item);
			}

			// This check runs after dispatch. A child constructor returns on its own end tag,
			// never on the sharedItems end tag, so one next() then moves on.
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("sharedItems") && reader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}

			reader.get().next();
		}
	}

	/**
	 * Values are deep-copied through each item's clone. The two Date objects are shared with the
	 * copy, so changing one through setTime affects both.
	 */
	public SharedItems clone()
	{
		SharedItems item = new SharedItems();

		item.containsBlank = containsBlank;
		item.containsDate = containsDate;
		item.containsInteger = containsInteger;
		item.containsMixedDataTypes = containsMixedDataTypes;
		item.containsNonDate = containsNonDate;
		item.containsNumber = containsNumber;
		item.containsSemiMixedDataTypes = containsSemiMixedDataTypes;
		item.containsString = containsString;
		item.count = count;
		item.containsLongText = containsLongText;
		item.maximumDateTimeValue = maximumDateTimeValue;
		item.maximumNumericValue = maximumNumericValue;
		item.minimumDateTimeValue = minimumDateTimeValue;
		item.minimumNumericValue = minimumNumericValue;

		for (ItemValue value : values)
		{
			item.values.add(value.clone());
		}
		
		return item;
	}

	/**
	 * Attributes are written only when they differ from their defaults. The element always has an
	 * opening and a closing tag, even with no values.
	 */
	public String toString()
	{
		String resultXML = "";
		resultXML += "<sharedItems";
		
		if (!containsSemiMixedDataTypes)
		{
			resultXML += " containsSemiMixedTypes=\"0\"";
		}

		if (containsNonDate)
		{
			resultXML += " containsNonDate=\"1\"";
		}

		if (containsDate)
		{
			resultXML += " containsDate=\"1\"";
		}

		if (!containsString)
		{
			resultXML += " containsString=\"0\"";
		}

		if (containsBlank)
		{
			resultXML += " containsBlank=\"1\"";
		}

		if (containsMixedDataTypes)
		{
			resultXML += " containsMixedTypes=\"1\"";
		}			

		if (containsNumber)
		{
			resultXML += " containsNumber=\"1\"";
		}

		if (containsInteger)
		{
			resultXML += " containsInteger=\"1\"";
		}

		if (minimumNumericValue > -2147483648)
		{
			// Double.toString gives Java's form: 5 becomes "5.0" and 12345678 becomes
			// "1.2345678E7".
			resultXML += " minValue=\"" + Double.toString(minimumNumericValue) + "\"";
		}

		if (maximumNumericValue > -2147483648)
		{
			resultXML += " maxValue=\"" + Double.toString(maximumNumericValue) + "\"";
		}

		if (minimumDateTimeValue != null)
		{
			resultXML += " minDate=\"" + Util.toLocalTime(minimumDateTimeValue) + "\"";
		}

		if (maximumDateTimeValue != null)
		{
			resultXML += " maxDate=\"" + Util.toLocalTime(maximumDateTimeValue) + "\"";
		}

		// count comes from the list size, not from the count field. An empty list writes no count
		// at all.
		if (values.size() > 0)
		{
			resultXML += " count=\"" + values.size() + "\"";
		}
		
		if (containsLongText)
		{
			resultXML += " longText=\"1\"";
		}

		resultXML += ">";

		// Each value writes its own XML through toString, in list order.
		for (int i = 0; i < values.size(); i++)
		{
			resultXML += values.get(i).toString();
		}	

		resultXML += "</sharedItems>";
		
		return resultXML;		
	}

	/**
	 * Gets the list of values.
	 * 
	 * @return the list of values
	 */
	public List<ItemValue> getValues()
	{
		// Returns the live list, so items added or removed here are the ones toString and clone
		// use.
		return values;
	}

	/**
	 * Gets if the cached list contains a blank cell.
	 * 
	 * @return if the cached list contains a blank cell
	 */
	public boolean isContainsBlank()
	{
		return containsBlank;
	}

	/** 
	 * Sets if the cached list contains a blank cell.
	 * 
	 * @param containsBlank if the cached list contains a blank cell
	 */
	public void setContainsBlank(boolean containsBlank)
	{
		this.containsBlank = containsBlank;
	}

	/**
	 * Gets if the cached list contains a date value.
	 * 
	 * @return if the cached list contains a date value
	 */
	public boolean isContainsDate()
	{
		return containsDate;
	}

	/** 
	 * Sets if the cached list contains a date value.
	 * 
	 * @param containsDate if the cached list contains a date value
	 */
	public void setContainsDate(boolean containsDate)
	{
		this.containsDate = containsDate;
	}

	/**
	 * Gets if the cached list contains an integer.
	 * 
	 * @return if the cached list contains an integer
	 */
	public boolean isContainsInteger()
	{
		return containsInteger;
	}

	/** 
	 * Sets if the cached list contains an integer.
	 * 
	 * @param containsInteger if the cached list contains an integer
	 */
	public void setContainsInteger(boolean containsInteger)
	{
		this.containsInteger = containsInteger;
	}

	/**
	 * Gets if the cached list contains more than one data type of value.
	 * 
	 * @return if the cached list contains more than one data type of value
	 */
	public boolean isContainsMixedDataTypes()
	{
		return containsMixedDataTypes;
	}

	/** 
	 * Sets if the cached list contains more than one data type of value.
	 * 
	 * @param containsMixedDataTypes true if the cached list contains more than one data type of value
	 */
	public void setContainsMixedDataTypes(boolean containsMixedDataTypes)
	{
		this.containsMixedDataTypes = containsMixedDataTypes;
	}

	/**
	 * Gets if the cached list contains a non-date value.
	 * 
	 * @return if the cached list contains a non-date value
	 */
	public boolean isContainsNonDate()
	{
		return containsNonDate;
	}

	/** 
	 * Sets if the cached list contains a non-date value.
	 * 
	 * @param containsNonDate if the cached list contains a non-date value
	 */
	public void setContainsNonDate(boolean containsNonDate)
	{
		this.containsNonDate = containsNonDate;
	}

	/**
	 * Gets if the cached list contains a numeric value.
	 * 
	 * @return if the cached list contains a numeric value
	 */
	public boolean isContainsNumber()
	{
		return containsNumber;
	}

	/** 
	 * Sets if the cached list contains a numeric value.
	 * 
	 * @param containsNumber if the cached list contains a numeric value
	 */
	public void setContainsNumber(boolean containsNumber)
	{
		this.containsNumber = containsNumber;
	}

	/**
	 * Gets if the cached list contains a semi-mixed data type value.
	 * 
	 * @return if the cached list contains a semi-mixed data type value
	 */
	public boolean isContainsSemiMixedDataTypes()
	{
		return containsSemiMixedDataTypes;
	}

	/** 
	 * Sets if the cached list contains a semi-mixed data type value.
	 * 
	 * @param containsSemiMixedDataTypes if the cached list contains a semi-mixed data type value
	 */
	public void setContainsSemiMixedDataTypes(boolean containsSemiMixedDataTypes)
	{
		this.containsSemiMixedDataTypes = containsSemiMixedDataTypes;
	}

	/**
	 * Gets if the cached list contains a string value.
	 * 
	 * @return if the cached list contains a string value
	 */
	public boolean isContainsString()
	{
		return containsString;
	}

	/** 
	 * Sets if the cached list contains a string value.
	 * 
	 * @param containsString if the cached list contains a string value
	 */
	public void setContainsString(boolean containsString)
	{
		this.containsString = containsString;
	}

	/**
	 * Gets the total number of values in the cached list.
	 * 
	 * @return the total number of values in the cached list
	 */
	public int getCount()
	{
		return count;
	}

	/** 
	 * Sets the total number of values in the cached list.
	 * 
	 * @param count the total number of values in the cached list
	 */
	public void setCount(int count)
	{
		this.count = count;
	}

	/**
	 * Gets if the cached list contains long text values.
	 * 
	 * @return if the cached list contains long text values
	 */
	public boolean isContainsLongText()
	{
		return containsLongText;
	}

	/** 
	 * Sets if the cached list contains long text values.
	 * 
	 * @param containsLongText if the cached list contains long text values
	 */
	public void setContainsLongText(boolean containsLongText)
	{
		this.containsLongText = containsLongText;
	}

	/**
	 * Gets the maximum date and time value in the values in the cached list.
	 * 
	 * @return the maximum date and time value in the values in the cached list
	 */
	public Date getMaximumDateTimeValue()
	{
		return maximumDateTimeValue;
	}

	/** 
	 * Sets the maximum date and time value in the values in the cached list.
	 * 
	 * @param maximumDateTimeValue the maximum date and time value in the values in the cached list
	 */
	public void setMaximumDateTimeValue(Date maximumDateTimeValue)
	{
		this.maximumDateTimeValue = maximumDateTimeValue;
	}

	/**
	 * Gets the maximum numerical value in the cached list.
	 * 
	 * @return the maximum numerical value in the cached list
	 */
	public double getMaximumNumericValue()
	{
		return maximumNumericValue;
	}

	/** 
	 * Sets the maximum numerical value in the cached list.
	 * 
	 * @param maximumNumericValue the maximum numerical value in the cached list
	 */
	public void setMaximumNumericValue(double maximumNumericValue)
	{
		this.maximumNumericValue = maximumNumericValue;
	}

	/**
	 * Gets the minimum date and time value in the cached list.
	 * 
	 * @return the minimum date and time value in the cached list
	 */
	public Date getMinimumDateTimeValue()
	{
		return minimumDateTimeValue;
	}

	/** 
	 * Sets the minimum date and time value in the cached list.
	 * 
	 * @param minimumDateTimeValue the minimum date and time value in the cached list
	 */
	public void setMinimumDateTimeValue(Date minimumDateTimeValue)
	{
		this.minimumDateTimeValue = minimumDateTimeValue;
	}

	/**
	 * Gets the minimum numerical value in the cached list.
	 * 
	 * @return the minimum numerical value in the cached list
	 */
	public double getMinimumNumericValue()
	{
		return minimumNumericValue;
	}

	/** 
	 * Sets the minimum numerical value in the cached list.
	 * 
	 * @param minimumNumericValue the minimum numerical value in the cached list
	 */
	public void setMinimumNumericValue(double minimumNumericValue)
	{
		this.minimumNumericValue = minimumNumericValue;
	}
}
