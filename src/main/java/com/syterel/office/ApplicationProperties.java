package com.syterel.office;

import java.nio.charset.StandardCharsets;

/**
 * The extended (application) properties part, docProps/app.xml, kept as read and written back
 * unchanged.
 */
public class ApplicationProperties
{
	private String content;

	public ApplicationProperties(byte[] content)
	{
		this.content = new String(content, StandardCharsets.UTF_8);
	}

	private ApplicationProperties()
	{

	}

	@Override
	public ApplicationProperties clone()
	{
		ApplicationProperties properties = new ApplicationProperties();
		properties.content = content;

		return properties;
	}

	@Override
	public String toString()
	{
		return content;
	}
}
