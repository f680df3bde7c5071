/*
 * Reads and writes the custom properties of a document. The constructor makes a Property for each
 * property element and fills in its type and value from the variant elements that follow. toString
 * writes the list back in order, numbering the ids by list position. getCustomProperties returns
 * the live list, so properties added to it are written by toString.
 */
package com.syterel.office;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

/**
 * The custom properties part, docProps/custom.xml: named values, each with its variant type
 * ("lpwstr", "i4", "bool", "filetime", ...).
 */
public class CustomProperties
{
	private static final String NAMESPACE = "http://schemas.openxmlformats.org/officeDocument/2006/custom-properties";
	private static final String VARIANT_NAMESPACE = "http://schemas.openxmlformats.org/officeDocument/2006/docPropsVTypes";
	private static final String FORMAT_ID = "{D5CDD505-2E9C-101B-9397-08002B2CF9AE}";

	private List<Property> customProperties = new ArrayList<Property>();

	public CustomProperties()
	{

	}

	public CustomProperties(byte[] content) throws XMLStreamException
	{
		InternalXMLStreamReader reader = new InternalXMLStreamReader(new ByteArrayInputStream(content));
		// The property being filled; a variant element that comes before any property element is
		// ignored.
		Property property = null;

		while (reader.get().hasNext() && reader.get().next() > 0)
		{
			if (reader.get().isStartElement() && NAMESPACE.equals(reader.get().getNamespaceURI()) && reader.get().getLocalName().equals("property"))
			{
				property = new Property(reader.get().getAttributeValue(null, "name"), null, null);
				customProperties.add(property);
			}
			else if (reader.get().isStartElement() && VARIANT_NAMESPACE.equals(reader.get().getNamespaceURI()) && property != null)
			{
				// The local name, "i4" for vt:i4, becomes the type. If a property holds several
				// variant elements, each one overwrites the type and value set by the one before.
				property.type = reader.get().getLocalName();
				property.value = reader.get().getElementText();
			}
		}
	}

	public List<Property> getCustomProperties()
	{
		return customProperties;
	}

	@Override
	public CustomProperties clone()
	{
		CustomProperties properties = new CustomProperties();

		for (Property property : customProperties)
		{
			// Each entry gets a new Property, so the two lists share no Property objects.
			properties.customProperties.add(new Property(property.name, property.type, property.value));
		}

		return properties;
	}

	/**
	 * The part; property ids count from 2, as the format asks.
	 */
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();

		builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
		builder.append("<Properties xmlns=\"" + NAMESPACE + "\" xmlns:vt=\"" + VARIANT_NAMESPACE + "\">");

		for (int i = 0; i < customProperties.size(); i++)
		{
			Property property = customProperties.get(i);
			// A property read without a variant element, or created with a null type, is written
			// as lpwstr; a null value is written as empty text.
			String type = property.type == null ? "lpwstr" : property.type;

			// Three properties get pids 2, 3 and 4. The pids follow list position, not ids read
			// from the part, so removing a property renumbers every property after it.
			builder.append("<property fmtid=\"" + FORMAT_ID + "\" pid=\"" + (i + 2) + "\" name=\"" + Util.encodeEscapeCharacters(property.name) + "\">");
			// The type is written unescaped as an element name, so it must be a valid name such as
			// "i4" or "bool".
			builder.append("<vt:" + type + ">" + Util.encodeEscapeCharacters(property.value == null ? "" : property.value) + "</vt:" + type + ">");
			builder.append("</property>");
		}

		builder.append("</Properties>");

		return builder.toString();
	}

	/**
	 * One named value; a null type is written as text (lpwstr).
	 */
	public static class Property
	{
		private String name;
		/**
		 * The constructor of the enclosing class sets type and value directly while parsing;
		 * outside that class they can only be read.
		 */
		private String type;
		private String value;

		public Property(String name, String type, String value)
		{
			this.name = name;
			this.type = type;
			this.value = value;
		}

		public String getName()
		{
			return name;
		}

		public String getType()
		{
			return type;
		}

		public String getValue()
		{
			return value;
		}
	}
}
