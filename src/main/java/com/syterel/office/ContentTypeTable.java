/*
 * Holds the content types of a package in two maps and moves them between XML and objects. The
 * byte-array constructor fills the maps by walking every start element in the content-types
 * namespace. getPartNames and getPartName look parts up by content type in the override map, and
 * toString writes both maps back. Both maps are LinkedHashMaps, so entries keep the order they
 * were read or added in. A repeated Extension or PartName keeps its first position but takes its
 * last ContentType.
 */
package com.syterel.office;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLStreamException;

/**
 * The [Content_Types].xml part: content types by file extension (Default) and by part name
 * (Override). Part names in the override table begin with "/", as in the part.
 */
public class ContentTypeTable
{
	public static final String NAMESPACE = "http://schemas.openxmlformats.org/package/2006/content-types";

	/**
	 * Keys are the Extension attribute values and values the ContentType values, as read; an
	 * absent attribute is stored as null.
	 */
	private Map<String, String> defaultContentTypes = new LinkedHashMap<String, String>();
	private Map<String, String> overrideContentTypes = new LinkedHashMap<String, String>();

	public ContentTypeTable()
	{

	}

	public ContentTypeTable(byte[] content) throws XMLStreamException
	{
		InternalXMLStreamReader reader = new InternalXMLStreamReader(new ByteArrayInputStream(content));

		while (reader.get().hasNext() && reader.get().next() > 0)
		{
			// Only start elements are tested; the Types root is in the same namespace but matches
			// neither name, so it is passed over.
			if (reader.get().isStartElement() && NAMESPACE.equals(reader.get().getNamespaceURI()))
			{
				if (reader.get().getLocalName().equals("Default"))
				{
					defaultContentTypes.put(reader.get().getAttributeValue(null, "Extension"), reader.get().getAttributeValue(null, "ContentType"));
				}
				else if (reader.get().getLocalName().equals("Override"))
				{
					overrideContentTypes.put(reader.get().getAttributeValue(null, "PartName"), reader.get().getAttributeValue(null, "ContentType"));
				}
			}
		}
	}

	/**
	 * The first part of this content type, as a zip path without the leading "/"
	 * ("xl/workbook.xml"), or null.
	 */
	public String getPartName(String contentType)
	{
		String[] partNames = getPartNames(contentType);

		// Null when no override has this type, so callers must check before using the result as a
		// zip path.
		return partNames.length > 0 ? partNames[0] : null;
	}

	/**
	 * Every part of this content type, as zip paths without the leading "/", in part order.
	 */
	public String[] getPartNames(String contentType)
	{
		List<String> partNames = new ArrayList<String>();

		// Only overrides are searched, so a part typed solely through a Default extension is never
		// returned. Matching ignores case, so "Application/XML" matches "application/xml"; entries
		// without a ContentType are skipped.
		for (Map.Entry<String, String> entry : overrideContentTypes.entrySet())
		{
			if (entry.getValue() != null && entry.getValue().equalsIgnoreCase(contentType))
			{
				String partName = entry.getKey();

				// "/xl/workbook.xml" becomes "xl/workbook.xml", the key form of the package file
				// table; a name already without the slash is kept as it is.
				if (partName.startsWith("/"))
				{
					partName = partName.substring(1);
				}

				partNames.add(partName);
			}
		}

		return partNames.toArray(new String[partNames.size()]);
	}

	public Map<String, String> getDefaultContentTypes()
	{
		// The live map, not a copy: changes made through it show up in later lookups and in
		// toString.
		return defaultContentTypes;
	}

	public Map<String, String> getOverrideContentTypes()
	{
		return overrideContentTypes;
	}

	@Override
	public ContentTypeTable clone()
	{
		ContentTypeTable table = new ContentTypeTable();
		// The copy gets maps of its own, so adding or removing entries in one table does not
		// affect the other.
		table.defaultContentTypes.putAll(defaultContentTypes);
		table.overrideContentTypes.putAll(overrideContentTypes);

		return table;
	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();

		builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
		builder.append("<Types xmlns=\"" + NAMESPACE + "\">");

		// Defaults are written before overrides, each group in map order, with keys and values
		// escaped for use inside double-quoted attributes.
		for (Map.Entry<String, String> entry : defaultContentTypes.entrySet())
		{
			builder.append("<Default Extension=\"" + Util.encodeEscapeCharacters(entry.getKey()) + "\" ContentType=\"" + Util.encodeEscapeCharacters(entry.getValue()) + "\"/>");
		}

		for (Map.Entry<String, String> entry : overrideContentTypes.entrySet())
		{
			builder.append("<Override PartName=\"" + Util.encodeEscapeCharacters(entry.getKey()) + "\" ContentType=\"" + Util.encodeEscapeCharacters(entry.getValue()) + "\"/>");
		}

		builder.append("</Types>");

		return builder.toString();
	}
}
