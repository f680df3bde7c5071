package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

/**
 * Holds one sheetView element: its attributes, an optional pane and up to four selection elements.
 * An attribute is left out on output when it holds its default: a negative int, a false flag (true
 * for showGridLines and the show flags declared after it), a null string or SheetViewType.NONE.
 */
public class SheetView 
{
	/**
	 * Four fixed slots rather than a list. Reading fills them in document order, and toString
	 * writes them back in slot order.
	 */
	private Selection selection1;
	private Selection selection2;
	private Selection selection3;
	private Selection selection4;
	private SheetViewPane pane;
	/**
	 * -1 marks this and the other int fields below as unset. toString writes a value only when it
	 * is zero or more, so colorId="0" is still written.
	 */
	private int colorId = -1;
	private boolean defaultGridColor;
	private boolean rightToLeft;
	private boolean showFormulas;
	/**
	 * Starts true, like the show flags below, and is written only when false.
	 */
	private boolean showGridLines = true;
	private boolean showOutlineSymbols = true;
	private boolean showHeaders = true;
	private boolean showRuler = true;
	private boolean showWhiteSpace = true;
	private boolean showZeroValues = true;
	private boolean worksheetTabSelected;
	private String topLeftCell;
	private SheetViewType viewType = SheetViewType.NONE;
	private boolean locked;
	private int index = -1;
	private int zoomScale = -1;
	private int zoomScaleNormalView = -1;
	private int zoomScalePageLayoutView = -1;
	private int zoomScalePageBreakPreview = -1;
	
	/**
     * Create a new instance of the SheetView class.
     */
    public SheetView()
    {
    	
    }
	
	/**
	 * Expects the reader on the sheetView start element, because attributes are read before the
	 * reader is advanced. Returns with the reader on the matching end element.
	 */
	SheetView(InternalXMLStreamReader reader) throws XMLStreamException
	{
		readElement(reader);
	}
	
