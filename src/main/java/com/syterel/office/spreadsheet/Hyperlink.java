/*
 * Models one hyperlink element: a ref value, display text, tooltip, and either a location or a
 * relationship id. The package-private constructor reads the attributes and, given the
 * relationship map, replaces the location with the relationship's target. toString writes the
 * element back and uses the external flag to choose between r:id and location.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Relationship;
import com.syterel.office.RelationshipItem;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

public class Hyperlink {
	private String display;
	private String location;
	/**
	 * Package-private, so other classes in this package can assign it directly; toString writes it
	 * only while external is true.
	 */
	String relationshipId;
	private String reference;
	private String toolTip;
	/**
	 * Starts true. readFromXml sets it false when there is no relationship map or no r:id
	 * attribute, but leaves it true when the id is missing from the map.
	 */
	private boolean external = true;

	public Hyperlink() {

	}

	Hyperlink(InternalXMLStreamReader reader, Relationship relationships) throws XMLStreamException {
		readFromXml(reader, relationships);
	}

	public Hyperlink(String location) {
		this.location = location;
	}

	private void readFromXml(InternalXMLStreamReader reader, Relationship relationships) throws XMLStreamException {
		String display = reader.get().getAttributeValue(null, "display");
		String location = reader.get().getAttributeValue(null, "location");
		String relationshipID = reader.get().getAttributeValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");
		String reference = reader.get().getAttributeValue(null, "ref");
		String toolTip = reader.get().getAttributeValue(null, "tooltip");

		if (display != null) {
			this.display = display;
		}

		if (location != null) {
			this.location = location;
		}

		if (relationshipID != null) {
			this.relationshipId = relationshipID;
		}

		if (reference != null) {
			this.reference = reference;
		}

		if (toolTip != null) {
			this.toolTip = toolTip;
		}

		// Example: if r:id is present and found in the map, location becomes that item's target
		// and external stays true. If r:id is present but not found, the location attribute, or
		// null, is kept and external still stays true.
		if (relationships != null && relationshipID != null) {
			RelationshipItem relationship = relationships.getItems().get(relationshipID);
			if (relationship != null) {
				this.location = relationship.getTarget();
			}
		} else {
			external = false;
		}

		// Skips any content up to the hyperlink end tag in the Util.S namespace; nothing inside
		// the element is read.
		while (true) {
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null
					&& reader.get().getLocalName().equals("hyperlink") && reader.get().getNamespaceURI().equals(Util.S)) {
				break;
			}
			reader.get().next();
		}
	}

	@Override
	public Hyperlink clone() {
		Hyperlink newHyperlink = new Hyperlink();

		newHyperlink.display = display;
		newHyperlink.location = location;
		newHyperlink.relationshipId = relationshipId;
		newHyperlink.reference = reference;
		newHyperlink.toolTip = toolTip;
		newHyperlink.external = external;

		return newHyperlink;
	}

	@Override
	public String toString() {
		String attributes = "";

		if (reference != null) {
			attributes += " ref" + "=" + "\"" + Util.encodeEscapeCharacters(reference) + "\"";
		}

		// At most one of r:id and location is written. An external link writes only its id, so its
		// location is not output; a non-external link writes only location.
		if (external && relationshipId != null) {
			attributes += " r:id" + "=" + "\"" + Util.encodeEscapeCharacters(relationshipId) + "\"";
		}

		if (!external && location != null) {
			attributes += " location" + "=" + "\"" + Util.encodeEscapeCharacters(location) + "\"";
		}

		if (toolTip != null) {
			attributes += " tooltip" + "=" + "\"" + Util.encodeEscapeCharacters(toolTip) + "\"";
		}

		if (display != null) {
			attributes += " display" + "=" + "\"" + Util.encodeEscapeCharacters(display) + "\"";
		}

		return "<hyperlink" + attributes + "/>";
	}
	
	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getToolTip() {
		return toolTip;
	}

	public void setToolTip(String toolTip) {
		this.toolTip = toolTip;
	}

	public boolean isExternal() {
		return external;
	}

	public void setExternal(boolean external) {
		this.external = external;
	}
}
