package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

/**
 * Holds the attributes of one phoneticPr element. A fontId of -1 and the NONE enums mean "not
 * set", and toString leaves them out.
 */
public class PhoneticProperties 
{
	private int fontId = -1;
	private PhoneticType type = PhoneticType.NONE;
	private PhoneticAlignment alignment = PhoneticAlignment.NONE;
	
	public PhoneticProperties()
	{
		super();
	}
	
	/**
	 * Unlike the other readers, this constructor is public. The reader must be on the phoneticPr
	 * start element, and on return it sits on the matching end element.
	 */
	public PhoneticProperties(InternalXMLStreamReader reader) throws XMLStreamException
	{
		readPhoneticProperties(reader);
	}
	
	private void readPhoneticProperties(InternalXMLStreamReader reader) throws XMLStreamException
	{
		String alignment_ = reader.get().getAttributeValue(null, "alignment");
		String fontId_ = reader.get().getAttributeValue(null, "fontId");
		String type_ = reader.get().getAttributeValue(null, "type");		
		
		if (alignment_ != null && alignment_.length() > 0)
		{
			alignment = SpreadsheetEnumUtil.parsePhoneticAlignment(alignment_);
		}
		
		if (fontId_ != null && fontId_.length() > 0)
		{
			// Integer.parseInt throws NumberFormatException for non-numeric text or for values
			// outside the int range.
			fontId = Integer.parseInt(fontId_);
		}
		
		if (type_ != null && type_.length() > 0)
		{
			type = SpreadsheetEnumUtil.parsePhoneticType(type_);
		}

		while (true)
		{
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null)
			{
				if (reader.get().getLocalName().equals("phoneticPr") && reader.get().getNamespaceURI().equals(Util.S))
				{
					break;
				}
			}

			reader.get().next();
		}
	}
	
	public PhoneticProperties clone()
	{
		PhoneticProperties copy = new PhoneticProperties();
		
		copy.alignment = alignment;
		copy.fontId = fontId;
		copy.type = type;
		
		return copy;
	}
	
	@Override
	public String toString() 
	{		
		String attributes = "";

		// The font index is zero-based, so 0 is a valid value and is written. Only negative values
		// are omitted.
		if (fontId >= 0)
		{
			attributes += " fontId=\""+fontId+"\"";
		}
		
		if (type != PhoneticType.NONE)
		{
			attributes += " type=\""+SpreadsheetEnumUtil.parsePhoneticType(type)+"\"";
		}

		if (alignment != PhoneticAlignment.NONE)
		{
			attributes += " alignment=\""+SpreadsheetEnumUtil.parsePhoneticAlignment(alignment)+"\"";
		}
		
		return "<phoneticPr"+attributes+"/>";
	}

	/**
	 * Expects the output of toString. Returns true only when none of the three attributes was
	 * written.
	 */
	public static boolean isEmpty(String value)
	{
		if (value.equals("<phoneticPr/>"))
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Indicates the phonetic alignment setting.
	 * Note: default is none.
	 */
	public PhoneticAlignment getAlignment()
	{
		return alignment;
	}

	/**
	 * Sets the phonetic alignment setting.
	 * Note: default is none.
	 */
	public void setAlignment(PhoneticAlignment alignment)
	{
		this.alignment = alignment;
	}
	
	/**
	 * The zero based index of the font to use.
	 * Note: default -1.
	 */
	public int getFontID()
	{
		return fontId;
	}
	
	/**
	 * Sets the zero based index of the font to use.
	 * Note: default -1.
	 */
	public void setFontID(int fontId)
	{
		this.fontId = fontId;
	}

	/**
	 * Indicates the phonetic type setting.
	 * Note: default is none.
	 */
	public PhoneticType getType()
	{
		return type;
	}
	
	/**
	 * Sets the phonetic type setting.
	 * Note: default is none.
	 */
	public void setType(PhoneticType type)
	{
		this.type = type;
	}	
}
