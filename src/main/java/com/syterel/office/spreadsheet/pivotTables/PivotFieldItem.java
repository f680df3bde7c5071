/*
 * Models one item element of a pivot field: a caption, an item type, an index and eight boolean
 * flags, each mapped to a short attribute name. The reader constructor copies those attributes
 * from the current start tag and then skips to the closing item tag, ignoring any content. Each
 * field has an unset value (null caption, NONE type, -1 index, false flag) that toString leaves
 * out, so a default item serialises as <item/>. The public constructors set only the type or only
 * the index, leaving everything else unset.
 */
package com.syterel.office.spreadsheet.pivotTables;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import javax.xml.stream.XMLStreamException;

public class PivotFieldItem 
{
	private boolean childItems;
	private boolean expanded;
	private boolean drillAcrossAttributes;
	private boolean calculatedMember;
	private boolean hidden;
	private boolean missingValue;
	/**
	 * Stored as read; toString passes it through Util.encodeEscapeCharacters when writing the n
	 * attribute.
	 */
	private String  caption;
	private boolean stringValue;
	/**
	 * Stored as the inverse of the sd attribute: true here means sd was parsed as false.
	 */
	private boolean hideDetails;
	private PivotItemType type;
	/**
	 * -1 means no x attribute; any value of zero or more is written back.
	 */
	private int index;
	
	public PivotFieldItem()
	{		
		type = PivotItemType.NONE;
		index = -1;
	}
	
	/**
	 * Creates an item with only a type; index stays -1, so for example a GRAND_TOTAL item writes
	 * just a t attribute.
	 */
	public PivotFieldItem(PivotItemType type)
	{
		this.type = type;
		index = -1;
	}
	
	/**
	 * Creates an item that only refers to an index; passing a negative index leaves x unwritten.
	 */
	public PivotFieldItem(int index)
	{
		this.type = PivotItemType.NONE;
		this.index = index;
	}
	
	PivotFieldItem(InternalXMLStreamReader reader) throws XMLStreamException
	{
		type = PivotItemType.NONE;
		index = -1;
		
		readItem(reader);
	}
	
	private void readItem(InternalXMLStreamReader reader) throws XMLStreamException
	{
		// Attributes are read while the item start tag is current; absent ones return null and
		// leave the constructor defaults in place.
		caption = reader.get().getAttributeValue(null, "n");
		String attChildItems = reader.get().getAttributeValue(null, "c");
		String attExpanded = reader.get().getAttributeValue(null, "d");
		String attDrillAcrossAttributes = reader.get().getAttributeValue(null, "e");
		String attCalculatedMember = reader.get().getAttributeValue(null, "f");
		String attHidden = reader.get().getAttributeValue(null, "h");
		String attMissingValue = reader.get().getAttributeValue(null, "m");
		String attStringValue = reader.get().getAttributeValue(null, "s");
		String attHideDetails = reader.get().getAttributeValue(null, "sd");
		String attType = reader.get().getAttributeValue(null, "t");
		String attIndex = reader.get().getAttributeValue(null, "x");
		
		if(attChildItems != null && attChildItems.length() > 0)
		{
			childItems = SpreadsheetEnumUtil.parseBoolean(attChildItems);
		}
		
		if(attExpanded != null && attExpanded.length() > 0)
		{
			expanded = SpreadsheetEnumUtil.parseBoolean(attExpanded);
		}
		
		if(attDrillAcrossAttributes != null && attDrillAcrossAttributes.length() > 0)
		{
			drillAcrossAttributes = SpreadsheetEnumUtil.parseBoolean(attDrillAcrossAttributes);
		}
		
		if(attCalculatedMember != null && attCalculatedMember.length() > 0)
		{
			calculatedMember = SpreadsheetEnumUtil.parseBoolean(attCalculatedMember);
		}
		
		if(attHidden != null && attHidden.length() > 0)
		{
			hidden = SpreadsheetEnumUtil.parseBoolean(attHidden);
		}
		
		if(attMissingValue != null && attMissingValue.length() > 0)
		{
			missingValue = SpreadsheetEnumUtil.parseBoolean(attMissingValue);
		}
		
		if(attStringValue != null && attStringValue.length() > 0)
		{
			stringValue = SpreadsheetEnumUtil.parseBoolean(attStringValue);
		}
		
		if(attHideDetails != null && attHideDetails.length() > 0)
		{
			// A parsed true sd leaves hideDetails false, the same result as when sd is absent.
			hideDetails = !SpreadsheetEnumUtil.parseBoolean(attHideDetails);
		}
		
		if(attType != null && attType.length() > 0)
		{
			type = SpreadsheetEnumUtil.parsePivotItemType(attType);
		}
		
		if(attIndex != null && attIndex.length() > 0)
		{
			// parseInt throws NumberFormatException for a non-numeric x, ending the read.
			index = Integer.parseInt(attIndex);
		}
		
		// Child content is not modelled; the loop only advances to the matching item end tag and
		// leaves the reader there for the caller.
		while (true)
		{
			if(reader.get().isEndElement() &&  reader.get().getLocalName() != null &&  reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("item") && reader.get().getNamespaceURI().equals(Util.S)) 
			{
				break;
			}
			
			reader.get().next();
		}
	}

