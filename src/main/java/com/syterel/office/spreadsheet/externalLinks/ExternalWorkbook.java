/*
 * Models an external workbook reference as a relationship target plus lists of defined names,
 * sheet data and sheet names. The reader constructor resolves the r:id attribute into the target,
 * then walks the stream, handing each child element to its own class's reader constructor until
 * the externalBook end tag. clone deep-copies every list entry, and toString rebuilds the XML in a
 * fixed order from the current field values.
 */
package com.syterel.office.spreadsheet.externalLinks;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.RelationshipItem;
import com.syterel.office.Util;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class ExternalWorkbook
{
	/**
	 * Relationship target of the linked file, not the r:id itself; null when the id was absent,
	 * empty or not found.
	 */
	private String link;
	private List<ExternalDefinedName> definedNames; 
	private List<ExternalSheetData> sheetDataSet;
	private List<ExternalSheetName> sheetNames; 

	public ExternalWorkbook()
	{
		definedNames = new ArrayList<ExternalDefinedName>();
		sheetDataSet = new ArrayList<ExternalSheetData>();
		sheetNames = new ArrayList<ExternalSheetName>();
	}

	ExternalWorkbook(InternalXMLStreamReader reader) throws XMLStreamException
	{
		definedNames = new ArrayList<ExternalDefinedName>();
		sheetDataSet = new ArrayList<ExternalSheetData>();
		sheetNames = new ArrayList<ExternalSheetName>();

		readElement(reader);
	}

	private void readElement(InternalXMLStreamReader reader) throws XMLStreamException
	{
	    // The id is looked up in the relationship map the reader carries; with no map, no id, or
	    // no matching item, link stays null.
	    String idValue = reader.get().getAttributeValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");

        if (reader.getRelationship() != null)
        {
            if (idValue != null && idValue.length() > 0 )
            {
                RelationshipItem item = reader.getRelationship().getItems().get(idValue);

                if (item != null)
                {
                    this.link = item.getTarget();
                }
            } 
        }
            
		// Each pass examines the current event. A start tag of one of the three sections is
		// consumed by an inner loop, and the else-if chain means at most one section per pass;
		// sections may appear in any order.
		while (true)
		{	
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("definedNames") && reader.get().getNamespaceURI().equals(Util.S))
			{
				while (true)
				{
					if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("definedName") && reader.get().getNamespaceURI().equals(Util.S))
					{
						ExternalDefinedName name = new ExternalDefinedName(reader);
						definedNames.add(name);
					}

					if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("definedNames") && reader.get().getNamespaceURI().equals(Util.S))
					{
						break;
					}

					reader.get().next();
				}
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("sheetDataSet") && reader.get().getNamespaceURI().equals(Util.S))
			{
				while (true)
				{
					if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("sheetData") && reader.get().getNamespaceURI().equals(Util.S))
					{
						ExternalSheetData data = new ExternalSheetData(reader);
						sheetDataSet.add(data);
					}

					if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("sheetDataSet") && reader.get().getNamespaceURI().equals(Util.S))
					{
						break;
					}

					reader.get().next();
				}
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("sheetNames") && reader.get().getNamespaceURI().equals(Util.S))
			{
				while (true)
				{
					// ExternalSheetName's constructor returns on its own sheetName end tag; that
					// tag fails the sheetNames end check below, and next moves past it.
					if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("sheetName") && reader.get().getNamespaceURI().equals(Util.S))
					{
						ExternalSheetName name = new ExternalSheetName(reader);
						sheetNames.add(name);
					}

					if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("sheetNames") && reader.get().getNamespaceURI().equals(Util.S))
					{
						break;
					}

					reader.get().next();
				}
			}

			// Reached on every pass, including right after a section loop stops on its closing
			// tag; that tag is not externalBook, so next advances past it.
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("externalBook") && reader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}

			reader.get().next();
		}
	}

	public ExternalWorkbook clone()
	{
		ExternalWorkbook copy = new ExternalWorkbook();

		copy.link = link;
		
		// Entries are cloned one by one so the copy's lists can be edited without touching this
		// object's entries.
		for (int i = 0; i < definedNames.size(); i++)
		{
			copy.definedNames.add(definedNames.get(i).clone());
		}
		
		for (int i = 0; i < sheetDataSet.size(); i++)
		{
			copy.sheetDataSet.add(sheetDataSet.get(i).clone());
		}
		
		for (int i = 0; i < sheetNames.size(); i++)
		{
			copy.sheetNames.add(sheetNames.get(i).clone());
		}
		
		return copy;
	}

	public String toString()
	{
		// The r prefix is declared here because the r:id attribute below uses it.
		String str = "<externalBook xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\"";

		if (link != null)
		{
			// The id is rebuilt from the target's hash rather than the id read in; for a link
			// "abc", hashCode is 96354, giving r:id="rId96354".
			str += " r:id=\"rId" + link.hashCode() + "\"";
		}

		str += ">";

		// Sections are written as sheetNames, definedNames, sheetDataSet whatever order they were
		// read in, and an empty list writes no wrapper element at all.
		if (this.sheetNames.size() > 0)
		{
			str += "<sheetNames>";

			for(int i = 0 ; i < this.sheetNames.size(); i++)
			{
				str += sheetNames.get(i).toString();
			}

			str += "</sheetNames>";
		}
		
		if (this.definedNames.size() > 0)
		{
			str += "<definedNames>";

			for(int i = 0 ; i < this.definedNames.size(); i++)
			{
				str += definedNames.get(i).toString();
			}

			str += "</definedNames>";
		}

		if (this.sheetDataSet.size() > 0)
		{
			str += "<sheetDataSet>";

			for(int i = 0 ; i < this.sheetDataSet.size(); i++)
			{
				str += sheetDataSet.get(i).toString();
			}

			str += "</sheetDataSet>";
		}

		str += "</externalBook>";

		return str;
	}

	/**
	 * Returns the live list, so adding or removing entries changes what toString and clone
	 * produce.
	 */
	public List<ExternalDefinedName> getDefinedNames()
	{
		return definedNames;
	}

	public List<ExternalSheetData> getSheetDataSet()
	{
		return sheetDataSet;
	}

	public List<ExternalSheetName> getSheetNames()
	{
		return sheetNames;
	}

	public String getLink()
	{
		return link;
	}

	/**
	 * Sets the target; toString derives the written id from it.
	 */
	public void setLink(String link)
	{
		this.link = link;
	}
}
