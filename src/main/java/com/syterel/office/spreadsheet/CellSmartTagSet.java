/*
 * Holds a cell reference and an ordered list of smart tags, reading them from a cellSmartTags
 * element and writing them back as the same element. The reader constructor scans forward through
 * the stream and hands each cellSmartTag start element to CellSmartTag, which consumes its own
 * children. It stops on the matching cellSmartTags end element. clone copies the reference and
 * clones each tag, and toString writes r only when it is set.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

/*
 * Represents a smart tag set.
 */
public class CellSmartTagSet {
	
	private String reference;
	
	private List<CellSmartTag> cellSmartTags = new ArrayList<CellSmartTag>();

	/*
	 * Creates a new default instance.
	 */
	public CellSmartTagSet() {
		
	}
	
	/**
	 * The reader must be on the cellSmartTags start element, because the r attribute is read from
	 * the current event.
	 */
	CellSmartTagSet(InternalXMLStreamReader reader) throws XMLStreamException {
		this.readXml(reader);
	}
	
	private void readXml(InternalXMLStreamReader reader) throws XMLStreamException {
		reference = reader.get().getAttributeValue(null, "r");
		
		while(true) {
			// CellSmartTag reads up to its own end element before this loop goes on, so nested
			// properties are never seen here.
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("cellSmartTag") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE)) {
				CellSmartTag cellSmartTag = new CellSmartTag(reader);
				cellSmartTags.add(cellSmartTag);
			}
			
			// Breaks without calling next, so the caller is left on this end element.
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("cellSmartTags") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE)) {
				break;
			}

			reader.get().next();
		}	
	}
	
	/*
	 * Creates a copy of a CellSmartTagSet object.
	 */
	public CellSmartTagSet clone() {
		CellSmartTagSet copy = new CellSmartTagSet();
		
		copy.reference = this.reference;
		
		for (CellSmartTag cellSmartTag : cellSmartTags) {
			copy.cellSmartTags.add(cellSmartTag.clone());
		}
		
		return copy;
	}
	
	/*
	 * Converts a CellSmartTagSet to a string representation.
	 */
	public String toString() {
		String startTag = "";
		
		if (reference != null) {
			startTag += " r=\"" + Util.encodeEscapeCharacters(reference) + "\"";
		}
		
		// Always writes a separate end tag, even when the list is empty.
		String content = "<cellSmartTags" + startTag + ">";
		
		for (int i = 0; i < cellSmartTags.size(); i++) {
			content += cellSmartTags.get(i).toString();
		}
		
		content += "</cellSmartTags>";
		
		return content;
	}
	
	/*
	 * Gets the cell smart tags.
	 */
	public List<CellSmartTag> getCellSmartTags() {
		// Returns the live list, so changes to it alter what toString writes.
		return this.cellSmartTags;
	}

	/*
	 * Gets the cell reference that the formatting applies.
	 */
	public String getReference() {
		return this.reference;
	}

	/*
	 * Sets the cell reference that the formatting applies.
	 */
	public void setReference(String reference) {
		this.reference = reference;
	}
}
