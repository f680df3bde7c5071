package com.syterel.office.spreadsheet;

/** Specifies a dynamic filter. */
public class DynamicFilter
{
	/**
	 * -1 marks "not set" for both numbers. toString writes them only when they are greater than
	 * -1, so -1 and anything below it (such as -2) are dropped, while -0.5 is written.
	 */
	private double maxValue = -1;
	private double value = -1;
	private DynamicFilterType type = DynamicFilterType.NONE;

	@Override
	public DynamicFilter clone()
	{
		DynamicFilter dynamicFilter = new DynamicFilter();

		dynamicFilter.maxValue = this.maxValue;
		dynamicFilter.value = this.value;
		dynamicFilter.type = this.type;

		return dynamicFilter;
	}

	@Override
	public String toString()
	{
		StringBuilder xmlStringBuilder = new StringBuilder();
		xmlStringBuilder.append("<dynamicFilter"); //$NON-NLS-1$

		// NONE is the default and produces no type attribute.
		if (type != DynamicFilterType.NONE)
		{
			xmlStringBuilder.append(" type=\"" + SpreadsheetEnumUtil.parseDynamicFilterType(type) + "\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		if (value > -1)
		{
			// Double.toString always gives decimal form, so 3 is written as "3.0" and 0.25 as
			// "0.25".
			xmlStringBuilder.append(" val=\"" + Double.toString(value) + "\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		if (maxValue > -1)
		{
			xmlStringBuilder.append(" maxVal=\"" + Double.toString(maxValue) + "\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		xmlStringBuilder.append("/>"); //$NON-NLS-1$

		return xmlStringBuilder.toString();
	}

	/**
	 * Specifies the maximum value for this filter criteria.
	 * @return double value that is the maximum for this filter criteria or -1 if not set.
	 */
	public double getMaxValue()
	{
		return maxValue;
	}

	/**
	 * Specifies the maximum value for this filter criteria.
	 * @param value double value that is the maximum for this filter criteria
	 */
	public void setMaxValue(double value)
	{
		this.maxValue = value;
	}

	/**
	 * Specifies the value used for this filter criteria.
	 * @return double value of filter criteria or -1 if not set.
	 */
	public double getValue()
	{
		return value;
	}

	/**
	 * Specifies the value used for this filter criteria.
	 * @param value double value of filter criteria
	 */
	public void setValue(double value)
	{
		this.value = value;
	}

	/**
	 * Specifies the type of this dynamic filter.
	 * @return {@link DynamicFilterType} enumeration value
	 */
	public DynamicFilterType getType()
	{
		return type;
	}

	/**
	 * Specifies the type of this dynamic filter.
	 * @param type {@link DynamicFilterType} enumeration value
	 */
	public void setType(DynamicFilterType type)
	{
		this.type = type;
	}
}
