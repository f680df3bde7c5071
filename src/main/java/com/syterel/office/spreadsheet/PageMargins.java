/*
 * Holds the six page margins of a pageMargins element as doubles, reads them from the current
 * element's attributes, and writes them back. The reader constructor leaves the reader on the
 * pageMargins end element, so the caller's loop carries on after it.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

public class PageMargins
{
	/**
	 * -1 marks a margin as unset; toString writes only margins above -1, so 0 is written and any
	 * value of -1 or below is dropped.
	 */
	private double bottom = -1;
	private double footer = -1;
	private double header = -1;
	private double left = -1;
	private double right = -1;
	private double top = -1;
	
	public PageMargins()
	{
		
	}
	
	PageMargins(InternalXMLStreamReader reader) throws XMLStreamException
	{			
		readAttributes(reader);
	}
	
	/**
	 * Expects the reader on the pageMargins start element. Missing or empty attributes keep -1,
	 * and Double.parseDouble throws NumberFormatException for text that is not a number, which
	 * propagates out of the constructor.
	 */
	private void readAttributes(InternalXMLStreamReader reader ) throws XMLStreamException 
	{
		String bottomStr = reader.get().getAttributeValue(null, "bottom");
		String footerStr = reader.get().getAttributeValue(null, "footer");
		String headerStr = reader.get().getAttributeValue(null, "header");
		String leftStr = reader.get().getAttributeValue(null, "left");
		String rightStr = reader.get().getAttributeValue(null, "right");
		String topStr = reader.get().getAttributeValue(null, "top");
		
		if(bottomStr != null && bottomStr.length() > 0)
		{
			bottom = Double.parseDouble(bottomStr);
		}
		
		if(footerStr != null && footerStr.length() > 0)
		{
			footer = Double.parseDouble(footerStr);
		}
		
		if(headerStr != null && headerStr.length() > 0)
		{
			header = Double.parseDouble(headerStr);
		}
		
		if(leftStr != null && leftStr.length() > 0)
		{
			left = Double.parseDouble(leftStr);
		}
		
		if(rightStr != null && rightStr.length() > 0)
		{
			right = Double.parseDouble(rightStr);
		}
		
		if(topStr != null && topStr.length() > 0)
		{
			top = Double.parseDouble(topStr);
		}
		
		// Skips any events up to the pageMargins end element in the Util.S namespace without
		// reading them.
		while( true ) 
		{
			if( reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null 
					&& reader.get().getLocalName().equals("pageMargins") && reader.get().getNamespaceURI().equals(Util.S) ) 
			{
				break;
			}
			
			reader.get().next();
		}
	}
	
	@Override
	public PageMargins clone()
	{
		PageMargins pageMargins = new PageMargins();
		pageMargins.bottom = this.bottom;
		pageMargins.footer = this.footer;
		pageMargins.header = this.header;
		pageMargins.left = this.left;
		pageMargins.right = this.right;
		pageMargins.top = this.top;
		
		return pageMargins;
	}
	
	@Override
	public String toString()
	{
		// Values go through Double.toString, so a margin set to 1 is written as "1.0" and 0.75 as
		// "0.75".
		String str = "";
		
		if(bottom > -1)
			str += " bottom=\"" + Double.toString(bottom) + "\"";
		
		if(footer > -1)
			str += " footer=\"" + Double.toString(footer) + "\"";
		
		if(header > -1)
			str += " header=\"" + Double.toString(header) + "\"";
		
		if(left > -1)
			str += " left=\"" + Double.toString(left) + "\"";
		if(right > -1)
			str += " right=\"" + Double.toString(right) + "\"";
		
		if(top > -1)
			str += " top=\"" + Double.toString(top) + "\"";
		
		return "<pageMargins" + str + "/>";
	}

	public double getBottom() 
	{
		return bottom;
	}
	
	public void setBottom( double bottom ) 
	{
		this.bottom = bottom;
	}
	
	public double getFooter() 
	{
		return footer;
	}
	
	public void setFooter( double footer ) 
	{
		this.footer = footer;
	}
	
	public double getHeader() 
	{
		return header;
	}
	
	public void setHeader( double header ) 
	{
		this.header = header;
	}
	
	public double getLeft() 
	{
		return left;
	}
	
	public void setLeft( double left ) 
	{
		this.left = left;
	}
	
	public double getRight() 
	{
		return right;
	}
	
	public void setRight( double right ) 
	{
		this.right = right;
	}
	
	public double getTop() 
	{
		return top;
	}
	
	public void setTop( double top ) 
	{
		this.top = top;
	}
}
