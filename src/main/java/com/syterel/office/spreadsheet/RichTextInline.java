/*
 * Holds an inline rich-text string read from an is element: an optional plain text, a list of
 * formatted runs and phonetic properties. The stream constructor parses from the reader's current
 * event up to the matching is end tag. clone gives a deep copy, and toString rebuilds the is
 * element with the text first, then the runs, then the phonetic properties when they are not
 * empty.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class RichTextInline 
{
	private Text text;
	private List<Run> runs = new ArrayList<Run>();
	/**
	 * Starts as a default instance so clone and toString never meet null; a phoneticPr element in
	 * the input replaces it.
	 */
	private PhoneticProperties phoneticProperties = new PhoneticProperties();

	public RichTextInline()
	{
	
	}
	
	public RichTextInline(InternalXMLStreamReader reader) throws XMLStreamException
	{
		parse(reader);
	}
	
	/**
	 * Walks events until the is end tag in the spreadsheet namespace. Each r start is handed to
	 * Run, which reads its own children. Elements other than r, t and phoneticPr are stepped over.
	 */
	private void parse(InternalXMLStreamReader reader) throws XMLStreamException
	{
		while (true)
		{
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && 
			   reader.get().getLocalName().equals("r") && reader.get().getNamespaceURI().equals(Util.S))
			{
				Run run = new Run(reader);
				runs.add(run);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && 
					 reader.get().getLocalName().equals("t") && reader.get().getNamespaceURI().equals(Util.S))
			{
				// Passing a null namespace to getAttributeValue makes StAX skip the namespace
				// check, so xml:space matches here. Only the exact value preserve sets the flag.
				String spaceAttributeValue = reader.get().getAttributeValue(null, "space");
				boolean preserve = spaceAttributeValue != null && spaceAttributeValue.equals("preserve");
				
				// getElementText leaves the reader on the t end tag, so the is end check below
				// cannot fire on this pass. If several t elements appear, the last one wins.
				String value = reader.get().getElementText();
				
				if(value != null)
				{
					text = new Text(value, preserve);
				}
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && 
					 reader.get().getLocalName().equals("phoneticPr") && reader.get().getNamespaceURI().equals(Util.S))
			{
				phoneticProperties = new PhoneticProperties(reader);
			}
			
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && 
			    reader.get().getLocalName().equals("is") && reader.get().getNamespaceURI().equals(Util.S))
			{
				return;	
			}

			reader.get().next();	
		}	
	}

	@Override
	public RichTextInline clone()
	{
		RichTextInline copy = new RichTextInline();
		
		for(Run run : runs)
		{
			copy.runs.add(run.clone());
		}
		
		if(text != null)
		{
			copy.text = text.clone();
		}
		
		copy.phoneticProperties = phoneticProperties.clone();
		
		return copy;
	}
	
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("<is>");
		
		// The text is written before all runs, whatever order they had in the source.
		if(text != null)
		{
			sb.append(text.toString());
		}
		
		for(int i=0; i < runs.size(); i++)
		{
			sb.append(runs.get(i).toString());
		}
		
		String phoneticPropertiesText = phoneticProperties.toString();
		
		if(!PhoneticProperties.isEmpty(phoneticPropertiesText))
		{
			sb.append(phoneticPropertiesText);
		}
		
		sb.append("</is>");
		
		return sb.toString();
	}
	
	public PhoneticProperties getPhoneticProperties()
	{
		return phoneticProperties;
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
	 * Returns the live list, so runs added or removed through it show up in clone and toString.
	 */
	public List<Run> getRuns()
	{
		return runs;
	}
}
