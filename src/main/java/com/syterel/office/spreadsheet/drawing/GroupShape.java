/*
 * Models a group shape: a grpSp element holding its own non-visual properties, its group shape
 * properties and an ordered list of children. Each child may be a connector, graphic frame,
 * picture, shape or another group. The reading constructor walks the shared StAX reader through
 * the group and passes each child start tag to that child's parser, recursing for nested groups.
 * toString rebuilds the XML from the same parts, and clone copies the parts and every child. The
 * ID, name, description, hidden and locking accessors read and write through to the nested
 * non-visual property objects.
 */
package com.syterel.office.spreadsheet.drawing;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.drawing.GroupShapeLocking;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class GroupShape implements IAnchorElement, IGroupElement {
	/**
	 * These start as empty defaults, so a group built with the no-argument constructor can be
	 * serialised and edited without null checks.
	 */
	private NonVisualGroupShapeProperties nonVisualGroupProperties = new NonVisualGroupShapeProperties();
	private GroupShapeProperties shapeProperties = new GroupShapeProperties();
	/**
	 * Children are kept in document order, and toString writes them in this order.
	 */
	private List<IGroupElement> elements = new ArrayList<IGroupElement>();

	public GroupShape() {
	}

	/**
	 * Expects the reader on the grpSp start tag and leaves it on the matching grpSp end tag.
	 */
	GroupShape(InternalXMLStreamReader reader) throws XMLStreamException {
		readXml(reader);
	}

	private void readXml(InternalXMLStreamReader reader) throws XMLStreamException {
		// Step past this group's own start tag first. Otherwise the grpSp branch below would match
		// it and build a nested group from the same tag, recursing without end.
		reader.get().next();

		while (true) {
			if (reader.get().isStartElement() && reader.get().getLocalName() != null
					&& reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("nvGrpSpPr")
					&& reader.get().getNamespaceURI().equals(
							"http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing")) {
				nonVisualGroupProperties = new NonVisualGroupShapeProperties(reader);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null
					&& reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("grpSpPr")
					&& reader.get().getNamespaceURI().equals(
							"http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing")) {
				shapeProperties = new GroupShapeProperties(reader);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null
					&& reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("cxnSp")
					&& reader.get().getNamespaceURI().equals(
							"http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing")) {
				ConnectionShape connectionShape = new ConnectionShape(reader);
				elements.add(connectionShape);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null
					&& reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("graphicFrame")
					&& reader.get().getNamespaceURI().equals(
							"http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing")) {
				GraphicFrame graphicFrame = new GraphicFrame(reader);
				elements.add(graphicFrame);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null
					&& reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("grpSp")
					&& reader.get().getNamespaceURI().equals(
							"http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing")) {
				GroupShape groupShape = new GroupShape(reader);
				elements.add(groupShape);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null
					&& reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("pic")
					&& reader.get().getNamespaceURI().equals(
							"http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing")) {
				Picture picture = new Picture(reader);
				elements.add(picture);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null
					&& reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("sp")
					&& reader.get().getNamespaceURI().equals(
							"http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing")) {
				Shape shape = new Shape(reader);
				elements.add(shape);
				// Each child parser returns on its own closing tag. The end-of-group test is part
				// of the same chain, so a nested group's closing tag does not end this group.
			} else if (reader.get().isEndElement() && reader.get().getLocalName() != null
					&& reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("grpSp")
					&& reader.get().getNamespaceURI().equals(
							"http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing")) {
				break;
			}

			// Unrecognised content is skipped one event at a time, and after a child parser
			// returns this moves past the child's end tag.
			reader.get().next();
		}
	}

	/**
	 * The non-visual part is copied with copy() and the group properties with clone(). Each child
	 * is copied through IGroupElement.clone, so nested groups are copied in depth.
	 */
	public GroupShape clone() {
		GroupShape copy = new GroupShape();

		copy.nonVisualGroupProperties = nonVisualGroupProperties.copy();
		copy.shapeProperties = shapeProperties.clone();

		for (IGroupElement groupElement : elements) {
			copy.elements.add(groupElement.clone());
		}

		return copy;
	}

	public String toString() {
		String value = "<xdr:grpSp>";

		String temp = nonVisualGroupProperties.toString();

		// A non-visual part that serialises to an empty element is left out, and an empty grpSpPr
		// is left out below in the same way.
		if (!temp.equals("<xdr:nvGrpSpPr></xdr:nvGrpSpPr>")) {
			value += temp;
		}

		temp = shapeProperties.toString();

		if (!GroupShapeProperties.isEmpty(temp)) {
			value += temp;
		}

		for (int i = 0; i < elements.size(); i++) {
			value += elements.get(i).toString();
		}

		value += "</xdr:grpSp>";

		return value;
	}

	public GroupShapeProperties getShapeProperties() {
		return shapeProperties;
	}

	/**
	 * Returns the live list, so adding or removing children here changes what toString writes and
	 * what clone copies.
	 */
	public List<IGroupElement> getElements() {
		return elements;
	}

	/**
	 * Locking lives on the group shape properties inside the non-visual part, not on
	 * shapeProperties.
	 */
	public GroupShapeLocking getLocking() {
		return nonVisualGroupProperties.getGroupShapeProperties().getGroupShapeLocks();
	}

	public void setLocking(GroupShapeLocking value) {
		nonVisualGroupProperties.getGroupShapeProperties().setGroupShapeLocks(value);
	}

	public String getID() {
		return nonVisualGroupProperties.getNonVisualProperties().getID();
	}

	public void setID(String value) {
		nonVisualGroupProperties.getNonVisualProperties().setID(value);
	}

	public String getName() {
		return nonVisualGroupProperties.getNonVisualProperties().getName();
	}

	public void setName(String value) {
		nonVisualGroupProperties.getNonVisualProperties().setName(value);
	}

	public String getDescription() {
		return nonVisualGroupProperties.getNonVisualProperties().getDescription();
	}

	public void setDescription(String value) {
		nonVisualGroupProperties.getNonVisualProperties().setDescription(value);
	}

	public boolean isHidden() {
		return nonVisualGroupProperties.getNonVisualProperties().isHidden();
	}

	public void setHidden(boolean value) {
		nonVisualGroupProperties.getNonVisualProperties().setHidden(value);
	}
}
