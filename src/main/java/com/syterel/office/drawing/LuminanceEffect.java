package com.syterel.office.drawing;

import com.syterel.office.InternalXMLStreamReader;

import javax.xml.stream.XMLStreamException;

/**
 * Luminance effect of a blip (a:lum) with its bright and contrast attributes.
 */
public class LuminanceEffect extends DrawingElement {

	LuminanceEffect() {
		super("a:lum");
	}

	LuminanceEffect(InternalXMLStreamReader reader) throws XMLStreamException {
		super("a:lum", reader);
	}

	@Override
	public LuminanceEffect clone() {
		return copyTo(new LuminanceEffect());
	}
}
