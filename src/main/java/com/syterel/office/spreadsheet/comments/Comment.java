/*
 * Models one cell comment: its cell reference, an optional guid, an author id, and its text as a
 * plain t value, rich-text runs and phonetic properties. The reader constructor expects the reader
 * on a comment start element. It reads the attributes, then walks the nested text element and
 * stops on the comment end tag. toString writes the same structure back, and clone copies the runs
 * and phonetic properties through their own clone methods.
 */
package com.syterel.office.spreadsheet.comments;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.PhoneticProperties;
import com.syterel.office.spreadsheet.Run;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class Comment
{ 
	private String id;
	private String cellReference;
	private String text;
	/**
	 * -1 marks no author; toString writes authorId for values of 0 and up.
	 */
	private long authorId = -1;
	private List<Run> runs = new ArrayList<Run>();
	/**
	 * Starts as a new PhoneticProperties, so clone and toString always have an object to call;
	 * parsing replaces it only when a phoneticPr element appears.
	 */
	private PhoneticProperties phoneticProperties = new PhoneticProperties();
	
	public Comment()
	{
		
	}
	
	Comment(InternalXMLStreamReader reader) throws XMLStreamException
	{
		readElement(reader);
	}

	private void readElement(InternalXMLStreamReader reader) throws XMLStreamException
	{
		this.id = reader.get().getAttributeValue(null, "guid");
		this.cellReference = reader.get().getAttributeValue(null, "ref");
		
		String authorId = reader.get().getAttributeValue(null, "authorId");
		
		if (authorId != null && authorId.length() > 0)
		{
			this.authorId = Long.parseLong(authorId);
		}

		while (true)
		{
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("text") && reader.get().getNamespaceURI().equals(Util.S))
			{
				// This inner loop covers only the text element and stops on its end tag; the outer
				// loop then looks for the comment end tag.
				while (true)
				{
					if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("r") && reader.get().getNamespaceURI().equals(Util.S))
					{
						Run run = new Run(reader);
						runs.add(run);
					}
					else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("t") && reader.get().getNamespaceURI().equals(Util.S))
					{
						// getElementText leaves the reader on the t end tag; if a second t
						// appears, its value replaces the first.
						text = reader.get().getElementText();
					}
					else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("phoneticPr") && reader.get().getNamespaceURI().equals(Util.S))
					{
						phoneticProperties = new PhoneticProperties(reader);
					}

					if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("text") && reader.get().getNamespaceURI().equals(Util.S))
					{
						break;
					}

					reader.get().next();
				}
			}
			
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("comment") && reader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}

			reader.get().next();
		}
	}
	
	@Override
	public Comment clone()
	{
		Comment comment = new Comment();
		comment.authorId = authorId;
		comment.id = id;
		comment.cellReference = cellReference;
		
		for (Run run : runs)
		{
			comment.runs.add(run.clone());
		}
		
		comment.text = text;
		comment.phoneticProperties = phoneticProperties.clone();
		
		return comment;
	}
	
	@Override
	public String toString()
	{
		String str = "";
		
		if (cellReference != null)
		{
			str += " ref=\"" + Util.encodeEscapeCharacters(cellReference) + "\"";
		}
		
		if (authorId > -1)
		{
			str += " authorId=\"" + authorId + "\"";
		}
		
		if (id != null)
		{
			str += " guid=\"" + Util.encodeEscapeCharacters(id) + "\"";
		}
		
		// The start tag is closed here after its attributes, and "<comment" is prepended only at
		// the return.
		str += ">";
		
		str += "<text>";
		
		// The plain text is written before the runs, whatever order they had in the input.
		if (text != null)
		{
			str += "<t>" + Util.encodeEscapeCharacters(text) + "</t>";
		}
		
		for (int i = 0; i < runs.size(); i++)
		{
			str += runs.get(i).toString();
		}
		
		String phoneticPropertiesStr = phoneticProperties.toString();
		
		// The phoneticPr output is dropped when PhoneticProperties.isEmpty reports the string as
		// empty.
		if (!PhoneticProperties.isEmpty(phoneticPropertiesStr))
		{
			str += phoneticPropertiesStr;
		}
		
		str += "</text>";
		str += "</comment>";
		
		return "<comment" + str;
	}
	
	/**
	 * Returns the list held by this comment, so adding runs to it changes what toString writes.
	 */
	public List<Run> getRuns()
	{
		return runs;
	}
	
	public PhoneticProperties getPhoneticProperties()
	{
		return phoneticProperties;
	}
	
	public long getAuthorID()
	{
		return authorId;
	}
	
	public void setAuthorID(long value)
	{
		authorId = value ;
	}
	
	public String getID()
	{
		return id;
	}
	
	public void setID(String value)
	{
		id = value;
	}
	
	public String getCellReference()
	{
		return cellReference;
	}
	
	public void setCellReference(String value)
	{
		cellReference = value;
	}
	
	public String getText()
	{
		return text;
	}
	
	public void setText(String value)
	{
		text = value;
	}
}
