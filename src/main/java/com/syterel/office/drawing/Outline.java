package com.syterel.office.drawing;

import com.syterel.office.InternalXMLStreamReader;

import javax.xml.stream.XMLStreamException;

/**
 * Line of a shape (a:ln): width, cap, compound type and alignment attributes with the line fill,
 * dash, join and line ends as children.
 */
public class Outline extends DrawingElement {

	Outline() {
		super("a:ln");
	}

	public Outline(InternalXMLStreamReader reader) throws XMLStreamException {
		super("a:ln", reader);
	}

	@Override
	public Outline clone() {
		return copyTo(new Outline());
	}
}
