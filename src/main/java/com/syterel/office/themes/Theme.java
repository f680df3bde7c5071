package com.syterel.office.themes;

import com.syterel.office.Relationship;

import java.nio.charset.StandardCharsets;

/**
 * The theme part (a:theme). Its DrawingML is kept as read and written back unchanged, so colours,
 * fonts and effects survive a round trip.
 */
public class Theme
{
	private String content;
	private Relationship relationship;

	public Theme(byte[] content, Relationship relationship)
	{
		this.content = content == null ? "" : new String(content, StandardCharsets.UTF_8);
		this.relationship = relationship;
	}

	private Theme()
	{

	}

	public Relationship getRelationship()
	{
		return relationship;
	}

	@Override
	public Theme clone()
	{
		Theme theme = new Theme();
		theme.content = content;

		if (relationship != null)
		{
			theme.relationship = relationship.clone();
		}

		return theme;
	}

	@Override
	public String toString()
	{
		return content;
	}
}
