/*
 * Holds one cell's contents as read from an nc XML element: its reference, style and metadata
 * indexes, cell type, and optional formula, value text and inline rich text. The package-private
 * constructor reads the attributes from the current start tag. It then walks the child events
 * until the closing nc tag, handing f and is elements to the Formula and RichTextInline
 * constructors and reading v as plain text. toString writes the element back from the fields, and
 * clone copies the values and clones the formula and rich text.
 */
package com.syterel.office.spreadsheet.revisions;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.CellType;
import com.syterel.office.spreadsheet.Formula;
import com.syterel.office.spreadsheet.RichTextInline;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import javax.xml.stream.XMLStreamException;

public class NewCellData
{
	/**
	 * A value of -1 means cm was absent, and toString writes cm only when the value is 0 or more.
	 * styleIndex and valueMetadataIndex follow the same rule for s and vm.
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

	/**
	 * Holds the text of the v child, decoded by the XML reader and escaped again by toString. It
	 * is null when no v element was read.
	 */
	private String value;
	private Formula formula;
	private RichTextInline richTextInline;

	public NewCellData()
	{

	}

	NewCellData(InternalXMLStreamReader reader) throws XMLStreamException
	{
		parseXml(reader);
	}

	private void parseXml(InternalXMLStreamReader reader) throws XMLStreamException
	{
		// Kept exactly as read. It is null when r is absent, and toString then leaves r out.
		reference = reader.get().getAttributeValue(null, "r");

		String cmString = reader.get().getAttributeValue(null, "cm");
		String phString = reader.get().getAttributeValue(null, "ph");
		String sString = reader.get().getAttributeValue(null, "s");
		String tString = reader.get().getAttributeValue(null, "t");
		String vmString = reader.get().getAttributeValue(null, "vm");

		if (cmString != null && cmString.length() > 0)
		{
			metadataIndex = Integer.parseInt(cmString);
		}

		if (phString != null && phString.length() > 0)
		{
			showPhonetic = SpreadsheetEnumUtil.parseBoolean(phString);
		}

		if (sString != null && sString.length() > 0)
		{
			styleIndex = Integer.parseInt(sString);
		}

		if (tString != null && tString.length() > 0)
		{
			// Parsed through SpreadsheetEnumUtil. toString turns it back into text with the
			// parseCellType overload that takes a CellType.
			cellType = SpreadsheetEnumUtil.parseCellType(tString);
		}

		if (vmString != null && vmString.length() > 0)
		{
			valueMetadataIndex = Integer.parseInt(vmString);
		}

		// On entry the current event is the nc start tag, which matches no branch and is passed
		// over by next().
		while (true)
		{
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("f") && reader.get().getNamespaceURI().equals(Util.S))
			{
				formula = new Formula(reader);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("is") && reader.get().getNamespaceURI().equals(Util.S))
			{
				richTextInline = new RichTextInline(reader);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("v") && reader.get().getNamespaceURI().equals(Util.S))
			{
				// getElementText reads the text and leaves the cursor on the closing v tag. The
				// loop below therefore normally finds that tag on its first check and stops
				// without advancing.
				value = reader.get().getElementText();

				while (true)
				{
					if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("v") && reader.get().getNamespaceURI().equals(Util.S))
					{
						break;
					}

					reader.get().next();
				}
			}

			// This check runs on every event, including whatever event a child constructor left
			// the cursor on.
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("nc") && reader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}

			reader.get().next();
		}
	}

	/**
	 * The formula and rich text are cloned only when present, so a null stays null. The strings
	 * and the enum are copied by reference, which is enough because they are immutable.
	 */
	@Override
	public NewCellData clone()
	{
		NewCellData clone = new NewCellData();

		clone.metadataIndex = metadataIndex;
		clone.showPhonetic = showPhonetic;
		clone.reference = reference;
		clone.styleIndex = styleIndex;
		clone.cellType = cellType;
		clone.valueMetadataIndex = valueMetadataIndex;

		if (formula != null)
		{
			clone.formula = formula.clone();
		}

		if (richTextInline != null)
		{
			clone.richTextInline = richTextInline.clone();
		}

		clone.value = value;

		return clone;
	}

	/**
	 * Attributes are always written in the order r, s, t, cm, vm, ph. For example, reference A1,
	 * styleIndex 2 and value 5, with everything else at its default, give <nc r="A1"
	 * s="2"><v>5</v></nc>.
	 */
	@Override
	public String toString()
	{
		String str = "";

		if (reference != null)
		{
			str += " r=\"" + Util.encodeEscapeCharacters(reference) + "\"";
		}

		if (styleIndex >= 0)
		{
			str += " s=\"" + styleIndex + "\"";
		}

		if (cellType != CellType.NONE)
		{
			str += " t=\"" + SpreadsheetEnumUtil.parseCellType(cellType) + "\"";
		}

		if (metadataIndex >= 0)
		{
			str += " cm=\"" + metadataIndex + "\"";
		}

		if (valueMetadataIndex >= 0)
		{
			str += " vm=\"" + valueMetadataIndex + "\"";
		}

		if (showPhonetic)
		{
			str += " ph=\"1\"";
		}

		str = "<nc" + str + ">";

		// The children are written in the order formula, then v, then inline rich text. Any that
		// are null are left out.
		if (formula != null)
		{
			str += formula.toString();
		}

		if (value != null)
		{
			str += "<v>" + Util.encodeEscapeCharacters(value) + "</v>";
		}

		if (richTextInline != null)
		{
			str += richTextInline.toString();
		}

		str += "</nc>";
		return str;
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

	/**
	 * Returns the raw decoded text. Escaping happens only when toString writes it.
	 */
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
