/*
 * Holds one pivotArea element of a spreadsheet pivot table: its attributes as typed fields and its
 * nested reference elements as a list of PivotAreaReference objects. The reader constructor parses
 * the element from a StAX stream, handing each reference start element to PivotAreaReference and
 * collecting the results, while toString writes the same structure back as XML text. clone copies
 * the field values and clones each reference, so the copy shares no reference objects with the
 * source. Most fields start at values the writer omits, so an untouched object serializes to an
 * almost bare element.
 */
package com.syterel.office.spreadsheet.pivotTables;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class PivotArea {

	/**
	 * Reference entries in document order; filled by read, deep-copied by clone, and written
	 * inside a references wrapper only when the list is non-empty.
	 */
	private List<PivotAreaReference> references = new ArrayList<PivotAreaReference>();
	/**
	 * NONE stands for a missing axis attribute and is not written out; type below uses NONE the
	 * same way.
	 */
	private PivotTableAxis axis = PivotTableAxis.NONE;
	private boolean cacheIndex;
	private boolean collapsedLevelsAreSubtotals;
	/**
	 * Defaults to true; toString writes dataOnly only when it is false, so a missing attribute and
	 * an explicit true come out the same.
	 */
	private boolean dataOnly = true;
	/**
	 * -1 means no field attribute; toString writes field only for values of 0 or more, and
	 * fieldPosition follows the same rule.
	 */
	private int fieldIndex = -1;
	private int fieldPosition = -1;
	private boolean includeColumnGrandTotal;
	private boolean includeRowGrandTotal;
	private boolean labelsOnly;
	/**
	 * Defaults to true and, unlike the other flags, is always written, as 1 or 0.
	 */
	private boolean outline = true;
	private PivotAreaType type = PivotAreaType.NONE;
	
	/**
	 * Creates an area with default values, for building one in code rather than parsing it.
	 */
	public PivotArea() {
		
	}
	
	/**
	 * Package-private: expects the reader positioned on the pivotArea start element and returns
	 * with it on the matching end element.
	 */
	PivotArea(InternalXMLStreamReader reader) throws XMLStreamException {
		read(reader);
	}
	
	private void read(InternalXMLStreamReader reader) throws XMLStreamException {
		
		// Attributes are read before the reader moves, since they belong to the current start
		// element; the null namespace argument matches each attribute by local name regardless of
		// namespace.
		String axisAttributeValue = reader.get().getAttributeValue(null, "axis");
		String cacheIndexAttributeValue = reader.get().getAttributeValue(null, "cacheIndex");
		String collapsedLevelsAreSubtotalsAttributeValue = reader.get().getAttributeValue(null, "collapsedLevelsAreSubtotals");
		String dataOnlyAttributeValue = reader.get().getAttributeValue(null, "dataOnly");
		String fieldAttributeValue = reader.get().getAttributeValue(null, "field");
		String fieldPositionAttributeValue = reader.get().getAttributeValue(null, "fieldPosition");
		String grandColAttributeValue = reader.get().getAttributeValue(null, "grandCol");
		String grandRowAttributeValue = reader.get().getAttributeValue(null, "grandRow");
		String labelOnlyAttributeValue = reader.get().getAttributeValue(null, "labelOnly");
		String outlineAttributeValue = reader.get().getAttributeValue(null, "outline");
		String typeAttributeValue = reader.get().getAttributeValue(null, "type");
		
		// Each attribute is applied only when present and non-empty, so absent ones keep the field
		// defaults.
		if(axisAttributeValue != null && axisAttributeValue.length() > 0) {
			this.axis = SpreadsheetEnumUtil.parsePivotTableAxis(axisAttributeValue);
		}
		
		if(cacheIndexAttributeValue != null && cacheIndexAttributeValue.length() > 0) {
			this.cacheIndex = SpreadsheetEnumUtil.parseBoolean(cacheIndexAttributeValue);
		}
		
		if(collapsedLevelsAreSubtotalsAttributeValue != null && collapsedLevelsAreSubtotalsAttributeValue.length() > 0) {
			this.collapsedLevelsAreSubtotals = SpreadsheetEnumUtil.parseBoolean(collapsedLevelsAreSubtotalsAttributeValue);
		}
		
		if(dataOnlyAttributeValue != null && dataOnlyAttributeValue.length() > 0) {
			this.dataOnly = SpreadsheetEnumUtil.parseBoolean(dataOnlyAttributeValue);
		}
		
		if(fieldAttributeValue != null && fieldAttributeValue.length() > 0) {
			// Integer.parseInt throws NumberFormatException on non-numeric text, which propagates
			// out of the constructor.
			this.fieldIndex = Integer.parseInt(fieldAttributeValue);
		}
		
		if(fieldPositionAttributeValue != null && fieldPositionAttributeValue.length() > 0) {
			this.fieldPosition = Integer.parseInt(fieldPositionAttributeValue);
		}
		
		if(grandColAttributeValue != null && grandColAttributeValue.length() > 0) {
			this.includeColumnGrandTotal = SpreadsheetEnumUtil.parseBoolean(grandColAttributeValue);
		}
		
		if(grandRowAttributeValue != null && grandRowAttributeValue.length() > 0) {
			this.includeRowGrandTotal = SpreadsheetEnumUtil.parseBoolean(grandRowAttributeValue);
		}
		
		if(labelOnlyAttributeValue != null && labelOnlyAttributeValue.length() > 0) {
			this.labelsOnly = SpreadsheetEnumUtil.parseBoolean(labelOnlyAttributeValue);
		}
		
		if(outlineAttributeValue != null && outlineAttributeValue.length() > 0) {
			this.outline = SpreadsheetEnumUtil.parseBoolean(outlineAttributeValue);
		}
		
		if(typeAttributeValue != null && typeAttributeValue.length() > 0) {
			this.type = SpreadsheetEnumUtil.parsePivotAreaType(typeAttributeValue);
		}
		
		// Walks events until the pivotArea end element; children other than references are passed
		// over by the advance at the bottom.
		while (true) {
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("references")
					&& reader.get().getNamespaceURI().equals(Util.S)) {
				
				// Scans the references block; each reference start element is parsed by the
				// PivotAreaReference constructor, which consumes events up to its own reference
				// end element.
				while (true) {
					if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("reference")
							&& reader.get().getNamespaceURI().equals(Util.S)) {
						
						PivotAreaReference reference = new PivotAreaReference(reader);
						references.add(reference);
					}
					
					if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("references")
							&& reader.get().getNamespaceURI().equals(Util.S)) {
						// Leaving on the references end element lets the outer loop test for the
						// pivotArea end and then advance.
						break;
					}
					
					reader.get().next();
				}
			}
			
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("pivotArea")
					&& reader.get().getNamespaceURI().equals(Util.S)) {
				break;
			}
			
			reader.get().next();
		}
	}
	
	/**
	 * Deep-copies the reference list through PivotAreaReference.clone, while enum and primitive
	 * fields are assigned directly, so edits to the copy's references do not reach the original.
	 */
	@Override
	public PivotArea clone() {
		PivotArea copy = new PivotArea();
		
		for(int i = 0; i< references.size(); i++) {
			copy.references.add(references.get(i).clone());
		}
		
		copy.axis = axis;
		copy.cacheIndex = cacheIndex;
		copy.collapsedLevelsAreSubtotals = collapsedLevelsAreSubtotals;
		copy.dataOnly = dataOnly;
		copy.fieldIndex = fieldIndex;
		copy.fieldPosition = fieldPosition;
		copy.includeColumnGrandTotal = includeColumnGrandTotal;
		copy.includeRowGrandTotal = includeRowGrandTotal;
		copy.labelsOnly = labelsOnly;
		copy.outline = outline;
		copy.type = type;
		
		return copy;
	}
	
	/**
	 * Serializes to pivotArea XML in a fixed attribute order, writing each attribute only when it
	 * differs from its default, except outline. A fresh PivotArea yields <pivotArea
	 * outline="1"></pivotArea>: field and fieldPosition are -1, type and axis NONE, dataOnly true
	 * and the other flags false.
	 */
	@Override
    public String toString() {
        StringBuilder s = new StringBuilder();
		s.append("<pivotArea");
		
		if(fieldIndex >= 0) {
			s.append(" field=\"" + fieldIndex + "\"");
		}
		
		if(type != PivotAreaType.NONE) {
			s.append(" type=\"" +  SpreadsheetEnumUtil.parsePivotAreaType(type) + "\"");
		}
		
		if(!dataOnly) {
			s.append(" dataOnly=\"0\"");
		}
		
		if(labelsOnly) {
			s.append(" labelOnly=\"1\"");
		}
		
		if (includeRowGrandTotal) {
			s.append(" grandRow=\"1\"");
		}
		
		if (includeColumnGrandTotal) {
			s.append(" grandCol=\"1\"");
		}
		
		if (cacheIndex) {
			s.append(" cacheIndex=\"1\"");
		}
		
		if(outline) {
			s.append(" outline=\"1\"");
		} else {
			s.append(" outline=\"0\"");
		}
		
		if (collapsedLevelsAreSubtotals) {
			s.append(" collapsedLevelsAreSubtotals=\"1\"");
		}
		
		if (axis != PivotTableAxis.NONE) {
			s.append(" axis=\"" + SpreadsheetEnumUtil.parsePivotTableAxis(axis) + "\"");
		}
		
		if(fieldPosition >= 0) {
			s.append(" fieldPosition=\"" + fieldPosition + "\"");
		}

		s.append(">");
		
        // The count attribute comes from the list size, so two references give <references
        // count="2"> followed by each reference's own XML.
        if (references.size() > 0) {
            s.append("<references count=\"" + references.size() + "\">");

            for(int i=0; i< references.size(); i++){
                s.append(references.get(i).toString());
            }

            s.append("</references>");
        }
		
		s.append("</pivotArea>");

		return s.toString();
	}

	/**
	 * Returns the live list, not a copy; adding or removing entries changes what toString and
	 * clone see.
	 */
	public List<PivotAreaReference> getReferences() {
		return references;
	}

	public PivotTableAxis getAxis() {
		return axis;
	}

	public void setAxis(PivotTableAxis axis) {
		this.axis = axis;
	}

	public boolean isCacheIndex() {
		return cacheIndex;
	}

	public void setCacheIndex(boolean cacheIndex) {
		this.cacheIndex = cacheIndex;
	}

	public boolean isCollapsedLevelsAreSubtotals() {
		return collapsedLevelsAreSubtotals;
	}

	public void setCollapsedLevelsAreSubtotals(boolean collapsedLevelsAreSubtotals) {
		this.collapsedLevelsAreSubtotals = collapsedLevelsAreSubtotals;
	}

	public boolean isDataOnly() {
		return dataOnly;
	}

	public void setDataOnly(boolean dataOnly) {
		this.dataOnly = dataOnly;
	}

	public int getFieldIndex() {
		return fieldIndex;
	}

	public void setFieldIndex(int fieldIndex) {
		this.fieldIndex = fieldIndex;
	}

	public int getFieldPosition() {
		return fieldPosition;
	}

	public void setFieldPosition(int fieldPosition) {
		this.fieldPosition = fieldPosition;
	}

	public boolean isIncludeColumnGrandTotal() {
		return includeColumnGrandTotal;
	}

	public void setIncludeColumnGrandTotal(boolean includeColumnGrandTotal) {
		this.includeColumnGrandTotal = includeColumnGrandTotal;
	}

	public boolean isIncludeRowGrandTotal() {
		return includeRowGrandTotal;
	}

	public void setIncludeRowGrandTotal(boolean includeRowGrandTotal) {
		this.includeRowGrandTotal = includeRowGrandTotal;
	}

	public boolean isLabelsOnly() {
		return labelsOnly;
	}

	public void setLabelsOnly(boolean labelsOnly) {
		this.labelsOnly = labelsOnly;
	}

	public boolean isOutline() {
		return outline;
	}

	public void setOutline(boolean outline) {
		this.outline = outline;
	}

	public PivotAreaType getType() {
		return type;
	}

	public void setType(PivotAreaType type) {
		this.type = type;
	}
}
