package com.syterel.office.drawing;

import com.syterel.office.InternalXMLStreamReader;

import javax.xml.stream.XMLStreamException;

/**
 * Locks of a shape (a:spLocks), each a boolean attribute such as noTextEdit or noChangeShapeType.
 */
public class ShapeLocking extends DrawingElement {

	ShapeLocking() {
		super("a:spLocks");
	}

	public ShapeLocking(InternalXMLStreamReader reader) throws XMLStreamException {
		super("a:spLocks", reader);
	}

	@Override
	public ShapeLocking clone() {
		return copyTo(new ShapeLocking());
	}
}
