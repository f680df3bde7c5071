/*
 * Parses a MapInfo XML part from bytes into its SelectionNamespaces value, a Map list and a Schema
 * list, and serializes them back. The Map and Schema constructors take over the shared reader for
 * their own elements, and clone copies each entry via its clone().
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class MapInfo 
{
	private List<Map> maps = new ArrayList<Map>();
	private List<Schema> schemas = new ArrayList<Schema>();
	private String selectionNamespaces;
	
	public MapInfo()
	{
		
	}
	
	public MapInfo(byte[] xml) throws XMLStreamException
	{
		parse(xml);
	}
	
	private void parse( byte[] xml ) throws XMLStreamException 
	{		
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(xml);
		InternalXMLStreamReader reader = new InternalXMLStreamReader(byteArrayInputStream);
		
		// Only start elements in the Util.S namespace named MapInfo, Map or Schema are acted on;
		// every other event is skipped.
		while( reader.get().hasNext() && reader.get().next() > 0 )
		{		
			if(reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null &&
			   reader.get().getLocalName().equals("MapInfo") && reader.get().getNamespaceURI().equals(Util.S))
			{
				selectionNamespaces = reader.get().getAttributeValue(null, "SelectionNamespaces");
			}
			else if(reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null &&
			   reader.get().getLocalName().equals("Map") && reader.get().getNamespaceURI().equals(Util.S))
			{
				Map map = new Map(reader);
				maps.add(map);
			}
			else if(reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null &&
			   reader.get().getLocalName().equals("Schema") && reader.get().getNamespaceURI().equals(Util.S))
			{
				Schema schema = new Schema(reader);
				schemas.add(schema);
			}
		}	
	}	

	@Override
	public MapInfo clone()
	{
		MapInfo mapInfo = new MapInfo();
		mapInfo.selectionNamespaces = this.selectionNamespaces;
		
		for(Map map : maps)
		{
			mapInfo.maps.add(map.clone());
		}
		
		for(Schema schema : schemas)
		{
			mapInfo.schemas.add(schema.clone());
		}

		return mapInfo;
	}

	@Override
	public String toString()
	{
		// SelectionNamespaces is rebuilt from the schemas, not from the stored field. Each schema
		// with a non-null namespace gets the next prefix, so namespaces A, null, B give ns1='A'
		// and ns2='B'. With no such schemas the attribute is still written, empty.
		int schemaNamespaceCounter = 1;
		String temp = "";

		for(int i = 0; i < schemas.size(); i++) 
		{
			String namespace = schemas.get(i).getNamespace();
			if(namespace == null)
				continue;
			
		    temp += " xmlns:ns" + schemaNamespaceCounter + "='" + namespace + "'";
		    schemaNamespaceCounter++;
		}

		String schemaNamespaces = "";
		schemaNamespaces = " SelectionNamespaces=\"" + temp.trim() + "\"";

		String xml = "<MapInfo xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\"" + 
					 schemaNamespaces + ">";

		// Schemas are written before maps, each in list order.
		for(int i = 0; i < schemas.size(); i++) 
		{
			xml += schemas.get(i).toString();
		}

		for(int i = 0; i < maps.size(); i++) 
		{
			xml += maps.get(i).toString();
		}

		xml += "</MapInfo>";

		return xml;
	}
	
	/**
	 * Returns the live list, so callers can add or remove maps directly.
	 */
	public List<Map> getMaps() 
	{
		return maps;
	}
	
	public List<Schema> getSchemas() 
	{
		return schemas;
	}
	
	public String getNamespaces() 
	{
		return selectionNamespaces;
	}
	
	public void setNamespaces( String selectionNamespaces ) 
	{
		this.selectionNamespaces = selectionNamespaces;
	}
}
