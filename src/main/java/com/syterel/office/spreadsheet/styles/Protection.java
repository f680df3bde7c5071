/*
 * Holds the hidden and locked flags of a protection element as "1", "0" or null, where null means
 * the attribute was absent. Parsing turns any non-empty value into "1" or "0" through
 * SpreadsheetEnumUtil.parseBoolean and then skips to the closing protection element. toString
 * writes only the attributes that are set. isHidden and isLocked return false for both "0" and
 * null, so they cannot tell an unset flag from a cleared one.
 */
package com.syterel.office.spreadsheet.styles;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import javax.xml.stream.XMLStreamException;

public class Protection 
{
	/**
	 * Both flags stay null until parsed or set, and while null toString leaves them out of the
	 * output.
	 */
	private String hidden = null;
	private String locked = null;

	public Protection()
	{

	}

	public Protection(InternalXMLStreamReader reader) throws XMLStreamException
	{
		parseElement(reader);
	}

	private void parseElement(InternalXMLStreamReader reader) throws XMLStreamException
	{
		// Both attributes are read before any advance, so the reader must sit on the protection
		// start element.
		String hiddenValue = reader.get().getAttributeValue(null, "hidden");
		String lockedValue = reader.get().getAttributeValue(null, "locked");

		if (hiddenValue != null && hiddenValue.length() > 0)
		{
			if (SpreadsheetEnumUtil.parseBoolean(hiddenValue))
			{
				hidden = "1";
			}
			else
			{
				hidden = "0";
			}
		}

		if (lockedValue != null && lockedValue.length() > 0)
		{
			if (SpreadsheetEnumUtil.parseBoolean(lockedValue))
			{
				locked = "1";
			}
			else
			{
				locked = "0";
			}
		}

		// Child content is ignored; the loop only advances until it reaches the protection end tag
		// in the Util.S namespace.
		while (true)
		{
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null &&
					reader.get().getLocalName().equals("protection") && reader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}

			reader.get().next();
		}
	}

	public Protection clone()
	{
		Protection protection = new Protection();
		protection.hidden = hidden;
		protection.locked = locked;

		return protection;
	}

	public String toString()
	{
		String str = "<protection";

		if (hidden != null)
		{
			str += " hidden=\"" + hidden + "\"";
		}

		if (locked != null)
		{
			str += " locked=\"" + locked + "\"";
		}

		str += "/>";

		return str;
	}

	public boolean isHidden()
	{
		// Example: null gives false, "0" gives false, and "1" gives true.
		if (hidden != null && hidden.equals("1"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * The setters never store null, so after a call the attribute is always written by toString.
	 */
	public void setHidden(boolean value)
	{
		if (value)
		{
			hidden = "1";
		}
		else
		{
			hidden = "0";
		}
	}

	public boolean isLocked()
	{
		if (locked != null && locked.equals("1"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public void setLocked(boolean value)
	{
		if (value)
		{
			locked = "1";
		}
		else
		{
			locked = "0";
		}
	}
}
