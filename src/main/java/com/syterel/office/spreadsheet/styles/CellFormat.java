/*
 * Reads one xf element's attributes and its alignment and protection children into a CellFormat,
 * and writes it back as an xf element. Parsing resolves borderId, fillId, fontId and xfId as
 * positions in the StyleSheet's lists, and numFmtId by matching a format's own id. Those lists
 * must therefore be filled before any CellFormat is built from the reader. Output runs the other
 * way through toString, which finds each held object's current position in the styles of the
 * workbook from SharedSpreadsheet.getInstance().
 */
package com.syterel.office.spreadsheet.styles;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.Font;
import com.syterel.office.spreadsheet.SharedSpreadsheet;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import javax.xml.stream.XMLStreamException;

/**
 * One xf entry of the style sheet. Border, fill, font, number format and master format are held as
 * object references. Their numeric ids are worked out again on output, from the workbook's lists or,
 * for the number format, from the format's own id.
 */
public class CellFormat {

	/**
	 * Specifies the alignment settings applied to the content within a cell.
	 */
	private CellAlignment alignment;

	/**
	 * Specifies the protection that is applied to the cell.
	 */
	private Protection protection;

	/**
	 * Each apply flag is set only from a non-empty attribute and is written back as "1" only when
	 * true, so a false flag and a missing attribute give the same output; pivotButton and
	 * quotePrefix behave the same way.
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
	 * -1 means no numFmtId. toString falls back to this raw value whenever no NumberFormat object
	 * is used for output, so it keeps an id that matched no list entry.
	 */
	private int numberFormatID = -1;

	/**
	 * Null when the xml had no borderId or the id was not below the list size; fill, font and
	 * masterFormat follow the same rule.
	 */
	private CellBorder border;

	private Fill fill;

	private Font font;

	private NumberFormat numberFormat;

	private MasterCellFormat masterFormat;

	public CellFormat() {
	}

	/**
	 * The reader must sit on the xf start element, since all attributes are read from the current
	 * event; on return it sits on the matching xf end element.
	 */
	CellFormat(InternalXMLStreamReader reader, StyleSheet styleSheet) throws XMLStreamException {
		parseXml(reader, styleSheet);
	}

	private void parseXml(InternalXMLStreamReader reader, StyleSheet styleSheet) throws XMLStreamException {
		String applyAlignmentString = reader.get().getAttributeValue(null, "applyAlignment");
		String applyBorderString = reader.get().getAttributeValue(null, "applyBorder");
		String applyFillString = reader.get().getAttributeValue(null, "applyFill");
		String applyFontString = reader.get().getAttributeValue(null, "applyFont");
		String applyNumberFormatString = reader.get().getAttributeValue(null, "applyNumberFormat");
		String applyProtectionString = reader.get().getAttributeValue(null, "applyProtection");
		String borderIDString = reader.get().getAttributeValue(null, "borderId");
		String fillIDString = reader.get().getAttributeValue(null, "fillId");
		String fontIDString = reader.get().getAttributeValue(null, "fontId");
		String numberFormatIDString = reader.get().getAttributeValue(null, "numFmtId");
		String pivotButtonString = reader.get().getAttributeValue(null, "pivotButton");
		String quotePrefixString = reader.get().getAttributeValue(null, "quotePrefix");
		String masterCellFormatIDString = reader.get().getAttributeValue(null, "xfId");

		if (applyAlignmentString != null && applyAlignmentString.length() > 0) {
			applyAlignment = SpreadsheetEnumUtil.parseBoolean(applyAlignmentString);
		}

		if (applyBorderString != null && applyBorderString.length() > 0) {
			applyBorder = SpreadsheetEnumUtil.parseBoolean(applyBorderString);
		}

		if (applyFillString != null && applyFillString.length() > 0) {
			applyFill = SpreadsheetEnumUtil.parseBoolean(applyFillString);
		}

		if (applyFontString != null && applyFontString.length() > 0) {
			applyFont = SpreadsheetEnumUtil.parseBoolean(applyFontString);
		}

		if (applyNumberFormatString != null && applyNumberFormatString.length() > 0) {
			applyNumberFormat = SpreadsheetEnumUtil.parseBoolean(applyNumberFormatString);
		}

		if (applyProtectionString != null && applyProtectionString.length() > 0) {
			applyProtection = SpreadsheetEnumUtil.parseBoolean(applyProtectionString);
		}

		// An id at or past the list's size is dropped rather than failing: borderId="5" against 3
		// borders leaves border null, and toString then writes no borderId.
		if (borderIDString != null && borderIDString.length() > 0) {
			int intValue = Integer.parseInt(borderIDString);

			if (intValue < styleSheet.getCellBorders().size()) {
				border = styleSheet.getCellBorders().get(intValue);
			}
		}

		if (fillIDString != null && fillIDString.length() > 0) {
			int intValue = Integer.parseInt(fillIDString);

			if (intValue < styleSheet.getFills().size()) {
				fill = styleSheet.getFills().get(intValue);
			}
		}

		if (fontIDString != null && fontIDString.length() > 0) {
			int intValue = Integer.parseInt(fontIDString);

			if (intValue < styleSheet.getFonts().size()) {
				font = styleSheet.getFonts().get(intValue);
			}
		}

		if (numberFormatIDString != null && numberFormatIDString.length() > 0) {
			// The raw numFmtId is kept even when no list entry matches. The format is found by its
			// own id: numFmtId="164" with no format of id 164 keeps 164 and leaves numberFormat null.
			numberFormatID = Integer.parseInt(numberFormatIDString);

			for (NumberFormat format : styleSheet.getNumberFormats()) {
				if (format.getID() == numberFormatID) {
					numberFormat = format;
					break;
				}
			}
		}

		if (pivotButtonString != null && pivotButtonString.length() > 0) {
			pivotButton = SpreadsheetEnumUtil.parseBoolean(pivotButtonString);
		}

		if (quotePrefixString != null && quotePrefixString.length() > 0) {
			quotePrefix = SpreadsheetEnumUtil.parseBoolean(quotePrefixString);
		}

		if (masterCellFormatIDString != null && masterCellFormatIDString.length() > 0) {
			int intValue = Integer.parseInt(masterCellFormatIDString);

			if (intValue < styleSheet.getMasterCellFormats().size()) {
				masterFormat = styleSheet.getMasterCellFormats().get(intValue);
			}
		}

		// Walks forward from the xf start element, handing the reader to alignment and protection
		// children at their start element and skipping all other content until the closing xf,
		// where it stops without advancing.
		while (true) {
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("alignment") && reader.get().getNamespaceURI().equals(Util.S)) {
				alignment = new CellAlignment(reader);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("protection") && reader.get().getNamespaceURI().equals(Util.S)) {
				protection = new Protection(reader);
			}

			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("xf") && reader.get().getNamespaceURI().equals(Util.S)) {
				break;
			}

