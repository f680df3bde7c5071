package com.syterel.office.drawing;

import com.syterel.office.InternalXMLStreamReader;

import javax.xml.stream.XMLStreamException;

/**
 * Picture fill of a shape or group (a:blipFill): the picture in its blip, cropped by srcRect and
 * stretched or tiled, with the dpi and rotWithShape attributes.
 */
public class PictureFill {

	private Blip blip = new Blip();
	/**
	 * -1 means the dpi attribute was absent, and it is then not written.
	 */
	private int dpi = -1;
	private boolean rotateWithShape;
	private SourceRectangle sourceRectangle;
	private Stretch stretch;
	private Tile tile;

	PictureFill() {
	}

	/**
	 * The attributes are read while the reader is on the blipFill start tag. Returns with the
	 * reader on the blipFill end tag; a repeated child replaces the earlier one.
	 */
	public PictureFill(InternalXMLStreamReader reader) throws XMLStreamException {
		String dpiText = reader.get().getAttributeValue(null, "dpi");
		String rotateText = reader.get().getAttributeValue(null, "rotWithShape");

		if (dpiText != null && dpiText.length() > 0) {
			dpi = Integer.parseInt(dpiText);
		}

		if (rotateText != null && rotateText.length() > 0) {
			rotateWithShape = DrawingEnumUtil.parseBoolean(rotateText);
		}

		while (true) {
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("blip") && reader.get().getNamespaceURI().equals(DrawingElement.MAIN_NAMESPACE)) {
				blip = new Blip(reader);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("srcRect") && reader.get().getNamespaceURI().equals(DrawingElement.MAIN_NAMESPACE)) {
				sourceRectangle = new SourceRectangle(reader);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("stretch") && reader.get().getNamespaceURI().equals(DrawingElement.MAIN_NAMESPACE)) {
				stretch = new Stretch(reader);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("tile") && reader.get().getNamespaceURI().equals(DrawingElement.MAIN_NAMESPACE)) {
				tile = new Tile(reader);
			}

			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("blipFill") && reader.get().getNamespaceURI().equals(DrawingElement.MAIN_NAMESPACE)) {
				break;
			}

			reader.get().next();
		}
	}

	public PictureFill clone() {
		PictureFill copy = new PictureFill();

		copy.blip = blip.clone();
		copy.dpi = dpi;
		copy.rotateWithShape = rotateWithShape;

		if (sourceRectangle != null) {
			copy.sourceRectangle = sourceRectangle.clone();
		}

		if (stretch != null) {
			copy.stretch = stretch.clone();
		}

		if (tile != null) {
			copy.tile = tile.clone();
		}

		return copy;
	}

	/**
	 * Children are written in the schema's order blip, srcRect, then stretch or tile. An empty
	 * blip is left out, and rotWithShape is written only when true.
	 */
	public String toString() {
		String value = "<a:blipFill";

		if (dpi >= 0) {
			value += " dpi=\"" + dpi + "\"";
		}

		if (rotateWithShape) {
			value += " rotWithShape=\"1\"";
		}

		value += ">";

		String blipText = blip.toString();

		if (!Blip.isEmpty(blipText)) {
			value += blipText;
		}

		if (sourceRectangle != null) {
			value += sourceRectangle.toString();
		}

		if (stretch != null) {
			value += stretch.toString();
		}

		if (tile != null) {
			value += tile.toString();
		}

		return value + "</a:blipFill>";
	}
}
