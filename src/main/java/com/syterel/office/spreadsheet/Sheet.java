package com.syterel.office.spreadsheet;

import com.syterel.office.Relationship;
import com.syterel.office.spreadsheet.drawing.DrawingObjects;
import com.syterel.office.vml.VmlDrawing;

/**
 * What worksheets, chart sheets and dialog sheets share: the name, id and visibility that the
 * workbook part lists for them, their relationships, drawings, page margins and header/footer.
 */
public abstract class Sheet
{
	protected String name;
	protected int id = -1;
	protected SheetVisibilityType visibilityState = SheetVisibilityType.NONE;

	/**
	 * The sheet's relationships, rebuilt on each save.
	 */
	protected Relationship relationship = new Relationship();

	/**
	 * The DrawingML drawing, or null.
	 */
	protected DrawingObjects drawingObjects;
	protected VmlDrawing vmlDrawing = new VmlDrawing();
	protected VmlDrawing vmlDrawingHeaderFooter = new VmlDrawing();

	/**
	 * Null means no pageMargins element.
	 */
	protected PageMargins pageMargins;
	protected HeaderFooterSettings headerFooterSettings = new HeaderFooterSettings();

	@Override
	public abstract Sheet clone();

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getID()
	{
		return id;
	}

	public void setID(int id)
	{
		this.id = id;
	}

	public SheetVisibilityType getVisibilityState()
	{
		return visibilityState;
	}

	public void setVisibilityState(SheetVisibilityType visibilityState)
	{
		this.visibilityState = visibilityState;
	}



	public PageMargins getPageMargins()
	{
		return pageMargins;
	}

	public void setPageMargins(PageMargins pageMargins)
	{
		this.pageMargins = pageMargins;
	}

	public HeaderFooterSettings getHeaderFooterSettings()
	{
		return headerFooterSettings;
	}
}
