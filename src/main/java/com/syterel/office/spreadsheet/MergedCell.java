/*
 * Holds one merged-cell reference, copies it, and writes it as a mergeCell tag, leaving out ref
 * when the reference is null.
 */
package com.syterel.office.spreadsheet;

public class MergedCell 
{
	private String reference;	
		
	public MergedCell() 
	{
		
	}
	
	public MergedCell( String id ) 
	{
		this.reference = id;
	}
	
	@Override
	public MergedCell clone()
	{
		MergedCell mergedCell = new MergedCell();
		
		mergedCell.reference = this.reference;
		
		return mergedCell;
	}

	@Override
	public String toString()
	{
		String str = "";
		
		if(reference != null)
		{
			str += " ref=\"" + reference + "\"";
		}
		
		return "<mergeCell" + str + "/>";
	}

	public String getReference() 
	{
		return reference;
	}
	
	public void setReference( String reference ) 
	{
		this.reference = reference;
	}

}
