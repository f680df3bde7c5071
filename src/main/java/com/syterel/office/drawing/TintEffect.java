package com.syterel.office.drawing;

import com.syterel.office.InternalXMLStreamReader;

import javax.xml.stream.XMLStreamException;

/**
 * Tint effect of a blip (a:tint) with its hue and amt attributes.
 */
public class TintEffect extends DrawingElement {

	TintEffect() {
		super("a:tint");
	}

	TintEffect(InternalXMLStreamReader reader) throws XMLStreamException {
		super("a:tint", reader);
	}

	@Override
	public TintEffect clone() {
		return copyTo(new TintEffect());
	}
}
