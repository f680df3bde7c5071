/*
 * Holds the attributes of a sheetView element in a chart sheet and writes them back as XML. The
 * package-private constructor reads tabSelected, workbookViewId, zoomScale and zoomToFit from the
 * start element the shared reader is on. It then advances that reader to the matching sheetView
 * end element. Integer fields use -1 for an absent attribute and booleans default to false, and
 * toString emits only values that differ from those defaults. clone gives a separate copy built
 * through the public no-argument constructor.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

public class ChartSheetView 
{	
	private boolean tabSelected;
	private boolean zoomToFit;

	/**
	 * -1 marks "not set"; toString writes the attribute only for values of 0 or more.
	 */
	private int workbookViewID = -1;
	private int zoomScale = -1;
	
	public ChartSheetView()
	{
		
	}

	ChartSheetView(InternalXMLStreamReader reader) throws XMLStreamException
	{
		readElement(reader);
	}
	
	/**
	 * Expects the reader to be on the sheetView start element, since attributes are read before
	 * any call to next. Empty strings are treated like missing attributes, and a non-numeric id or
	 * zoom throws NumberFormatException.
	 */
	private void readElement(InternalXMLStreamReader reader) throws XMLStreamException
	{
		String tabSelectedString = reader.get().getAttributeValue(null, "tabSelected");
		String workbookViewIDString = reader.get().getAttributeValue(null, "workbookViewId");
		String zoomScaleString = reader.get().getAttributeValue(null, "zoomScale");
		String zoomToFitString = reader.get().getAttributeValue(null, "zoomToFit");
		
		if(tabSelectedString != null && tabSelectedString.length() > 0)
		{
			this.tabSelected = SpreadsheetEnumUtil.parseBoolean(tabSelectedString);
		}
		
		if(workbookViewIDString != null && workbookViewIDString.length() > 0)
		{
			this.workbookViewID = Integer.parseInt(workbookViewIDString);
		}
		
		if(zoomScaleString != null && zoomScaleString.length() > 0)
		{
			this.zoomScale = Integer.parseInt(zoomScaleString);
		}
		
		if(zoomToFitString != null && zoomToFitString.length() > 0)
		{
			this.zoomToFit = SpreadsheetEnumUtil.parseBoolean(zoomToFitString);
		}
		
		// Skips everything up to the closing sheetView in the Util.S namespace and leaves the
		// cursor on that end event, so the caller decides how to move on. Child content is not
		// kept.
		while(true)
		{
			if(reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null &&
			   reader.get().getLocalName().equals("sheetView") && reader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}
			
			reader.get().next();
		}
	}
	
	@Override
	public ChartSheetView clone()
	{
		ChartSheetView tempSheetView = new ChartSheetView();
		tempSheetView.tabSelected = this.tabSelected;
		tempSheetView.workbookViewID = this.workbookViewID;
		tempSheetView.zoomScale = this.zoomScale;
		tempSheetView.zoomToFit = this.zoomToFit;
		
		return tempSheetView;
	}
	
	/**
	 * Always produces a self-closing element; for example tabSelected true and zoomScale 75 give
	 * <sheetView tabSelected="1" zoomScale="75"/>.
	 */
	@Override
	public String toString()
	{
		StringBuilder fileContent = new StringBuilder();
		fileContent.append("<sheetView");
		
		if(tabSelected)
		{
			fileContent.append(" tabSelected=\"1\"");
		}
		
		if(workbookViewID >= 0)
		{
			fileContent.append(" workbookViewId=\"" + workbookViewID + "\"");
		}
		
		if(zoomScale >= 0)
		{
			fileContent.append(" zoomScale=\"" + zoomScale + "\"");
		}
		
		if(zoomToFit)
		{
			fileContent.append(" zoomToFit=\"1\"");
		}
		
		fileContent.append("/>");
		
		return fileContent.toString();
	}

	public boolean isTabSelected() 
	{
		return tabSelected;
	}

	public void setTabSelected(boolean tabSelected) 
	{
		this.tabSelected = tabSelected;
	}

	public int getWorkbookViewID()
	{
		return workbookViewID;
	}

	public void setWorkbookViewID(int workbookViewID)
	{
		this.workbookViewID = workbookViewID;
	}

	public int getZoomScale() 
	{
		return zoomScale;
	}

	public void setZoomScale(int zoomScale)
	{
		this.zoomScale = zoomScale;
	}

	public boolean isZoomToFit() 
	{
		return zoomToFit;
	}

	public void setZoomToFit(boolean zoomToFit)
	{
		this.zoomToFit = zoomToFit;
	}
}
