/*
 * Represents an <f> formula element: a text body plus attribute flags and cell references that
 * qualify it. Parsing first reads every attribute from the current start tag, then takes the
 * element's text with getElementText, which moves the reader to the end tag; the loop after it
 * only confirms that position. toString rebuilds the element, writing flags as "1" only when set
 * and leaving out null references, a negative shared index and type NONE.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

public class Formula
{
	private boolean aca;
	private boolean calculateCell;
	private boolean input1Deleted;
	private boolean input2Deleted;
	private boolean dataTable2D;
	private boolean dataTableRow;	
	private String inputCell1;
	private String inputCell2;
	private String rangeOfCells;
	/**
	 * -1 means no shared group; any value of 0 or more is written as si.
	 */
	private int sharedGroupIndex = -1;
	private FormulaType type = FormulaType.NONE;
	private String body;

	public Formula()
	{

	}

	/**
	 * Every attribute stays at its default, so toString gives just <f> around the escaped body.
	 */
	public Formula(String body)
	{
		this.body = body;
	}

	public Formula(InternalXMLStreamReader parser) throws XMLStreamException
	{
		parseXml(parser);
	}

	private void parseXml(InternalXMLStreamReader parser) throws XMLStreamException
	{
		// Every attribute must be read before getElementText below, because that call moves the
		// reader off the start tag.
		String acaString = parser.get().getAttributeValue(null, "aca");
		String caString = parser.get().getAttributeValue(null, "ca");
		String del1String = parser.get().getAttributeValue(null, "del1");
		String del2String = parser.get().getAttributeValue(null, "del2");
		String dt2DString = parser.get().getAttributeValue(null, "dt2D");
		String dtrString = parser.get().getAttributeValue(null, "dtr");
		String r1String = parser.get().getAttributeValue(null, "r1");
		String r2String = parser.get().getAttributeValue(null, "r2");
		String refString = parser.get().getAttributeValue(null, "ref");
		String siString = parser.get().getAttributeValue(null, "si");
		String tString = parser.get().getAttributeValue(null, "t");

		if (acaString != null && acaString.length() > 0)
		{
			aca = SpreadsheetEnumUtil.parseBoolean(acaString);
		}

		if (caString != null && caString.length() > 0)
		{
			calculateCell = SpreadsheetEnumUtil.parseBoolean(caString);
		}

		if (del1String != null && del1String.length() > 0)
		{
			input1Deleted = SpreadsheetEnumUtil.parseBoolean(del1String);
		}

		if (del2String != null && del2String.length() > 0)
		{
			input2Deleted = SpreadsheetEnumUtil.parseBoolean(del2String);
		}

		if (dt2DString != null && dt2DString.length() > 0)
		{
			dataTable2D = SpreadsheetEnumUtil.parseBoolean(dt2DString);
		}

		if (dtrString != null && dtrString.length() > 0)
		{
			dataTableRow = SpreadsheetEnumUtil.parseBoolean(dtrString);
		}

		// References are stored as read, even when empty; only a missing attribute leaves them
		// null.
		if (r1String != null)
		{
			inputCell1 = r1String;
		}

		if (r2String != null)
		{
			inputCell2 = r2String;
		}

		if (refString != null)
		{
			rangeOfCells = refString;
		}

		if (siString != null && siString.length() > 0)
		{
			// A non-numeric si makes Integer.parseInt throw NumberFormatException.
			sharedGroupIndex = Integer.parseInt(siString);
		}

		if (tString != null && tString.length() > 0)
		{
			type = SpreadsheetEnumUtil.parseFormulaType(tString);
		}

		// getElementText needs the reader on a start tag and throws XMLStreamException if the
		// element has child elements. For an empty <f/> it returns "", so body becomes the empty
		// string rather than null.
		body = parser.get().getElementText();

		// The reader normally already sits on </f> after getElementText, so this breaks on the
		// first pass; it advances only when the end tag has another name or namespace.
		while (true)
		{
			if (parser.get().isEndElement() && parser.get().getLocalName() != null && parser.get().getNamespaceURI() != null && parser.get().getLocalName().equals("f") && parser.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}

			parser.get().next();
		}		
	}
	
	public Formula clone()
	{
		// All fields are primitives, enum constants or strings, so a field-by-field copy yields an
		// independent formula.
		Formula clone = new Formula();
		clone.aca = aca;
		clone.calculateCell = calculateCell;
		clone.input1Deleted = input1Deleted;
		clone.input2Deleted = input2Deleted;
		clone.dataTable2D = dataTable2D;
		clone.dataTableRow = dataTableRow;
		clone.inputCell1 = inputCell1;
		clone.inputCell2 = inputCell2;
		clone.rangeOfCells = rangeOfCells;
		clone.sharedGroupIndex = sharedGroupIndex;
		clone.type = type;
		clone.body = body;
		
		return clone;
	}

	public String toString()
	{
		String xml = "";

		if (aca)
		{
			xml += " aca=\"1\"";
		}

		if (calculateCell)
		{
			xml += " ca=\"1\"";
		}

		if (input1Deleted)
		{
			xml += " del1=\"1\"";
		}

		if (input2Deleted)
		{
			xml += " del2=\"1\"";
		}

		if (dataTable2D)
		{
			xml += " dt2D=\"1\"";
		}

		if (dataTableRow)
		{
			xml += " dtr=\"1\"";
		}

		if (inputCell1 != null)
		{
			xml += " r1=\"" + Util.encodeEscapeCharacters(inputCell1) + "\"";
		}

		if (inputCell2 != null)
		{
			xml += " r2=\"" + Util.encodeEscapeCharacters(inputCell2) + "\"";
		}

		if (rangeOfCells != null)
		{
			xml += " ref=\"" + Util.encodeEscapeCharacters(rangeOfCells) + "\"";
		}

		if (sharedGroupIndex >= 0)
		{
			xml += " si=\"" + sharedGroupIndex + "\"";
		}

		if (type != FormulaType.NONE)
		{
			xml += " t=\"" + SpreadsheetEnumUtil.parseFormulaType(type) + "\"";
		}

		// Attributes are built first and wrapped afterwards; for example, a formula with only
		// sharedGroupIndex 0 set becomes <f si="0">.
		xml = "<f" + xml + ">";

		// The body is escaped as element text; a null body gives <f></f>, the same as an empty
		// one.
		if (body != null)
		{
			xml += Util.encodeEscapeCharacters(body);
		}

		xml += "</f>";

		return xml;
	}

	public boolean isAca()
	{
		return aca;
	}

	public void setAca(boolean aca)
	{
		this.aca = aca;
	}

	public boolean isCalculateCell()
	{
		return calculateCell;
	}

	public void setCalculateCell(boolean calculateCell)
	{
		this.calculateCell = calculateCell;
	}

	public boolean isInput1Deleted()
	{
		return input1Deleted;
	}

	public void setInput1Deleted(boolean input1Deleted)
	{
		this.input1Deleted = input1Deleted;
	}

	public boolean isInput2Deleted()
	{
		return input2Deleted;
	}

	public void setInput2Deleted(boolean input2Deleted)
	{
		this.input2Deleted = input2Deleted;
	}

	public boolean isDataTable2D()
	{
		return dataTable2D;
	}

	public void setDataTable2D(boolean dataTable2D)
	{
		this.dataTable2D = dataTable2D;
	}

	public boolean isDataTableRow()
	{
		return dataTableRow;
	}

	public void setDataTableRow(boolean dataTableRow)
	{
		this.dataTableRow = dataTableRow;
	}

	public String getInputCell1()
	{
		return inputCell1;
	}

	public void setInputCell1(String inputCell1)
	{
		this.inputCell1 = inputCell1;
	}

	public String getInputCell2()
	{
		return inputCell2;
	}

	public void setInputCell2(String inputCell2)
	{
		this.inputCell2 = inputCell2;
	}

	public String getRangeOfCells()
	{
		return rangeOfCells;
	}

	public void setRangeOfCells(String rangeOfCells)
	{
		this.rangeOfCells = rangeOfCells;
	}

	public int getSharedGroupIndex()
	{
		return sharedGroupIndex;
	}

	public void setSharedGroupIndex(int sharedGroupIndex)
	{
		this.sharedGroupIndex = sharedGroupIndex;
	}

	public FormulaType getType()
	{
		return type;
	}

	public void setType(FormulaType type)
	{
		this.type = type;
	}

	public String getBody()
	{
		return body;
	}

	public void setBody(String body)
	{
		this.body = body;
	}
}
