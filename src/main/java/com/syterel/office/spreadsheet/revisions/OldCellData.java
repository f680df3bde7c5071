/*
 * Holds the attributes of an oc element and its f, is and v children, reads them from an XML
 * stream and writes them back as XML text. The package-private constructor parses from a reader
 * placed on the oc start tag and returns once it reaches the matching end tag. The public
 * constructor builds an empty instance to be filled through setters. Integer fields use -1 and
 * cellType uses NONE for "absent", and toString leaves those out, so a parse followed by toString
 * keeps only what was present. clone copies the scalar fields and clones the formula and the
 * inline rich text.
 */
package com.syterel.office.spreadsheet.revisions;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.CellType;
import com.syterel.office.spreadsheet.Formula;
import com.syterel.office.spreadsheet.RichTextInline;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import javax.xml.stream.XMLStreamException;

public class OldCellData
{
	/**
	 * -1 means no cm attribute was read, and toString writes cm only for values of 0 and up.
	 */
	private int metadataIndex = -1;
	private boolean showPhonetic;
	private String reference;
	private int styleIndex = -1;
	/**
	 * NONE stands for a missing t attribute and keeps t out of toString.
	 */
	private CellType cellType = CellType.NONE;
	private int valueMetadataIndex = -1;

	private Formula formula;
	private RichTextInline richTextInline;
	/**
	 * Holds the text of the v child, unescaped by getElementText on read and escaped again in
	 * toString.
	 */
	private String value;

	public OldCellData()
	{

	}

	/**
	 * The reader must sit on the oc start element, because the attributes are taken from the
	 * current event before the loop moves on.
	 */
	OldCellData(InternalXMLStreamReader reader) throws XMLStreamException
	{
		readXml(reader);
	}

	private void readXml(InternalXMLStreamReader reader) throws XMLStreamException
	{
		// r stays null when it is absent, and toString then leaves it out.
		reference = reader.get().getAttributeValue(null, "r");

		String cellMetadataIndex = reader.get().getAttributeValue(null, "cm");
		String cellShowPhonetic = reader.get().getAttributeValue(null, "ph");
		String cellStyleIndex = reader.get().getAttributeValue(null, "s");
		String cellType = reader.get().getAttributeValue(null, "t");
		String cellValueMetadataIndex = reader.get().getAttributeValue(null, "vm");

		// An empty or missing attribute keeps the default. A non-numeric value makes
		// Integer.parseInt throw NumberFormatException, which ends the parse.
		if (cellMetadataIndex != null && cellMetadataIndex.length() > 0)
		{
			metadataIndex = Integer.parseInt(cellMetadataIndex);
		}

		if (cellShowPhonetic != null && cellShowPhonetic.length() > 0)
		{
			showPhonetic = SpreadsheetEnumUtil.parseBoolean(cellShowPhonetic);
		}

		if (cellStyleIndex != null && cellStyleIndex.length() > 0)
		{
			styleIndex = Integer.parseInt(cellStyleIndex);
		}

		if (cellType != null && cellType.length() > 0)
		{
			// The local String cellType shadows the field, so this. is needed to store the parsed
			// value.
			this.cellType = SpreadsheetEnumUtil.parseCellType(cellType);
		}

		if (cellValueMetadataIndex != null && cellValueMetadataIndex.length() > 0)
		{
			valueMetadataIndex = Integer.parseInt(cellValueMetadataIndex);
		}

		// Scans forward one event at a time and tests the current event first, so the oc start tag
		// matches no child and next() passes over it. A repeated f, is or v child replaces the
		// earlier one. The loop ends with the reader on the oc end tag.
		while (true)
		{
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && 
				reader.get().getLocalName().equals("f") && reader.get().getNamespaceURI().equals(Util.S))
			{
				// Formula is handed the reader while it sits on the f start tag and reads its own
				// element from there.
				formula = new Formula(reader);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && 
				reader.get().getLocalName().equals("is") && reader.get().getNamespaceURI().equals(Util.S))
			{
				richTextInline = new RichTextInline(reader);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && 
				reader.get().getLocalName().equals("v") && reader.get().getNamespaceURI().equals(Util.S))
			{
				// Reads the v text, which leaves the reader on its closing tag before the oc end test runs.
				value = reader.get().getElementText();
				// getElementText already stops on the v end tag, so this loop normally breaks on
				// its first test.
				while (true)
				{
					if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && 
						reader.get().getLocalName().equals("v") && reader.get().getNamespaceURI().equals(Util.S))
					{
						break;
					}

					reader.get().next();
				}
			}

