/*
 * Models the attributes of a cell-format alignment element: horizontal and vertical alignment,
 * indents, reading order, rotation and four flags. Each field starts at a sentinel (NONE for the
 * enums, -1 for the numbers, false for the flags). toString writes only values that differ from
 * those sentinels, in a fixed order. Enum text is converted in both directions by
 * SpreadsheetEnumUtil. The reader constructor expects the reader on an alignment start element and
 * leaves it on the matching end tag.
 */
package com.syterel.office.spreadsheet.styles;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import javax.xml.stream.XMLStreamException;

public class CellAlignment
{
	/**
	 * NONE means no horizontal attribute; toString skips it.
	 */
	private HorizontalAlignment horizontalAlignment = HorizontalAlignment.NONE;
	/**
	 * -1 means absent; any value of 0 or more is written, so indent="0" survives a round trip.
	 */
	private int indent = -1;
	private boolean justifyLastLine;
	private boolean mergeCell;
	/**
	 * -1 means absent; toString writes it when it is 0 or greater.
	 */
	private int readingOrder = -1;
	/**
	 * Same rule as indent: -1 is absent and values of 0 or more are written.
	 */
	private int relativeIndent = -1;
	private boolean shrinkToFit;
	/**
	 * -1 means no rotation attribute; toString writes any value of 0 or more.
	 */
	private int textRotation = -1;
	/**
	 * NONE means no vertical attribute.
	 */
	private VerticalAlignment verticalAlignment = VerticalAlignment.NONE;
	private boolean wrapText;

	public CellAlignment()
	{

	}

	public CellAlignment(InternalXMLStreamReader reader) throws XMLStreamException
	{
		readXml(reader);
	}

	private void readXml(InternalXMLStreamReader reader) throws XMLStreamException
	{
		String horizontalAlignmentStr = reader.get().getAttributeValue(null, "horizontal");
		String indentStr = reader.get().getAttributeValue(null, "indent");
		String justifyLastLineStr = reader.get().getAttributeValue(null, "justifyLastLine");
		String mergeCellStr = reader.get().getAttributeValue(null, "mergeCell");
		String readingOrderStr = reader.get().getAttributeValue(null, "readingOrder");
		String relativeIndentStr = reader.get().getAttributeValue(null, "relativeIndent");
		String shrinkToFitStr = reader.get().getAttributeValue(null, "shrinkToFit");
		String textRotationStr = reader.get().getAttributeValue(null, "textRotation");
		String verticalAlignmentStr = reader.get().getAttributeValue(null, "vertical");
		String wrapTextStr = reader.get().getAttributeValue(null, "wrapText");

		// The string-taking overload turns the attribute text into the enum; toString uses the
		// enum-taking overload to turn it back.
		if (horizontalAlignmentStr != null && horizontalAlignmentStr.length() > 0)
		{
			horizontalAlignment = SpreadsheetEnumUtil.parseHorizontalAlignment(horizontalAlignmentStr);
		}

		if (indentStr != null && indentStr.length() > 0)
		{
			indent = Integer.parseInt(indentStr);
		}

		// A parsed false matches the default, so wrapText="0" or justifyLastLine="0" is read but
		// not written back.
		if (justifyLastLineStr != null && justifyLastLineStr.length() > 0)
		{
			justifyLastLine = SpreadsheetEnumUtil.parseBoolean(justifyLastLineStr);
		}

		if (mergeCellStr != null && mergeCellStr.length() > 0)
		{
			mergeCell = SpreadsheetEnumUtil.parseBoolean(mergeCellStr);
		}

		if (readingOrderStr != null && readingOrderStr.length() > 0)
		{
			readingOrder = Integer.parseInt(readingOrderStr);
		}

		if (relativeIndentStr != null && relativeIndentStr.length() > 0)
		{
			relativeIndent = Integer.parseInt(relativeIndentStr);
		}

		if (shrinkToFitStr != null && shrinkToFitStr.length() > 0)
		{
			shrinkToFit = SpreadsheetEnumUtil.parseBoolean(shrinkToFitStr);
		}

		// parseInt throws NumberFormatException on non-numeric text.
		if (textRotationStr != null && textRotationStr.length() > 0)
		{
			textRotation = Integer.parseInt(textRotationStr);
		}

		if (verticalAlignmentStr != null && verticalAlignmentStr.length() > 0)
		{
			verticalAlignment = SpreadsheetEnumUtil.parseVerticalAlignment(verticalAlignmentStr);
		}

		if (wrapTextStr != null && wrapTextStr.length() > 0)
		{
			wrapText = SpreadsheetEnumUtil.parseBoolean(wrapTextStr);
		}

		// Moves past any further events until the alignment end tag and leaves the reader on it.
		while (!(reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("alignment") && reader.get().getNamespaceURI().equals(Util.S)))
		{
			reader.get().next();
		}
	}

