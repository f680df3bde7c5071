/*
 * Holds a sheet tab color as optional auto, indexed, rgb, theme and tint values, read from the
 * attributes of a StAX tabColor element or set directly, and writes them back as one self-closing
 * tabColor tag. Unset numbers are marked by sentinels, -1 for indexed and theme and -2 for tint,
 * and toString checks these so that only values that were read or set are written.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

public class SheetTabColor 
{
	private boolean autoColor;
	/**
	 * Setting indexedColor or theme below zero, or tint to -2 or lower, drops that attribute from
	 * the toString output.
	 */
	private int indexedColor=-1;
	private String color;
	private int theme=-1;
	private double tint=-2;
	
	public SheetTabColor()
	{
		
	}
	
	/**
	 * Expects the reader on the tabColor start element and leaves it on the matching end element.
	 * A non-numeric indexed, theme or tint attribute raises NumberFormatException from the parse
	 * calls.
	 */
	public SheetTabColor(InternalXMLStreamReader reader) throws XMLStreamException
	{
		readTabColor(reader);
	}
	
	private void readTabColor(InternalXMLStreamReader reader) throws XMLStreamException
	{
		String auto = reader.get().getAttributeValue(null, "auto");
		String indexed = reader.get().getAttributeValue(null, "indexed");
		String rgb = reader.get().getAttributeValue(null, "rgb");
		String theme = reader.get().getAttributeValue(null, "theme");
		String tint = reader.get().getAttributeValue(null, "tint");
		
		if(auto != null && auto.length() > 0)
		{
			autoColor = SpreadsheetEnumUtil.parseBoolean(auto);
		}
		
		if(indexed != null && indexed.length() > 0)
		{
			indexedColor = Integer.parseInt(indexed);
		}
		
		if(rgb != null && rgb.length() > 0)
		{
			color = rgb;
		}
		
		if(theme != null && theme.length() > 0)
		{
			this.theme = Integer.parseInt(theme);
		}
		
		if(tint != null && tint.length() > 0)
		{
			this.tint = Double.parseDouble(tint);
		}
		
		while (!(reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null &&
				reader.get().getLocalName().equals("tabColor") && reader.get().getNamespaceURI().equals(Util.S) ))
		{
			reader.get().next();
		}
	}

	@Override
	public SheetTabColor clone()
	{
		SheetTabColor SheetTabColor= new SheetTabColor();
		
		SheetTabColor.autoColor = this.autoColor;  
		SheetTabColor.indexedColor = this.indexedColor;
		SheetTabColor.color = this.color;
		SheetTabColor.theme = this.theme;
		SheetTabColor.tint = this.tint;

		return SheetTabColor;
	}
	
	@Override
	public String toString()
    {
		String xml = "";

		
        if(autoColor)
        {
        	xml += " auto=\"1\"";
        }
        
        if(indexedColor >= 0)
        {
        	xml += " indexed=\"" + indexedColor + "\"";
        }
        
        if(color != null)
        {
        	xml += " rgb=\"" + Util.encodeEscapeCharacters(color) + "\"";
        }
        
        if(theme >= 0)
        {
        	xml += " theme=\"" + theme + "\"";
        }
        
        // Double.toString writes a value such as -0.25 as "-0.25", but writes very small values in
        // exponent form, for example 1.0E-7.
        if(tint > -2)
        {
        	xml += " tint=\"" + Double.toString(tint) + "\"";
        }
		
		return "<tabColor" + xml + "/>";
    }
	
	/**
	 * These accessors read and write the fields directly with no range checks, so the sentinels
	 * must be set explicitly to mark a value as unset.
	 */
	public boolean isAuto() 
	{
		return autoColor;
	}
	
	public void setAuto(boolean autoColor)
	{
		this.autoColor = autoColor;
	}
	
	public int getIndexedColor()
	{
		return indexedColor;
	}
	
	public void setIndexedColor(int indexedColor)
	{
		this.indexedColor = indexedColor;
	}
	
	public String getColor() 
	{
		return color;
	}
	
	public void setColor(String color)
	{
		this.color = color;
	}
	
	public int getTheme() 
	{
		return theme;
	}
	
	public void setTheme(int theme)
	{
		this.theme = theme;
	}
	
	public double getTint() 
	{
		return tint;
	}
	
	public void setTint(double tint)
	{
		this.tint = tint;
	}
}
