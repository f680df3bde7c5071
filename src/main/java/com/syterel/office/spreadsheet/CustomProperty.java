/*
 * Holds one customPr element's name and relationship id. The package-private constructor reads
 * both attributes from the reader's current start element, then consumes events up to the matching
 * end tag. clone copies the two strings, and toString writes them back as a self-closing element,
 * leaving out any attribute that is null.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

public class CustomProperty 
{
	private String name;
	private String relationshipID;

	public CustomProperty()
	{

	}

	CustomProperty(InternalXMLStreamReader reader) throws XMLStreamException
	{
		parseXml(reader);
	}

	private void parseXml(InternalXMLStreamReader reader) throws XMLStreamException
	{	
    	name = reader.get().getAttributeValue(null, "name");
		// The id is read from the relationships namespace, not the default one, so an unprefixed
		// id attribute leaves relationshipID null.
		relationshipID = reader.get().getAttributeValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");
		
		boolean end = false;
		
		while (!end)
		{
			// Any child content is skipped, and the method returns with the reader positioned on
			// the customPr end event.
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("customPr") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
        	{
        		end = true;
        		break;
        	}
			
			reader.get().next();
		}
	}

	@Override
	public CustomProperty clone()
	{
		CustomProperty cloned = new CustomProperty();
		cloned.name = this.name;
		cloned.relationshipID = this.relationshipID;

		return cloned;
	}

	@Override
	public String toString()
	{
		String elementValue = "<customPr";

		if (name != null)
		{
			elementValue += " name=\"" + Util.encodeEscapeCharacters(name) + "\"";
		}

		if (relationshipID != null)
		{
			// Written with the r prefix as is; no namespace declaration is emitted by this method.
			elementValue += " r:id=\"" + Util.encodeEscapeCharacters(relationshipID) + "\"";
		}

		elementValue += "/>";

		return elementValue;
	}

	public String getName() 
	{
		return name;
	}

	public void setName(String name) 
	{
		this.name = name;
	}

	public String getRelationshipID() 
	{
		return relationshipID;
	}

	public void setRelationshipID(String relationshipID) 
	{
		this.relationshipID = relationshipID;
	}
}
