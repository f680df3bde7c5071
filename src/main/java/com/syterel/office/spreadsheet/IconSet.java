/*
 * Represents an iconSet element: an icon set type, three flags and an ordered list of threshold
 * value objects. Reading walks the reader from the iconSet start tag to its end tag and turns each
 * cfvo start element into a ConditionalFormatValueObject. toString writes the element back using
 * each object's own toString output, and clone deep-copies the list.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class IconSet {
	private boolean percent;
	private boolean reverse;
	private boolean showValue = true;
	/**
	 * Starts empty, so a new IconSet writes an iconSet element with no cfvo children.
	 */
	private List<ConditionalFormatValueObject> conditionalFormatValueObjects = new ArrayList<ConditionalFormatValueObject>();
	private IconSetType type = IconSetType.NONE;

	public IconSet() {

	}

	IconSet(InternalXMLStreamReader reader) throws XMLStreamException {
		readFromXml(reader);
	}

	/**
	 * Expects the reader on the iconSet start element. Empty or missing attributes keep the
	 * defaults: type NONE, showValue true and the other flags false.
	 */
	private void readFromXml(InternalXMLStreamReader reader) throws XMLStreamException {
		String iconSet = reader.get().getAttributeValue(null, "iconSet");
		String percent = reader.get().getAttributeValue(null, "percent");
		String reverse = reader.get().getAttributeValue(null, "reverse");
		String showValue = reader.get().getAttributeValue(null, "showValue");

		if (iconSet != null && iconSet.length() > 0) {
			this.type = SpreadsheetEnumUtil.parseIconSetType(iconSet);
		}

		if (percent != null && percent.length() > 0) {
			this.percent = SpreadsheetEnumUtil.parseBoolean(percent);
		}

		if (reverse != null && reverse.length() > 0) {
			this.reverse = SpreadsheetEnumUtil.parseBoolean(reverse);
		}

		if (showValue != null && showValue.length() > 0) {
			this.showValue = SpreadsheetEnumUtil.parseBoolean(showValue);
		}

		// Each pass handles the current event and then advances once. The cfvo check and the
		// end-tag check cannot both match the same event, and events with other names are stepped
		// over.
		while (true) {
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null
					&& reader.get().getLocalName().equals("cfvo") && reader.get().getNamespaceURI().equals(Util.S)) {

				// Only the attributes of a cfvo are read and the reader is not moved here, so
				// later next() calls reach its end tag.
				String greaterThanOrEqual = reader.get().getAttributeValue(null, "gte");
				String value = reader.get().getAttributeValue(null, "val");
				String type = reader.get().getAttributeValue(null, "type");

				ConditionalFormatValueObject conditionalFormatValueObject = new ConditionalFormatValueObject();

				if (greaterThanOrEqual != null && greaterThanOrEqual.length() > 0) {
					conditionalFormatValueObject.setGreaterThanOrEqual(SpreadsheetEnumUtil.parseBoolean(greaterThanOrEqual));
				}

				if (type != null && type.length() > 0) {
					conditionalFormatValueObject.setType(SpreadsheetEnumUtil.parseConditionalFormatValueObjectType(type));
				}

				// Unlike gte and type, val is kept even when it is empty, so an empty val is still
				// set on the object.
				if (value != null) {
					conditionalFormatValueObject.setValue(value);
				}

				conditionalFormatValueObjects.add(conditionalFormatValueObject);
			}

			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null
					&& reader.get().getLocalName().equals("iconSet") && reader.get().getNamespaceURI().equals(Util.S)) {
				break;
			}

			reader.get().next();
		}
	}

	@Override
	public IconSet clone() {
		IconSet newIconSet = new IconSet();

		// Each value object is cloned, so edits to the copy's entries do not reach this set; the
		// enum type is shared as it is.
		for (ConditionalFormatValueObject conditionalFormatValueObject : conditionalFormatValueObjects) {
			newIconSet.conditionalFormatValueObjects.add(conditionalFormatValueObject.clone());
		}

		newIconSet.type = type;
		newIconSet.percent = percent;
		newIconSet.reverse = reverse;
		newIconSet.showValue = showValue;

		return newIconSet;
	}

	/**
	 * Flags are written as "1" only when true, except showValue, which is written as "0" only when
	 * false. Thresholds are written in list order, which is the
	 * order they were read or added.
	 */
	@Override
	public String toString() {
		String attributes = "";

		if (type != IconSetType.NONE) {
			attributes += " iconSet" + "=" + "\"" + SpreadsheetEnumUtil.parseIconSetType(type) + "\"";
		}

		if (percent) {
			attributes += " percent" + "=" + "\"" + 1 + "\"";
		}

		if (reverse) {
			attributes += " reverse" + "=" + "\"" + 1 + "\"";
		}

		if (!showValue) {
			attributes += " showValue" + "=" + "\"" + 0 + "\"";
		}

		String element = "<iconSet" + attributes + ">";

		for (int i = 0; i < conditionalFormatValueObjects.size(); i++) {
			element += conditionalFormatValueObjects.get(i).toString();
		}

		element += "</iconSet>";

		return element;
	}
	
	/**
	 * Returns the live list, not a copy, so adding or removing entries changes what toString
	 * writes and what clone copies.
	 */
	public List<ConditionalFormatValueObject> getConditionalFormatValueObjects() {
		return conditionalFormatValueObjects;
	}

	public IconSetType getType() {
		return type;
	}

	public void setType(IconSetType type) {
		this.type = type;
	}

	public boolean isPercent() {
		return percent;
	}

	public void setPercent(boolean percent) {
		this.percent = percent;
	}

	public boolean isReverse() {
		return reverse;
	}

	public void setReverse(boolean reverse) {
		this.reverse = reverse;
	}

	public boolean isShowValue() {
		return showValue;
	}

	public void setShowValue(boolean showValue) {
		this.showValue = showValue;
	}
}
