package com.syterel.office.spreadsheet.pivotTables;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

/**
 * One pivot row or column item: an "i" element whose "x" children are kept as SharedItemIndex
 * entries in document order.
 */
public class Item {

	/**
	 * -1 marks a missing "i" or "r" attribute. toString writes each only when it is zero or more,
	 * so any negative value is left out.
	 */
	private int dataFieldIndex = -1;
	private int repeatItemCount = -1;
	private PivotItemType type = PivotItemType.NONE;
	
	private List<SharedItemIndex> items = new ArrayList<SharedItemIndex>();
	
	public Item() {
		
	}
	
	/**
	 * The reader must be on the start of an "i" element. It is left on that element's end tag.
	 */
	Item(InternalXMLStreamReader reader) throws XMLStreamException {
		readFromXml(reader);
	}
	
	private void readFromXml(InternalXMLStreamReader reader) throws XMLStreamException {
		String dataFieldIndexAttribute = reader.get().getAttributeValue(null, "i");
		String repeatItemCountAttribute = reader.get().getAttributeValue(null, "r");
		String typeAttribute = reader.get().getAttributeValue(null, "t");
		
		if(dataFieldIndexAttribute != null && dataFieldIndexAttribute.length() > 0) {
			dataFieldIndex = Integer.parseInt(dataFieldIndexAttribute);
		}
		
		if(repeatItemCountAttribute != null && repeatItemCountAttribute.length() > 0) {
			repeatItemCount = Integer.parseInt(repeatItemCountAttribute);
		}
		
		if(typeAttribute != null && typeAttribute.length() > 0) {
			type = SpreadsheetEnumUtil.parsePivotItemType(typeAttribute);
		}
		
		while(true) {
			
			if(reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("x") && 
					reader.get().getNamespaceURI().equals(Util.S)) {
				
				// SharedItemIndex reads from the same reader. The loop then advances from wherever
				// that constructor left it.
				SharedItemIndex item = new SharedItemIndex(reader);
				items.add(item);
			}			
			else if(reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("i") && 
				reader.get().getNamespaceURI().equals(Util.S)) {
				// The reader is left on this end tag because the break skips next().
				break;
			}	
			
			reader.get().next();
		}
	}
	
	/**
	 * The copy gets its own list, and each entry is replaced by its clone(). Adding or removing
	 * entries on one item does not affect the other.
	 */
	@Override
	public Item clone() {
		Item copy = new Item();
		copy.dataFieldIndex = this.dataFieldIndex;
		copy.repeatItemCount = this.repeatItemCount;
		copy.type = this.type;
		
		for(SharedItemIndex item : items) {
			copy.items.add(item.clone());
		}
		
		return copy;
	}
	
	@Override
	public String toString() {
		String text = "";
		
		// PivotItemType.NONE writes no "t" attribute. Attributes are written in the order t, r, i.
		if(type != PivotItemType.NONE) {
			text += " t=\"" + SpreadsheetEnumUtil.parsePivotItemType(type) + "\"";
		}
		
		if(repeatItemCount >= 0) {
			text += " r=\"" + repeatItemCount + "\"";
		}
		
		if(dataFieldIndex >= 0) {
			text += " i=\"" + dataFieldIndex + "\"";
		}
		
		// The element is always written with a separate end tag, even when there are no children.
		text = "<i" + text + ">";	
		
		for(int i = 0; i < items.size(); i++) {
			text += items.get(i).toString();
		}
		
		text += "</i>";
		return text;
	}

	/**
	 * Gets the '{@code List<SharedItemIndex>}' items. 
	 * 
	 * @return '{@code List<SharedItemIndex>}' items.
	 */
	public List<SharedItemIndex> getItems() {
		// Returns the live list, so changes to it show up in this item's output.
		return items;
	}
	
	/**
	 * Gets the data field index.
	 * 
	 * @return the data field index.
	 */
	public int getDataFieldIndex() {
		return dataFieldIndex;
	}

	/**
	 * Sets the data field index.
	 * 
	 * @param dataFieldIndex the data field index.
	 */
	public void setDataFieldIndex(int dataFieldIndex) {
		this.dataFieldIndex = dataFieldIndex;
	}

	/**
	 * Gets the repeat item count.
	 * 
	 * @return the repeat item count.
	 */
	public int getRepeatItemCount() {
		return repeatItemCount;
	}

	/**
	 * Sets the repeat item count.
	 * 
	 * @param repeatItemCount the repeat item count.
	 */
	public void setRepeatItemCount(int repeatItemCount) {
		this.repeatItemCount = repeatItemCount;
	}

	/**
	 * Gets the pivot item type.
	 * 
	 * @return the pivot item type.
	 */
	public PivotItemType getType() {
		return type;
	}

	/**
	 * Sets the pivot item type.
	 * 
	 * @param type the pivot item type.
	 */
	public void setType(PivotItemType type) {
		this.type = type;
	}
}
