package com.syterel.office.drawing;

import com.syterel.office.InternalXMLStreamReader;

import javax.xml.stream.XMLStreamException;

/**
 * The shape a connector starts at (a:stCxn): the id of that shape and the idx of its connection
 * site.
 */
public class ConnectionStart extends DrawingElement {

	ConnectionStart() {
		super("a:stCxn");
	}

	public ConnectionStart(InternalXMLStreamReader reader) throws XMLStreamException {
		super("a:stCxn", reader);
	}

	@Override
	public ConnectionStart clone() {
		return copyTo(new ConnectionStart());
	}
}
