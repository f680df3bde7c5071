package com.syterel.office.drawing;

import com.syterel.office.InternalXMLStreamReader;

import javax.xml.stream.XMLStreamException;

/**
 * Bi-level (black and white) effect of a blip (a:biLevel) with its luminance threshold thresh.
 */
public class BiLevelEffect extends DrawingElement {

	BiLevelEffect() {
		super("a:biLevel");
	}

	BiLevelEffect(InternalXMLStreamReader reader) throws XMLStreamException {
		super("a:biLevel", reader);
	}

	@Override
	public BiLevelEffect clone() {
		return copyTo(new BiLevelEffect());
	}
}
