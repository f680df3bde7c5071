package com.syterel.office.drawing;

import com.syterel.office.InternalXMLStreamReader;

import javax.xml.stream.XMLStreamException;

/**
 * The shape a connector ends at (a:endCxn): the id of that shape and the idx of its connection
 * site.
 */
public class ConnectionEnd extends DrawingElement {

	ConnectionEnd() {
		super("a:endCxn");
	}

	public ConnectionEnd(InternalXMLStreamReader reader) throws XMLStreamException {
		super("a:endCxn", reader);
	}

	@Override
	public ConnectionEnd clone() {
		return copyTo(new ConnectionEnd());
	}
}
