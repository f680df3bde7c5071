/*
 * Holds the name of one comment author and writes it as an author element, escaping the name with
 * Util.encodeEscapeCharacters; CommentSet builds these when it parses.
 */
package com.syterel.office.spreadsheet.comments;

import com.syterel.office.Util;

public class Author
{
	private String name;
	
	public Author()
	{
		
	}
	
	public Author(String name)
	{
		this.name = name;
	}
	
	@Override
	public Author clone()
	{
		Author author = new Author();
		author.name = name;
		
		return author;
	}
	
	@Override
	public String toString()
	{
		return "<author>" + Util.encodeEscapeCharacters(name) + "</author>";
	}
	
	public String getName()
	{
		return name;
	}
	
	public void setName(String value)
	{
		name = value;
	}
}