	@Override
	public PivotFieldItem clone()
	{
		// Copies all eleven fields into a default item; caption is a String and so is shared
		// unchanged.
		PivotFieldItem newItem = new PivotFieldItem();
		newItem.childItems = childItems;
		newItem.expanded = expanded;
		newItem.drillAcrossAttributes = drillAcrossAttributes;
		newItem.calculatedMember = calculatedMember;
		newItem.hidden = hidden;
		newItem.missingValue = missingValue;
		newItem.caption = caption;
		newItem.stringValue = stringValue;
		newItem.hideDetails = hideDetails;
		newItem.type = type;
		newItem.index = index;

		return newItem;
	}

	@Override
	public String toString()
	{
		StringBuilder str = new StringBuilder();
		str.append("<item");

		if(caption != null)
		{
			str.append(" n=\"" + Util.encodeEscapeCharacters(caption) + "\"");
		}

		if(type != PivotItemType.NONE)
		{
			str.append(" t=\"" + SpreadsheetEnumUtil.parsePivotItemType(type) + "\"");
		}

		// Boolean attributes are written only when true, as "1" except hideDetails, which writes
		// sd="0"; false is the unwritten default.
		if(hidden)
		{
			str.append(" h=\"1\"");
		}

		if(stringValue)
		{
			str.append(" s=\"1\"");
		}

		if(hideDetails)
		{
			str.append(" sd=\"0\"");
		}

		if(calculatedMember)
		{
			str.append(" f=\"1\"");
		}

		if(missingValue)
		{
			str.append(" m=\"1\"");
		}

		if(childItems)
		{
			str.append(" c=\"1\"");
		}

		// Index 0 is written as x="0"; only negative values count as unset.
		if(index >= 0)
		{
			str.append(" x=\"" + index + "\"");
		}

		if(expanded)
		{
			str.append(" d=\"1\"");
		}

		if(drillAcrossAttributes)
		{
			str.append(" e=\"1\"");
		}

		// Always self-closing, since no child content is kept.
		str.append("/>");

		return str.toString();
	}
	
	public boolean hasChildItems() 
	{
		return childItems;
	}

	public void setChildItems(boolean childItems) 
	{
		this.childItems = childItems;
	}
	
	public boolean isExpanded() 
	{
		return expanded;
	}

	public void setExpanded(boolean expanded) 
	{
		this.expanded = expanded;
	}
	
	public boolean isDrillAcrossAttributes() 
	{
		return drillAcrossAttributes;
	}

	public void setDrillAcrossAttributes(boolean drillAcrossAttributes) 
	{
		this.drillAcrossAttributes = drillAcrossAttributes;
	}
	
	public boolean isCalculatedMember() 
	{
		return calculatedMember;
	}

	public void setCalculatedMember(boolean calculatedMember) 
	{
		this.calculatedMember = calculatedMember;
	}
	
	public boolean isHidden() 
	{
		return hidden;
	}

	public void setHidden(boolean hidden) 
	{
		this.hidden = hidden;
	}
	
	public boolean hasMissingValue() 
	{
		return missingValue;
	}

	public void setMissingValue(boolean missingValue) 
	{
		this.missingValue = missingValue;
	}
	
	public String getCaption() 
	{
		return caption;
	}

	public void setCaption(String caption) 
	{
		this.caption = caption;
	}

	public boolean hasStringValue() 
	{
		return stringValue;
	}

	public void setStringValue(boolean stringValue) 
	{
		this.stringValue = stringValue;
	}
	
	public boolean isHideDetails() 
	{
		return hideDetails;
	}

	public void setHideDetails(boolean hideDetails) 
	{
		this.hideDetails = hideDetails;
	}
	
	public PivotItemType getType() 
	{
		return type;
	}

	public void setType(PivotItemType type) 
	{
		this.type = type;
	}
	
	public int getIndex() 
	{
		return index;
	}

	public void setIndex(int index) 
	{
		this.index = index;
	}
}
