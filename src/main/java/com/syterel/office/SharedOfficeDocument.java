package com.syterel.office;

/**
 * The process-wide pointer to the document that is being opened or saved, for the parts that need
 * their document while they parse or serialize.
 */
public class SharedOfficeDocument
{
	private static final SharedOfficeDocument instance = new SharedOfficeDocument();

	private OfficeDocument officeDocument;

	private SharedOfficeDocument()
	{

	}

	public static SharedOfficeDocument getInstance()
	{
		return instance;
	}

	public OfficeDocument getOfficeDocument()
	{
		return officeDocument;
	}

	public void setOfficeDocument(OfficeDocument officeDocument)
	{
		this.officeDocument = officeDocument;
	}
}
