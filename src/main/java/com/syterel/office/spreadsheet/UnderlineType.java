/*
 * Underline styles. NOT_DEFINED makes Underline omit val, while NONE is written.
 */
package com.syterel.office.spreadsheet;

public enum UnderlineType 
{
	DOUBLE,DOUBLE_ACCOUNTING,SINGLE,SINGLE_ACCOUNTING, NONE, NOT_DEFINED;
}