	public CellAlignment clone()
	{
		// Every field is a primitive or an enum, so copying fields yields an independent object.
		CellAlignment cellAlignment = new CellAlignment();

		cellAlignment.horizontalAlignment = horizontalAlignment;
		cellAlignment.indent = indent;
		cellAlignment.justifyLastLine = justifyLastLine;
		cellAlignment.mergeCell = mergeCell;
		cellAlignment.readingOrder = readingOrder;
		cellAlignment.relativeIndent = relativeIndent;
		cellAlignment.shrinkToFit = shrinkToFit;
		cellAlignment.textRotation = textRotation;
		cellAlignment.verticalAlignment = verticalAlignment;
		cellAlignment.wrapText = wrapText;

		return cellAlignment;
	}

	public String toString()
	{
		// Attributes are built in a fixed order regardless of their order in the input.
		String str = "";

		if (horizontalAlignment != HorizontalAlignment.NONE)
		{
			str = str + " horizontal=\"" + SpreadsheetEnumUtil.parseHorizontalAlignment(horizontalAlignment) + "\"";
		}

		if (indent >= 0)
		{
			str = str + " indent=\"" + indent + "\"";
		}

		if (justifyLastLine)
		{
			str = str + " justifyLastLine=\"1\"";
		}

		if (mergeCell)
		{
			str = str + " mergeCell=\"1\"";
		}

		if (readingOrder >= 0)
		{
			str = str + " readingOrder=\"" + readingOrder + "\"";
		}

		if (relativeIndent >= 0)
		{
			str = str + " relativeIndent=\"" + relativeIndent + "\"";
		}

		if (shrinkToFit)
		{
			str = str + " shrinkToFit=\"1\"";
		}
		
		if (textRotation >= 0)
		{
			str = str + " textRotation=\"" + textRotation + "\"";
		}

		if (verticalAlignment != VerticalAlignment.NONE)
		{
			str = str + " vertical=\"" + SpreadsheetEnumUtil.parseVerticalAlignment(verticalAlignment) + "\"";
		}

		if (wrapText)
		{
			str = str + " wrapText=\"1\"";
		}

		// For example, indent 2 and wrapText true with everything else at defaults give <alignment
		// indent="2" wrapText="1"/>.
		str = "<alignment" + str + "/>";

		return str;
	}

	public HorizontalAlignment getHorizontalAlignment()
	{
		return horizontalAlignment;
	}

	public void setHorizontalAlignment(HorizontalAlignment horizontalAlignment)
	{
		this.horizontalAlignment = horizontalAlignment;
	}

	public int getIndent()
	{
		return indent;
	}

	/**
	 * Passing any negative value removes the indent attribute from toString's output.
	 */
	public void setIndent(int indent)
	{
		this.indent = indent;
	}

	public boolean isJustifyLastLine()
	{
		return justifyLastLine;
	}

	public void setJustifyLastLine(boolean justifyLastLine)
	{
		this.justifyLastLine = justifyLastLine;
	}

	public boolean isMergeCell()
	{
		return mergeCell;
	}

	public void setMergeCell(boolean mergeCell)
	{
		this.mergeCell = mergeCell;
	}

	public int getReadingOrder()
	{
		return readingOrder;
	}

	public void setReadingOrder(int readingOrder)
	{
		this.readingOrder = readingOrder;
	}

	public int getRelativeIndent()
	{
		return relativeIndent;
	}

	public void setRelativeIndent(int relativeIndent)
	{
		this.relativeIndent = relativeIndent;
	}

	public boolean isShrinkToFit()
	{
		return shrinkToFit;
	}

	public void setShrinkToFit(boolean shrinkToFit)
	{
		this.shrinkToFit = shrinkToFit;
	}

	public int getTextRotation()
	{
		return textRotation;
	}

	public void setTextRotation(int textRotation)
	{
		// Passing a negative value removes the textRotation attribute from output.
		this.textRotation = textRotation;
	}

	public VerticalAlignment getVerticalAlignment()
	{
		return verticalAlignment;
	}

	public void setVerticalAlignment(VerticalAlignment verticalAlignment)
	{
		this.verticalAlignment = verticalAlignment;
	}

	public boolean isWrapText()
	{
		return wrapText;
	}

	public void setWrapText(boolean wrapText)
	{
		this.wrapText = wrapText;
	}
}
