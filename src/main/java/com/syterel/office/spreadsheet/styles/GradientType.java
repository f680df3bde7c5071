/*
 * Gradient kinds; NONE stands for no type and is GradientFill's default.
 */
package com.syterel.office.spreadsheet.styles;

public enum GradientType
{
	LINEAR,
	PATH,
	NONE
}