			// After a v child the reader is on the v end tag, so this test fails there and next()
			// moves on.
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && 
				reader.get().getLocalName().equals("oc") && reader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}

			reader.get().next();
		}
	}
	
	/**
	 * Strings and the enum are shared because they are immutable. The formula and rich text get
	 * their own copies, so edits to the copy do not reach this object.
	 */
	@Override
	public OldCellData clone()
	{
		OldCellData copy = new OldCellData();
		copy.metadataIndex = metadataIndex;
		copy.showPhonetic = showPhonetic;
		copy.reference = reference;
		copy.styleIndex = styleIndex;
		copy.cellType = cellType;
		copy.valueMetadataIndex = valueMetadataIndex;

		if (formula != null)
		{
			copy.formula = formula.clone();
		}

		if (richTextInline != null)
		{
			copy.richTextInline = richTextInline.clone();
		}

		copy.value = value;

		return copy;
	}

	@Override
	public String toString()
	{
		// Attributes are written in the fixed order r, s, t, cm, vm, ph, whatever order they were
		// read in. Example: reference "B2", styleIndex 3 and everything else at its default give
		// <oc r="B2" s="3"></oc>.
		String innerXml = "";

		if (reference != null)
		{
			innerXml += " r=\"" + Util.encodeEscapeCharacters(reference) + "\"";
		}

		if (styleIndex >= 0)
		{
			innerXml += " s=\"" + styleIndex + "\"";
		}

		if (cellType != CellType.NONE)
		{
			// SpreadsheetEnumUtil.parseCellType is called here with the enum, and its result is
			// the text written into t.
			innerXml += " t=\"" + SpreadsheetEnumUtil.parseCellType(cellType) + "\"";
		}

		if (metadataIndex >= 0)
		{
			innerXml += " cm=\"" + metadataIndex + "\"";
		}

		if (valueMetadataIndex >= 0)
		{
			innerXml += " vm=\"" + valueMetadataIndex + "\"";
		}

		String xml = "<oc";

		// Only true is written, as 1. Since a missing ph reads as false, leaving out false still
		// round-trips.
		if (showPhonetic)
		{
			innerXml += " ph=\"1\"";
		}

		xml += innerXml + ">";

		// Children come out in the order f, v, is. The v text is escaped with
		// Util.encodeEscapeCharacters, while the formula and rich text produce their own markup.
		if (formula != null)
		{
			xml += formula.toString();
		}

		if (value != null)
		{
			xml += "<v>" + Util.encodeEscapeCharacters(value) + "</v>";
		}

		if (richTextInline != null)
		{
			xml += richTextInline.toString();
		}

		xml += "</oc>";

		return xml;
	}

	public Formula getFormula()
	{
		return formula;
	}

	public void setFormula(Formula formula)
	{
		this.formula = formula;
	}

	public RichTextInline getRichTextInline()
	{
		return richTextInline;
	}

	public void setRichTextInline(RichTextInline richTextInline)
	{
		this.richTextInline = richTextInline;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public int getMetadataIndex()
	{
		return metadataIndex;
	}

	public void setMetadataIndex(int metadataIndex)
	{
		this.metadataIndex = metadataIndex;
	}

	public boolean isShowPhonetic()
	{
		return showPhonetic;
	}

	public void setShowPhonetic(boolean showPhonetic)
	{
		this.showPhonetic = showPhonetic;
	}

	public String getReference()
	{
		return reference;
	}

	public void setReference(String reference)
	{
		this.reference = reference;
	}

	public int getStyleIndex()
	{
		return styleIndex;
	}

	/**
	 * A negative value makes toString leave out the s attribute.
	 */
	public void setStyleIndex(int styleIndex)
	{
		this.styleIndex = styleIndex;
	}

	public CellType getCellType() 
	{
		return cellType;
	}

	public void setCellType(CellType cellType) 
	{
		this.cellType = cellType;
	}

	public int getValueMetadataIndex()
	{
		return valueMetadataIndex;
	}

	public void setValueMetadataIndex(int valueMetadataIndex)
	{
		this.valueMetadataIndex = valueMetadataIndex;
	}
}
