package com.syterel.office;

/**
 * Measures of length in a document. An English Metric Unit (EMU) is 1/914400 inch.
 */
public enum UnitType
{
	ENGLISH_METRIC_UNIT,
	INCH,
	CENTIMETER,
	MILLIMETER,
	POINT,
	PICA
}
