package com.syterel.office.drawing;

import com.syterel.office.InternalXMLStreamReader;

import javax.xml.stream.XMLStreamException;

/**
 * Reference to a line style of the theme (a:lnRef): the idx attribute and an optional color
 * child.
 */
public class LineReference extends DrawingElement {

	LineReference() {
		super("a:lnRef");
	}

	public LineReference(InternalXMLStreamReader reader) throws XMLStreamException {
		super("a:lnRef", reader);
	}

	@Override
	public LineReference clone() {
		return copyTo(new LineReference());
	}
}
