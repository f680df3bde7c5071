/*
 * Holds the connections read from a spreadsheet connections part and writes them back as one XML
 * document. The byte-array constructor streams through the whole input and builds a Connection for
 * each connection start element in the spreadsheet namespace, in document order. toString wraps
 * each connection's own XML in a connections root element.
 */
package com.syterel.office.spreadsheet.connections;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class ConnectionsRoot 
{
	private List<Connection> connections = new ArrayList<Connection>();
	
	public ConnectionsRoot()
	{
		
	}
	
	public ConnectionsRoot(byte[] value) throws XMLStreamException
	{
		parseConnections(value);
	}
	
	private void parseConnections(byte[] value) throws XMLStreamException
	{
		ByteArrayInputStream input = new ByteArrayInputStream(value);
		InternalXMLStreamReader reader = new InternalXMLStreamReader(input);
		
		while(reader.get().hasNext())
		{
			int eventType = reader.get().next();
			
			// A non-positive event type ends parsing just as running out of input does.
			if(eventType <= 0)
			{
				break;
			}

			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("connection") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
			{
				// Connection consumes events up to its own end tag, so the next() at the top of
				// the loop moves past it.
				Connection connection = new Connection(reader);
				connections.add(connection);
			}
		}
	}

	/**
	 * Clones each connection into a fresh list.
	 */
	@Override
	public ConnectionsRoot clone()
	{
		ConnectionsRoot copy = new ConnectionsRoot();
		
		for (Connection connection : this.connections) 
		{
			copy.connections.add(connection.clone());
		}
		
		return copy;
	}
	
	@Override
	public String toString()
	{
		// The inner elements carry no prefix, so they fall under this default namespace.
		String connections = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><connections xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\">";
		
		for (int i = 0; i < this.connections.size(); i++) 
		{
			connections += this.connections.get(i).toString();
		}
		
		connections += "</connections>";
		
		return connections;
	}

	public List<Connection> getConnections() 
	{
		return connections;
	}
}
