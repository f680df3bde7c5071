/*
 * Holds the criteria of a <filters> element: a blank flag, a calendar type, and ordered lists of
 * Filter and DateGroupItem children. The package-private constructor parses from a reader that
 * must sit on the <filters> start tag, because both attributes are read from the current event
 * before the loop moves it. toString writes the same element back. clone copies each list element
 * by element, so the copy shares no Filter or DateGroupItem with the original.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class FilterCriteria
{
	/**
	 * False unless a non-empty blank attribute says otherwise; toString writes it back as
	 * blank="1" only when true.
	 */
	private boolean blank;
	private List<Filter> filters = new ArrayList<Filter>();
	private List<DateGroupItem> dateGroupItems = new ArrayList<DateGroupItem>();
	/**
	 * NONE marks an unset calendar type and keeps the attribute out of toString's output.
	 */
	private CalendarType calendarType = CalendarType.NONE;

	public FilterCriteria()
	{

	}

	FilterCriteria(InternalXMLStreamReader xmlStreamReader) throws XMLStreamException
	{
		parseXml(xmlStreamReader);
	}

	private void parseXml(InternalXMLStreamReader xmlStreamReader) throws XMLStreamException
	{
		// Both attributes come from the current event, so the reader must still be on the
		// <filters> start tag here; an empty attribute is treated like a missing one.
		String blankString = xmlStreamReader.get().getAttributeValue(null, "blank");
		String calendarTypeString = xmlStreamReader.get().getAttributeValue(null, "calendarType");

		if (blankString != null && blankString.length() > 0)
		{
			blank = SpreadsheetEnumUtil.parseBoolean(blankString);
		}

		if (calendarTypeString != null && calendarTypeString.length() > 0)
		{
			calendarType = SpreadsheetEnumUtil.parseCalendarType(calendarTypeString);
		}

		// Walks events until the </filters> end tag in the Util.S namespace, collecting recognised
		// children and skipping everything else. The end test runs before next(), so the reader is
		// left on that end tag.
		while (true)
		{
			if (xmlStreamReader.get().isStartElement() && xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null && xmlStreamReader.get().getLocalName().equals("filter") && xmlStreamReader.get().getNamespaceURI().equals(Util.S))
			{
				String valString = xmlStreamReader.get().getAttributeValue(null, "val");

				Filter filter = new Filter();

				// A missing val leaves the Filter's value at its default, while an empty val is
				// stored as the empty string.
				if (valString != null)
				{
					filter.setValue(valString);
				}

				filters.add(filter);
			}
			else if (xmlStreamReader.get().isStartElement() && xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null && xmlStreamReader.get().getLocalName().equals("dateGroupItem") && xmlStreamReader.get().getNamespaceURI().equals(Util.S))
			{
				String dateTimeGroupingString = xmlStreamReader.get().getAttributeValue(null, "dateTimeGrouping");
				String dayString = xmlStreamReader.get().getAttributeValue(null, "day");
				String hourString = xmlStreamReader.get().getAttributeValue(null, "hour");
				String minuteString = xmlStreamReader.get().getAttributeValue(null, "minute");
				String monthString = xmlStreamReader.get().getAttributeValue(null, "month");
				String secondString = xmlStreamReader.get().getAttributeValue(null, "second");
				String yearString = xmlStreamReader.get().getAttributeValue(null, "year");

				DateGroupItem dateGroupItem = new DateGroupItem();

				if (dateTimeGroupingString != null && dateTimeGroupingString.length() > 0)
				{
					dateGroupItem.setDateTimeGrouping(SpreadsheetEnumUtil.parseDateTimeGrouping(dateTimeGroupingString));
				}

				// Each date part goes through Integer.parseInt, so a value such as day="x" throws
				// NumberFormatException and aborts the whole parse; missing or empty parts keep
				// DateGroupItem's defaults.
				if (dayString != null && dayString.length() > 0)
				{
					dateGroupItem.setDay(Integer.parseInt(dayString));
				}

				if (hourString != null && hourString.length() > 0)
				{
					dateGroupItem.setHour(Integer.parseInt(hourString));
				}

				if (minuteString != null && minuteString.length() > 0)
				{
					dateGroupItem.setMinute(Integer.parseInt(minuteString));
				}

				if (monthString != null && monthString.length() > 0)
				{
					dateGroupItem.setMonth(Integer.parseInt(monthString));
				}

				if (secondString != null && secondString.length() > 0)
				{
					dateGroupItem.setSecond(Integer.parseInt(secondString));
				}

				if (yearString != null && yearString.length() > 0)
				{
					dateGroupItem.setYear(Integer.parseInt(yearString));
				}

				dateGroupItems.add(dateGroupItem);
			}
		
			if (xmlStreamReader.get().isEndElement() && xmlStreamReader.get().getLocalName() != null && xmlStreamReader.get().getNamespaceURI() != null && xmlStreamReader.get().getLocalName().equals("filters") && xmlStreamReader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}

			xmlStreamReader.get().next();
		}	
	}

	public FilterCriteria clone()
	{
		FilterCriteria clone = new FilterCriteria();

		// Children are cloned rather than added by reference, so editing the copy's items leaves
		// the original untouched.
		for (Filter filter : filters)
		{
			clone.filters.add(filter.clone());
		}

		for (DateGroupItem dateGroupItem : dateGroupItems)
		{
			clone.dateGroupItems.add(dateGroupItem.clone());
		}

		clone.blank = blank;
		clone.calendarType = calendarType;

		return clone;
	}

	public String toString()
	{
		String xml = "";

		if (blank)
		{
			xml += " blank=\"1\"";
		}

		if (calendarType != CalendarType.NONE)
		{
			xml += " calendarType=\"" + SpreadsheetEnumUtil.parseCalendarType(calendarType) + "\"";
		}

		// Attributes are gathered first and wrapped afterwards; with neither set, the result
		// starts with a bare <filters>.
		xml = "<filters" + xml + ">";

		for (int i = 0; i < filters.size(); i++)
		{
			xml += filters.get(i).toString();
		}

		// All Filter children are written before all DateGroupItem children, so a parsed element
		// whose children were interleaved comes back regrouped.
		for (int i = 0; i < dateGroupItems.size(); i++)
		{
			xml += dateGroupItems.get(i).toString();
		}

		xml += "</filters>";

		return xml;
	}

	/**
	 * Returns the live list, so callers add or remove filters through it directly; the same holds
	 * for getDateGroupItems.
	 */
	public List<Filter> getFilters()
	{
		return filters;
	}

	public List<DateGroupItem> getDateGroupItems()
	{
		return dateGroupItems;
	}

	public boolean isBlank()
	{
		return blank;
	}

	public void setBlank(boolean blank)
	{
		this.blank = blank;
	}

	public CalendarType getCalendarType()
	{
		return calendarType;
	}

	public void setCalendarType(CalendarType calendarType)
	{
		this.calendarType = calendarType;
	}	
}