			reader.get().next();
		}
	}

	/**
	 * Alignment and protection are cloned, while border, fill, font, numberFormat and masterFormat
	 * stay the same objects, so the copy's ids still resolve against the workbook's lists.
	 */
	@Override
	public CellFormat clone() {
		CellFormat copy = new CellFormat();
		if (alignment != null) {
			copy.alignment = alignment.clone();
		}
		if (protection != null) {
			copy.protection = protection.clone();
		}
		copy.applyAlignment = applyAlignment;
		copy.applyBorder = applyBorder;
		copy.applyFill = applyFill;
		copy.applyFont = applyFont;
		copy.applyNumberFormat = applyNumberFormat;
		copy.applyProtection = applyProtection;
		copy.pivotButton = pivotButton;
		copy.quotePrefix = quotePrefix;
		copy.numberFormatID = numberFormatID;
		if (border != null) {
			copy.border = border;
		}
		if (fill != null) {
			copy.fill = fill;
		}
		if (font != null) {
			copy.font = font;
		}
		if (numberFormat != null) {
			copy.numberFormat = numberFormat;
		}
		if (masterFormat != null) {
			copy.masterFormat = masterFormat;
		}
		return copy;
	}

	/**
	 * Depends on the workbook from SharedSpreadsheet.getInstance(): with no workbook, fontId,
	 * fillId, borderId and xfId are all left out, and numFmtId comes from numberFormatID.
	 * Attributes are written in a fixed order, and false flags are omitted.
	 */
	@Override
	public String toString() {
		SharedSpreadsheet spreadsheet = SharedSpreadsheet.getInstance();

		String str = "";
		// When no NumberFormat object is used (none set, or no workbook), the raw numberFormatID
		// is written if it is 0 or more; numFmtId="164" parsed with no matching format is written
		// back as 164, while the default -1 writes nothing.
		if (numberFormat != null && spreadsheet.getWorkbook() != null) {
			// The format's own id is written. A format not found in the list (index -1) omits
			// the attribute.
			int index = spreadsheet.getWorkbook().getStyles().getNumberFormats().indexOf(numberFormat);
			if (index >= 0) {
				str += " numFmtId=\"" + numberFormat.getID() + "\"";
			}
		} else if (numberFormatID >= 0) {
			str += " numFmtId=\"" + numberFormatID + "\"";
		}

		if (font != null && spreadsheet.getWorkbook() != null) {
			// Ids here are positions at output time, so removing an earlier font from the list
			// shifts the fontId written; a font missing from the list gives -1 and no attribute.
			// Fill, border and xfId below work the same way.
			int index = spreadsheet.getWorkbook().getStyles().getFonts().indexOf(font);

			if (index >= 0) {
				str += " fontId=\"" + index + "\"";
			}
		}

		if (fill != null && spreadsheet.getWorkbook() != null) {
			int index = spreadsheet.getWorkbook().getStyles().getFills().indexOf(fill);

			if (index >= 0) {
				str += " fillId=\"" + index + "\"";
			}
		}

		if (border != null && spreadsheet.getWorkbook() != null) {
			int index = spreadsheet.getWorkbook().getStyles().getCellBorders().indexOf(border);

			if (index >= 0) {
				str += " borderId=\"" + index + "\"";
			}
		}

		if (masterFormat != null && spreadsheet.getWorkbook() != null) {
			int index = spreadsheet.getWorkbook().getStyles().getMasterCellFormats().indexOf(masterFormat);

			if (index >= 0) {
				str += " xfId=\"" + index + "\"";
			}
		}

		if (quotePrefix) {
			str += " quotePrefix=\"1\"";
		}

		if (pivotButton) {
			str += " pivotButton=\"1\"";
		}

		if (applyNumberFormat) {
			str += " applyNumberFormat=\"1\"";
		}

		if (applyFont) {
			str += " applyFont=\"1\"";
		}

		if (applyFill) {
			str += " applyFill=\"1\"";
		}

		if (applyBorder) {
			str += " applyBorder=\"1\"";
		}

		if (applyAlignment) {
			str += " applyAlignment=\"1\"";
		}

		if (applyProtection) {
			str += " applyProtection=\"1\"";
		}

		// The attributes are wrapped only once all are collected, and the element always gets a
		// separate closing tag, even with no children, e.g. <xf fontId="0"></xf>.
		str = "<xf" + str + ">";

		if (alignment != null) {
			str += alignment.toString();
		}

		if (protection != null) {
			str += protection.toString();
		}

		str += "</xf>";

		return str;
	}

	public CellAlignment getAlignment() {
		return alignment;
	}

	public void setAlignment(CellAlignment alignment) {
		this.alignment = alignment;
	}

	public Protection getProtection() {
		return protection;
	}

	public void setProtection(Protection protection) {
		this.protection = protection;
	}

	public boolean isApplyAlignment() {
		return applyAlignment;
	}

	public void setApplyAlignment(boolean applyAlignment) {
		this.applyAlignment = applyAlignment;
	}

	public boolean isApplyBorder() {
		return applyBorder;
	}

	public void setApplyBorder(boolean applyBorder) {
		this.applyBorder = applyBorder;
	}

	public boolean isApplyFill() {
		return applyFill;
	}

	public void setApplyFill(boolean applyFill) {
		this.applyFill = applyFill;
	}

	public boolean isApplyFont() {
		return applyFont;
	}

	public void setApplyFont(boolean applyFont) {
		this.applyFont = applyFont;
	}

	public boolean isApplyNumberFormat() {
		return applyNumberFormat;
	}

	public void setApplyNumberFormat(boolean applyNumberFormat) {
		this.applyNumberFormat = applyNumberFormat;
	}

	public boolean isApplyProtection() {
		return applyProtection;
	}

	public void setApplyProtection(boolean applyProtection) {
		this.applyProtection = applyProtection;
	}

	public boolean hasPivotButton() {
		return pivotButton;
	}

	public void setPivotButton(boolean pivotButton) {
		this.pivotButton = pivotButton;
	}

	public boolean hasQuotePrefix() {
		return quotePrefix;
	}

	public void setQuotePrefix(boolean quotePrefix) {
		this.quotePrefix = quotePrefix;
	}

	public int getNumberFormatID() {
		return numberFormatID;
	}

	/**
	 * Changes only the raw id; while a listed numberFormat is set, toString writes that format's
	 * own id instead.
	 */
	public void setNumberFormatID(int numberFormatID) {
		this.numberFormatID = numberFormatID;
	}

	public CellBorder getBorder() {
		return border;
	}

	public void setBorder(CellBorder border) {
		this.border = border;
	}

	public Fill getFill() {
		return fill;
	}

	public void setFill(Fill fill) {
		this.fill = fill;
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public NumberFormat getNumberFormat() {
		return numberFormat;
	}

	/**
	 * Keeps numberFormatID in step with the object. Passing null clears the object but leaves the
	 * old id, which toString then writes as the fallback.
	 */
	public void setNumberFormat(NumberFormat numberFormat) {
		if (numberFormat != null) {
			numberFormatID = numberFormat.getID();
		}

		this.numberFormat = numberFormat;
	}

	public MasterCellFormat getMasterFormat() {
		return masterFormat;
	}

	public void setMasterFormat(MasterCellFormat masterFormat) {
		this.masterFormat = masterFormat;
	}

}
