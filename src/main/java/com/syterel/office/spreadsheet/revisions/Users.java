/*
 * Parses and rebuilds an XML part listing shared users. The byte-array constructor streams the
 * data and creates a SharedUser for each userInfo start element in the Util.S namespace, handing
 * it the reader positioned on that element. toString writes a fresh document whose count attribute
 * is the current list size. clone copies every entry through SharedUser.clone.
 */
package com.syterel.office.spreadsheet.revisions;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class Users
{
	private List<SharedUser> sharedUsers = new ArrayList<SharedUser>();

	public Users()
	{

	}

	public Users(byte[] data) throws XMLStreamException
	{
		this.parseXml(data);
	}

	private void parseXml(byte[] data) throws XMLStreamException
	{
		ByteArrayInputStream stream = new ByteArrayInputStream(data);
		InternalXMLStreamReader reader = new InternalXMLStreamReader(stream);

		// Each pass advances one StAX event; event codes are positive, so the loop runs until
		// hasNext reports the end of the stream.
		while (reader.get().hasNext() && reader.get().next() > 0)
		{
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("userInfo") && reader.get().getNamespaceURI().equals(Util.S))
			{
				SharedUser sharedUser = new SharedUser(reader);
				sharedUsers.add(sharedUser);
			}
		}
	}

	public Users clone()
	{
		Users users = new Users();

		for (SharedUser sharedUser : sharedUsers)
		{
			users.sharedUsers.add(sharedUser.clone());
		}

		return users;
	}

	public String toString()
	{
		// count is recomputed from the list rather than kept from the parsed input, so it stays
		// correct after entries are added or removed.
		String str = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?><users xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\" count=\"" + sharedUsers.size() + "\">";

		for (int i = 0; i < sharedUsers.size(); i++) 
		{
			str = str + sharedUsers.get(i).toString();
		}

		str = str + "</users>";

		return str;
	}

	/**
	 * Returns the live list, so changes made through it show up in later toString and clone calls.
	 */
	public List<SharedUser> getSharedUsers() 
	{
		return sharedUsers;
	}
}
