/*
 * Models a workbookProtection element: three lock flags and two password strings. The
 * package-private constructor reads the attributes from the reader's current start element and
 * advances to the matching end tag. toString writes back a self-closing element holding only the
 * true flags and non-null passwords, and isEmptyElement detects the element with none of them.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

public class WorkbookProtection
{
	/**
	 * Maps to the attribute lockRevision, singular.
	 */
	private boolean lockRevisions;
	private boolean lockStructure;
	private boolean lockWindows;
	/**
	 * Maps to workbookPassword, and null means absent. The text is kept exactly as read or set,
	 * with no conversion in this class.
	 */
	private String password;
	private String revisionsPassword;

	public WorkbookProtection()
	{
		
	}

	WorkbookProtection(InternalXMLStreamReader reader) throws XMLStreamException
	{
		readElement(reader);
	}
	
	/**
	 * Flags change only when their attribute is present and non-empty. The two passwords are
	 * checked only for null, so an empty password is kept and written back as an empty attribute.
	 * The reader must start on the workbookProtection start element, because the attributes are
	 * read before the cursor moves.
	 */
	private void readElement(InternalXMLStreamReader reader) throws XMLStreamException
	{
		String lockRevisionsString = reader.get().getAttributeValue(null, "lockRevision");
		String lockStructureString = reader.get().getAttributeValue(null, "lockStructure");
		String lockWindowsString = reader.get().getAttributeValue(null, "lockWindows");
		String revisionsPasswordString = reader.get().getAttributeValue(null, "revisionsPassword");
		String passwordString = reader.get().getAttributeValue(null, "workbookPassword");

		if (lockRevisionsString != null && lockRevisionsString.length() > 0)
		{
			lockRevisions = SpreadsheetEnumUtil.parseBoolean(lockRevisionsString);
		}
		
		if (lockStructureString != null && lockStructureString.length() > 0)
		{
			lockStructure = SpreadsheetEnumUtil.parseBoolean(lockStructureString);
		}
		
		if (lockWindowsString != null && lockWindowsString.length() > 0)
		{
			lockWindows = SpreadsheetEnumUtil.parseBoolean(lockWindowsString);
		}
		
		if (revisionsPasswordString != null)
		{
			revisionsPassword = revisionsPasswordString;
		}
		
		if (passwordString != null)
		{
			password = passwordString;
		}

		// Steps forward to the first end element named workbookProtection in the namespace Util.S,
		// leaving the reader on it.
		while (true)
		{
			if (reader.get().isEndElement())
			{
				if (reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null)
				{
					if (reader.get().getLocalName().equals("workbookProtection") && reader.get().getNamespaceURI().equals(Util.S))
					{
						break;
					}
				}
			}

			reader.get().next();
		}
	}

	public WorkbookProtection clone()
	{
		WorkbookProtection cloned = new WorkbookProtection();

		cloned.lockRevisions = lockRevisions;
		cloned.lockStructure = lockStructure;
		cloned.lockWindows = lockWindows;
		cloned.revisionsPassword = revisionsPassword;
		cloned.password = password;

		return cloned;
	}
	
	/**
	 * Attributes come out in a fixed order: the three lock flags, then revisionsPassword, then
	 * workbookPassword. Each password is passed through Util.encodeEscapeCharacters first. With
	 * lockStructure true alone, the output is <workbookProtection lockStructure="1"/>.
	 */
	public String toString()
	{
		String wprElement = "";

		if (lockRevisions)
		{
			wprElement += " lockRevision=\"1\"";
		}

		if (lockStructure)
		{
			wprElement += " lockStructure=\"1\"";
		}

		if (lockWindows)
		{
			wprElement += " lockWindows=\"1\"";
		}

		if (revisionsPassword != null)
		{
			wprElement += " revisionsPassword=\"" + Util.encodeEscapeCharacters(revisionsPassword) + "\"";
		}

		if (password != null)
		{
			wprElement += " workbookPassword=\"" + Util.encodeEscapeCharacters(password) + "\"";
		}

		wprElement = "<workbookProtection" + wprElement + "/>";

		return wprElement;
	}
	
	/**
	 * True only for the output of an object with all flags false and both passwords null; null
	 * input throws NullPointerException.
	 */
	static boolean isEmptyElement(String xml)
	{
		if (xml.equals("<workbookProtection/>"))
		{
			return true;
		}
		
		return false;
	}

	public boolean isLockRevisions()
	{
		return lockRevisions;
	}

	public void setLockRevisions(boolean lockRevisions)
	{
		this.lockRevisions = lockRevisions;
	}

	public boolean isLockStructure()
	{
		return lockStructure;
	}

	public void setLockStructure(boolean lockStructure)
	{
		this.lockStructure = lockStructure;
	}

	public boolean isLockWindows()
	{
		return lockWindows;
	}

	public void setLockWindows(boolean lockWindows)
	{
		this.lockWindows = lockWindows;
	}

	public String getRevisionsPassword()
	{
		return revisionsPassword;
	}

	public void setRevisionsPassword(String revisionsPassword)
	{
		this.revisionsPassword = revisionsPassword;
	}

	public String getPassword() 
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}
}
