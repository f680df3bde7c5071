/*
 * Models a conditionalFormatting element: a pivot flag, an sqref range string and an ordered list
 * of rules. Reading starts on the element's start tag and takes both attributes. It then walks the
 * stream, handing each cfRule start element to ConditionalFormattingRule with the same reader,
 * until the closing conditionalFormatting tag. toString writes the attributes, then each rule in
 * list order, inside an open and close tag pair. clone deep-copies the rules and shares the
 * reference string, which is immutable.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class ConditionalFormatting 
{
	private List<ConditionalFormattingRule> rules;
	private boolean pivotTable;
	/**
	 * Stored exactly as read; escaping happens only in toString. Null means no sqref attribute,
	 * while an empty string is kept and written as sqref="".
	 */
	private String reference;
	
	public ConditionalFormatting()
	{
		this.rules = new ArrayList<ConditionalFormattingRule>();
	}
	
	ConditionalFormatting(InternalXMLStreamReader reader) throws XMLStreamException
	{
		this.rules = new ArrayList<ConditionalFormattingRule>();
		readElement(reader);
	}
	
	private void readElement(InternalXMLStreamReader reader) throws XMLStreamException
	{
		String pivotTableString = reader.get().getAttributeValue(null, "pivot");
		String referenceString = reader.get().getAttributeValue(null, "sqref");
		
		if(pivotTableString != null && pivotTableString.length() > 0)
		{
			this.pivotTable = SpreadsheetEnumUtil.parseBoolean(pivotTableString);
		}
		
		if(referenceString != null)
		{
			this.reference = referenceString;
		}
		
		// The closing-tag check runs in the same iteration as the cfRule check, so if a rule's
		// reader stops on the closing conditionalFormatting event the loop ends without moving
		// past it. The cursor is left on that end event.
		while (true)
		{
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null &&
				reader.get().getLocalName().equals("cfRule") && reader.get().getNamespaceURI().equals(Util.S))
			{
				ConditionalFormattingRule rule = new ConditionalFormattingRule(reader);
				rules.add(rule);
			}

			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null &&
				reader.get().getLocalName().equals("conditionalFormatting") && reader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}

			reader.get().next();
		}
	}
	
	@Override
	public ConditionalFormatting clone()
	{
		ConditionalFormatting conditionalFormatting = new ConditionalFormatting();
		
		for(ConditionalFormattingRule rule : this.rules)
		{
			conditionalFormatting.getRules().add(rule.clone());
		}
		
		conditionalFormatting.pivotTable = this.pivotTable;
		conditionalFormatting.reference = this.reference;
		
		return conditionalFormatting;
	}
	
	@Override
	public String toString()
	{
		StringBuilder fileContent = new StringBuilder();
		fileContent.append("<conditionalFormatting");
		
		if(pivotTable)
		{
			fileContent.append(" pivot=\"1\"");
		}
		
		if(reference != null)
		{
			fileContent.append(" sqref=\"" + Util.encodeEscapeCharacters(reference) + "\"");
		}
		
		fileContent.append(">");
		
		int i = 0;
		
		for(i = 0; i < rules.size(); i++)
		{
			fileContent.append(rules.get(i).toString());
		}
		
		fileContent.append("</conditionalFormatting>");
		
		return fileContent.toString();
	}

	/**
	 * The live list; rules added here appear in the next toString and clone.
	 */
	public List<ConditionalFormattingRule> getRules()
	{
		return rules;
	}

	public boolean isPivotTable() 
	{
		return pivotTable;
	}

	public void setPivotTable(boolean pivotTable) 
	{
		this.pivotTable = pivotTable;
	}

	public String getReference() 
	{
		return reference;
	}

	public void setReference(String reference)
	{
		this.reference = reference;
	}
}
