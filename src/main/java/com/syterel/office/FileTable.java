package com.syterel.office;

import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Package files by path inside the zip, such as "xl/workbook.xml", in the order they were added.
 */
public class FileTable extends LinkedHashMap<String, byte[]>
{
	private static final long serialVersionUID = 1L;

	public Set<String> getPaths()
	{
		return keySet();
	}

	/**
	 * A new table holding the same paths and the same arrays.
	 */
	@Override
	public FileTable clone()
	{
		FileTable table = new FileTable();
		table.putAll(this);

		return table;
	}
}
