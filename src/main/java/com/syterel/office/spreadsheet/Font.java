/*
 * Models a <font> element as flags, numbers, enums and two nested objects, filled either through
 * setters or by parsing from a reader. Parsing dispatches on each child start tag in the Util.S
 * namespace until the closing </font>, and hands the same reader to DataBarColor for <color> and
 * to Underline for <u>. Unset numeric fields hold -1 and unset enums hold NONE. toString uses
 * those markers to decide which children to emit and writes them in a fixed order, whatever order
 * they were read in.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

public class Font 
{
	private boolean bold;
	/**
	 * -1 means no charset; toString writes the element only for values of 0 or more.
	 */
	private int characterSet = -1;
	private DataBarColor color;
	private boolean condense;
	private boolean extend;
	/**
	 * Uses the same -1 convention as characterSet.
	 */
	private int family = -1;
	private boolean italic;
	private String name;
	private boolean outline;
	private FontScheme scheme = FontScheme.NONE;
	private boolean shadow;
	private boolean strikeThrough;
	/**
	 * -1 means no size; toString emits <sz> for any value above -1, so a size of 0 is still
	 * written.
	 */
	private double size = -1;	
	/**
	 * Null means no <u> element is written.
	 */
	private Underline underline;
	private RunVerticalAlignment runVerticalAlignment = RunVerticalAlignment.NONE;

	public Font()
	{

	}
	
	/**
	 * Consumes events until the first </font> end tag in the Util.S namespace and leaves the
	 * reader positioned on it.
	 */
	public Font(InternalXMLStreamReader parser) throws XMLStreamException
	{
		parseXml(parser);
	}

	private void parseXml(InternalXMLStreamReader parser) throws XMLStreamException
	{	
		// Each pass tests the current event against the known child names, and next() skips
		// unknown elements and text. The end test runs after the dispatch and before next().
		while (true)
		{
			
			if (parser.get().isStartElement() && parser.get().getLocalName() != null && parser.get().getNamespaceURI() != null && parser.get().getLocalName().equals("b") && parser.get().getNamespaceURI().equals(Util.S))
			{
				String valueString = parser.get().getAttributeValue(null, "val");

				// A flag element without val, such as <b/>, counts as true; only a non-empty val
				// is parsed. Condense, extend, i, outline, shadow and strike follow the same rule.
				if (valueString != null && valueString.length() > 0)
				{
					bold = SpreadsheetEnumUtil.parseBoolean(valueString);
				}
				else 
				{
					bold = true;
				}
			}
			else if (parser.get().isStartElement() && parser.get().getLocalName() != null && parser.get().getNamespaceURI() != null && parser.get().getLocalName().equals("charset") && parser.get().getNamespaceURI().equals(Util.S))
			{
				String valString = parser.get().getAttributeValue(null, "val");

				if (valString != null && valString.length() > 0)
				{
					// Integer.parseInt throws NumberFormatException on a non-numeric value, which
					// ends the parse; family behaves the same way.
					characterSet = Integer.parseInt(valString);
				}
			}
			else if (parser.get().isStartElement() && parser.get().getLocalName() != null && parser.get().getNamespaceURI() != null && parser.get().getLocalName().equals("color") && parser.get().getNamespaceURI().equals(Util.S))
			{
				// The shared reader is handed over, so this loop resumes from whatever position
				// DataBarColor leaves it in; the same applies to Underline below.
				color = new DataBarColor(parser);
			}
			else if (parser.get().isStartElement() && parser.get().getLocalName() != null && parser.get().getNamespaceURI() != null && parser.get().getLocalName().equals("condense") && parser.get().getNamespaceURI().equals(Util.S))
			{
				String valueString = parser.get().getAttributeValue(null, "val");

				if (valueString != null && valueString.length() > 0)
				{
					condense = SpreadsheetEnumUtil.parseBoolean(valueString);
				}
				else
				{
					condense = true;
				}
			}
			else if (parser.get().isStartElement() && parser.get().getLocalName() != null && parser.get().getNamespaceURI() != null && parser.get().getLocalName().equals("extend") && parser.get().getNamespaceURI().equals(Util.S))
			{
				String valueString = parser.get().getAttributeValue(null, "val");

				if (valueString != null && valueString.length() > 0)
				{
					extend = SpreadsheetEnumUtil.parseBoolean(valueString);
				}
				else
				{
					extend = true;
				}
			}
			else if (parser.get().isStartElement() && parser.get().getLocalName() != null && parser.get().getNamespaceURI() != null && parser.get().getLocalName().equals("family") && parser.get().getNamespaceURI().equals(Util.S))
			{
				String valString = parser.get().getAttributeValue(null, "val");

				if (valString != null && valString.length() > 0)
				{
					family = Integer.parseInt(valString);
				}
			}
			else if (parser.get().isStartElement() && parser.get().getLocalName() != null && parser.get().getNamespaceURI() != null && parser.get().getLocalName().equals("i") && parser.get().getNamespaceURI().equals(Util.S))
			{
				String valueString = parser.get().getAttributeValue(null, "val");

				if (valueString != null && valueString.length() > 0)
				{
					italic = SpreadsheetEnumUtil.parseBoolean(valueString);
				}
				else
				{
					italic = true;
				}
			}
			else if (parser.get().isStartElement() && parser.get().getLocalName() != null && parser.get().getNamespaceURI() != null && parser.get().getLocalName().equals("name") && parser.get().getNamespaceURI().equals(Util.S))
			{
				String valueString = parser.get().getAttributeValue(null, "val");

				// Unlike the other values, an empty name is kept as the empty string; only a
				// missing val leaves name null.
				if (valueString != null)
				{
					name = valueString;
				}
			}
			else if (parser.get().isStartElement() && parser.get().getLocalName() != null && parser.get().getNamespaceURI() != null && parser.get().getLocalName().equals("outline") && parser.get().getNamespaceURI().equals(Util.S))
			{
				String valueString = parser.get().getAttributeValue(null, "val");

				if (valueString != null && valueString.length() > 0)
				{
					outline = SpreadsheetEnumUtil.parseBoolean(valueString);
				}
				else
				{
					outline = true;
				}
			}
			else if (parser.get().isStartElement() && parser.get().getLocalName() != null && parser.get().getNamespaceURI() != null && parser.get().getLocalName().equals("scheme") && parser.get().getNamespaceURI().equals(Util.S))
			{
				String valueString = parser.get().getAttributeValue(null, "val");

				if (valueString != null && valueString.length() > 0)
				{
					scheme = SpreadsheetEnumUtil.parseFontScheme(valueString);
				}
			}
			else if (parser.get().isStartElement() && parser.get().getLocalName() != null && parser.get().getNamespaceURI() != null && parser.get().getLocalName().equals("shadow") && parser.get().getNamespaceURI().equals(Util.S))
			{
				String valueString = parser.get().getAttributeValue(null, "val");

				if (valueString != null && valueString.length() > 0)
				{
					shadow = SpreadsheetEnumUtil.parseBoolean(valueString);
				}
				else
				{
					shadow = true;
				}
			}
			else if (parser.get().isStartElement() && parser.get().getLocalName() != null && parser.get().getNamespaceURI() != null && parser.get().getLocalName().equals("strike") && parser.get().getNamespaceURI().equals(Util.S))
			{
				String valueString = parser.get().getAttributeValue(null, "val");

				if (valueString != null && valueString.length() > 0)
				{
					strikeThrough = SpreadsheetEnumUtil.parseBoolean(valueString);
				}
				else
				{
					strikeThrough = true;
				}
			}
			else if (parser.get().isStartElement() && parser.get().getLocalName() != null && parser.get().getNamespaceURI() != null && parser.get().getLocalName().equals("sz") && parser.get().getNamespaceURI().equals(Util.S))
			{
				String valString = parser.get().getAttributeValue(null, "val");

				if (valString != null && valString.length() > 0)
				{
					// Parsed as a double and later written with Double.toString, so sz val="11"
					// comes back as 11.0 while 10.5 stays 10.5.
					size = Double.parseDouble(valString);
				}
			}
			else if (parser.get().isStartElement() && parser.get().getLocalName() != null && parser.get().getNamespaceURI() != null && parser.get().getLocalName().equals("u") && parser.get().getNamespaceURI().equals(Util.S))
			{
				underline = new Underline(parser);
			}
			else if (parser.get().isStartElement() && parser.get().getLocalName() != null && parser.get().getNamespaceURI() != null && parser.get().getLocalName().equals("vertAlign") && parser.get().getNamespaceURI().equals(Util.S))
			{
				String valString = parser.get().getAttributeValue(null, "val");

				if (valString != null && valString.length() > 0)
				{
					runVerticalAlignment = SpreadsheetEnumUtil.parseRunVerticalAlignment(valString);
				}
			}
			
			if (parser.get().isEndElement() && parser.get().getLocalName() != null && parser.get().getNamespaceURI() != null && parser.get().getLocalName().equals("font") && parser.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}

			parser.get().next();
		}
	}
	
	public Font clone()
	{
		Font clone = new Font();
		clone.bold = bold;
		clone.characterSet = characterSet;
		
		if (color != null)
		{
			clone.color = color.clone();
		}
		
		clone.condense = condense;
		clone.extend = extend;
		clone.family = family;
		clone.italic = italic;
		clone.name = name;
		clone.outline = outline;
		clone.scheme = scheme;
		clone.shadow = shadow;
		clone.strikeThrough = strikeThrough;
		clone.size = size;
		// underline is copied by reference, so the clone and the original share one Underline
		// object; color, by contrast, is cloned.
		clone.underline = underline;
		clone.runVerticalAlignment = runVerticalAlignment;
		
		return clone;
	}

	public String toString()
	{
		// Children are emitted in one fixed sequence: b, i, u, vertAlign, sz, color, name, family,
		// scheme, charset, strike, outline, shadow, condense, extend.
		String xml = "<font>";

		// Flags are written as bare empty elements only when true. A false flag is simply omitted,
		// and it reads back as false because the field defaults to false.
		if (bold)
		{
			xml += "<b />";
		}

		if (italic)
		{
			xml += "<i />";
		}

		if (underline != null)
		{
			xml += underline.toString();
		}

		if (runVerticalAlignment != RunVerticalAlignment.NONE)
		{
			xml += "<vertAlign val=\"" + SpreadsheetEnumUtil.parseRunVerticalAlignment(runVerticalAlignment) +"\"/>";
		}

		if (size > -1)
		{
			xml += "<sz val=\"" + Double.toString(size) + "\"/>";
		}

		if (color != null)
		{
			xml += color.toString();
		}

		if (name != null)
		{
			// The name is free text placed inside an attribute value, so it is escaped first.
			xml += "<name val=\"" + Util.encodeEscapeCharacters(name) +"\"/>";
		}

		if (family >= 0)
		{
			xml += "<family val=\"" + family + "\"/>";
		}

		if (scheme != FontScheme.NONE)
		{
			xml += "<scheme val=\"" + SpreadsheetEnumUtil.parseFontScheme(scheme) + "\"/>";
		}

		if (characterSet >= 0)
		{
			xml += "<charset val=\"" + characterSet + "\"/>";
		}

		if (strikeThrough)
		{
			xml += "<strike />";
		}

		if (outline)
		{
			xml += "<outline />";
		}

		if (shadow)
		{
			xml += "<shadow />";
		}

		if (condense)
		{
			xml += "<condense />";
		}

		if (extend)
		{
			xml += "<extend />";
		}

		xml += "</font>";

		return xml;
	}

	public boolean isBold() 
	{
		return bold;
	}

	public void setBold(boolean bold) 
	{
		this.bold = bold;
	}

	public int getCharacterSet() 
	{
		return characterSet;
	}

	public void setCharacterSet(int characterSet) 
	{
		this.characterSet = characterSet;
	}

	public DataBarColor getColor() 
	{
		return color;
	}

	public void setColor(DataBarColor color) 
	{
		this.color = color;
	}

	public boolean isCondense() 
	{
		return condense;
	}

	public void setCondense(boolean condense) 
	{
		this.condense = condense;
	}

	public boolean isExtend() 
	{
		return extend;
	}

	public void setExtend(boolean extend) 
	{
		this.extend = extend;
	}

	public int getFamily() 
	{
		return family;
	}

	public void setFamily(int family) 
	{
		this.family = family;
	}

	public boolean isItalic() 
	{
		return italic;
	}

	public void setItalic(boolean italic) 
	{
		this.italic = italic;
	}

	public String getName() 
	{
		return name;
	}

	public void setName(String name) 
	{
		this.name = name;
	}

	public boolean isOutline() 
	{
		return outline;
	}

	public void setOutline(boolean outline) 
	{
		this.outline = outline;
	}

	public FontScheme getScheme() 
	{
		return scheme;
	}

	public void setScheme(FontScheme scheme) 
	{
		this.scheme = scheme;
	}

	public boolean isShadow() 
	{
		return shadow;
	}

	public void setShadow(boolean shadow) 
	{
		this.shadow = shadow;
	}

	public boolean isStrikeThrough() 
	{
		return strikeThrough;
	}

	public void setStrikeThrough(boolean strikeThrough) 
	{
		this.strikeThrough = strikeThrough;
	}

	public double getSize() 
	{
		return size;
	}

	public void setSize(double size) 
	{
		this.size = size;
	}

	public Underline getUnderline() 
	{
		return underline;
	}

	public void setUnderline(Underline underline) 
	{
		this.underline = underline;
	}

	public RunVerticalAlignment getRunVerticalAlignment() 
	{
		return runVerticalAlignment;
	}

	public void setRunVerticalAlignment(RunVerticalAlignment runVerticalAlignment) 
	{
		this.runVerticalAlignment = runVerticalAlignment;
	}
}
