/*
 * Models a colorFilter element as a cell-colour flag and a formatting index, serialized by
 * toString and copied by clone.
 */
package com.syterel.office.spreadsheet;

public class ColorFilter
{
	private boolean cellColor;
	/**
	 * Written as the dxfId attribute when 0 or more; the default -1 leaves it out, so a filter
	 * with only defaults prints <colorFilter/>.
	 */
	private int formatID = -1;
	
	public ColorFilter()
	{
		
	}
	
	@Override
	public ColorFilter clone()
	{
		ColorFilter tempColorFilter = new ColorFilter();
		tempColorFilter.cellColor = this.cellColor;
		tempColorFilter.formatID = this.formatID;
		
		return tempColorFilter;
	}
	
	@Override
	public String toString()
	{
		StringBuilder fileContent = new StringBuilder();
		fileContent.append("<colorFilter");
		
		if(cellColor)
		{
			fileContent.append(" cellColor=\"1\"");
		}
		if(formatID >= 0)
		{
			fileContent.append(" dxfId=\"" + formatID + "\"");
		}
		
		fileContent.append("/>");
		
		return fileContent.toString();
	}

	public boolean isCellColor() 
	{
		return cellColor;
	}

	public void setCellColor(boolean cellColor)
	{
		this.cellColor = cellColor;
	}

	public int getFormatID() 
	{
		return formatID;
	}

	public void setFormatID(int formatID) 
	{
		this.formatID = formatID;
	}
}
