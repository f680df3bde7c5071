package com.syterel.office.drawing;

import com.syterel.office.InternalXMLStreamReader;

import javax.xml.stream.XMLStreamException;

/**
 * Blur effect of a blip (a:blur) with its radius rad and grow flag.
 */
public class BlurEffect extends DrawingElement {

	BlurEffect() {
		super("a:blur");
	}

	BlurEffect(InternalXMLStreamReader reader) throws XMLStreamException {
		super("a:blur", reader);
	}

	@Override
	public BlurEffect clone() {
		return copyTo(new BlurEffect());
	}
}
