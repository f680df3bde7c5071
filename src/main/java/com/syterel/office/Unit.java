package com.syterel.office;

/**
 * A length with its measure. Drawing parts store lengths in English Metric Units.
 */
public class Unit
{
	private double value;
	private UnitType type = UnitType.ENGLISH_METRIC_UNIT;

	public Unit(double value, UnitType type)
	{
		this.value = value;
		this.type = type;
	}

	/**
	 * Reads a coordinate as written in a part: a whole number of EMU ("914400"), or a number with
	 * a measure ("2.54cm", "25.4mm", "1in", "72pt", "6pc", "6pi").
	 */
	public Unit(String text)
	{
		String value = text.trim();

		if (value.endsWith("cm"))
		{
			type = UnitType.CENTIMETER;
		}
		else if (value.endsWith("mm"))
		{
			type = UnitType.MILLIMETER;
		}
		else if (value.endsWith("in"))
		{
			type = UnitType.INCH;
		}
		else if (value.endsWith("pt"))
		{
			type = UnitType.POINT;
		}
		else if (value.endsWith("pc") || value.endsWith("pi"))
		{
			type = UnitType.PICA;
		}

		if (type != UnitType.ENGLISH_METRIC_UNIT)
		{
			value = value.substring(0, value.length() - 2);
		}

		this.value = Double.parseDouble(value);
	}

	@Override
	public Unit clone()
	{
		return new Unit(value, type);
	}

	/**
	 * The length in whole EMU, rounded.
	 */
	public long toEnglishMetricUnit()
	{
		double factor = 1;

		switch (type)
		{
			case INCH:
				factor = 914400;
				break;
			case CENTIMETER:
				factor = 360000;
				break;
			case MILLIMETER:
				factor = 36000;
				break;
			case POINT:
				factor = 12700;
				break;
			case PICA:
				factor = 152400;
				break;
			default:
				factor = 1;
		}

		return Math.round(value * factor);
	}

	public double getValue()
	{
		return value;
	}

	public UnitType getType()
	{
		return type;
	}

	@Override
	public String toString()
	{
		return Long.toString(toEnglishMetricUnit());
	}
}
