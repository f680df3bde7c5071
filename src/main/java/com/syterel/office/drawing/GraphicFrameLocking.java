package com.syterel.office.drawing;

import com.syterel.office.InternalXMLStreamReader;

import javax.xml.stream.XMLStreamException;

/**
 * Locks of a graphic frame (a:graphicFrameLocks), each a boolean attribute such as noGrp or
 * noDrilldown.
 */
public class GraphicFrameLocking extends DrawingElement {

	GraphicFrameLocking() {
		super("a:graphicFrameLocks");
	}

	public GraphicFrameLocking(InternalXMLStreamReader reader) throws XMLStreamException {
		super("a:graphicFrameLocks", reader);
	}

	@Override
	public GraphicFrameLocking clone() {
		return copyTo(new GraphicFrameLocking());
	}
}
