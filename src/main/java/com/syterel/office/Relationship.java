package com.syterel.office;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.stream.XMLStreamException;

/**
 * A relationships part (_rels/*.rels): the list of links from one part, or from the package, to
 * other parts and to external targets.
 */
public class Relationship
{
	public static final String NAMESPACE = "http://schemas.openxmlformats.org/package/2006/relationships";

	private Items items = new Items();

	public Relationship()
	{

	}

	/**
	 * Reads a relationships part. Null content gives an empty list.
	 */
	public Relationship(byte[] content) throws XMLStreamException
	{
		if (content != null)
		{
			parseXml(content);
		}
	}

	private void parseXml(byte[] content) throws XMLStreamException
	{
		InternalXMLStreamReader reader = new InternalXMLStreamReader(new ByteArrayInputStream(content));

		while (reader.get().hasNext() && reader.get().next() > 0)
		{
			if (reader.get().isStartElement() && reader.get().getLocalName().equals("Relationship") && NAMESPACE.equals(reader.get().getNamespaceURI()))
			{
				RelationshipItem item = new RelationshipItem(reader.get().getAttributeValue(null, "Type"), reader.get().getAttributeValue(null, "Target"), reader.get().getAttributeValue(null, "TargetMode"));
				item.setID(reader.get().getAttributeValue(null, "Id"));

				items.add(item);
			}
		}
	}

	public Items getItems()
	{
		return items;
	}

	/**
	 * A copy with a clone of each item.
	 */
	@Override
	public Relationship clone()
	{
		Relationship relationship = new Relationship();

		for (int i = 0; i < items.size(); i++)
		{
			relationship.items.add(items.get(i).clone());
		}

		return relationship;
	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();

		builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
		builder.append("<Relationships xmlns=\"" + NAMESPACE + "\">");

		for (int i = 0; i < items.size(); i++)
		{
			builder.append(items.get(i).toString());
		}

		builder.append("</Relationships>");

		return builder.toString();
	}

	/**
	 * The items in part order. An item added without an id gets the next free "rIdN".
	 */
	public static class Items extends ArrayList<RelationshipItem>
	{
		private static final long serialVersionUID = 1L;

		@Override
		public boolean add(RelationshipItem item)
		{
			if (item.getID() == null)
			{
				item.setID(nextID());
			}

			return super.add(item);
		}

		/**
		 * Adds the item and returns its id.
		 */
		public String addRelationshipItem(RelationshipItem item)
		{
			add(item);

			return item.getID();
		}

		/**
		 * The item with this id, or null.
		 */
		public RelationshipItem get(String id)
		{
			for (int i = 0; i < size(); i++)
			{
				if (id != null && id.equals(get(i).getID()))
				{
					return get(i);
				}
			}

			return null;
		}

		/**
		 * The first item of this type, or null.
		 */
		public RelationshipItem getByType(String type)
		{
			for (int i = 0; i < size(); i++)
			{
				if (type != null && type.equals(get(i).getType()))
				{
					return get(i);
				}
			}

			return null;
		}

		private String nextID()
		{
			int number = size() + 1;

			while (get("rId" + number) != null)
			{
				number++;
			}

			return "rId" + number;
		}
	}
}
