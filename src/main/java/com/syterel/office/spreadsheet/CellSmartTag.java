package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

/*
 * Represents a cell smart tag.
 */
public class CellSmartTag {
	
	private boolean deleted;
	private int smartTagTypeIndex = -1;
	private boolean xmlBased;
	
	private List<CellSmartTagProperty> properties = new ArrayList<CellSmartTagProperty>();

	/*
	 * Creates a new default instance.
	 */
	public CellSmartTag() {
		
	}
	
	CellSmartTag(InternalXMLStreamReader reader) throws XMLStreamException {
		this.readXml(reader);
	}
	
	private void readXml(InternalXMLStreamReader reader) throws XMLStreamException {
		String tempDeleted = reader.get().getAttributeValue(null, "deleted");
		String tempSmartTagTypeIndex = reader.get().getAttributeValue(null, "type");
		String tempXmlBased = reader.get().getAttributeValue(null, "xmlBased");
		
		if (tempDeleted != null && tempDeleted.length() > 0) {
			deleted = SpreadsheetEnumUtil.parseBoolean(tempDeleted);
		}
		
		if (tempSmartTagTypeIndex != null && tempSmartTagTypeIndex.length() > 0) {
			smartTagTypeIndex = Integer.parseInt(tempSmartTagTypeIndex);
		}
		
		if (tempXmlBased != null && tempXmlBased.length() > 0) {
			xmlBased = SpreadsheetEnumUtil.parseBoolean(tempXmlBased);
		}
		
		while(true) {
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("cellSmartTagPr") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE)) {
				CellSmartTagProperty property = new CellSmartTagProperty(reader);
				properties.add(property);
			}
			
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("cellSmartTag") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE)) {
				break;
			}

			reader.get().next();
		}	
	}
	
	/*
	 * Creates a copy of a CellSmartTag object.
	 */
	public CellSmartTag clone() {
		CellSmartTag copy = new CellSmartTag();
		
		copy.deleted = this.deleted;
		copy.smartTagTypeIndex = this.smartTagTypeIndex;
		copy.xmlBased = this.xmlBased;
		
		for (CellSmartTagProperty property : properties) {
			copy.properties.add(property.clone());
		}
		
		return copy;
	}

	/*
	 * Converts a CellSmartTag to a string representation.
	 */
	public String toString() {
		String startTag = "";
		
		if (smartTagTypeIndex >= 0) {
			startTag += " type=\"" + smartTagTypeIndex + "\"";
		}
		
		if (deleted) {
			startTag += " deleted=\"1\"";
		}
		
		if (xmlBased) {
			startTag += " xmlBased=\"1\"";
		}
		
		String content = "<cellSmartTag" + startTag + ">";
		
		for (int i = 0; i < properties.size(); i++) {
			content += properties.get(i).toString();
		}
		
		content += "</cellSmartTag>";
		
		return content;
	}

	/*
	 * True if the smart tag has been removed from the cell else false.
	 */
	public boolean isDeleted() {
		return this.deleted;
	}

	/*
	 * True if the smart tag has been removed from the cell else false.
	 */
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	/*
	 * Gets the cell smart tag type index.
	 */
	public int getSmartTagTypeIndex() {
		return this.smartTagTypeIndex;
	}

	/*
	 * Sets the cell smart tag type index.
	 */
	public void setSmartTagTypeIndex(int smartTagTypeIndex) {
		this.smartTagTypeIndex = smartTagTypeIndex;
	}

	/*
	 * True if the smart tag was created from an XML recognizer else false.
	 */
	public boolean isXmlBased() {
		return this.xmlBased;
	}

	/*
	 * True if the smart tag was created from an XML recognizer else false.
	 */
	public void setXmlBased(boolean xmlBased) {
		this.xmlBased = xmlBased;
	}
}
