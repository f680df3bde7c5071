/*
 * Collects the children of a colorScale element into two lists, threshold value objects and
 * colors, and writes them back out. The reader constructor walks the event stream itself, building
 * each cfvo from its attributes and handing each color element to DataBarColor with the same
 * reader, until it meets the closing colorScale tag. Because the two kinds go into separate lists,
 * toString always emits every cfvo before every color, whatever order they came in. clone
 * deep-copies both lists element by element.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class ColorScale 
{
	private List<DataBarColor> colors;
	private List<ConditionalFormatValueObject> conditionalFormatValueObjects;
	
	public ColorScale()
	{
		this.conditionalFormatValueObjects = new ArrayList<ConditionalFormatValueObject>();
		this.colors = new ArrayList<DataBarColor>();
	}
	
	ColorScale(InternalXMLStreamReader reader) throws XMLStreamException
	{
		this.conditionalFormatValueObjects = new ArrayList<ConditionalFormatValueObject>();
		this.colors = new ArrayList<DataBarColor>();
		
		readElement(reader);
	}
	
	/**
	 * The end check sits in the same pass as the child checks, so if a nested reader leaves the
	 * cursor on the closing colorScale event, the loop stops there instead of stepping past it.
	 */
	private void readElement(InternalXMLStreamReader reader) throws XMLStreamException
	{
		while (true)
		{
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null &&
				reader.get().getLocalName().equals("cfvo") && reader.get().getNamespaceURI().equals(Util.S))
			{
				String greaterThanOrEqualString = reader.get().getAttributeValue(null, "gte");
				String valueString = reader.get().getAttributeValue(null, "val");
				String typeString = reader.get().getAttributeValue(null, "type");

				ConditionalFormatValueObject valueObject = new ConditionalFormatValueObject();
				
				if (greaterThanOrEqualString != null && greaterThanOrEqualString.length() > 0)
				{
					valueObject.setGreaterThanOrEqual(SpreadsheetEnumUtil.parseBoolean(greaterThanOrEqualString));
				}
				
				if (typeString != null && typeString.length() > 0)
				{
					valueObject.setType(SpreadsheetEnumUtil.parseConditionalFormatValueObjectType(typeString));
				}
				
				// Only null is skipped here, so an empty val attribute survives and is written
				// back as val="".
				if (valueString != null)
				{
					valueObject.setValue(valueString);
				}
				
				this.conditionalFormatValueObjects.add(valueObject);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null &&
					 reader.get().getLocalName().equals("color") && reader.get().getNamespaceURI().equals(Util.S))
			{
				// DataBarColor consumes from the shared reader, so the cursor afterwards is
				// wherever that constructor left it.
				DataBarColor color = new DataBarColor(reader);
				this.colors.add(color);
			}

			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null &&
				reader.get().getLocalName().equals("colorScale") && reader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}

			reader.get().next();
		}
	}
	
	@Override
	public ColorScale clone()
	{
		ColorScale tempColorScale = new ColorScale();

		for (ConditionalFormatValueObject conditionalFormatValueObject : this.conditionalFormatValueObjects)
		{
			tempColorScale.conditionalFormatValueObjects.add(conditionalFormatValueObject.clone());
		}

		for (DataBarColor dataBarColor : this.colors)
		{
			tempColorScale.colors.add(dataBarColor.clone());
		}
		
		return tempColorScale;
	}
	
	@Override
	public String toString()
	{
		StringBuilder fileContent = new StringBuilder();
		fileContent.append("<colorScale>");

		for (int i = 0; i < this.conditionalFormatValueObjects.size(); i++)
		{
			fileContent.append(this.conditionalFormatValueObjects.get(i).toString());
		}

		for (int i = 0; i < this.colors.size(); i++)
		{
			fileContent.append(this.colors.get(i).toString());
		}

		fileContent.append("</colorScale>");

		return fileContent.toString();
	}

	/**
	 * Returns the live list, so edits through it change what toString and clone produce.
	 */
	public List<ConditionalFormatValueObject> getConditionalFormatValueObjects()
	{
		return conditionalFormatValueObjects;
	}

	public List<DataBarColor> getColors() 
	{
		return colors;
	}
}
