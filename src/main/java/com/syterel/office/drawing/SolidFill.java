package com.syterel.office.drawing;

import com.syterel.office.InternalXMLStreamReader;

import javax.xml.stream.XMLStreamException;

/**
 * Solid fill (a:solidFill) with its color child and that color's modifiers.
 */
public class SolidFill extends DrawingElement {

	SolidFill() {
		super("a:solidFill");
	}

	public SolidFill(InternalXMLStreamReader reader) throws XMLStreamException {
		super("a:solidFill", reader);
	}

	@Override
	public SolidFill clone() {
		return copyTo(new SolidFill());
	}
}
