/*
 * Models an xf element: apply flags, pivotButton and quotePrefix flags, references to a border,
 * fill, font and number format held in a StyleSheet, and optional alignment and protection
 * children. The reader constructor resolves the id attributes against the StyleSheet passed in, so
 * that sheet's borders, fills, fonts and number formats must already be loaded. It then walks
 * events to the matching </xf>. toString turns the referenced objects back into ids through the
 * workbook styles of the SharedSpreadsheet instance, and clone gives a copy holding its own copies
 * of every set part.
 */
package com.syterel.office.spreadsheet.styles;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.Font;
import com.syterel.office.spreadsheet.SharedSpreadsheet;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import javax.xml.stream.XMLStreamException;

public class MasterCellFormat
{
	/**
	 * These two are parsed from child elements of xf. The border, fill, font and numberFormat
	 * fields below are filled from id attributes instead.
	 */
	private CellAlignment alignment;
	private Protection protection;

	/**
	 * Flags default to false. toString writes each one only when it is true, as the value 1, so a
	 * flag read as false is left out on write rather than written as 0.
	 */
	private boolean applyAlignment;
	private boolean applyBorder;
	private boolean applyFill;
	private boolean applyFont;
	private boolean applyNumberFormat;
	private boolean applyProtection;
	private boolean pivotButton;
	private boolean quotePrefix;

	/**
	 * -1 means no id. toString falls back to this value only when numberFormat is null or there is
	 * no workbook, and it writes nothing for -1.
	 */
	private int numberFormatId = -1;

	private CellBorder border;
	private Fill fill;
	private Font font;
	private NumberFormat numberFormat;

	public MasterCellFormat()
	{
		
	}

	/**
	 * Package-private; it takes the StyleSheet whose lists the ids refer to, and it reads the xf
	 * attributes from the reader's current event before advancing.
	 */
	MasterCellFormat(InternalXMLStreamReader reader, StyleSheet styleSheet) throws XMLStreamException
	{
		parse(reader, styleSheet);
	}

	private void parse(InternalXMLStreamReader reader, StyleSheet styleSheet) throws XMLStreamException
	{
		String applyAlignmentString = reader.get().getAttributeValue(null, "applyAlignment");
		String applyBorderString = reader.get().getAttributeValue(null, "applyBorder");
		String applyFillString = reader.get().getAttributeValue(null, "applyFill");
		String applyFontString = reader.get().getAttributeValue(null, "applyFont");
		String applyNumberFormatString = reader.get().getAttributeValue(null, "applyNumberFormat");
		String applyProtectionString = reader.get().getAttributeValue(null, "applyProtection");
		String borderIDString = reader.get().getAttributeValue(null, "borderId");
		String fillIDString = reader.get().getAttributeValue(null, "fillId");
		String fontIDString = reader.get().getAttributeValue(null, "fontId");
		String numFmtIDString = reader.get().getAttributeValue(null, "numFmtId");
		String pivotButtonString = reader.get().getAttributeValue(null, "pivotButton");
		String quotePrefixString = reader.get().getAttributeValue(null, "quotePrefix");

		if (applyAlignmentString != null && applyAlignmentString.length() > 0)
		{
			this.applyAlignment = SpreadsheetEnumUtil.parseBoolean(applyAlignmentString);
		}

		if (applyBorderString != null && applyBorderString.length() > 0)
		{
			this.applyBorder = SpreadsheetEnumUtil.parseBoolean(applyBorderString);
		}

		if (applyFillString != null && applyFillString.length() > 0)
		{
			this.applyFill = SpreadsheetEnumUtil.parseBoolean(applyFillString);
		}

		if (applyFontString != null && applyFontString.length() > 0)
		{
			this.applyFont = SpreadsheetEnumUtil.parseBoolean(applyFontString);
		}

		if (applyNumberFormatString != null && applyNumberFormatString.length() > 0)
		{
			this.applyNumberFormat = SpreadsheetEnumUtil.parseBoolean(applyNumberFormatString);
		}

		if (applyProtectionString != null && applyProtectionString.length() > 0)
		{
			this.applyProtection = SpreadsheetEnumUtil.parseBoolean(applyProtectionString);
		}

		if (borderIDString != null && borderIDString.length() > 0)
		{
			// borderId, fillId and fontId are zero-based positions in the style sheet lists. An id
			// at or past the list size leaves the part null: borderId 3 with two borders stores no
			// border, and no borderId is written later.
			int borderID = Integer.parseInt(borderIDString);

			if (borderID < styleSheet.getCellBorders().size())
			{
				// The list entry itself is stored, not a copy, so this format shares the object
				// with the style sheet; toString later finds it again with indexOf on the workbook
				// list.
				this.border = (CellBorder) styleSheet.getCellBorders().get(borderID);
			}
		}

		if (fillIDString != null && fillIDString.length() > 0)
		{
			int fillID = Integer.parseInt(fillIDString);

			if (fillID < styleSheet.getFills().size())
			{
				this.fill = (Fill) styleSheet.getFills().get(fillID);
			}
		}

		if (fontIDString != null && fontIDString.length() > 0)
		{
			int fontID = Integer.parseInt(fontIDString);

			if (fontID < styleSheet.getFonts().size())
			{
				this.font = (Font) styleSheet.getFonts().get(fontID);
			}
		}

		if (numFmtIDString != null && numFmtIDString.length() > 0)
		{
			// The id is kept even when no listed format has it, so it is written back unchanged.
			// The format is found by its own numFmtId: numFmtId 164 with no format of id 164
			// leaves numberFormat null and the id at 164.
			this.numberFormatId = Integer.parseInt(numFmtIDString);

			// The first format whose getID equals the id is taken, so among formats with a
			// duplicate id the later ones are never chosen.
			for (NumberFormat format : styleSheet.getNumberFormats())
			{
				if (format.getID() == numberFormatId)
				{
					this.numberFormat = format;
					break;
				}
			}
		}

		if (pivotButtonString != null && pivotButtonString.length() > 0)
		{
			this.pivotButton = SpreadsheetEnumUtil.parseBoolean(pivotButtonString);
		}

		if (quotePrefixString != null && quotePrefixString.length() > 0)
		{
			this.quotePrefix = SpreadsheetEnumUtil.parseBoolean(quotePrefixString);
		}

		// Only alignment and protection children are read here; the loop ends on the </xf> event
		// without advancing past it.
		while (true)
		{
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("alignment") && reader.get().getNamespaceURI().equals(Util.S))
			{
				this.alignment = new CellAlignment(reader);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("protection") && reader.get().getNamespaceURI().equals(Util.S))
			{
				this.protection = new Protection(reader);
			}

			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("xf") && reader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}