	private void readElement(InternalXMLStreamReader reader) throws XMLStreamException
	{
		// Several XML names differ from the field names: showRowColHeaders, showZeros,
		// tabSelected, windowProtection, workbookViewId, zoomScaleNormal and
		// zoomScaleSheetLayoutView. toString uses the same names, so reading and then writing
		// keeps them.
		String colorIdValue = reader.get().getAttributeValue(null, "colorId");
		String defaultGridColorValue = reader.get().getAttributeValue(null, "defaultGridColor");
		String rightToLeftValue = reader.get().getAttributeValue(null, "rightToLeft");
		String showFormulasValue = reader.get().getAttributeValue(null, "showFormulas");
		String showGridLinesValue = reader.get().getAttributeValue(null, "showGridLines");
		String showOutlineSymbolsValue = reader.get().getAttributeValue(null, "showOutlineSymbols");
		String showHeadersValue = reader.get().getAttributeValue(null, "showRowColHeaders");
		String showRulerValue = reader.get().getAttributeValue(null, "showRuler");
		String showWhiteSpaceValue = reader.get().getAttributeValue(null, "showWhiteSpace");
		String showZeroValuesValue = reader.get().getAttributeValue(null, "showZeros");
		String worksheetTabSelectedValue = reader.get().getAttributeValue(null, "tabSelected");
		String topLeftCellValue = reader.get().getAttributeValue(null, "topLeftCell");
		String viewTypeValue = reader.get().getAttributeValue(null, "view");
		String lockedValue = reader.get().getAttributeValue(null, "windowProtection");
		String indexValue = reader.get().getAttributeValue(null, "workbookViewId");
		String zoomScaleValue = reader.get().getAttributeValue(null, "zoomScale");
		String zoomScaleNormalViewValue = reader.get().getAttributeValue(null, "zoomScaleNormal");
		String zoomScalePageLayoutViewValue = reader.get().getAttributeValue(null, "zoomScalePageLayoutView");
		String zoomScalePageBreakPreviewValue = reader.get().getAttributeValue(null, "zoomScaleSheetLayoutView");
		
		// An absent or empty attribute leaves the field at its default. Non-numeric text makes
		// Integer.parseInt throw NumberFormatException out of the constructor.
		if (colorIdValue != null && colorIdValue.length() > 0)
		{
			colorId = Integer.parseInt(colorIdValue);
		}
		
		if (defaultGridColorValue != null && defaultGridColorValue.length() > 0)
		{
			defaultGridColor = SpreadsheetEnumUtil.parseBoolean(defaultGridColorValue);
		}
		
		if (rightToLeftValue != null && rightToLeftValue.length() > 0)
		{
			rightToLeft = SpreadsheetEnumUtil.parseBoolean(rightToLeftValue);
		}
		
		if (showFormulasValue != null && showFormulasValue.length() > 0)
		{
			showFormulas = SpreadsheetEnumUtil.parseBoolean(showFormulasValue);
		}
		
		if (showGridLinesValue != null && showGridLinesValue.length() > 0)
		{
			showGridLines = SpreadsheetEnumUtil.parseBoolean(showGridLinesValue);
		}
		
		if (showOutlineSymbolsValue != null && showOutlineSymbolsValue.length() > 0)
		{
			showOutlineSymbols = SpreadsheetEnumUtil.parseBoolean(showOutlineSymbolsValue);
		}
		
		if (showHeadersValue != null && showHeadersValue.length() > 0)
		{
			showHeaders = SpreadsheetEnumUtil.parseBoolean(showHeadersValue);
		}
		
		if (showRulerValue != null && showRulerValue.length() > 0)
		{
			showRuler = SpreadsheetEnumUtil.parseBoolean(showRulerValue);
		}
		
		if (showWhiteSpaceValue != null && showWhiteSpaceValue.length() > 0)
		{
			showWhiteSpace = SpreadsheetEnumUtil.parseBoolean(showWhiteSpaceValue);
		}
		
		if (showZeroValuesValue != null && showZeroValuesValue.length() > 0)
		{
			showZeroValues = SpreadsheetEnumUtil.parseBoolean(showZeroValuesValue);
		}
		
		if (worksheetTabSelectedValue != null && worksheetTabSelectedValue.length() > 0)
		{
			worksheetTabSelected = SpreadsheetEnumUtil.parseBoolean(worksheetTabSelectedValue);
		}
		
		if (topLeftCellValue != null && topLeftCellValue.length() > 0)
		{
			// Unlike in SheetViewPane, an empty topLeftCell stays null here and so is not written
			// back.
			topLeftCell = topLeftCellValue;
		}
		
		if (viewTypeValue != null && viewTypeValue.length() > 0)
		{
			viewType = SpreadsheetEnumUtil.parseWorksheetViewType(viewTypeValue);
		}
		
		if (lockedValue != null && lockedValue.length() > 0)
		{
			locked = SpreadsheetEnumUtil.parseBoolean(lockedValue);
		}
		
		if (indexValue != null && indexValue.length() > 0)
		{
			index = Integer.parseInt(indexValue);
		}
		
		if (zoomScaleValue != null && zoomScaleValue.length() > 0)
		{
			// For example, zoomScale="85" gives 85 and is written back unchanged, while a
			// fractional "85.5" throws instead.
			zoomScale = Integer.parseInt(zoomScaleValue);
		}
		
		if (zoomScaleNormalViewValue != null && zoomScaleNormalViewValue.length() > 0)
		{
			zoomScaleNormalView = Integer.parseInt(zoomScaleNormalViewValue);
		}
		
		if (zoomScalePageLayoutViewValue != null && zoomScalePageLayoutViewValue.length() > 0)
		{
			zoomScalePageLayoutView = Integer.parseInt(zoomScalePageLayoutViewValue);
		}
		
		if (zoomScalePageBreakPreviewValue != null && zoomScalePageBreakPreviewValue.length() > 0)
		{
			zoomScalePageBreakPreview = Integer.parseInt(zoomScalePageBreakPreviewValue);
		}
		
		// Walks every event up to the sheetView end element, so unknown children are passed over
		// rather than rejected.
		while (true)
        {
            if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("selection") && reader.get().getNamespaceURI().equals(Util.S))
            {
            	// Only the first four selection elements are kept. A later one is not parsed, and
            	// this loop steps over its events.
            	if(selection1 == null)
            	{
            		selection1 = new Selection(reader);
            	}
            	else if(selection2 == null)
            	{
            		selection2 = new Selection(reader);
            	}
            	else if(selection3 == null)
            	{
            		selection3 = new Selection(reader);
            	}
            	else if(selection4 == null)
            	{
            		selection4 = new Selection(reader);
            	}
            }
            else if(reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("pane") && reader.get().getNamespaceURI().equals(Util.S))
        	{
            	// The pane constructor stops on its own end element, and the next() below moves
            	// past it. A second pane replaces the first.
            	pane = new SheetViewPane(reader);
        	}
            
            // Only the sheetView end element in Util.S ends the loop. End elements of children
            // fall through to next().
            if(reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("sheetView") && reader.get().getNamespaceURI().equals(Util.S))
            {
                break;
            }
            
            reader.get().next();            
        }
	}

    /**
     * Create a new deep copy of a SheetView object.
     * 
     * @return a deep copy of a SheetView object.
     */    
	@Override
	public SheetView clone() 
	{
		// Selections and the pane are cloned, so the copy can be changed without touching this
		// view. Strings and enums are immutable and are shared.
		SheetView sheetView = new SheetView();
		
		if(selection1 != null)
		{
			sheetView.selection1 = selection1.clone();
		}
		
		if(selection2 != null)
		{
			sheetView.selection2 = selection2.clone();
		}
		
		if(selection3 != null)
		{
			sheetView.selection3 = selection3.clone();
		}
		
		if(selection4 != null)
		{
			sheetView.selection4 = selection4.clone();
			
		}
		
		if(pane != null)
		{
			sheetView.pane = pane.clone();
		}
		
		sheetView.colorId = colorId;
		sheetView.defaultGridColor = defaultGridColor;
		sheetView.rightToLeft = rightToLeft;
		sheetView.showFormulas = showFormulas;
		sheetView.showGridLines = showGridLines;
		sheetView.showOutlineSymbols = showOutlineSymbols;
		sheetView.showHeaders = showHeaders;
		sheetView.showRuler = showRuler;
		sheetView.showWhiteSpace = showWhiteSpace;
		sheetView.showZeroValues = showZeroValues;
		sheetView.worksheetTabSelected = worksheetTabSelected;
		sheetView.topLeftCell = topLeftCell;
		sheetView.viewType = viewType;
		sheetView.locked = locked;
		sheetView.index = index;
		sheetView.zoomScale = zoomScale;
		sheetView.zoomScaleNormalView = zoomScaleNormalView;
		sheetView.zoomScalePageLayoutView = zoomScalePageLayoutView;
		sheetView.zoomScalePageBreakPreview = zoomScalePageBreakPreview;
		
        return sheetView;
	}

	@Override
	public String toString()
	{
		// Attributes go out in a fixed order, each only when it differs from its default, so a new
		// SheetView() gives <sheetView></sheetView>.
		String str = "";
				
		if(colorId >= 0)
		{
			str += " colorId=\"" + colorId + "\"";
		}
		if(defaultGridColor)
		{
			str += " defaultGridColor=\"1\"";
		}
		if(rightToLeft)
		{
			str += " rightToLeft=\"1\"";
		}
		if(showFormulas)
		{
			str += " showFormulas=\"1\"";
		}
		
		if(!showGridLines)
		{
			str += " showGridLines=\"0\"";
		}
		
		if(!showOutlineSymbols)
		{
			str += " showOutlineSymbols=\"0\"";
		}
		if(!showHeaders)
		{
			str += " showRowColHeaders=\"0\"";
		}
		if(!showRuler)
		{
			str += " showRuler=\"0\"";
		}
		if(!showWhiteSpace)
		{
			str += " showWhiteSpace=\"0\"";
		}
		if(!showZeroValues)
		{
			str += " showZeros=\"0\"";
		}
		if(worksheetTabSelected)
		{
			str += " tabSelected=\"1\"";
		}
		if(topLeftCell != null)
		{
			// topLeftCell is the only free-text attribute, so it alone goes through escaping.
			str += " topLeftCell=\"" + Util.encodeEscapeCharacters(topLeftCell) + "\"";
		}
		if(viewType != SheetViewType.NONE)
		{
			str += " view=\"" + SpreadsheetEnumUtil.parseWorksheetViewType(viewType) + "\"";
		}
		if(locked)
		{
			str += " windowProtection=\"1\"";
		}
		if(index >= 0)
		{
			str += " workbookViewId=\"" + index + "\"";
		}
		if(zoomScale >= 0)
		{
			str += " zoomScale=\"" + zoomScale + "\"";
		}
		if(zoomScaleNormalView >= 0)
		{
			str += " zoomScaleNormal=\"" + zoomScaleNormalView + "\"";
		}
		if(zoomScalePageLayoutView >= 0)
		{
			str += " zoomScalePageLayoutView=\"" + zoomScalePageLayoutView + "\"";
		}
		if(zoomScalePageBreakPreview >= 0)
		{
			str += " zoomScaleSheetLayoutView=\"" + zoomScalePageBreakPreview + "\"";
		}
		
		// Always written with an explicit end tag, even when there are no children.
		String result = "<sheetView" + str + ">";
		
		// The pane is written before the selections, the order in which the schema lists them.
		if(pane != null)
		{
			result += pane.toString();
		}
		if(selection1 != null)
		{
			result += selection1.toString();
		}
		if(selection2 != null)
		{
			result += selection2.toString();
		}
		if(selection3 != null)
		{
			result += selection3.toString();
		}
		if(selection4 != null)
		{
			result += selection4.toString();
		}
		
		result += "</sheetView>";
		
		return result;
	}
	
    /**
     * Return SheetViewPane object.
     * 
     * @return SheetViewPane object or null if the element isn't set.
     */
	public SheetViewPane getPane()
	{
		return pane;
	}

    /**
     * Set SheetViewPane object.
     * 
     * @param pane SheetViewPane object. Default value is null.
     */
	public void setPane(SheetViewPane pane)
	{
		this.pane = pane;
	}
	
    /**
     * Get the Selection instance.
     * 
     * @return a Selection instance or null if the element isn't set.
     */
	public Selection getSelection1()
	{
		return selection1;
	}
	
    /**
     * Set the Selection instance.
     * 
     * @param selection a Selection instance. Default value is null.
     */
	public void setSelection1(Selection selection)
	{
		// The slots are independent: a selection3 set while selection2 is null is still written,
		// directly after the pane.
		this.selection1 = selection;
	}
	
    /**
     * Get the Selection instance.
     * 
     * @return a Selection instance or null if the element isn't set.
     */
	public Selection getSelection2()
	{
		return selection2;
	}
	
    /**
     * Set the Selection instance.
     * 
     * @param selection a Selection instance. Default value is null.
     */
	public void setSelection2(Selection selection)
	{
		this.selection2 = selection;
	}
	
    /**
     * Get the Selection instance.
     * 
     * @return a Selection instance or null if the element isn't set.
     */
	public Selection getSelection3()
	{
		return selection3;
	}
	
    /**
     * Set the Selection instance.
     * 
     * @param selection a Selection instance. Default value is null.
     */
	public void setSelection3(Selection selection)
	{
		this.selection3 = selection;
	}
	
    /**
     * Get the Selection instance.
     * 
     * @return a Selection instance or null if the element isn't set.
     */
	public Selection getSelection4()
	{
		return selection4;
	}
	
    /**
     * Set the Selection instance.
     * 
     * @param selection a Selection instance. Default value is null.
     */
	public void setSelection4(Selection selection)
	{
		this.selection4 = selection;
	}
	
    /**
     * Get attribute value. Default value is -1.
     * 
     * @return the attribute value.
     */
	public int getColorID() 
	{
		return colorId;
	}
	
    /**
     * Set attribute value. Default value is -1.
     * 
     * @param colorId the attribute value.
     */
	public void setColorID(int colorId)
	{
		this.colorId = colorId;
	}
	
    /**
     * Get attribute value. Default value is false.
     * 
     * @return the attribute value.
     */
	public boolean isDefaultGridColor()
	{
		return defaultGridColor;
	}
	
    /**
     * Set attribute value. Default value is false.
     * 
     * @param defaultGridColor the attribute value.
     */
	public void setDefaultGridColor(boolean defaultGridColor)
	{
		this.defaultGridColor = defaultGridColor;
	}
	
    /**
     * Get attribute value. Default value is false.
     * 
     * @return the attribute value.
     */
	public boolean isRightToLeft()
	{
		return rightToLeft;
	}
	
    /**
     * Set attribute value. Default value is false.
     * 
     * @param rightToLeft the attribute value.
     */
	public void setRightToLeft(boolean rightToLeft)
	{
		this.rightToLeft = rightToLeft;
	}
	
    /**
     * Get attribute value. Default value is false.
     * 
     * @return the attribute value.
     */
	public boolean isShowFormulas()
	{
		return showFormulas;
	}
	
    /**
     * Set attribute value. Default value is false.
     * 
     * @param showFormulas the attribute value.
     */
	public void setShowFormulas(boolean showFormulas)
	{
		this.showFormulas = showFormulas;
	}
	
    /**
     * Get attribute value. Default value is true.
     * 
     * @return the attribute value.
     */
	public boolean isShowGridLines()
	{
		return showGridLines;
	}
	
    /**
     * Set attribute value. Default value is true.
     * 
     * @param showGridLines the attribute value.
     */
	public void setShowGridLines(boolean showGridLines)
	{
		this.showGridLines = showGridLines;
	}
	
    /**
     * Get attribute value. Default value is true.
     * 
     * @return the attribute value.
     */
	public boolean isShowOutlineSymbols()
	{
		return showOutlineSymbols;
	}
	
    /**
     * Set attribute value. Default value is true.
     * 
     * @param showOutlineSymbols the attribute value.
     */
	public void setShowOutlineSymbols(boolean showOutlineSymbols)
	{
		this.showOutlineSymbols = showOutlineSymbols;
	}
	
    /**
     * Get attribute value. Default value is true.
     * 
     * @return the attribute value.
     */
	public boolean isShowHeaders()
	{
		return showHeaders;
	}
	
    /**
     * Set attribute value. Default value is true.
     * 
     * @param showHeaders the attribute value.
     */
	public void setShowHeaders(boolean showHeaders)
	{
		this.showHeaders = showHeaders;
	}
	
    /**
     * Get attribute value. Default value is true.
     * 
     * @return the attribute value.
     */
	public boolean isShowRuler()
	{
		return showRuler;
	}
	
    /**
     * Set attribute value. Default value is true.
     * 
     * @param showRuler the attribute value.
     */
	public void setShowRuler(boolean showRuler)
	{
		this.showRuler = showRuler;
	}
	
    /**
     * Get attribute value. Default value is true.
     * 
     * @return the attribute value.
     */
	public boolean isShowWhiteSpace()
	{
		return showWhiteSpace;
	}
	
    /**
     * Set attribute value. Default value is true.
     * 
     * @param showWhiteSpace the attribute value.
     */
	public void setShowWhiteSpace(boolean showWhiteSpace)
	{
		this.showWhiteSpace = showWhiteSpace;
	}
	
    /**
     * Get attribute value. Default value is true.
     * 
     * @return the attribute value.
     */
	public boolean isShowZeroValues()
	{
		return showZeroValues;
	}
	
    /**
     * Set attribute value. Default value is true.
     * 
     * @param showZeroValues the attribute value.
     */
	public void setShowZeroValues(boolean showZeroValues)
	{
		this.showZeroValues = showZeroValues;
	}
	
    /**
     * Get attribute value. Default value is false.
     * 
     * @return the attribute value.
     */
	public boolean isWorksheetTabSelected()
	{
		return worksheetTabSelected;
	}
	
    /**
     * Set attribute value. Default value is false.
     * 
     * @param worksheetTabSelected the attribute value.
     */
	public void setWorksheetTabSelected(boolean worksheetTabSelected)
	{
		this.worksheetTabSelected = worksheetTabSelected;
	}
	
    /**
     * Get attribute value. Default value is false.
     * 
     * @return the attribute value.
     */
	public boolean isLocked()
	{
		return locked;
	}
	
    /**
     * Set attribute value. Default value is false.
     * 
     * @param locked the attribute value.
     */
	public void setLocked(boolean locked)
	{
		this.locked = locked;
	}
	
    /**
     * Get attribute value. Default value is -1.
     * 
     * @return the attribute value.
     */
	public int getIndex()
	{
		return index;
	}
	
    /**
     * Set attribute value. Default value is -1.
     * 
     * @param index the attribute value.
     */
	public void setIndex(int index)
	{
		// Written as workbookViewId. A negative index drops the attribute.
		this.index = index;
	}
	
    /**
     * Get attribute value. Default value is -1.
     * 
     * @return the attribute value.
     */
	public int getZoomScale() 
	{
		return zoomScale;
	}
	
    /**
     * Set attribute value. Default value is -1.
     * 
     * @param zoomScale the attribute value.
     */
	public void setZoomScale(int zoomScale)
	{
		// Any negative value, not only -1, leaves the attribute out on output.
		this.zoomScale = zoomScale;
	}
	
    /**
     * Get attribute value. Default value is -1.
     * 
     * @return the attribute value.
     */
	public int getZoomScaleNormalView()
	{
		return zoomScaleNormalView;
	}
	
    /**
     * Set attribute value. Default value is -1.
     * 
     * @param zoomScaleNormalView the attribute value.
     */
	public void setZoomScaleNormalView(int zoomScaleNormalView)
	{
		this.zoomScaleNormalView = zoomScaleNormalView;
	}
	
    /**
     * Get attribute value. Default value is -1.
     * 
     * @return the attribute value.
     */
	public int getZoomScalePageLayoutView() 
	{
		return zoomScalePageLayoutView;
	}
	
    /**
     * Set attribute value. Default value is -1.
     * 
     * @param zoomScalePageLayoutView the attribute value.
     */
	public void setZoomScalePageLayoutView(int zoomScalePageLayoutView)
	{
		this.zoomScalePageLayoutView = zoomScalePageLayoutView;
	}
	
    /**
     * Get attribute value. Default value is -1.
     * 
     * @return the attribute value.
     */
	public int getZoomScalePageBreakPreview()
	{
		return zoomScalePageBreakPreview;
	}
	
    /**
     * Set attribute value. Default value is -1.
     * 
     * @param zoomScalePageBreakPreview the attribute value.
     */
	public void setZoomScalePageBreakPreview(int zoomScalePageBreakPreview)
	{
		this.zoomScalePageBreakPreview = zoomScalePageBreakPreview;
	}
}
