/*
 * Holds the optional style parts found inside a dxf element and moves them between the XML stream
 * and memory. The reader constructor walks events from the current position to the matching </dxf>
 * end tag. It hands each recognised child start tag to that part's own reader constructor. clone
 * builds a new Format holding a copy of every part that is set, and toString writes whichever
 * parts are set back as one dxf element.
 */
package com.syterel.office.spreadsheet.styles;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.Font;

import javax.xml.stream.XMLStreamException;

public class Format
{
	/**
	 * Each part stays null when its child element was absent or was never set; clone and toString
	 * skip null parts.
	 */
	private CellAlignment alignment;
	private CellBorder border;
	private Fill fill;
	private Font font;
	private NumberFormat numberFormat;
	private Protection protection;

	/**
	 * Leaves every part null, so toString on this object gives <dxf></dxf>.
	 */
	public Format()
	{
		
	}

	/**
	 * Parsing starts at the reader's current event and returns with the </dxf> end event still
	 * current.
	 */
	public Format(InternalXMLStreamReader reader) throws XMLStreamException
	{
		parse(reader);
	}

	private void parse(InternalXMLStreamReader reader) throws XMLStreamException
	{
		// Each pass tests the current event before advancing, so a part's constructor starts on
		// its own start tag. A start tag is taken only when both its local name and its namespace
		// (Util.S) match; a same-named element in another namespace is passed over.
		while (true)
		{
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("alignment") && reader.get().getNamespaceURI().equals(Util.S))
			{
				alignment = new CellAlignment(reader);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("border") && reader.get().getNamespaceURI().equals(Util.S))
			{
				border = new CellBorder(reader);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("fill") && reader.get().getNamespaceURI().equals(Util.S))
			{
				fill = new Fill(reader);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("font") && reader.get().getNamespaceURI().equals(Util.S))
			{
				font = new Font(reader);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("numFmt") && reader.get().getNamespaceURI().equals(Util.S))
			{
				numberFormat = new NumberFormat(reader);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("protection") && reader.get().getNamespaceURI().equals(Util.S))
			{
				protection = new Protection(reader);
			}

			// The end test runs on the same event after the dispatch above. The loop stops without
			// calling next, so the caller sees the </dxf> event.
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("dxf") && reader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}

			reader.get().next();
		}
	}

	@Override
	public Format clone()
	{
		// Each set part is copied through its own clone method; unset parts stay null in the copy.
		Format clone = new Format();

		if (alignment != null)
		{
			clone.alignment = alignment.clone();
		}

		if (border != null)
		{
			clone.border = border.clone();
		}

		if (fill != null)
		{
			clone.fill = fill.clone();
		}

		if (font != null)
		{
			clone.font = font.clone();
		}

		if (numberFormat != null)
		{
			clone.numberFormat = numberFormat.clone();
		}

		if (protection != null)
		{
			clone.protection = protection.clone();
		}

		return clone;
	}

	@Override
	public String toString()
	{
		// Children are written in a fixed order (font, numFmt, fill, alignment, border,
		// protection), whatever order they were read in, and the dxf tag gets no attributes.
		String xmlString = "<dxf>";

		if (font != null)
		{
			xmlString += font.toString();
		}

		if (numberFormat != null)
		{
			xmlString += numberFormat.toString();
		}

		if (fill != null)
		{
			xmlString += fill.toString();
		}

		if (alignment != null)
		{
			xmlString += alignment.toString();
		}

		if (border != null)
		{
			xmlString += border.toString();
		}

		if (protection != null)
		{
			xmlString += protection.toString();
		}

		xmlString += "</dxf>";

		return xmlString;
	}

	public CellAlignment getAlignment()
	{
		return this.alignment;
	}

	public void setAlignment(CellAlignment alignment)
	{
		this.alignment = alignment;
	}

	public CellBorder getBorder()
	{
		return this.border;
	}

	public void setBorder(CellBorder border)
	{
		this.border = border;
	}

	public Fill getFill()
	{
		return this.fill;
	}

	public void setFill(Fill fill)
	{
		this.fill = fill;
	}

	public Font getFont()
	{
		return this.font;
	}

	public void setFont(Font font)
	{
		this.font = font;
	}

	public NumberFormat getNumberFormat()
	{
		return this.numberFormat;
	}

	public void setNumberFormat(NumberFormat numberFormat)
	{
		this.numberFormat = numberFormat;
	}

	public Protection getProtection()
	{
		return this.protection;
	}

	public void setProtection(Protection protection)
	{
		this.protection = protection;
	}
}
