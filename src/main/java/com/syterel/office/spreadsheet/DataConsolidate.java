package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

/**
 * Reads and writes a dataConsolidate element and its optional dataRefs list of source references.
 * The function and the three flags are written only when they differ from their defaults, NONE and
 * false.
 */
public class DataConsolidate {

	private List<DataConsolidationReference> references = new ArrayList<DataConsolidationReference>();
	private DataConsolidateFunction function = DataConsolidateFunction.NONE;
	private boolean useLeftColumnLabels;
	private boolean createLinks;
	private boolean topLabels;
	
	public DataConsolidate() {
		
	}
	
	DataConsolidate(InternalXMLStreamReader reader) throws XMLStreamException {
		readXml(reader);
	}

	/**
	 * Expects the reader on the dataConsolidate start element and leaves it on the matching end
	 * element. An empty attribute is treated the same as a missing one.
	 */
	private void readXml(InternalXMLStreamReader reader) throws XMLStreamException {
		String functionAttributeValue = reader.get().getAttributeValue(null, "function");
        String leftLabelsAttributeValue = reader.get().getAttributeValue(null, "leftLabels");
        String linkAttributeValue = reader.get().getAttributeValue(null, "link");
        String topLabelsAttributeValue = reader.get().getAttributeValue(null, "topLabels");

        if (functionAttributeValue != null && functionAttributeValue.length() > 0) {
            function = SpreadsheetEnumUtil.parseDataConsolidateFunction(functionAttributeValue);
        }

        if (leftLabelsAttributeValue != null && leftLabelsAttributeValue.length() > 0) {
            useLeftColumnLabels = SpreadsheetEnumUtil.parseBoolean(leftLabelsAttributeValue);
        }

        if (linkAttributeValue != null && linkAttributeValue.length() > 0) {
            createLinks = SpreadsheetEnumUtil.parseBoolean(linkAttributeValue);
        }

        if (topLabelsAttributeValue != null && topLabelsAttributeValue.length() > 0) {
            topLabels = SpreadsheetEnumUtil.parseBoolean(topLabelsAttributeValue);
        }
        
        // The outer loop walks to the end of dataConsolidate. On reaching dataRefs it hands over
        // to the inner loop, which adds one reference per dataRef start element and stops on the
        // dataRefs end element.
        while (true) {
        	if(reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null
        			&& reader.get().getLocalName().equals("dataRefs") && reader.get().getNamespaceURI().equals(Util.S))
					{
 						while (true)
 						{
 							
 							if(reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null
 				        			&& reader.get().getLocalName().equals("dataRef") && reader.get().getNamespaceURI().equals(Util.S))
 									{
 						DataConsolidationReference reference = new DataConsolidationReference();
 						
 						String nameAttributeValue = reader.get().getAttributeValue( null, "name");
                        // r:id is matched by the relationships namespace URI, not by prefix, so
                        // any prefix bound to that URI is accepted.
                        String referenceIdAttributeValue = reader.get().getAttributeValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");
                        String referenceAttributeValue = reader.get().getAttributeValue(null, "ref");
                        String sheetAttributeValue = reader.get().getAttributeValue(null, "sheet");

                        // Empty attribute strings are stored as given. Only absent attributes stay
                        // null.
                        if(nameAttributeValue != null) 
                        {
                            reference.setName(nameAttributeValue);
                        }

                        if (referenceIdAttributeValue != null)
                        {
                            reference.setRelationshipID(referenceIdAttributeValue);
                        }

                        if (referenceAttributeValue != null)
                        {
                            reference.setReference(referenceAttributeValue);
                        }

                        if(sheetAttributeValue != null)
                        {
                            reference.setSheetName(sheetAttributeValue);
                        }
 						
 						references.add(reference);
 									}
 							
 							if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null
 				        			&& reader.get().getLocalName().equals("dataRefs") && reader.get().getNamespaceURI().equals(Util.S))
 									{
 								break;
 									}
 							
 							reader.get().next();
 						}
					}   
        	
        	// This check also runs right after the inner loop, which leaves the reader on the
        	// dataRefs end element. That element does not match, so the next() below moves past
        	// it.
        	if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null
        			&& reader.get().getLocalName().equals("dataConsolidate") && reader.get().getNamespaceURI().equals(Util.S))
        	{
        		break;
        	}
        	
