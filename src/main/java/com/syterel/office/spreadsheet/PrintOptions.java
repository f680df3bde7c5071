package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

/**
 * Holds the five flags of one printOptions element. Each flag defaults to false, and false is
 * never written. An explicit "0" read from a file therefore writes back the same as a missing
 * attribute.
 */
public class PrintOptions 
{
	private boolean printGridLines;
	private boolean gridLinesSet;
	private boolean printHeadings;
	private boolean horizontalCentered;
	private boolean verticalCentered;
	
	public PrintOptions()
	{
		super();
	}
	
	/**
	 * The reader must be on the printOptions start element. On return, it sits on the matching end
	 * element.
	 */
	PrintOptions(InternalXMLStreamReader reader) throws XMLStreamException
	{
		readPrintOptions(reader);
	}
	
	private void readPrintOptions(InternalXMLStreamReader reader) throws XMLStreamException
	{
		// The XML names differ from the field names: gridLines becomes printGridLines, and
		// headings becomes printHeadings.
		String printGridLines_ = reader.get().getAttributeValue(null, "gridLines");
		String gridLinesSet_ = reader.get().getAttributeValue(null, "gridLinesSet");
		String printHeadings_ = reader.get().getAttributeValue(null, "headings");
		String horizontalCentered_ = reader.get().getAttributeValue(null, "horizontalCentered");
		String verticalCentered_ = reader.get().getAttributeValue(null, "verticalCentered");
		
		if (printGridLines_ != null && printGridLines_.length() > 0)
		{
			printGridLines = SpreadsheetEnumUtil.parseBoolean(printGridLines_);
		}
		
		if (gridLinesSet_ != null && gridLinesSet_.length() > 0)
		{
			gridLinesSet = SpreadsheetEnumUtil.parseBoolean(gridLinesSet_);
		}
		
		if (printHeadings_ != null && printHeadings_.length() > 0)
		{
			printHeadings = SpreadsheetEnumUtil.parseBoolean(printHeadings_);
		}
		
		if (horizontalCentered_ != null && horizontalCentered_.length() > 0)
		{
			horizontalCentered = SpreadsheetEnumUtil.parseBoolean(horizontalCentered_);
		}
		
		if (verticalCentered_ != null && verticalCentered_.length() > 0)
		{
			verticalCentered = SpreadsheetEnumUtil.parseBoolean(verticalCentered_);
		}

		// Skips all child content until the end element named printOptions in the Util.S
		// namespace.
		while (true)
		{
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null)
			{
				if (reader.get().getLocalName().equals("printOptions") && reader.get().getNamespaceURI().equals(Util.S))
				{
					break;
				}
			}

			reader.get().next();
		}
	}

	public PrintOptions clone()
	{
		PrintOptions copy = new PrintOptions();	
		copy.printGridLines = printGridLines;
		copy.gridLinesSet = gridLinesSet;
		copy.printHeadings = printHeadings;
		copy.horizontalCentered = horizontalCentered;
		copy.verticalCentered = verticalCentered;
		
		return copy;
	}
	
	/**
	 * When all flags are false, the result is "<printOptions/>". This class has no isEmpty check
	 * of its own.
	 */
	@Override
	public String toString() 
	{		
		String value = "";

		if (printGridLines)
		{
			value += " gridLines=\"1\"";
		}
		
		// Written independently of printGridLines, so either flag can appear without the other.
		if (gridLinesSet)
		{
			value += " gridLinesSet=\"1\""; 
		}
		
		if (printHeadings)
		{
			value += " headings=\"1\"";
		}
		
		if (horizontalCentered)
		{
			value += " horizontalCentered=\"1\"";
		}
		
		if (verticalCentered)
		{
			value += " verticalCentered=\"1\"";
		}
					
		return "<printOptions" + value + "/>";
	}
	
	/**
	 * True if grid lines are printed, otherwise false.
	 * Note: default false.
	 */
	public boolean isPrintGridLines()
	{
		return printGridLines;
	}
	
	/**
	 * Sets if grid lines are printed, otherwise false.
	 * Note: default false.
	 */
	public void setPrintGridLines(boolean printGridLines)
	{
		this.printGridLines = printGridLines;
	}
	
	/**
	 * True if grid line color is set, otherwise false.
	 * Note: default false.
	 */
	public boolean isGridLinesSet()
	{
		return gridLinesSet;
	}
	
	/**
	 * Sets if grid line color is set, otherwise false.
	 * Note: default false.
	 */
	public void setGridLinesSet(boolean gridLinesSet)
	{
		this.gridLinesSet = gridLinesSet;
	}
	
	/**
	 * True if headings are printed, otherwise false.
	 * Note: default false.
	 */
	public boolean isPrintHeadings()
	{
		return printHeadings;
	}
	
	/**
	 * Sets if headings are printed, otherwise false.
	 * Note: default false.
	 */
	public void setPrintHeadings(boolean printHeadings)
	{
		this.printHeadings = printHeadings;
	}
	
	/**
	 * True if the printed page shall be centered horizontally, otherwise false.
	 * Note: default false.
	 */
	public boolean isHorizontalCentered() 
	{
		return horizontalCentered;
	}
	
	/**
	 * Sets if the printed page shall be centered horizontally, otherwise false.
	 * Note: default false.
	 */
	public void setHorizontalCentered(boolean horizontalCentered) 
	{
		this.horizontalCentered = horizontalCentered;
	}
	
	/**
	 * True if the printed page shall be centered vertically, otherwise false.
	 * Note: default false.
	 */
	public boolean isVerticalCentered() 
	{
		return verticalCentered;
	}
	
	/**
	 * Sets if the printed page shall be centered vertically, otherwise false. 
	 * Note: default false.
	 */
	public void setVerticalCentered(boolean verticalCentered) 
	{
		this.verticalCentered = verticalCentered;
	}
}
