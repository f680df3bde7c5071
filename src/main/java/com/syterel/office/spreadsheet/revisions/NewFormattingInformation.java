/*
 * Holds a set of formatting parts (alignment, border, fill, font, number format and protection)
 * read from an ndxf XML element. Parsing walks the child events until the closing ndxf tag and
 * hands each recognised child to that part's reader-driven constructor, so a repeated child
 * replaces the earlier one. Any part may stay null. Both clone and toString skip null parts, and
 * toString writes the present ones in a fixed order.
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

public class NewFormattingInformation
{
	private CellAlignment alignment;
	private CellBorder border;
	private Fill fill;
	private Font font;
	private NumberFormat numberFormat;
	private Protection protection;

	public NewFormattingInformation()
	{

	}

	NewFormattingInformation(InternalXMLStreamReader reader) throws XMLStreamException
	{
		parseXml(reader);
	}

	/**
	 * Starts on the ndxf start tag itself, which matches no branch and is skipped. Unrecognised
	 * children are passed over one event at a time.
	 */
	private void parseXml(InternalXMLStreamReader reader) throws XMLStreamException
	{
		while (true)
		{
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("alignment") && reader.get().getNamespaceURI().equals(Util.S))
			{
				// Each constructor in this chain reads from the shared reader. The end check after
				// the chain then looks at whatever event that constructor left the cursor on.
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

			// This is the loop's only exit, so parsing ends only at the closing ndxf tag.
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("ndxf") && reader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}

			reader.get().next();
		}
	}

	/**
	 * Each present part is replaced by its own clone(), and absent parts stay null in the copy.
	 */
	@Override
	public NewFormattingInformation clone()
	{
		NewFormattingInformation clone = new NewFormattingInformation();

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

	/**
	 * Parts are written in the order font, number format, fill, alignment, border, protection,
	 * which does not follow the parse order. With every part null, the result is just
	 * <ndxf></ndxf>.
	 */
	@Override
	public String toString()
	{
		String str = "<ndxf>";

		if (font != null)
		{
			str += font.toString();
		}

		if (numberFormat != null)
		{
			str += numberFormat.toString();
		}

		if (fill != null)
		{
			str += fill.toString();
		}

		if (alignment != null)
		{
			str += alignment.toString();
		}

		if (border != null)
		{
			str += border.toString();
		}

		if (protection != null)
		{
			str += protection.toString();
		}

		str += "</ndxf>";
		return str;
	}

	/**
	 * The getters return the held object itself, and the setters store the given one. Setting a
	 * part to null removes it from toString and clone output.
	 */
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
