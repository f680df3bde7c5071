package com.syterel.office.drawing;

import com.syterel.office.InternalXMLStreamReader;

import javax.xml.stream.XMLStreamException;

/**
 * Reference to a fill style of the theme (a:fillRef): the idx attribute and an optional color
 * child.
 */
public class FillReference extends DrawingElement {

	FillReference() {
		super("a:fillRef");
	}

	public FillReference(InternalXMLStreamReader reader) throws XMLStreamException {
		super("a:fillRef", reader);
	}

	@Override
	public FillReference clone() {
		return copyTo(new FillReference());
	}
}
