package com.syterel.office.drawing;

import com.syterel.office.InternalXMLStreamReader;

import javax.xml.stream.XMLStreamException;

/**
 * Stretch mode of a picture fill (a:stretch) with the fill rectangle it stretches into.
 */
public class Stretch extends DrawingElement {

	Stretch() {
		super("a:stretch");
	}

	public Stretch(InternalXMLStreamReader reader) throws XMLStreamException {
		super("a:stretch", reader);
	}

	@Override
	public Stretch clone() {
		return copyTo(new Stretch());
	}
}
