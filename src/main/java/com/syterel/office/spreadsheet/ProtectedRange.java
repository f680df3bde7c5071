package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

/**
 * Holds the four string attributes of one protectedRange element. Each value is kept exactly as
 * read, and null means the attribute was absent.
 */
public class ProtectedRange 
{
	private String name;
	private String password;
	private String securityDescriptor;
	private String referenceSequence;
	
	public ProtectedRange()
	{
		super();
	}
	
	/**
	 * The reader must be on the protectedRange start element. On return, it sits on the matching
	 * end element.
	 */
	ProtectedRange(InternalXMLStreamReader reader) throws XMLStreamException
	{
		readProtectedRange(reader);
	}
	
	private void readProtectedRange(InternalXMLStreamReader reader) throws XMLStreamException
	{		
		// Values are stored without parsing or emptiness checks. The sqref value is kept in
		// referenceSequence as a single string.
		name = reader.get().getAttributeValue(null, "name");
		password = reader.get().getAttributeValue(null, "password");		
		securityDescriptor = reader.get().getAttributeValue(null, "securityDescriptor");
		referenceSequence = reader.get().getAttributeValue(null, "sqref");
		
		while (true)
		{
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null)
			{
				if (reader.get().getLocalName().equals("protectedRange") && reader.get().getNamespaceURI().equals(Util.S))
				{
					break;
				}
			}

			reader.get().next();
		}
	}
	
	/**
	 * Strings are immutable, so the copy shares nothing that can change.
	 */
	public ProtectedRange clone()
	{
		ProtectedRange copy = new ProtectedRange();
		copy.name = name;
		copy.password = password;
		copy.securityDescriptor = securityDescriptor;
		copy.referenceSequence = referenceSequence;
		
		return copy;
	}
	
	@Override
	public String toString() 
	{		
		String value = "";
		
		// Only null fields are left out. An empty string is written as an empty attribute.
		if (name != null)
		{
			value += " name=\"" + Util.encodeEscapeCharacters(name) + "\"";
		}
		
		if (password != null)
		{
			value += " password=\"" + Util.encodeEscapeCharacters(password) + "\"";
		}
		
		if (securityDescriptor != null)
		{
			value += " securityDescriptor=\"" + Util.encodeEscapeCharacters(securityDescriptor) + "\"";
		}
		
		if (referenceSequence != null)
		{
			value += " sqref=\"" + Util.encodeEscapeCharacters(referenceSequence) + "\"";
		}
		
		return "<protectedRange" + value + "/>";
	}
	
	/**
	 * The name of the protected range.
	 * Note: default is null.
	 */
	public String getName() 
	{
		return name;
	}
	
	/**
	 * Sets the name of the protected range.
	 * Note: default is null.
	 */
	public void setName(String name) 
	{
		this.name = name;
	}
	
	/**
	 * A user-supplied password.
	 * Note: default is null.
	 */
	public String getPassword() 
	{
		return password;
	}
	
	/**
	 * Sets the user-supplied password.
	 * Note: default is null.
	 */
	public void setPassword(String password) 
	{
		this.password = password;
	}
	
	/**
	 * The security descriptor.
	 * Note: default is null.
	 */
	public String getSecurityDescriptor() 
	{
		return securityDescriptor;
	}
	
	/**
	 * Sets the security descriptor.
	 * Note: default is null.
	 */
	public void setSecurityDescriptor(String securityDescriptor) 
	{
		this.securityDescriptor = securityDescriptor;
	}
	
	/**
	 * The reference sequence.
	 * Note: default is null.
	 */
	public String getReferenceSequence() 
	{
		return referenceSequence;
	}
	
	/**
	 * Sets the reference sequence.
	 * Note: default is null.
	 */
	public void setReferenceSequence(String referenceSequence) 
	{
		this.referenceSequence = referenceSequence;
	}
}
