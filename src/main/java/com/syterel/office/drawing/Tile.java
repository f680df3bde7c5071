package com.syterel.office.drawing;

import com.syterel.office.InternalXMLStreamReader;

import javax.xml.stream.XMLStreamException;

/**
 * Tile mode of a picture fill (a:tile): offsets tx and ty, scales sx and sy, flip and alignment.
 */
public class Tile extends DrawingElement {

	Tile() {
		super("a:tile");
	}

	public Tile(InternalXMLStreamReader reader) throws XMLStreamException {
		super("a:tile", reader);
	}

	@Override
	public Tile clone() {
		return copyTo(new Tile());
	}
}
