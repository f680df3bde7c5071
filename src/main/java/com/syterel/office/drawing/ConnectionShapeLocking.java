package com.syterel.office.drawing;

import com.syterel.office.InternalXMLStreamReader;

import javax.xml.stream.XMLStreamException;

/**
 * Locks of a connection shape (a:cxnSpLocks), each a boolean attribute such as noMove or
 * noResize.
 */
public class ConnectionShapeLocking extends DrawingElement {

	ConnectionShapeLocking() {
		super("a:cxnSpLocks");
	}

	public ConnectionShapeLocking(InternalXMLStreamReader reader) throws XMLStreamException {
		super("a:cxnSpLocks", reader);
	}

	@Override
	public ConnectionShapeLocking clone() {
		return copyTo(new ConnectionShapeLocking());
	}
}
