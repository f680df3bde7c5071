/*
 * Models one reference element inside a pivot area: a field index, an optional count, selection
 * and positioning flags, a set of subtotal flags, and a list of SharedItemIndex entries taken from
 * its x children. The reader constructor parses the attributes from the current start element,
 * then gathers each x child until the reference end element, where the reader is left. toString
 * rebuilds the element with only non-default attributes followed by each item's XML, and clone
 * copies every flag and clones each item. PivotArea drives parsing and serialization of these
 * objects for its references list.
 */
package com.syterel.office.spreadsheet.pivotTables;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class PivotAreaReference {

	private boolean averageSubtotal;
	private boolean positionalReference;
	/**
	 * -1 marks a missing count attribute; toString writes count for 0 or more. It is stored as
	 * parsed and is not kept in step with the items list.
	 */
	private int count = -1;
	private boolean countASubtotal;
	private boolean countSubtotal;
	private boolean defaultSubtotal;
	/**
	 * Held as a long, unlike PivotArea's int field index; -1 means absent and is not written.
	 */
	private long fieldIndex = -1;
	private boolean maxSubtotal;
	private boolean minSubtotal;
	private boolean productSubtotal;
	private boolean relativeReference;
	/**
	 * Defaults to true, so toString writes selected only as 0.
	 */
	private boolean selected = true;
	private boolean standardDeviationPopulationSubtotal;
	private boolean standardDeviationSubtotal;
	private boolean sumSubtotal;
	private boolean variancePopulationSubtotal;
	private boolean varianceSubtotal;
	/**
	 * Item entries in the order their x elements appeared; written between the reference tags.
	 */
	private List<SharedItemIndex> items = new ArrayList<SharedItemIndex>();

	public PivotAreaReference() {

	}

	/**
	 * Expects the reader on a reference start element; PivotArea calls this from inside its
	 * references loop and resumes scanning from the reference end element this leaves current.
	 */
	PivotAreaReference(InternalXMLStreamReader reader) throws XMLStreamException {
		read(reader);
	}

	private void read(InternalXMLStreamReader reader) throws XMLStreamException {
		// All seventeen attributes are fetched while the start element is still current, since the
		// loop below advances the reader.
		String avgSubtotalAttributeValue = reader.get().getAttributeValue(null, "avgSubtotal");
		String byPositionAttributeValue = reader.get().getAttributeValue(null, "byPosition");
		String countAttributeValue = reader.get().getAttributeValue(null, "count");
		String countASubtotalAttributeValue = reader.get().getAttributeValue(null, "countASubtotal");
		String countSubtotalAttributeValue = reader.get().getAttributeValue(null, "countSubtotal");
		String defaultSubtotalAttributeValue = reader.get().getAttributeValue(null, "defaultSubtotal");
		String fieldAttributeValue = reader.get().getAttributeValue(null, "field");
		String maxSubtotalAttributeValue = reader.get().getAttributeValue(null, "maxSubtotal");
		String minSubtotalAttributeValue = reader.get().getAttributeValue(null, "minSubtotal");
		String productSubtotalAttributeValue = reader.get().getAttributeValue(null, "productSubtotal");
		String relativeAttributeValue = reader.get().getAttributeValue(null, "relative");
		String selectedAttributeValue = reader.get().getAttributeValue(null, "selected");
		String stdDevPSubtotalAttributeValue = reader.get().getAttributeValue(null, "stdDevPSubtotal");
		String stdDevSubtotalAttributeValue = reader.get().getAttributeValue(null, "stdDevSubtotal");
		String sumSubtotalAttributeValue = reader.get().getAttributeValue(null, "sumSubtotal");
		String varPSubtotalAttributeValue = reader.get().getAttributeValue(null, "varPSubtotal");
		String varSubtotalAttributeValue = reader.get().getAttributeValue(null, "varSubtotal");

		// A missing or empty attribute leaves the field default in place, so selected stays true
		// and count stays -1 unless their attributes are present.
		if (avgSubtotalAttributeValue != null && avgSubtotalAttributeValue.length() > 0) {
			this.averageSubtotal = SpreadsheetEnumUtil.parseBoolean(avgSubtotalAttributeValue);
		}

		// The byPosition attribute maps to positionalReference, and relative maps to
		// relativeReference below.
		if (byPositionAttributeValue != null && byPositionAttributeValue.length() > 0) {
			this.positionalReference = SpreadsheetEnumUtil.parseBoolean(byPositionAttributeValue);
		}

		// Integer.parseInt rejects non-numeric text with NumberFormatException, aborting the
		// parse.
		if (countAttributeValue != null && countAttributeValue.length() > 0) {
			this.count = Integer.parseInt(countAttributeValue);
		}

		if (countASubtotalAttributeValue != null && countASubtotalAttributeValue.length() > 0) {
			this.countASubtotal = SpreadsheetEnumUtil.parseBoolean(countASubtotalAttributeValue);
		}

		if (countSubtotalAttributeValue != null && countSubtotalAttributeValue.length() > 0) {
			this.countSubtotal = SpreadsheetEnumUtil.parseBoolean(countSubtotalAttributeValue);
		}

		if (defaultSubtotalAttributeValue != null && defaultSubtotalAttributeValue.length() > 0) {
			this.defaultSubtotal = SpreadsheetEnumUtil.parseBoolean(defaultSubtotalAttributeValue);
		}

		// Long.parseLong accepts values beyond the int range here.
		if (fieldAttributeValue != null && fieldAttributeValue.length() > 0) {
			this.fieldIndex = Long.parseLong(fieldAttributeValue);
		}

		if (maxSubtotalAttributeValue != null && maxSubtotalAttributeValue.length() > 0) {
			this.maxSubtotal = SpreadsheetEnumUtil.parseBoolean(maxSubtotalAttributeValue);
		}

		if (minSubtotalAttributeValue != null && minSubtotalAttributeValue.length() > 0) {
			this.minSubtotal = SpreadsheetEnumUtil.parseBoolean(minSubtotalAttributeValue);
		}

		if (productSubtotalAttributeValue != null && productSubtotalAttributeValue.length() > 0) {
			this.productSubtotal = SpreadsheetEnumUtil.parseBoolean(productSubtotalAttributeValue);
		}

		if (relativeAttributeValue != null && relativeAttributeValue.length() > 0) {
			this.relativeReference = SpreadsheetEnumUtil.parseBoolean(relativeAttributeValue);
		}

		if (selectedAttributeValue != null && selectedAttributeValue.length() > 0) {
			this.selected = SpreadsheetEnumUtil.parseBoolean(selectedAttributeValue);
		}

		if (stdDevPSubtotalAttributeValue != null && stdDevPSubtotalAttributeValue.length() > 0) {
			this.standardDeviationPopulationSubtotal = SpreadsheetEnumUtil.parseBoolean(stdDevPSubtotalAttributeValue);
		}

		if (stdDevSubtotalAttributeValue != null && stdDevSubtotalAttributeValue.length() > 0) {
			this.standardDeviationSubtotal = SpreadsheetEnumUtil.parseBoolean(stdDevSubtotalAttributeValue);
		}

		if (sumSubtotalAttributeValue != null && sumSubtotalAttributeValue.length() > 0) {
			this.sumSubtotal = SpreadsheetEnumUtil.parseBoolean(sumSubtotalAttributeValue);
		}

		if (varPSubtotalAttributeValue != null && varPSubtotalAttributeValue.length() > 0) {
			this.variancePopulationSubtotal = SpreadsheetEnumUtil.parseBoolean(varPSubtotalAttributeValue);
		}

		if (varSubtotalAttributeValue != null && varSubtotalAttributeValue.length() > 0) {
			this.varianceSubtotal = SpreadsheetEnumUtil.parseBoolean(varSubtotalAttributeValue);
		}

		// Advances event by event; each x start element in the Util.S namespace becomes a
		// SharedItemIndex built from the reader at that point, and the loop ends on the reference
		// end element without advancing past it.
		while (true) {
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("x")
					&& reader.get().getNamespaceURI().equals(Util.S)) {

				SharedItemIndex item = new SharedItemIndex(reader);
				items.add(item);
			}

			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("reference")
					&& reader.get().getNamespaceURI().equals(Util.S)) {
				break;
			}

			reader.get().next();
		}
	}

	/**
	 * Clones every item through SharedItemIndex.clone and copies all scalar fields, so the copy's
	 * items list is independent of this one's.
	 */
	@Override
	public PivotAreaReference clone() {
		PivotAreaReference copy = new PivotAreaReference();

		for (int i = 0; i < items.size(); i++) {
			copy.items.add(items.get(i).clone());
		}

		copy.averageSubtotal = averageSubtotal;
		copy.positionalReference = positionalReference;
		copy.count = count;
		copy.countASubtotal = countASubtotal;
		copy.countSubtotal = countSubtotal;
		copy.defaultSubtotal = defaultSubtotal;
		copy.fieldIndex = fieldIndex;
		copy.maxSubtotal = maxSubtotal;
		copy.minSubtotal = minSubtotal;
		copy.productSubtotal = productSubtotal;
		copy.relativeReference = relativeReference;
		copy.selected = selected;
		copy.standardDeviationPopulationSubtotal = standardDeviationPopulationSubtotal;
		copy.standardDeviationSubtotal = standardDeviationSubtotal;
		copy.sumSubtotal = sumSubtotal;
		copy.variancePopulationSubtotal = variancePopulationSubtotal;
		copy.varianceSubtotal = varianceSubtotal;

		return copy;
	}

	/**
	 * Writes attributes in a fixed order that differs from the parse order: field, count,
	 * selected, byPosition, relative, then the subtotal flags. With fieldIndex 2, count 1 and
	 * defaults elsewhere it opens with <reference field="2" count="1">, then each item's XML, then
	 * </reference>.
	 */
	@Override
	public String toString() {
	    StringBuilder s = new StringBuilder();

		s.append("<reference");

		// The test > -1 admits 0, matching the -1 sentinel for a missing field.
		if(fieldIndex > -1) {
			s.append(" field=\"" + fieldIndex + "\"");
		}

		if (count >= 0) {
			s.append(" count=\"" + count + "\"");
		}

		if(!selected) {
			s.append(" selected=\"0\"");
		}

		if(positionalReference) {
			s.append(" byPosition=\"1\"");
		}

		if (relativeReference) {
			s.append(" relative=\"1\"");
		}

		// Each subtotal flag is written only when true, as 1; false flags are omitted.
		if (defaultSubtotal) {
			s.append(" defaultSubtotal=\"1\"");
		}

		if (sumSubtotal) {
			s.append(" sumSubtotal=\"1\"");
		}

		if (countASubtotal) {
			s.append(" countASubtotal=\"1\"");
		}

		if (averageSubtotal) {
			s.append(" avgSubtotal=\"1\"");
		}

		if (maxSubtotal) {
			s.append(" maxSubtotal=\"1\"");
		}

		if (minSubtotal) {
			s.append(" minSubtotal=\"1\"");
		}

		if (productSubtotal) {
			s.append(" productSubtotal=\"1\"");
		}

		if (countSubtotal) {
			s.append(" countSubtotal=\"1\"");
		}

		if (standardDeviationSubtotal) {
			s.append(" stdDevSubtotal=\"1\"");
		}

		if (standardDeviationPopulationSubtotal) {
			s.append(" stdDevPSubtotal=\"1\"");
		}

		if (varianceSubtotal) {
			s.append(" varSubtotal=\"1\"");
		}

		if (variancePopulationSubtotal) {
			s.append(" varPSubtotal=\"1\"");
		}

		s.append(">");

		// Items are emitted whatever count holds, and the element always gets separate open and
		// close tags, even with no items.
		for (int i = 0; i < items.size(); i++) {
			s.append(items.get(i).toString());
		}

		s.append("</reference>");

		return s.toString();
	}

	/**
	 * Returns the live list; adding items changes toString output but not the count field.
	 */
	public List<SharedItemIndex> getItems() {
		return items;
	}

	public boolean isAverageSubtotal() {
		return averageSubtotal;
	}

	public void setAverageSubtotal(boolean averageSubtotal) {
		this.averageSubtotal = averageSubtotal;
	}

	public boolean isPositionalReference() {
		return positionalReference;
	}

	public void setPositionalReference(boolean positionalReference) {
		this.positionalReference = positionalReference;
	}

	/**
	 * Returns -1 when no count was read or set.
	 */
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isCountASubtotal() {
		return countASubtotal;
	}

	public void setCountASubtotal(boolean countASubtotal) {
		this.countASubtotal = countASubtotal;
	}

	public boolean isCountSubtotal() {
		return countSubtotal;
	}

	public void setCountSubtotal(boolean countSubtotal) {
		this.countSubtotal = countSubtotal;
	}

	public boolean isDefaultSubtotal() {
		return defaultSubtotal;
	}

	public void setDefaultSubtotal(boolean defaultSubtotal) {
		this.defaultSubtotal = defaultSubtotal;
	}

	/**
	 * Returns the -1 sentinel when no field attribute was read or set.
	 */
	public long getFieldIndex() {
		return fieldIndex;
	}

	public void setFieldIndex(long fieldIndex) {
		this.fieldIndex = fieldIndex;
	}

	public boolean isMaxSubtotal() {
		return maxSubtotal;
	}

	public void setMaxSubtotal(boolean maxSubtotal) {
		this.maxSubtotal = maxSubtotal;
	}

	public boolean isMinSubtotal() {
		return minSubtotal;
	}

	public void setMinSubtotal(boolean minSubtotal) {
		this.minSubtotal = minSubtotal;
	}

	public boolean isProductSubtotal() {
		return productSubtotal;
	}

	public void setProductSubtotal(boolean productSubtotal) {
		this.productSubtotal = productSubtotal;
	}

	public boolean isRelativeReference() {
		return relativeReference;
	}

	public void setRelativeReference(boolean relativeReference) {
		this.relativeReference = relativeReference;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Setting false makes toString emit selected="0".
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isStandardDeviationPopulationSubtotal() {
		return standardDeviationPopulationSubtotal;
	}

	public void setStandardDeviationPopulationSubtotal(boolean standardDeviationPopulationSubtotal) {
		this.standardDeviationPopulationSubtotal = standardDeviationPopulationSubtotal;
	}

	public boolean isStandardDeviationSubtotal() {
		return standardDeviationSubtotal;
	}

	public void setStandardDeviationSubtotal(boolean standardDeviationSubtotal) {
		this.standardDeviationSubtotal = standardDeviationSubtotal;
	}

	public boolean isSumSubtotal() {
		return sumSubtotal;
	}

	public void setSumSubtotal(boolean sumSubtotal) {
		this.sumSubtotal = sumSubtotal;
	}

	public boolean isVariancePopulationSubtotal() {
		return variancePopulationSubtotal;
	}

	public void setVariancePopulationSubtotal(boolean variancePopulationSubtotal) {
		this.variancePopulationSubtotal = variancePopulationSubtotal;
	}

	public boolean isVarianceSubtotal() {
		return varianceSubtotal;
	}

	public void setVarianceSubtotal(boolean varianceSubtotal) {
		this.varianceSubtotal = varianceSubtotal;
	}

}
