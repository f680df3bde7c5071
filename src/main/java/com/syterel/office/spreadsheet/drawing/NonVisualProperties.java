/*
 * Holds the cNvPr attributes of a drawing object: id, name, description and hidden flag. The
 * reading constructor takes them from the start tag, then moves the shared reader to the matching
 * end tag, skipping any extension list. toString writes a self-closing cNvPr with only the
 * attributes that are set. With nothing set the output is the bare element, which isEmpty
 * recognises so callers can leave it out.
 */
package com.syterel.office.spreadsheet.drawing;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.drawing.DrawingEnumUtil;

import javax.xml.stream.XMLStreamException;

public class NonVisualProperties 
{
	private String shapeId;
	private String shapeName;
	private String shapeDescription;
	private boolean hidden;
	
	NonVisualProperties()
	{

	}
	
	NonVisualProperties(InternalXMLStreamReader reader) throws XMLStreamException
	{
		readXml(reader);
	}
	
	private void readXml(InternalXMLStreamReader reader) throws XMLStreamException
	{
		// A missing attribute leaves its field null, and toString then omits it.
		shapeId = reader.get().getAttributeValue(null, "id");
		shapeName = reader.get().getAttributeValue(null, "name");
		shapeDescription = reader.get().getAttributeValue(null, "descr");
		
		String temp = reader.get().getAttributeValue(null, "hidden");
		
		// An absent or empty hidden attribute keeps the default false.
		if (temp != null && temp.length() > 0)
		{
			hidden = DrawingEnumUtil.parseBoolean(temp);
		}
		
		while (true)
		{
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("extLst") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main"))
			{
				// Nothing inside extLst is kept, so it is not written back.
				while(!(reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("extLst") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main")))
				{
					reader.get().next();
				}
			}
			
			// For a self-closing cNvPr, the first next() already lands on this end tag.
			if(reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("cNvPr") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing"))
			{
				break;
			}

			reader.get().next();
		}
	}
	
	/**
	 * All four fields are copied, and the strings are immutable, so sharing them is enough.
	 */
	public NonVisualProperties clone()
	{
		NonVisualProperties copy = new NonVisualProperties();

		copy.shapeDescription = this.shapeDescription;
		copy.shapeId = this.shapeId;
		copy.hidden = this.hidden;
		copy.shapeName = this.shapeName;

		return copy;
	}
	
	public String toString()
	{
		String value = "<xdr:cNvPr";

		if (this.shapeId != null)
		{
			value += " id=\"" + Util.encodeEscapeCharacters(this.shapeId) + "\"";
		}

		if (this.shapeName != null)
		{
			value += " name=\"" + Util.encodeEscapeCharacters(this.shapeName) + "\"";
		}

		if (this.shapeDescription != null)
		{
			value += " descr=\"" + Util.encodeEscapeCharacters(this.shapeDescription) + "\"";
		}
		
		// hidden is written only when true, as "1"; false is expressed by leaving the attribute
		// out.
		if(hidden)
		{
			value += " hidden=\"1\"";
		}

		value += "/>";

		return value;
	}
	
	/**
	 * Returns true only for an instance with every string null and hidden false.
	 */
	static boolean isEmpty(String value)
	{
		if(value.equals("<xdr:cNvPr/>"))
		{
			return true;
		}

		return false;
	}
	
	public String getID()
	{
		return shapeId;
	}
	
	public void setID(String value)
	{
		shapeId = value;
	}
	
	public String getName()
	{
		return shapeName;
	}
	
	public void setName(String value)
	{
		shapeName = value;
	}
	
	public String getDescription()
	{
		return shapeDescription;
	}
	
	public void setDescription(String value)
	{
		shapeDescription = value;
	}
	
	public boolean isHidden()
	{
		return hidden;
	}
	
	public void setHidden(boolean value)
	{
		hidden = value;
	}
}
