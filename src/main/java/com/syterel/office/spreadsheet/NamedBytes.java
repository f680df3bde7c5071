/*
 * Holds a name beside a byte array; getBytes returns the very array the constructor received.
 */
package com.syterel.office.spreadsheet;

class NamedBytes
{
	private String name;
	private byte[] bytes;

	public NamedBytes()
	{
	}

	NamedBytes(String name, byte[] bytes)
	{
		this.name = name;
		this.bytes = bytes;
	}

	final String getName()
	{
		return name;
	}

	final byte[] getBytes()
	{
		return bytes;
	}
}
