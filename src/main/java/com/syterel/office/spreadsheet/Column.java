/*
 * Represents one col element, a run of spreadsheet columns from firstColumn to lastColumn with
 * shared width, style, outline and visibility settings. The reader constructor fills the fields
 * from the current col start element and then moves the shared reader to its closing tag. toString
 * rebuilds a self-closing col element from whichever fields hold non-default values, and clone
 * copies every field. Each numeric field has its own "unset" rule in toString, so a value read in
 * is not always written back, as noted at the fields.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

public class Column 
{	
	/**
	 * 0 by default; min and max are written only when greater than 0, so a column pair left at 0
	 * produces no range.
	 */
	private int firstColumn;
	private int lastColumn;
	/**
	 * Written only when above 0, so outlineLevel="0" read from a file is dropped on output, unlike
	 * styleID where 0 is kept.
	 */
	private int outlineLevel = -1;
	/**
	 * -1 means unset; any value of 0 or more is written as the style attribute.
	 */
	private int styleID = -1;
	
	/**
	 * Written when above -1, through Double.toString: width="9" reads as 9.0 and comes back as
	 * width="9.0", while 8.43 stays 8.43.
	 */
	private double width = -1d;
	
	private boolean bestFit;
	private boolean collapsed;
	private boolean customWidth;
	private boolean hidden;
	/**
	 * Read from and written to the phonetic attribute.
	 */
	private boolean showPhonetic;
	
	public Column()
	{
		
	}
	
	/**
	 * Sets only the range; all other settings keep their unset defaults.
	 */
	public Column(int firstColumn, int lastColumn)
	{
		this.firstColumn = firstColumn;
		this.lastColumn = lastColumn;
	}
	
	Column(InternalXMLStreamReader reader) throws XMLStreamException
	{
		readElement(reader);
	}
	
	/**
	 * Must be called while the reader sits on the col start element. Attributes that are missing
	 * or empty leave the defaults in place. Non-numeric min, max, outlineLevel or style throw
	 * NumberFormatException, and a bad width throws from Double.parseDouble.
	 */
	private void readElement(InternalXMLStreamReader reader) throws XMLStreamException
	{
		String bestFitString = reader.get().getAttributeValue(null, "bestFit");
		String collapsedString = reader.get().getAttributeValue(null, "collapsed");
		String customWidthString = reader.get().getAttributeValue(null, "customWidth");
		String hiddenString = reader.get().getAttributeValue(null, "hidden");
		String maxString = reader.get().getAttributeValue(null, "max");
		String minString = reader.get().getAttributeValue(null, "min");
		String outlineLevelString = reader.get().getAttributeValue(null, "outlineLevel");
		String showPhoneticString = reader.get().getAttributeValue(null, "phonetic");
		String styleIDString = reader.get().getAttributeValue(null, "style");
		String widthString = reader.get().getAttributeValue(null, "width");
		
		if(bestFitString != null && bestFitString.length() > 0)
		{
			this.bestFit = SpreadsheetEnumUtil.parseBoolean(bestFitString);
		}
		
		if(collapsedString != null && collapsedString.length() > 0)
		{
			this.collapsed = SpreadsheetEnumUtil.parseBoolean(collapsedString);
		}
		
		if(customWidthString != null && customWidthString.length() > 0)
		{
			this.customWidth = SpreadsheetEnumUtil.parseBoolean(customWidthString);
		}
		
		if(hiddenString != null && hiddenString.length() > 0)
		{
			this.hidden = SpreadsheetEnumUtil.parseBoolean(hiddenString);
		}
		
		if(maxString != null && maxString.length() > 0)
		{
			this.lastColumn = Integer.parseInt(maxString);
		}
		
		if(minString != null && minString.length() > 0)
		{
			this.firstColumn = Integer.parseInt(minString);
		}
		
		if(outlineLevelString != null && outlineLevelString.length() > 0)
		{
			this.outlineLevel = Integer.parseInt(outlineLevelString);
		}

		if(showPhoneticString != null && showPhoneticString.length() > 0)
		{
			this.showPhonetic = SpreadsheetEnumUtil.parseBoolean(showPhoneticString);
		}
		
		if(styleIDString != null && styleIDString.length() > 0)
		{
			this.styleID = Integer.parseInt(styleIDString);
		}
		
		if(widthString != null && widthString.length() > 0)
		{
			this.width = Double.parseDouble(widthString);
		}
		
		// Advances to the closing col tag in the Util.S namespace and stops on it, discarding
		// anything in between.
		while (true)
		{
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null &&
					reader.get().getLocalName().equals("col") && reader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}
					
			reader.get().next();
		}
	}
	
	@Override
	public Column clone()
	{
		Column copy = new Column();
		copy.bestFit = this.bestFit;
		copy.collapsed = this.collapsed;
		copy.customWidth = this.customWidth;
		copy.hidden = this.hidden;
		copy.firstColumn = this.firstColumn;
		copy.lastColumn = this.lastColumn;
		copy.outlineLevel = this.outlineLevel;
		copy.showPhonetic = this.showPhonetic;
		copy.styleID = this.styleID;
		copy.width = this.width;
		
		return copy;
	}
	
	/**
	 * Attributes come out in a fixed order regardless of input order; for example a range 2 to 5
	 * with width 12.5 yields <col min="2" max="5" width="12.5"/>.
	 */
	@Override
	public String toString()
	{
		StringBuilder fileContent = new StringBuilder();
		fileContent.append("<col");
		
		if(bestFit)
		{
			fileContent.append(" bestFit=\"1\"");
		}
		
		if(collapsed)
		{
			fileContent.append(" collapsed=\"1\"");
		}
		
		if(customWidth)
		{
			fileContent.append(" customWidth=\"1\"");
		}
		
		if(hidden)
		{
			fileContent.append(" hidden=\"1\"");
		}

		if(firstColumn > 0)
		{
			fileContent.append(" min=\"" + firstColumn + "\"");
		}
		if(lastColumn > 0)
		{
			fileContent.append(" max=\"" + lastColumn + "\"");
		}
		

		if (outlineLevel > 0)
		{
			fileContent.append(" outlineLevel=\"" + outlineLevel + "\"");
		}
		
		if(showPhonetic)
		{
			fileContent.append(" phonetic=\"1\"");
		}
		
		if(styleID >= 0)
		{
			fileContent.append(" style=\"" + styleID + "\"");
		}
		
		if(width > -1d)
		{
			fileContent.append(" width=\"" + Double.toString(width) + "\"");
		}
		
		fileContent.append("/>");
		
		return fileContent.toString();
	}

	public boolean isBestFit() 
	{
		return bestFit;
	}

	public void setBestFit(boolean bestFit) 
	{
		this.bestFit = bestFit;
	}
	
	public boolean isCollapsed() 
	{
		return collapsed;
	}

	public void setCollapsed(boolean collapsed) 
	{
		this.collapsed = collapsed;
	}

	public boolean hasCustomWidth() 
	{
		return customWidth;
	}

	public void setCustomWidth(boolean customWidth) 
	{
		this.customWidth = customWidth;
	}

	public boolean isHidden() 
	{
		return hidden;
	}

	public void setHidden(boolean hidden) 
	{
		this.hidden = hidden;
	}
	
	public int getLastColumn() 
	{
		return lastColumn;
	}

	public void setLastColumn(int lastColumn) 
	{
		this.lastColumn = lastColumn;
	}

	public int getFirstColumn() 
	{
		return firstColumn;
	}

	public void setFirstColumn(int firstColumn) 
	{
		this.firstColumn = firstColumn;
	}
	
	public int getOutlineLevel() 
	{
		return outlineLevel;
	}

	public void setOutlineLevel(int outlineLevel) 
	{
		this.outlineLevel = outlineLevel;
	}

	public boolean isShowPhonetic() 
	{
		return showPhonetic;
	}

	public void setShowPhonetic(boolean showPhonetic) 
	{
		this.showPhonetic = showPhonetic;
	}
	
	public int getStyleID() 
	{
		return styleID;
	}

	public void setStyleID(int styleID) 
	{
		this.styleID = styleID;
	}

	public double getWidth() 
	{
		return width;
	}

	public void setWidth(double width) 
	{
		this.width = width;
	}
}
