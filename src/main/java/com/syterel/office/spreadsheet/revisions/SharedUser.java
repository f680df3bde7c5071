package com.syterel.office.spreadsheet.revisions;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import java.util.Date;

import javax.xml.stream.XMLStreamException;

/**
 * Reads and writes a userInfo element. An id of Integer.MIN_VALUE means no id. Any other value,
 * including a negative one, is written by toString.
 */
public class SharedUser 
{
	private Date dateTime;
	private String guid;
	private String name;
	private int id = Integer.MIN_VALUE;
	
	public SharedUser()
	{
		
	}
	
	SharedUser(InternalXMLStreamReader reader) throws XMLStreamException 
	{
		parse(reader);
	}
	
	private void parse(InternalXMLStreamReader reader) throws XMLStreamException
	{
		guid = reader.get().getAttributeValue(null, "guid");
		name = reader.get().getAttributeValue(null, "name");
		
		String dateTimeStr = reader.get().getAttributeValue(null, "dateTime");
		String idStr = reader.get().getAttributeValue(null, "id");
		
		// An empty dateTime is treated as absent. Otherwise the text goes through Util.parseDate
		// and is written back through Util.toLocalTime.
		if (dateTimeStr != null && dateTimeStr.length() > 0)
		{
			dateTime = Util.parseDate(dateTimeStr);
		}
		
		if (idStr != null && idStr.length() > 0)
		{
			// An id that is non-numeric or outside int range throws NumberFormatException.
			id = Integer.parseInt(idStr);
		}
		
		// Stops on the userInfo end tag in namespace Util.S without moving past it, leaving the
		// caller to advance from there.
		while (true)
		{
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("userInfo") && reader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}

			reader.get().next();
		}
	}
	
	public SharedUser clone()
	{
		SharedUser clone = new SharedUser();
		
		clone.dateTime = dateTime;
		clone.guid = this.guid;
		clone.id = this.id;
		clone.name = this.name;
		
		return clone;
	}
	
	public String toString()
	{
		String str = "<userInfo";
		
		if (guid != null)
		{
			str += " guid=\"" + Util.encodeEscapeCharacters(guid) + "\"";
		}
		
		if (name != null)
		{
			str += " name=\"" + Util.encodeEscapeCharacters(name) + "\"";
		}
		
		if (id > Integer.MIN_VALUE)
		{
			str += " id=\"" + id + "\"";
		}
		
		if (dateTime != null)
		{
			str += " dateTime=\"" + Util.toLocalTime(dateTime) + "\"";
		}
		
		str += "/>";

		return str;
	}
	
	/**
	* Gets the date and time
	* 
	* @return	The date and time
	*/
	public Date getDateTime() 
	{	
		return dateTime;
	}
	
	/**
	* Sets the date and time
	* 
	* @param dateTime	The date and time
	*/
	public void setDateTime(Date dateTime) 
	{	
		this.dateTime = dateTime;
	}
	
	/**
	* Gets the guid
	* 
	* @return	The guid
	*/
	public String getGuid() 
	{	
		return guid;
	}
	
	/**
	* Sets the guid
	* 
	* @param guid	The guid
	*/
	public void setGuid(String guid) 
	{
		this.guid = guid;
	}

	/**
	* Gets the identifier
	* 
	* @return	The identifier
	*/
	public int getID() 
	{	
		return id;
	}
	
	/**
	* Sets the identifier
	* 
	* @param id	The identifier
	*/
	public void setID(int id) 
	{	
		this.id = id;
	}
	
	/**
	* Gets the user name
	* 
	* @return	The user name
	*/
	public String getName() 
	{	
		return name;
	}
	
	/**
	* Sets the user name
	* 
	* @param name	The user name
	*/
	public void setName(String name) 
	{	
		this.name = name;
	}
}
