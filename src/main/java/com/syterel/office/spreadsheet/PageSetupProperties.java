package com.syterel.office.spreadsheet;

/**
 * Page setup flags, written as pageSetUpPr. autoPageBreaks defaults to true, fitToPage to false.
 */
public class PageSetupProperties
{
	private boolean showAutoPageBreaks = true;
	private boolean fitToPage;
	
	@Override
	public PageSetupProperties clone()
	{
		PageSetupProperties pageSetupProperties = new PageSetupProperties();
		pageSetupProperties.showAutoPageBreaks = this.showAutoPageBreaks;
		pageSetupProperties.fitToPage = this.fitToPage;
		
		return pageSetupProperties;
	}
	
	@Override
	public String toString()
	{
		// Attributes appear only when they differ from their defaults, so a default instance gives
		// "<pageSetUpPr/>", which isEmptyTag matches. A missing autoPageBreaks is read as true.
		String str = "";
		
		if(!showAutoPageBreaks)
		{
			str += " autoPageBreaks=\"0\"";
		}
		
		if(fitToPage)
		{
			str += " fitToPage=\"1\"";
		}
		
		return "<pageSetUpPr" + str + "/>";
	}
	
	/**
	 * Exact string comparison. value must not be null.
	 */
	static boolean isEmptyTag( String value )
	{
		if( value.equals( "<pageSetUpPr/>" ) )
		{
			return true;
		}
		
		return false;
	}
	
	public boolean isShowAutoPageBreaks() 
	{
		return showAutoPageBreaks;
	}
	
	public void setShowAutoPageBreaks( boolean showAutoPageBreaks ) 
	{
		this.showAutoPageBreaks = showAutoPageBreaks;
	}
	
	public boolean isFitToPage() 
	{
		return fitToPage;
	}
	
	public void setFitToPage( boolean fitToPage ) 
	{
		this.fitToPage = fitToPage;
	}

}