        	reader.get().next();
        }		
	}
	
	/**
	 * Each reference is cloned, so the copy's list and entries can be changed without touching
	 * this object.
	 */
	public DataConsolidate clone() {
		DataConsolidate obj = new DataConsolidate();
		
		for (int i = 0; i < references.size(); i++) {
			obj.references.add(references.get(i).clone());
		}
		
		obj.function = this.function;
		obj.useLeftColumnLabels = this.useLeftColumnLabels;
		obj.createLinks = this.createLinks;
		obj.topLabels = this.topLabels;
		
		return obj;
	}

	public String toString() {
		String tmp = "";
		
		if (function != DataConsolidateFunction.NONE)
        {
            tmp = tmp + " function=\"" + SpreadsheetEnumUtil.parseDataConsolidateFunction(function) + "\"";
        }

        if (useLeftColumnLabels)
        {
            // Flags are written as "1" only when true. A missing attribute reads back as false, so
            // the round trip holds.
            tmp = tmp + " leftLabels=\"1\"";
        }

        if (createLinks)
        {
            tmp = tmp + " link=\"1\"";
        }

        if (topLabels)
        {
            tmp = tmp + " topLabels=\"1\"";
        }
		
		String result = "<dataConsolidate" + tmp + ">";
		
		// The dataRefs wrapper is left out for an empty list. When written, count always equals
		// the number of dataRef children, e.g. 3 references give count="3".
		if (references.size() > 0)
		{
			 result = result + "<dataRefs count=\"" + references.size() + "\">";
			 
			 for (int i = 0; i < references.size(); i++)
	         {
	            result = result + references.get(i).toString();
	         }
			 
			 result = result + "</dataRefs>"; 			
		}

		result = result + "</dataConsolidate>";
		
		return result;
	}

	/**
	 * Gets the source data references of the consolidation.
	 */
	public List<DataConsolidationReference> getDataConsolidationReferences() {
		// Returns the live list: adding or removing entries changes what toString writes.
		return references;
	}

	/**
	 * Gets the function that shall be used for the consolidation. 
	 */
	public DataConsolidateFunction getFunction() {
		return function;
	}

	/**
	 * Sets the function that shall be used for the consolidation. 
	 */
	public void setFunction(DataConsolidateFunction function) {
		this.function = function;
	}
	
	/**
	 * Gets the value that indicates whether the function should take into account the leftmost column in each source range. 
	 */
	public boolean useLeftColumnLabels() {
		return useLeftColumnLabels;
	}

	/**
	 * Sets the value that indicates whether the function should take into account the leftmost column in each source range. 
	 */	
	public void setUseLeftColumnLabels(boolean useLeftColumnLabels) {
		this.useLeftColumnLabels = useLeftColumnLabels;
	}
	
	/**
	 * Gets the value that indicates whether links should be created between the source range and the destination range of the consolidation. 
	 */	
	public boolean isCreateLinks() {
		return createLinks;
	}

	/**
	 * Sets the value that indicates whether links should be created between the source range and the destination range of the consolidation. 
	 */	
	public void setCreateLinks(boolean createLinks) {
		this.createLinks = createLinks;
	}
	
	/**
	 * Gets the value that indicates whether the top row in each source range should be included in the consolidation. 
	 */		
	public boolean isTopLabels() {
		return topLabels;
	}

	/**
	 * Sets the value that indicates whether the top row in each source range should be included in the consolidation. 
	 */	
	public void setTopLabels(boolean topLabels) {
		this.topLabels = topLabels;
	}	
}
