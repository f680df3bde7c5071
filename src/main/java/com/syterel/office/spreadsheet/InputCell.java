/*
 * Holds the attributes of one inputCells element and writes them back as a self-closing XML tag;
 * clone copies every field into a new instance.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.Util;

public class InputCell 
{
	private boolean deleted;
	/**
	 * -1 marks the number format as unset; toString writes numFmtId only for values of 0 or more.
	 */
	private int numberFormatID = -1;
	private String reference;
	private boolean undone;
	private String value;
	
	@Override
	public InputCell clone()
	{
		InputCell inputCell = new InputCell();	
	
		inputCell.deleted = this.deleted;
		inputCell.numberFormatID = this.numberFormatID;
		inputCell.reference = this.reference;
		inputCell.undone = this.undone;
		inputCell.value = this.value;
		
		return inputCell;
	}

	@Override
	public String toString()
	{
		// Each attribute is added only when set, and false flags and null strings are left out, so
		// a new instance gives "<inputCells/>". Reference and value pass through
		// Util.encodeEscapeCharacters.
		String str = "";
		
		if(deleted)
		{
			str += " deleted=\"1\"";
		}
		
		if(numberFormatID >= 0)
		{
			str += " numFmtId=\"" + numberFormatID + "\"";
		}
		
		if(reference != null)
		{
			str += " r=\"" + Util.encodeEscapeCharacters(reference) + "\"";
		}
		
		if(undone)
		{
			str += " undone=\"1\"";
		}
		
		if(value != null)
		{
			str += " val=\"" + Util.encodeEscapeCharacters(value) + "\"";
		}
		
		return "<inputCells" + str + "/>";
	}
	
	public boolean isDeleted() 
	{
		return deleted;
	}
	
	public void setDeleted( boolean deleted ) 
	{
		this.deleted = deleted;
	}
	
	public int getNumberFormatID() 
	{
		return numberFormatID;
	}
	
	public void setNumberFormatID( int numberFormatID ) 
	{
		this.numberFormatID = numberFormatID;
	}
	
	public String getReference() 
	{
		return reference;
	}
	
	public void setReference( String reference ) 
	{
		this.reference = reference;
	}
	
	public boolean isUndone() 
	{
		return undone;
	}
	
	public void setUndone( boolean undone ) 
	{
		this.undone = undone;
	}
	
	public String getValue() 
	{
		return value;
	}
	
	public void setValue( String value ) 
	{
		this.value = value;
	}	
}
