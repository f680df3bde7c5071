/*
 * Parses and writes a comments part: a list of author names and a list of comments. parse reads
 * the whole byte array with its own reader. It collects author names from the authors element and
 * hands each comment element to the Comment reader constructor, which consumes the comment up to
 * its end tag; other elements are passed over. toString writes an XML declaration and a comments
 * root in the spreadsheetml namespace, and clone deep-copies both lists.
 */
package com.syterel.office.spreadsheet.comments;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class CommentSet
{
	private List<Author> authors = new ArrayList<Author>();
	private List<Comment> comments = new ArrayList<Comment>();
	
	public CommentSet()
	{
		
	}
	
	public CommentSet(byte[] content) throws XMLStreamException
	{
		parse(content);
	}
	
	private void parse(byte[] content) throws XMLStreamException
	{
		ByteArrayInputStream bais = new ByteArrayInputStream(content);
		InternalXMLStreamReader reader = new InternalXMLStreamReader(bais);
		
		// Each pass tests the current event for the start of one of the two sections; any other
		// event is passed over by the next call in the condition.
		while (reader.get().hasNext() && reader.get().next() > 0)
		{
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("authors") && reader.get().getNamespaceURI().equals(Util.S))
			{
				while (true)
				{
					if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("author") && reader.get().getNamespaceURI().equals(Util.S))
					{
						// getElementText moves the reader to the author end tag, so the end check
						// and next below continue after it.
						String name = reader.get().getElementText();							
						Author author = new Author();
						author.setName(name);

						authors.add(author);
					}

					if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("authors") && reader.get().getNamespaceURI().equals(Util.S))
					{
						break;
					}

					reader.get().next();
				}
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("commentList") && reader.get().getNamespaceURI().equals(Util.S))
			{
				while (true)
				{
					if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("comment") && reader.get().getNamespaceURI().equals(Util.S))
					{
						// Comment leaves the reader on its own end tag, which is not commentList,
						// so the next below steps past it.
						Comment comment = new Comment(reader);
						comments.add(comment);
					}

					if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("commentList") && reader.get().getNamespaceURI().equals(Util.S))
					{
						break;
					}

					reader.get().next();
				}
			}
		}
	}
	
	@Override
	public CommentSet clone()
	{
		CommentSet commentSet = new CommentSet();
		
		for (Author author : authors)
		{
			commentSet.authors.add(author.clone());
		}
		
		for (Comment comment : comments)
		{
			commentSet.comments.add(comment.clone());
		}
		
		return commentSet;
	}
	
	@Override
	public String toString()
	{
		String str = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>";
		str += "<comments xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\">";
		
		// An empty list writes no section; with both lists empty the result is the declaration and
		// an empty comments element.
		if (authors.size() > 0)
		{
			str += "<authors>";

			for (int i = 0; i < authors.size(); i++)
			{
				str += authors.get(i).toString();
			}

			str += "</authors>";
		}
		
		if (comments.size() > 0)
		{
			str += "<commentList>";			

			for (int i = 0; i < comments.size(); i++)
			{
				str += comments.get(i).toString();
			}
			
			str += "</commentList>";
		}
		
		str += "</comments>";
		
		return str;
	}
	
	/**
	 * Both getters return the lists held by this set, so callers add authors and comments through
	 * them.
	 */
	public List<Author> getAuthors()
	{
		return authors;
	}
	
	public List<Comment> getComments()
	{
		return comments;
	}
}
