package com.syterel.office.drawing;

import com.syterel.office.InternalXMLStreamReader;

import javax.xml.stream.XMLStreamException;

/**
 * Alpha inverse effect of a blip (a:alphaInv), with the optional color child it inverts against.
 */
public class AlphaInverseEffect extends DrawingElement {

	AlphaInverseEffect() {
		super("a:alphaInv");
	}

	AlphaInverseEffect(InternalXMLStreamReader reader) throws XMLStreamException {
		super("a:alphaInv", reader);
	}

	@Override
	public AlphaInverseEffect clone() {
		return copyTo(new AlphaInverseEffect());
	}
}
