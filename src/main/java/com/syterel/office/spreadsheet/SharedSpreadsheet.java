package com.syterel.office.spreadsheet;

/**
 * The process-wide pointer to the workbook that is being opened or saved, and to the worksheet
 * being read, for the parts that need them (styles, shared strings, parts of the package).
 */
public class SharedSpreadsheet
{
	private static final SharedSpreadsheet instance = new SharedSpreadsheet();

	private Workbook workbook;
	private Worksheet currentWorksheet;

	private SharedSpreadsheet()
	{

	}

	public static SharedSpreadsheet getInstance()
	{
		return instance;
	}

	public Workbook getWorkbook()
	{
		return workbook;
	}

	public void setWorkbook(Workbook workbook)
	{
		this.workbook = workbook;
	}


	public void setCurrentWorksheet(Worksheet currentWorksheet)
	{
		this.currentWorksheet = currentWorksheet;
	}
}
