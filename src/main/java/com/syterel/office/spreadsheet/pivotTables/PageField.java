package com.syterel.office.spreadsheet.pivotTables;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

/**
 * A "pageField" element. It is always written as a self-closing element.
 */
public class PageField {

	/**
	 * Long.MIN_VALUE marks a missing attribute. toString writes any other value, including -1.
	 */
	private long fieldIndex = Long.MIN_VALUE;
	private long olapHierarchyIndex = Long.MIN_VALUE;
	private long itemIndex = Long.MIN_VALUE;
	private String displayName;
	private String hierarchyUniqueName;
	
	public PageField() {
		
	}
	
	/**
	 * The reader must be on the start of "pageField". Content is skipped up to the end tag, where
	 * the reader is left.
	 */
	PageField(InternalXMLStreamReader reader) throws XMLStreamException {
		readFromXml(reader);
	}
	
	private void readFromXml(InternalXMLStreamReader reader) throws XMLStreamException {
		// "cap" is held in displayName and "name" in hierarchyUniqueName. Each stays null when
		// missing and is then not written.
		displayName = reader.get().getAttributeValue(null, "cap");
		hierarchyUniqueName = reader.get().getAttributeValue(null, "name");
		String fieldIndexAttribute = reader.get().getAttributeValue(null, "fld");
		String olapHierarchyIndexAttribute = reader.get().getAttributeValue(null, "hier");
		String itemIndexAttribute = reader.get().getAttributeValue(null, "item");
		
		// An empty or missing attribute keeps Long.MIN_VALUE. Non-numeric text makes
		// Long.parseLong throw NumberFormatException.
		if(fieldIndexAttribute != null && fieldIndexAttribute.length() > 0) {
			fieldIndex = Long.parseLong(fieldIndexAttribute);
		}
		
		if(olapHierarchyIndexAttribute != null && olapHierarchyIndexAttribute.length() > 0) {
			olapHierarchyIndex = Long.parseLong(olapHierarchyIndexAttribute);
		}
		
		if(itemIndexAttribute != null && itemIndexAttribute.length() > 0) {
			itemIndex = Long.parseLong(itemIndexAttribute);
		}
		
		while(true) {
			if(reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("pageField") && 
					reader.get().getNamespaceURI().equals(Util.S)) {
				break;
			}
			
			reader.get().next();
		}
	}
	
	@Override
	public PageField clone() {
		// Every field is a primitive or a String, so copying the fields gives an independent copy.
		PageField copy = new PageField();
		copy.displayName = this.displayName;
		copy.fieldIndex = this.fieldIndex;
		copy.olapHierarchyIndex = this.olapHierarchyIndex;
		copy.itemIndex = this.itemIndex;
		copy.hierarchyUniqueName = this.hierarchyUniqueName;
		return copy;
	}
	
	@Override
	public String toString() {
		String text = "";
		
		// Output order is fld, item, hier, name, cap.
		if(fieldIndex > Long.MIN_VALUE) {
			text += " fld=\"" + fieldIndex + "\"";
		}
		
		if(itemIndex > Long.MIN_VALUE) {
			text += " item=\"" + itemIndex + "\"";
		}
		
		if(olapHierarchyIndex > Long.MIN_VALUE) {
			text += " hier=\"" + olapHierarchyIndex + "\"";
		}
		
		if(hierarchyUniqueName != null) {
			text += " name=\"" + Util.encodeEscapeCharacters(hierarchyUniqueName) + "\"";
		}
		
		if(displayName != null) {
			text += " cap=\"" + Util.encodeEscapeCharacters(displayName) + "\"";
		}
		
		text = "<pageField" + text + "/>";		
		return text;
	}

	/**
	 * Gets the display name.
	 * 
	 * @return the display name.
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Sets the display name.
	 * 
	 * @param displayName the display name.
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * Gets the field index.
	 * 
	 * @return the field index.
	 */
	public long getFieldIndex() {
		return fieldIndex;
	}

	/**
	 * Sets the field index.
	 * 
	 * @param fieldIndex the field index.
	 */
	public void setFieldIndex(long fieldIndex) {
		this.fieldIndex = fieldIndex;
	}

	/**
	 * Gets the OLAP hierarchy index.
	 * 
	 * @return the OLAP hierarchy index.
	 */
	public long getOlapHierarchyIndex() {
		return olapHierarchyIndex;
	}

	/**
	 * Sets the OLAP hierarchy index.
	 * 
	 * @param olapHierarchyIndex the OLAP hierarchy index.
	 */
	public void setOlapHierarchyIndex(long olapHierarchyIndex) {
		this.olapHierarchyIndex = olapHierarchyIndex;
	}

	/**
	 * Gets the item index.
	 * 
	 * @return the item index.
	 */
	public long getItemIndex() {
		return itemIndex;
	}

	/**
	 * Sets the item index.
	 * 
	 * @param itemIndex the item index.
	 */
	public void setItemIndex(long itemIndex) {
		this.itemIndex = itemIndex;
	}

	/**
	 * Gets the hierarchy unique name.
	 * 
	 * @return the hierarchy unique name.
	 */
	public String getHierarchyUniqueName() {
		return hierarchyUniqueName;
	}

	/**
	 * Sets the hierarchy unique name.
	 * 
	 * @param hierarchyUniqueName the hierarchy unique name.
	 */
	public void setHierarchyUniqueName(String hierarchyUniqueName) {
		this.hierarchyUniqueName = hierarchyUniqueName;
	}
}
