package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

/**
 * Holds the pane element of a sheet view: split positions, top-left cell, active pane and state,
 * each optional.
 */
public class SheetViewPane
{
	private PaneType activePane = PaneType.NONE;
	private PaneState state = PaneState.NONE;
	private String topLeftCell;
	/**
	 * -1 marks an unset split. Any value above -1 is written on output.
	 */
	private double horizontalSplitPosition = -1;
	private double verticalSplitPosition = -1;
	
	/**
     * Create a new instance of the SheetViewPane class.
     */
    public SheetViewPane()
    {
    	
    }
	
	/**
	 * Expects the reader on the pane start element and returns with it on the matching end
	 * element.
	 */
	SheetViewPane(InternalXMLStreamReader reader) throws XMLStreamException
	{
		readElement(reader);
	}
	
	private void readElement(InternalXMLStreamReader reader) throws XMLStreamException
	{
		// Stored as read. An absent attribute gives null, and an empty one stays an empty string
		// that toString writes back as topLeftCell="".
		topLeftCell = reader.get().getAttributeValue(null, "topLeftCell");		
		String activePaneValue = reader.get().getAttributeValue(null, "activePane");
		String stateValue = reader.get().getAttributeValue(null, "state");
		String xSplitValue = reader.get().getAttributeValue(null, "xSplit");
		String ySplitValue = reader.get().getAttributeValue(null, "ySplit");
		
		if (activePaneValue != null && activePaneValue.length() > 0)
		{
			activePane = SpreadsheetEnumUtil.parsePaneType(activePaneValue);
		}
		
		if (stateValue != null && stateValue.length() > 0)
		{
			state = SpreadsheetEnumUtil.parsePaneState(stateValue);
		}
		
		if (xSplitValue != null && xSplitValue.length() > 0)
		{
			// Double.parseDouble accepts forms like "2" and throws NumberFormatException on
			// non-numeric text.
			horizontalSplitPosition = Double.parseDouble(xSplitValue);
		}
		
		if (ySplitValue != null && ySplitValue.length() > 0)
		{
			verticalSplitPosition = Double.parseDouble(ySplitValue);
		}
		
		// Under StAX a self-closing pane still produces a separate end event, so this loop ends on
		// it. Any children are skipped.
		while (true)
        {
			if(reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("pane") && reader.get().getNamespaceURI().equals(Util.S))
		    {
		        break;
		    }
            
            reader.get().next();            
        }
	}

    /**
     * Create a new deep copy of a SheetViewPane object.
     * 
     * @return a deep copy of a SheetViewPane object.
     */    
	@Override
	public SheetViewPane clone() 
	{
		SheetViewPane pane = new SheetViewPane();
		
		pane.activePane = activePane;
		pane.state = state;
		pane.topLeftCell = topLeftCell;
		pane.horizontalSplitPosition = horizontalSplitPosition;
		pane.verticalSplitPosition = verticalSplitPosition;
				
        return pane;
	}

	@Override
	public String toString()
	{
		String str = "";
				
		if(horizontalSplitPosition > -1)
		{
			// Double.toString changes the text: xSplit="2" is written back as "2.0", and 10000000
			// as "1.0E7".
			str += " xSplit=\"" + Double.toString(horizontalSplitPosition) + "\"";
		}
		if(verticalSplitPosition > -1)
		{
			str += " ySplit=\"" + Double.toString(verticalSplitPosition) + "\"";
		}
		if(topLeftCell != null)
		{
			str += " topLeftCell=\"" + Util.encodeEscapeCharacters(topLeftCell) + "\"";
		}
		if(activePane != PaneType.NONE)
		{
			str += " activePane=\"" + SpreadsheetEnumUtil.parsePaneType(activePane) + "\"";
		}
		if(state != PaneState.NONE)
		{
			str += " state=\"" + SpreadsheetEnumUtil.parsePaneState(state) + "\"";
		}
		
		// Always self-closing, since no children are kept.
		return "<pane" + str + "/>";
	}
	
    /**
     * Get attribute value. Default value is PaneType.NONE.
     * 
     * @return the attribute value.
     */
	public PaneType getActivePane() 
	{
		return activePane;
	}
	
    /**
     * Set attribute value. Default value is PaneType.NONE.
     * 
     * @param activePane the attribute value.
     */
	public void setActivePane(PaneType activePane)
	{
		this.activePane = activePane;
	}
	
    /**
     * Get attribute value. Default value is PaneState.NONE.
     * 
     * @return the attribute value.
     */
	public PaneState getState() 
	{
		return state;
	}
	
    /**
     * Set attribute value. Default value is PaneState.NONE.
     * 
     * @param state the attribute value.
     */
	public void setState(PaneState state) 
	{
		this.state = state;
	}
	
    /**
     * Get attribute value. Default value is null.
     * 
     * @return the attribute value.
     */
	public String getTopLeftVisibleCellLocation()
	{
		return topLeftCell;
	}
	
    /**
     * Set attribute value. Default value is null.
     * 
     * @param topLeftCell the attribute value.
     */
	public void setTopLeftVisibleCellLocation(String topLeftCell)
	{
		this.topLeftCell = topLeftCell;
	}
	
    /**
     * Get attribute value. Default value is -1.
     * 
     * @return the attribute value.
     */
	public double getHorizontalSplitPosition()
	{
		return horizontalSplitPosition;
	}
	
    /**
     * Set attribute value. Default value is -1.
     * 
     * @param horizontalSplitPosition the attribute value.
     */
	public void setHorizontalSplitPosition(double horizontalSplitPosition) 
	{
		this.horizontalSplitPosition = horizontalSplitPosition;
	}
	
    /**
     * Get attribute value. Default value is -1.
     * 
     * @return the attribute value.
     */
	public double getVerticalSplitPosition() 
	{
		return verticalSplitPosition;
	}
	
    /**
     * Set attribute value. Default value is -1.
     * 
     * @param verticalSplitPosition the attribute value.
     */
	public void setVerticalSplitPosition(double verticalSplitPosition) 
	{
		this.verticalSplitPosition = verticalSplitPosition;
	}
}
