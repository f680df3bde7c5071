package com.syterel.office.drawing;

import com.syterel.office.InternalXMLStreamReader;

import javax.xml.stream.XMLStreamException;

/**
 * Gradient fill (a:gradFill): its stop list, the linear or path shading and the tile rectangle,
 * with flip and rotWithShape.
 */
public class GradientFill extends DrawingElement {

	GradientFill() {
		super("a:gradFill");
	}

	public GradientFill(InternalXMLStreamReader reader) throws XMLStreamException {
		super("a:gradFill", reader);
	}

	@Override
	public GradientFill clone() {
		return copyTo(new GradientFill());
	}
}
