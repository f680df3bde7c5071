package com.syterel.office.vml;

import com.syterel.office.Relationship;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A legacy VML drawing part (comment boxes, form controls, header/footer pictures). The shapes
 * inside the root xml element are kept as their markup, in getContent(), and written back
 * inside the root element that was read. An empty content list means there is no drawing.
 */
public class VmlDrawing
{
	private static final String DEFAULT_ROOT = "<xml xmlns:v=\"urn:schemas-microsoft-com:vml\" xmlns:o=\"urn:schemas-microsoft-com:office:office\" xmlns:x=\"urn:schemas-microsoft-com:office:excel\">";

	private String root = DEFAULT_ROOT;
	private List<String> content = new ArrayList<String>();
	private Relationship relationship;

	public VmlDrawing()
	{

	}

	/**
	 * Reads the part: the start tag of the root element, and everything up to its end tag as one
	 * content entry. Null or empty data gives an empty drawing.
	 */
	public VmlDrawing(byte[] data, Relationship relationship)
	{
		this.relationship = relationship;

		if (data == null)
		{
			return;
		}

		String text = new String(data, StandardCharsets.UTF_8);
		int start = text.indexOf("<xml");
		int end = text.lastIndexOf("</xml>");

		if (start >= 0 && end > start)
		{
			int rootEnd = text.indexOf('>', start);

			if (text.charAt(rootEnd - 1) != '/')
			{
				root = text.substring(start, rootEnd + 1);

				String body = text.substring(rootEnd + 1, end);

				if (body.trim().length() > 0)
				{
					content.add(body);
				}
			}
		}
		else if (text.trim().length() > 0)
		{
			content.add(text);
			root = null;
		}
	}

	public List<String> getContent()
	{
		return content;
	}

	public Relationship getRelationship()
	{
		return relationship;
	}

	@Override
	public VmlDrawing clone()
	{
		VmlDrawing drawing = new VmlDrawing();
		drawing.root = root;
		drawing.content.addAll(content);

		if (relationship != null)
		{
			drawing.relationship = relationship.clone();
		}

		return drawing;
	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();

		if (root != null)
		{
			builder.append(root);
		}

		for (String item : content)
		{
			builder.append(item);
		}

		if (root != null)
		{
			builder.append("</xml>");
		}

		return builder.toString();
	}
}
