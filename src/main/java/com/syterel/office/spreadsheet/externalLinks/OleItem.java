/*
 * Represents one oleItem entry: a name, three flags and optional values. The reader constructor
 * fills these from attributes and a values child, stopping at the oleItem end tag. toString writes
 * them back, and clone deep-copies the values.
 */
package com.syterel.office.spreadsheet.externalLinks;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import javax.xml.stream.XMLStreamException;

public class OleItem
{
	private boolean advise;
	private String name;
	private boolean ole;
	/**
	 * Backed by the preferPic attribute in both reading and writing.
	 */
	private boolean image;
	private DdeValues values;

	public OleItem()
	{
		
	}

	OleItem(InternalXMLStreamReader reader) throws XMLStreamException
	{
		readElement(reader);
	}

	private void readElement(InternalXMLStreamReader reader) throws XMLStreamException
	{
		name = reader.get().getAttributeValue(null, "name");
		String adviseValue = reader.get().getAttributeValue(null, "advise");
		String oleValue = reader.get().getAttributeValue(null, "ole");
		String preferPicValue = reader.get().getAttributeValue(null, "preferPic");

		// Each flag is set only when its attribute is present and non-empty; otherwise it keeps
		// the default false.
		if (adviseValue != null && adviseValue.length() > 0)
		{
			advise = SpreadsheetEnumUtil.parseBoolean(adviseValue);
		}
		if (oleValue != null && oleValue.length() > 0)
		{
			ole = SpreadsheetEnumUtil.parseBoolean(oleValue);
		}
		if (preferPicValue != null && preferPicValue.length() > 0)
		{
			image = SpreadsheetEnumUtil.parseBoolean(preferPicValue);
		}

		while (true)
		{
			// A values child is parsed by DdeValues; if several appear, the last one replaces the
			// earlier ones.
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("values") && reader.get().getNamespaceURI().equals(Util.S))
			{
				values = new DdeValues(reader);
			}	

			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("oleItem") && reader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}	

			reader.get().next();
		}
	}	

	public OleItem clone()
	{
		OleItem copy = new OleItem();

		copy.advise = this.advise;
		copy.name = this.name;
		copy.ole = this.ole;
		copy.image = this.image;
		if (this.values != null)
		{
			copy.values = this.values.clone();
		}

		return copy;
	}

	public String toString()
	{
		String str = "<oleItem";

		if (name != null)
		{
			str += " name=\"" + Util.encodeEscapeCharacters(name) + "\"";
		}

		// Only true flags are written, as "1". A false flag, whether read as "0" or absent, writes
		// nothing, so both forms read back as false.
		if (ole)
		{
			str += " ole=\"1\"";
		}

		if (advise)
		{
			str += " advise=\"1\"";
		}

		if (image)
		{
			str += " preferPic=\"1\"";
		}

		str += ">";

		// With no values the element is still written as an open and close tag pair, not
		// self-closing.
		if (values != null)
		{
			str += values.toString();
		}

		str += "</oleItem>";

		return str;
	}

	public DdeValues getValues()
	{
		return values;
	}
	
	public void setValues(DdeValues values)
	{
		this.values = values;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public boolean isAdvise()
	{
		return advise;
	}

	public void setAdvise(boolean advise)
	{
		this.advise = advise;
	}

	public boolean isOle()
	{
		return ole;
	}

	public void setOle(boolean ole)
	{
		this.ole = ole;
	}

	public boolean isImage()
	{
		return image;
	}

	public void setImage(boolean image)
	{
		this.image = image;
	}
}
