/*
 * Represents one formatted run inside rich text: run properties plus an optional text. The stream
 * constructor reads rPr and t children until the r end tag. toString writes an r element, with the
 * properties only when their rendered form is not empty, then the text. The formatting accessors
 * all delegate to the single RunProperties object, so a setter here changes what toString writes.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

public class Run 
{
	/**
	 * Starts as a default instance so the delegating accessors, clone and toString never meet
	 * null; parsing an rPr replaces it.
	 */
	private RunProperties runProperties = new RunProperties();
	private Text text;
	
	public Run()
	{
		
	}
	
	public Run(InternalXMLStreamReader reader) throws XMLStreamException
	{
		parse(reader);
	}
	
	/**
	 * Starts from the reader's current event and stops on the r end tag in the spreadsheet
	 * namespace; other elements are stepped over. RunProperties receives the reader at rPr and
	 * reads its own content.
	 */
	private void parse(InternalXMLStreamReader reader) throws XMLStreamException
	{
		while (true)
		{
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && 
			   reader.get().getLocalName().equals("rPr") && reader.get().getNamespaceURI().equals(Util.S))
			{
				runProperties = new RunProperties(reader);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && 
					 reader.get().getLocalName().equals("t") && reader.get().getNamespaceURI().equals(Util.S))
			{
				// A null namespace makes StAX ignore the prefix, so xml:space is found. Only the
				// exact value preserve turns the flag on.
				String spaceAttributeValue = reader.get().getAttributeValue(null, "space");
				boolean preserve = spaceAttributeValue != null && spaceAttributeValue.equals("preserve");
				
				// getElementText moves the reader to the t end tag, so the r end check cannot fire
				// on this pass. A second t replaces the first.
				String value = reader.get().getElementText();
				
				if(value != null)
				{
					text = new Text(value, preserve);
				}
			}

			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && 
			    reader.get().getLocalName().equals("r") && reader.get().getNamespaceURI().equals(Util.S))
			{
				return;	
			}
			
			reader.get().next();	
		}	
	}

	@Override
	public Run clone()
	{
		Run copy = new Run();
		// Properties and text are both cloned, so the copy can be edited without touching this
		// run.
		copy.runProperties = runProperties.clone();
		
		if(text != null)
		{
			copy.text = text.clone();
		}
		
		return copy;
	}
	
	@Override
	public String toString()
	{
		String runPropertiesText = runProperties.toString();
		String textStr = "<r>";
		
		// The test runs on the rendered string; when RunProperties.isEmpty reports it empty, no
		// properties are written.
		if(!RunProperties.isEmpty(runPropertiesText))
		{
			textStr += runPropertiesText;
		}
		
		if(text != null)
		{
			textStr += text.toString();
		}
		
		textStr += "</r>";
		
		return textStr;
	}
	
	public Text getText()
	{
		return text;
	}
	
	public void setText(Text value)
	{
		text = value;
	}
	
	/**
	 * Each accessor from here on reads or writes the shared runProperties object directly and
	 * keeps no state of its own.
	 */
	public boolean isBold()
	{
		return runProperties.isBold();
	}
	
	public void setBold(boolean value)
	{
		runProperties.setBold(value);
	}
	
	public int getCharacterSet()
	{
		return runProperties.getCharacterSet();
	}
	
	public void setCharacterSet(int value)
	{
		runProperties.setCharacterSet(value);
	}
	
	public DataBarColor getColor()
	{
		return runProperties.getColor();
	}
	
	public void setColor(DataBarColor value)
	{
		runProperties.setColor(value);
	}
	
	public boolean isCondense()
	{
		return runProperties.isCondense();
	}
	
	public void setCondense(boolean value)
	{
		runProperties.setCondense(value);
	}
	
	public boolean isExtend()
	{
		return runProperties.isExtend();
	}
	
	public void setExtend(boolean value)
	{
		runProperties.setExtend(value);
	}
	
	public int getFontFamily()
	{
		return runProperties.getFontFamily();
	}
	
	public void setFontFamily(int value)
	{
		runProperties.setFontFamily(value);
	}
	
	public boolean isItalic()
	{
		return runProperties.isItalic();
	}
	
	public void setItalic(boolean value)
	{
		runProperties.setItalic(value);
	}
	
	public String getFont()
	{
		return runProperties.getFont();
	}
	
	public void setFont(String value)
	{
		runProperties.setFont(value);
	}
	
	public boolean isOutline()
	{
		return runProperties.isOutline();
	}
	
	public void setOutline(boolean value)
	{
		runProperties.setOutline(value);
	}
	
	public FontScheme getScheme()
	{
		return runProperties.getScheme();
	}
	
	public void setScheme(FontScheme value)
	{
		runProperties.setScheme(value);
	}
	
	public boolean isShadow()
	{
		return runProperties.isShadow();
	}
	
	public void setShadow(boolean value)
	{
		runProperties.setShadow(value);
	}
	
	public boolean isStrikeThrough()
	{
		return runProperties.isStrikeThrough();
	}
	
	public void setStrikeThrough(boolean value)
	{
		runProperties.setStrikeThrough(value);
	}
	
	public double getSize()
	{
		return runProperties.getSize();
	}
	
	public void setSize(double value)
	{
		runProperties.setSize(value);
	}
	
	public Underline getUnderline()
	{
		return runProperties.getUnderline();
	}
	
	public void setUnderline(Underline value)
	{
		runProperties.setUnderline(value);
	}
	
	public RunVerticalAlignment getRunVerticalAlignment()
	{
		return runProperties.getRunVerticalAlignment();
	}
	
	public void setRunVerticalAlignment(RunVerticalAlignment value)
	{
		runProperties.setRunVerticalAlignment(value);
	}
}
