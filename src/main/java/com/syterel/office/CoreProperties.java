/*
 * Reads and writes the core properties of a document. The byte-array constructor scans the part
 * for four known elements and keeps their text in fields, and toString builds a new part from
 * those fields alone. Elements other than title, subject, creator and created are therefore not
 * carried from a read part to a written one. Setters replace fields directly, and clone copies the
 * fields into a new instance.
 */
package com.syterel.office;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.stream.XMLStreamException;

/**
 * The core properties part (docProps/core.xml): title, subject, creator and creation date of the
 * document.
 */
public class CoreProperties
{
	private static final String CORE_PROPERTIES_NAMESPACE = "http://schemas.openxmlformats.org/package/2006/metadata/core-properties";
	private static final String DC_NAMESPACE = "http://purl.org/dc/elements/1.1/";
	private static final String DC_TERMS_NAMESPACE = "http://purl.org/dc/terms/";

	private String title;
	private String subject;
	private String creator;
	/**
	 * Parsed from dcterms:created; stays null when that element is missing or blank.
	 */
	private Date created;

	public CoreProperties()
	{

	}

	public CoreProperties(byte[] content) throws XMLStreamException
	{
		InternalXMLStreamReader reader = new InternalXMLStreamReader(new ByteArrayInputStream(content));

		while (reader.get().hasNext() && reader.get().next() > 0)
		{
			if (reader.get().isStartElement())
			{
				String name = reader.get().getLocalName();
				String namespace = reader.get().getNamespaceURI();

				// The local name alone is not enough: each element must also be in its namespace,
				// so a title element in any other namespace is ignored.
				if (DC_NAMESPACE.equals(namespace) && name.equals("title"))
				{
					// getElementText reads up to the matching end tag and leaves the reader there;
					// it throws XMLStreamException if the element contains child elements.
					title = reader.get().getElementText();
				}
				else if (DC_NAMESPACE.equals(namespace) && name.equals("subject"))
				{
					subject = reader.get().getElementText();
				}
				else if (DC_NAMESPACE.equals(namespace) && name.equals("creator"))
				{
					creator = reader.get().getElementText();
				}
				else if (DC_TERMS_NAMESPACE.equals(namespace) && name.equals("created"))
				{
					String text = reader.get().getElementText();

					// Blank text leaves created unchanged instead of reaching parseDate, which
					// throws NumberFormatException for text that is no date.
					// "2024-05-01T13:45:00+02:00" becomes the instant 11:45 UTC.
					if (text != null && text.trim().length() > 0)
					{
						created = Util.parseDate(text);
					}
				}
			}
		}
	}

	@Override
	public CoreProperties clone()
	{
		CoreProperties properties = new CoreProperties();
		properties.title = title;
		properties.subject = subject;
		properties.creator = creator;
		// Both objects reference the same Date object; it is not copied.
		properties.created = created;

		return properties;
	}

	/**
	 * The part; the creation date is written in UTC, as the W3CDTF type asks.
	 */
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();

		builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
		builder.append("<cp:coreProperties xmlns:cp=\"" + CORE_PROPERTIES_NAMESPACE + "\" xmlns:dc=\"" + DC_NAMESPACE + "\" xmlns:dcterms=\"" + DC_TERMS_NAMESPACE + "\" xmlns:dcmitype=\"http://purl.org/dc/dcmitype/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");

		// Each element is written only when its field is not null; an empty string still gives an
		// empty element.
		if (title != null)
		{
			builder.append("<dc:title>" + Util.encodeEscapeCharacters(title) + "</dc:title>");
		}

		if (subject != null)
		{
			builder.append("<dc:subject>" + Util.encodeEscapeCharacters(subject) + "</dc:subject>");
		}

		if (creator != null)
		{
			builder.append("<dc:creator>" + Util.encodeEscapeCharacters(creator) + "</dc:creator>");
		}

		if (created != null)
		{
			// Example: 15:45:30 local time in a zone two hours ahead of UTC is written as
			// "13:45:30Z". Milliseconds are not written.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("UTC"));

			builder.append("<dcterms:created xsi:type=\"dcterms:W3CDTF\">" + format.format(created) + "</dcterms:created>");
		}

		builder.append("</cp:coreProperties>");

		return builder.toString();
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getSubject()
	{
		return subject;
	}

	public void setSubject(String subject)
	{
		this.subject = subject;
	}

	public String getCreator()
	{
		return creator;
	}

	public void setCreator(String creator)
	{
		this.creator = creator;
	}

	public Date getCreated()
	{
		return created;
	}

	public void setCreated(Date created)
	{
		this.created = created;
	}
}
