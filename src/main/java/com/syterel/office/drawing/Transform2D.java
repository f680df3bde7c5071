package com.syterel.office.drawing;

import com.syterel.office.InternalXMLStreamReader;

import javax.xml.stream.XMLStreamException;

/**
 * a:xfrm of a shape's properties: optional rotation and flips as attributes, with offset and
 * extents as child elements.
 */
public class Transform2D {

	private boolean horizontalFlip;
	private boolean verticalFlip;
	/**
	 * Integer.MIN_VALUE marks rotation as unset, and rot is then left out.
	 */
	private int rotation = Integer.MIN_VALUE;
	private Offset offset;
	private Extents extents;

	Transform2D() {
	}

	/**
	 * Attributes are read while the reader is still on the xfrm start tag. Returns with the reader
	 * on the xfrm end tag.
	 */
	public Transform2D(InternalXMLStreamReader reader) throws XMLStreamException {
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
			}

			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("xfrm") && reader.get().getNamespaceURI().equals(DrawingElement.MAIN_NAMESPACE)) {
				break;
			}

			reader.get().next();
		}
	}

	public Transform2D clone() {
		Transform2D copy = new Transform2D();

		copy.horizontalFlip = horizontalFlip;
		copy.verticalFlip = verticalFlip;
		copy.rotation = rotation;

		if (offset != null) {
			copy.offset = offset.clone();
		}

		if (extents != null) {
			copy.extents = extents.clone();
		}

		return copy;
	}

	/**
	 * Flips that are false are left out. Offset is written before extents, as the schema orders
	 * them.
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

		return value + "</a:xfrm>";
	}
}
