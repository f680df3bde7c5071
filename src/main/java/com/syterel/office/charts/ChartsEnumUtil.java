package com.syterel.office.charts;

/**
 * Conversions between chart and drawing attribute texts and Java values.
 */
public class ChartsEnumUtil
{
	private ChartsEnumUtil()
	{

	}

	/**
	 * "1" and "true" give true, any other text false.
	 */
	public static boolean parseBoolean(String s)
	{
		return s != null && (s.equals("1") || s.equalsIgnoreCase("true"));
	}
}
