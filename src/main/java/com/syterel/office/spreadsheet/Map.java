/*
 * Models one Map element of a MapInfo part: its attributes, its flags and an optional DataBinding
 * child. The package-private constructor reads them from a reader positioned on the Map start
 * element and advances it to the matching Map end element, so the caller resumes after it. clone
 * gives a copy with the child copied through its own clone(), and toString writes the element back
 * with the child's markup inside.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

public class Map 
{
	private boolean append;
	private boolean autoFit;
	/**
	 * -1 means no ID; toString leaves the ID attribute out for any negative value.
	 */
	private int id = -1;
	private String name;
	private boolean preserveFormat;
	private boolean preserveAutoFilterState;
	private String rootElementName;
	private String schemaID;
	private boolean showValidationErrors;
	
	private DataBinding dataBinding;
	
	public Map()
	{
		
	}
	
	Map(InternalXMLStreamReader reader) throws XMLStreamException 
	{
		parseXml(reader);
	}
	
	/**
	 * Expects the reader on the Map start element, because the attributes are read from the
	 * current event before the reader moves.
	 */
	private void parseXml(InternalXMLStreamReader reader) throws XMLStreamException 
	{
		name  = reader.get().getAttributeValue( null, "Name" );
		rootElementName = reader.get().getAttributeValue( null, "RootElement" );
		schemaID = reader.get().getAttributeValue( null, "SchemaID" );
		
		String appendStr	  = reader.get().getAttributeValue( null, "Append" );
		String autoFitStr = reader.get().getAttributeValue( null, "AutoFit" );
		String idStr		   = reader.get().getAttributeValue(null, "ID");
		String preserveFormatStr  = reader.get().getAttributeValue(null, "PreserveFormat");
		String preserveAutoFilterStateStr = reader.get().getAttributeValue(null, "PreserveSortAFLayout" );
		String showValidationErrorsStr = reader.get().getAttributeValue(null, "ShowImportExportValidationErrors");

		// Absent or empty attributes keep the field defaults, which are false for the flags and -1
		// for id; booleans go through SpreadsheetEnumUtil.parseBoolean.
		if(appendStr != null && appendStr.length() > 0) 
		{
			append = SpreadsheetEnumUtil.parseBoolean(appendStr);
		}
		
		if(autoFitStr != null && autoFitStr.length() > 0) 
		{
			autoFit = SpreadsheetEnumUtil.parseBoolean(autoFitStr);
		}
		
		if(idStr != null && idStr.length() > 0) 
		{
			// Integer.parseInt throws NumberFormatException for a non-integer ID, and that
			// propagates out of the constructor.
			id = Integer.parseInt( idStr );
		}
		
		if(preserveFormatStr != null && preserveFormatStr.length() > 0) 
		{
			preserveFormat = SpreadsheetEnumUtil.parseBoolean(preserveFormatStr);
		}
		
		if(preserveAutoFilterStateStr != null && preserveAutoFilterStateStr.length() > 0) 
		{
			preserveAutoFilterState = SpreadsheetEnumUtil.parseBoolean(preserveAutoFilterStateStr);
		}
		
		if(showValidationErrorsStr != null && showValidationErrorsStr.length() > 0) 
		{
			showValidationErrors = SpreadsheetEnumUtil.parseBoolean(showValidationErrorsStr);
		}
		
		// The loop first sees the Map start element itself and stops only at a Map end element in
		// the Util.S namespace. Any DataBinding start element in between is handed to the
		// DataBinding constructor, and a later one replaces an earlier one.
		while( true )
		{
			if( reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null &&
				reader.get().getLocalName().equals("DataBinding") && reader.get().getNamespaceURI().equals(Util.S))
			{
				dataBinding = new DataBinding(reader);
			}
			
			// This test runs after the DataBinding step, so it sees whatever event the reader is
			// on once that constructor returns.
			if(reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null &&
			   reader.get().getLocalName().equals("Map") && reader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}
			
			reader.get().next();
		}
	}
	
	@Override
	public Map clone()
	{
		// Scalar fields are copied directly; the DataBinding is copied through its own clone()
		// rather than assigned by reference.
		Map map = new Map();
		map.append = this.append;
		map.autoFit = this.autoFit;
		map.id = this.id;
		map.name = this.name;
		map.preserveFormat = this.preserveFormat;
		map.preserveAutoFilterState = this.preserveAutoFilterState;
		map.rootElementName = this.rootElementName;
		map.schemaID = this.schemaID;
		map.showValidationErrors = this.showValidationErrors;
		
		if(dataBinding != null)
			map.dataBinding = dataBinding.clone();

		return map;
	}

	@Override
	public String toString() 
	{
		String str = "";
		
		if(id >= 0) 
		{
			str += " ID=\""+ id + "\"";
		}
		
		if(name != null)
		{
			str += " Name=\"" + Util.encodeEscapeCharacters(name) + "\"";
		}

		if(rootElementName != null)
		{
			str += " RootElement=\"" + Util.encodeEscapeCharacters(rootElementName) + "\"";
		}
		
		if(schemaID != null)
		{
			str += " SchemaID=\"" + Util.encodeEscapeCharacters(schemaID) + "\"";
		}
		
		// ShowImportExportValidationErrors and Append are always written, as true or false, while
		// AutoFit, PreserveSortAFLayout and PreserveFormat appear only when true.
		if(showValidationErrors)
			str += " ShowImportExportValidationErrors=\"true\"";
		else
			str += " ShowImportExportValidationErrors=\"false\""; 

		if(autoFit)
			str += " AutoFit=\"true\"";

		if(append)
			str += " Append=\"true\"";
		else
			str += " Append=\"false\"";

		if(preserveAutoFilterState)
			str += " PreserveSortAFLayout=\"true\"";

		if(preserveFormat)
			str += " PreserveFormat=\"true\"";

		// Attributes are written in the order ID, Name, RootElement, SchemaID, then the flags; the
		// DataBinding markup, when present, goes between the open and close tags.
		String xml = "<Map" + str + ">";
		
		if(dataBinding != null)
		{
			xml += dataBinding.toString();
		}
		
		xml += "</Map>";

		return xml;
	}

	public DataBinding getDataBinding() 
	{
		return dataBinding;
	}
	
	public void setDataBinding( DataBinding dataBinding ) 
	{
		this.dataBinding = dataBinding;
	}	
	
	public boolean isAppend() 
	{
		return append;
	}
	
	public void setAppend( boolean append ) 
	{
		this.append = append;
	}
	
	public boolean isAutoFit() 
	{
		return autoFit;
	}
	
	public void setAutoFit( boolean autoFit ) 
	{
		this.autoFit = autoFit;
	}
	
	public int getID() 
	{
		return id;
	}
	
	public void setID( int id ) 
	{
		this.id = id;
	}
	
	public String getName() 
	{
		return name;
	}
	
	public void setName( String name ) 
	{
		this.name = name;
	}
	
	public boolean isPreserveFormat() 
	{
		return preserveFormat;
	}
	
	public void setPreserveFormat( boolean preserveFormat ) 
	{
		this.preserveFormat = preserveFormat;
	}
	
	public boolean isPreserveAutoFilterState() 
	{
		return preserveAutoFilterState;
	}
	
	public void setPreserveAutoFilterState( boolean preserveAutoFilterState ) 
	{
		this.preserveAutoFilterState = preserveAutoFilterState;
	}
	
	public String getRootElementName() 
	{
		return rootElementName;
	}
	
	public void setRootElementName( String rootElementName ) 
	{
		this.rootElementName = rootElementName;
	}
	
	public String getSchemaID() 
	{
		return schemaID;
	}
	
	public void setSchemaID( String schemaID ) 
	{
		this.schemaID = schemaID;
	}
	
	public boolean isShowValidationErrors() 
	{
		return showValidationErrors;
	}
	
	public void setShowValidationErrors( boolean showValidationErrors ) 
	{
		this.showValidationErrors = showValidationErrors;
	}
	
}