			reader.get().next();
		}
	}

	@Override
	public MasterCellFormat clone()
	{
		// The copy holds clones of border, fill, font and numberFormat rather than the shared
		// style sheet objects. toString on the copy writes their ids only if indexOf on the
		// workbook list finds an equal entry.
		MasterCellFormat clone = new MasterCellFormat();

		if (alignment != null)
		{
			clone.alignment = alignment.clone();
		}

		if (protection != null)
		{
			clone.protection = protection.clone();
		}

		clone.applyAlignment = applyAlignment;
		clone.applyBorder = applyBorder;
		clone.applyFill = applyFill;
		clone.applyFont = applyFont;
		clone.applyNumberFormat = applyNumberFormat;
		clone.applyProtection = applyProtection;
		clone.pivotButton = pivotButton;
		clone.quotePrefix = quotePrefix;
		clone.numberFormatId = numberFormatId;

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

		return clone;
	}

	/**
	 * Reads the workbook from the SharedSpreadsheet singleton. With no workbook, fontId, fillId
	 * and borderId are omitted and numFmtId uses the stored value.
	 */
	@Override
	public String toString()
	{
		SharedSpreadsheet sharedSpreadsheet = SharedSpreadsheet.getInstance();
		String xmlString = "";

		if (numberFormat != null && sharedSpreadsheet.getWorkbook() != null)
		{
			// The format's own id is written. A format not found in the workbook styles (index
			// -1) omits the attribute.
			int index = sharedSpreadsheet.getWorkbook().getStyles().getNumberFormats().indexOf(numberFormat);

			if (index >= 0)
			{
				xmlString += " numFmtId=\"" + numberFormat.getID() + "\"";
			}
		}
		else if (numberFormatId >= 0)
		{
			xmlString += " numFmtId=\"" + numberFormatId + "\"";
		}

		// fontId, fillId and borderId are written as positions in the workbook lists, not as
		// values stored on the objects. A font third in the fonts list gives fontId="2"; a part
		// not found in its list is omitted.
		if (font != null && sharedSpreadsheet.getWorkbook() != null)
		{
			int fontId = sharedSpreadsheet.getWorkbook().getStyles().getFonts().indexOf(font);

			if (fontId >= 0)
			{
				xmlString += " fontId=\"" + fontId + "\"";
			}
		}

		if (fill != null && sharedSpreadsheet.getWorkbook() != null)
		{
			int fillId = sharedSpreadsheet.getWorkbook().getStyles().getFills().indexOf(fill);

			if (fillId >= 0)
			{
				xmlString += " fillId=\"" + fillId + "\"";
			}
		}

		if (border != null && sharedSpreadsheet.getWorkbook() != null)
		{
			int borderId = sharedSpreadsheet.getWorkbook().getStyles().getCellBorders().indexOf(border);

			if (borderId >= 0)
			{
				xmlString += " borderId=\"" + borderId + "\"";
			}
		}

		// Attribute order is fixed: numFmtId, fontId, fillId, borderId, quotePrefix, pivotButton,
		// then the apply flags with applyProtection last.
		if (quotePrefix)
		{
			xmlString += " quotePrefix=\"1\"";
		}

		if (pivotButton)
		{
			xmlString += " pivotButton=\"1\"";
		}

		if (applyNumberFormat)
		{
			xmlString += " applyNumberFormat=\"1\"";
		}

		if (applyFont)
		{
			xmlString += " applyFont=\"1\"";
		}

		if (applyFill)
		{
			xmlString += " applyFill=\"1\"";
		}

		if (applyBorder)
		{
			xmlString += " applyBorder=\"1\"";
		}

		if (applyAlignment)
		{
			xmlString += " applyAlignment=\"1\"";
		}

		// The attributes gathered so far are wrapped in the start tag here, so a format with
		// nothing set writes <xf></xf>.
		xmlString = "<xf" + (applyProtection ? xmlString + " applyProtection=\"1\"" : xmlString) + ">";

		if (alignment != null)
		{
			xmlString += alignment.toString();
		}

		if (protection != null)
		{
			xmlString += protection.toString();
		}

		xmlString += "</xf>";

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

	public Protection getProtection()
	{
		return this.protection;
	}

	public void setProtection(Protection protection)
	{
		this.protection = protection;
	}

	public boolean isApplyAlignment()
	{
		return this.applyAlignment;
	}

	public void setApplyAlignment(boolean applyAlignment)
	{
		this.applyAlignment = applyAlignment;
	}

	public boolean isApplyBorder()
	{
		return this.applyBorder;
	}

	public void setApplyBorder(boolean applyBorder)
	{
		this.applyBorder = applyBorder;
	}

	public boolean isApplyFill()
	{
		return this.applyFill;
	}

	public void setApplyFill(boolean applyFill)
	{
		this.applyFill = applyFill;
	}

	public boolean isApplyFont()
	{
		return this.applyFont;
	}

	public void setApplyFont(boolean applyFont)
	{
		this.applyFont = applyFont;
	}

	public boolean isApplyNumberFormat()
	{
		return this.applyNumberFormat;
	}

	public void setApplyNumberFormat(boolean applyNumberFormat)
	{
		this.applyNumberFormat = applyNumberFormat;
	}

	public boolean isApplyProtection()
	{
		return this.applyProtection;
	}

	public void setApplyProtection(boolean applyProtection)
	{
		this.applyProtection = applyProtection;
	}

	public boolean hasPivotButton()
	{
		return this.pivotButton;
	}

	public void setPivotButton(boolean pivotButton)
	{
		this.pivotButton = pivotButton;
	}

	public boolean hasQuotePrefix()
	{
		return this.quotePrefix;
	}

	public void setQuotePrefix(boolean quotePrefix)
	{
		this.quotePrefix = quotePrefix;
	}

	public int getNumberFormatID()
	{
		return this.numberFormatId;
	}

	/**
	 * This setter leaves numberFormat unchanged. When a workbook is present and lists
	 * numberFormat, toString writes that format's id rather than this value.
	 */
	public void setNumberFormatID(int numberFormatId)
	{
		this.numberFormatId = numberFormatId;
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

	/**
	 * A non-null format also overwrites numberFormatId with its id, while null keeps the old id.
	 * After setting a format with id 164 and then null, toString still writes numFmtId="164".
	 */
	public void setNumberFormat(NumberFormat numberFormat)
	{
		if (numberFormat != null)
		{
			this.numberFormatId = numberFormat.getID();
		}

		this.numberFormat = numberFormat;
	}
}
