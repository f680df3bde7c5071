/*
 * Holds four outline flags, copies them with clone and writes them as an outlinePr tag; isEmptyTag
 * tests a tag string for the bare form.
 */
package com.syterel.office.spreadsheet;

public class OutlineProperties 
{
	private boolean applyStyles;
	/**
	 * These three start true; applyStyles starts false.
	 */
	private boolean showOutlineSymbols = true;
	private boolean summaryBelow = true;
	private boolean summaryRight = true;
	
	@Override
	public OutlineProperties clone()
	{
		OutlineProperties outlineProperties = new OutlineProperties();
		outlineProperties.applyStyles = this.applyStyles;
		outlineProperties.showOutlineSymbols = this.showOutlineSymbols;
		outlineProperties.summaryBelow = this.summaryBelow;
		outlineProperties.summaryRight = this.summaryRight;
		
		return outlineProperties;
	}
	
	@Override
	public String toString()
	{
		// applyStyles appears only when true, but the other three are always written as 1 or 0, so
		// this output never equals "<outlinePr/>" and isEmptyTag returns false for it.
		String str = "";
		
		if(applyStyles)
		{
			str += " applyStyles=\"1\"";
		}
		
		if( showOutlineSymbols )
			str += " showOutlineSymbols=\"1\"";
		else
			str += " showOutlineSymbols=\"0\"";
		
		if( summaryBelow )
			str += " summaryBelow=\"1\"";
		else
			str += " summaryBelow=\"0\"";
			
		if( summaryRight )
			str += " summaryRight=\"1\"";
		else
			str += " summaryRight=\"0\"";
		
		return "<outlinePr" + str + "/>";
	}
	
	/**
	 * Compares the exact string, so any whitespace or attribute gives false; value must not be
	 * null.
	 */
	static boolean isEmptyTag( String value )
	{
		if( value.equals( "<outlinePr/>" ) )
		{
			return true;
		}
		
		return false;
	}
	
	public boolean isApplyStyles() 
	{
		return applyStyles;
	}
	
	public void setApplyStyles( boolean applyStyles ) 
	{
		this.applyStyles = applyStyles;
	}
	
	public boolean isShowOutlineSymbols() 
	{
		return showOutlineSymbols;
	}
	
	public void setShowOutlineSymbols( boolean showOutlineSymbols ) 
	{
		this.showOutlineSymbols = showOutlineSymbols;
	}
	
	public boolean isSummaryBelow() 
	{
		return summaryBelow;
	}
	
	public void setSummaryBelow( boolean summaryBelow ) 
	{
		this.summaryBelow = summaryBelow;
	}
	
	public boolean isSummaryRight() 
	{
		return summaryRight;
	}
	
	public void setSummaryRight( boolean summaryRight ) 
	{
		this.summaryRight = summaryRight;
	}
	
}
