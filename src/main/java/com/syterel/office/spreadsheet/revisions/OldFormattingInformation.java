/*
 * Holds the alignment, border, fill, font, numFmt and protection children of an odxf element; each
 * is parsed by its own style class and each may be absent. The package-private constructor reads
 * from a reader on the odxf start tag and stops on its end tag. toString writes the non-null parts
 * back inside odxf, and clone copies each part through its own clone.
 */
package com.syterel.office.spreadsheet.revisions;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.Font;
import com.syterel.office.spreadsheet.styles.CellAlignment;
import com.syterel.office.spreadsheet.styles.CellBorder;
import com.syterel.office.spreadsheet.styles.Fill;
import com.syterel.office.spreadsheet.styles.NumberFormat;
import com.syterel.office.spreadsheet.styles.Protection;

import javax.xml.stream.XMLStreamException;

public class OldFormattingInformation
{
	private CellAlignment alignment;
	private CellBorder border;
	private Fill fill;
	private Font font;
	private NumberFormat numberFormat;
	private Protection protection;
	
	public OldFormattingInformation()
	{
		
	}

	/**
	 * Expects the reader at the odxf start tag. Parsing stops at the first odxf end tag met.
	 */
	OldFormattingInformation(InternalXMLStreamReader reader) throws XMLStreamException
	{
		readXml(reader);
	}

	private void readXml(InternalXMLStreamReader reader) throws XMLStreamException
	{
		// Children may come in any order. Unrecognised elements and text are passed over by
		// next(), and a repeated child replaces the earlier one. Each matched child goes to its
		// class constructor with the reader on its start tag.
		while (true)
		{
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && 
				reader.get().getLocalName().equals("alignment") && reader.get().getNamespaceURI().equals(Util.S))
			{
				alignment = new CellAlignment(reader);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && 
				reader.get().getLocalName().equals("border") && reader.get().getNamespaceURI().equals(Util.S))
			{
				border = new CellBorder(reader);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && 
				reader.get().getLocalName().equals("fill") && reader.get().getNamespaceURI().equals(Util.S))
			{
				fill = new Fill(reader);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && 
				reader.get().getLocalName().equals("font") && reader.get().getNamespaceURI().equals(Util.S))
			{
				font = new Font(reader);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && 
				reader.get().getLocalName().equals("numFmt") && reader.get().getNamespaceURI().equals(Util.S))
			{
				numberFormat = new NumberFormat(reader);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && 
				reader.get().getLocalName().equals("protection") && reader.get().getNamespaceURI().equals(Util.S))
			{
				protection = new Protection(reader);
			}

			// Checked on every event after the child tests, so the loop ends with the reader on
			// the odxf end tag.
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && 
				reader.get().getLocalName().equals("odxf") && reader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}

			reader.get().next();
		}
	}
	
	@Override
	public OldFormattingInformation clone()
	{
		// Fields left null here stay null in the copy, so an empty instance clones to an empty
		// one.
		OldFormattingInformation copy = new OldFormattingInformation();

		if (alignment != null)
		{
			copy.alignment = alignment.clone();
		}

		if (border != null)
		{
			copy.border = border.clone();
		}

		if (fill != null)
		{
			copy.fill = fill.clone();
		}

		if (font != null)
		{
			copy.font = font.clone();
		}

		if (numberFormat != null)
		{
			copy.numberFormat = numberFormat.clone();
		}

		if (protection != null)
		{
			copy.protection = protection.clone();
		}

		return copy;
	}
	
	@Override
	public String toString()
	{
		// Parts are written as font, numFmt, fill, alignment, border, protection, which can differ
		// from the order they were read in. With every field null the result is <odxf></odxf>.
		String xml = "<odxf>";
		
		if (font != null)
		{
			xml += font.toString();
		}
		
		if (numberFormat != null)
		{
			xml += numberFormat.toString();
		}
		
		if (fill != null)
		{
			xml += fill.toString();
		}
		
		if (alignment != null)
		{
			xml += alignment.toString();
		}
		
		if (border != null)
		{
			xml += border.toString();
		}
		
		if (protection != null)
		{
			xml += protection.toString();
		}
		
		xml += "</odxf>";

		return xml;
	}

	public CellAlignment getAlignment()
	{
		return alignment;
	}

	public void setAlignment(CellAlignment alignment)
	{
		this.alignment = alignment;
	}

	public CellBorder getBorder()
	{
		return border;
	}

	public void setBorder(CellBorder border)
	{
		this.border = border;
	}

	public Fill getFill()
	{
		return fill;
	}

	public void setFill(Fill fill)
	{
		this.fill = fill;
	}

	public Font getFont()
	{
		return font;
	}

	/**
	 * Setting null removes the font from toString output and from clones.
	 */
	public void setFont(Font font)
	{
		this.font = font;
	}

	public NumberFormat getNumberFormat()
	{
		return numberFormat;
	}

	public void setNumberFormat(NumberFormat numberFormat)
	{
		this.numberFormat = numberFormat;
	}

	public Protection getProtection()
	{
		return protection;
	}

	public void setProtection(Protection protection)
	{
		this.protection = protection;
	}
}
