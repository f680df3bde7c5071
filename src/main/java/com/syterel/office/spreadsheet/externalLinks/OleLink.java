/*
 * Models an oleLink: a program id, a relationship target and a list of oleItem entries. The reader
 * constructor reads progId and resolves r:id through the reader's relationship map into a target.
 * It then collects each oleItem in the oleItems section via OleItem's reader constructor before
 * stopping at the oleLink end tag. toString writes the same shape back, and clone copies each
 * item.
 */
package com.syterel.office.spreadsheet.externalLinks;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.RelationshipItem;
import com.syterel.office.Util;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class OleLink
{
	private String progId;
	/**
	 * Target resolved from r:id, not the id itself; null when the id or relationship is missing.
	 */
	private String link;
	private List<OleItem> items;
	
	public OleLink()
	{
		items = new ArrayList<OleItem>();
	}

	OleLink(InternalXMLStreamReader reader) throws XMLStreamException
	{
		items = new ArrayList<OleItem>();
		
		readElement(reader);
	}

	private void readElement(InternalXMLStreamReader reader) throws XMLStreamException
	{
		progId = reader.get().getAttributeValue(null, "progId");
		
		String linkValue = reader.get().getAttributeValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");
 		
		// Without a relationship map, or with an empty or unknown id, link stays null and toString
		// omits r:id.
		if (reader.getRelationship() != null)
        {
            if (linkValue != null && linkValue.length() > 0)
            {
                RelationshipItem item = reader.getRelationship().getItems().get(linkValue);

                if (item != null)
                {
                    link = item.getTarget();
                }
            }
        }

		while (true)
		{
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("oleItems") && reader.get().getNamespaceURI().equals(Util.S))
			{
				while (true)
				{
					// OleItem's constructor returns on its own oleItem end tag, which does not
					// match oleItems, so the loop continues to the next sibling.
					if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("oleItem") && reader.get().getNamespaceURI().equals(Util.S))
					{
						OleItem item = new OleItem(reader);
						items.add(item);
					}				

					if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("oleItems") && reader.get().getNamespaceURI().equals(Util.S))
					{
						break;
					}				

					reader.get().next();	
				}
			}
			
			// Checked on every pass, including after the oleItems loop stops on its end tag.
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("oleLink") && reader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}				

			reader.get().next();	
		}
	}

	public OleLink clone()
	{
		OleLink copy = new OleLink();

		copy.progId = progId;
		copy.link = link;

		for (int i = 0; i < items.size(); i++)
		{
			copy.items.add(items.get(i).clone());
		}

		return copy;
	}

	public String toString()
	{
		String str = "<oleLink xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\"";

		if (this.link != null)
		{
			// Same scheme as ExternalWorkbook: the id is "rId" plus the target's hash, so target
			// "abc" gives "rId96354".
			str += " r:id=\"rId" + this.link.hashCode() + "\"";
		}

		if (this.progId != null)
		{
			str += " progId=\"" + Util.encodeEscapeCharacters(progId) + "\"";
		}

		str += ">";

		// An empty item list writes no oleItems wrapper.
		if (items.size() > 0)
		{
			str += "<oleItems>";

			for(int i = 0 ; i < this.items.size(); i++)
			{
				str += items.get(i).toString();
			}

			str += "</oleItems>";
		}
		str += "</oleLink>";

		return str;
	}

	/**
	 * Live list; edits to it show up in toString and clone.
	 */
	public List<OleItem> getItems()
	{
		return items;
	}

	public String getProgID()
	{
		return progId;
	}

	public void setProgID(String progId)
	{
		this.progId = progId;
	}

	public String getLink()
	{
		return link;
	}

	public void setLink(String link)
	{
		this.link = link;
	}
}
