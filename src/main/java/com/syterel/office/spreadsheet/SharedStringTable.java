package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.stream.XMLStreamException;

/**
 * The shared strings part (sst): the string items that cells of type "s" refer to by index.
 */
public class SharedStringTable
{
	private List<StringItem> items = new ArrayList<StringItem>();

	/**
	 * With optimize, equal strings share one item; the index of each string added is kept here.
	 */
	private boolean optimize;
	private HashMap<String, Integer> indexes = new HashMap<String, Integer>();

	/**
	 * Number of references handed out by getIndex, the count attribute.
	 */
	private int count;

	public SharedStringTable()
	{

	}

	public SharedStringTable(boolean optimize)
	{
		this.optimize = optimize;
	}

	public SharedStringTable(byte[] data) throws XMLStreamException
	{
		InternalXMLStreamReader reader = new InternalXMLStreamReader(new ByteArrayInputStream(data));

		while (reader.get().hasNext() && reader.get().next() > 0)
		{
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("si") && reader.get().getNamespaceURI().equals(Util.S))
			{
				items.add(new StringItem(reader));
			}
		}

		count = items.size();
	}

	public List<StringItem> getItems()
	{
		return items;
	}

	/**
	 * The index of the item for this text. Without optimize every call adds a new item; with it,
	 * a text added before gets its earlier index.
	 */
	public int getIndex(String value)
	{
		count++;

		if (optimize)
		{
			Integer index = indexes.get(value);

			if (index != null)
			{
				return index;
			}

			indexes.put(value, items.size());
		}

		items.add(new StringItem(value));

		return items.size() - 1;
	}


	@Override
	public SharedStringTable clone()
	{
		SharedStringTable table = new SharedStringTable(optimize);

		for (StringItem item : items)
		{
			table.items.add(item.clone());
		}

		table.indexes.putAll(indexes);
		table.count = count;

		return table;
	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");

		builder.append("<sst xmlns=\"" + Util.S + "\" count=\"" + count + "\" uniqueCount=\"" + items.size() + "\">");

		for (StringItem item : items)
		{
			builder.append(item.toString());
		}

		builder.append("</sst>");

		return builder.toString();
	}
}
