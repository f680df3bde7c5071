package com.syterel.office.drawing;

import com.syterel.office.InternalXMLStreamReader;

import javax.xml.stream.XMLStreamException;

/**
 * a:xfrm of a group's properties: optional rotation and flips as attributes, with the group's
 * offset and extents and the child offset and extents its members are placed in.
 */
public class TransformGroup2D {

	private boolean horizontalFlip;
	private boolean verticalFlip;
	/**
	 * Integer.MIN_VALUE marks rotation as unset, and rot is then left out.
	 */
	private int rotation = Integer.MIN_VALUE;
	private Offset offset;
	private Extents extents;
	private Offset childOffset;
	private Extents childExtents;

	TransformGroup2D() {
	}

	/**
	 * Attributes are read while the reader is still on the xfrm start tag. Returns with the reader
	 * on the xfrm end tag.
	 */
	public TransformGroup2D(InternalXMLStreamReader reader) throws XMLStreamException {
		String horizontalFlip = reader.get().getAttributeValue(null, "flipH");
		String verticalFlip = reader.get().getAttributeValue(null, "flipV");
		String rotation = reader.get().getAttributeValue(null, "rot");

		if (horizontalFlip != null && horizontalFlip.length() > 0) {
			this.horizontalFlip = DrawingEnumUtil.parseBoolean(horizontalFlip);
		}

		if (verticalFlip != null && verticalFlip.length() > 0) {
			this.verticalFlip = DrawingEnumUtil.parseBoolean(verticalFlip);
		}

		if (rotation != null && rotation.length() > 0) {
			this.rotation = Integer.parseInt(rotation);
		}

		while (true) {
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("off") && reader.get().getNamespaceURI().equals(DrawingElement.MAIN_NAMESPACE)) {
				offset = new Offset(reader);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("ext") && reader.get().getNamespaceURI().equals(DrawingElement.MAIN_NAMESPACE)) {
				extents = new Extents(reader);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("chOff") && reader.get().getNamespaceURI().equals(DrawingElement.MAIN_NAMESPACE)) {
				childOffset = new Offset(reader);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("chExt") && reader.get().getNamespaceURI().equals(DrawingElement.MAIN_NAMESPACE)) {
				childExtents = new Extents(reader);
			}

			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("xfrm") && reader.get().getNamespaceURI().equals(DrawingElement.MAIN_NAMESPACE)) {
				break;
			}

			reader.get().next();
		}
	}

	public TransformGroup2D clone() {
		TransformGroup2D copy = new TransformGroup2D();

		copy.horizontalFlip = horizontalFlip;
		copy.verticalFlip = verticalFlip;
		copy.rotation = rotation;

		if (offset != null) {
			copy.offset = offset.clone();
		}

		if (extents != null) {
			copy.extents = extents.clone();
		}

		if (childOffset != null) {
			copy.childOffset = childOffset.clone();
		}

		if (childExtents != null) {
			copy.childExtents = childExtents.clone();
		}

		return copy;
	}

	/**
	 * Flips that are false are left out. The parts are written in the schema's order off, ext,
	 * chOff, chExt.
	 */
	public String toString() {
		String value = "<a:xfrm";

		if (rotation > Integer.MIN_VALUE) {
			value += " rot=\"" + rotation + "\"";
		}

		if (horizontalFlip) {
			value += " flipH=\"1\"";
		}

		if (verticalFlip) {
			value += " flipV=\"1\"";
		}

		value += ">";

		if (offset != null) {
			value += offset.toString();
		}

		if (extents != null) {
			value += extents.toString();
		}

		if (childOffset != null) {
			value += childOffset.toString();
		}

		if (childExtents != null) {
			value += childExtents.toString();
		}

		return value + "</a:xfrm>";
	}
}
