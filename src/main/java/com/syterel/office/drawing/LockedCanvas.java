package com.syterel.office.drawing;

import com.syterel.office.InternalXMLStreamReader;

import javax.xml.stream.XMLStreamException;

/**
 * Locked canvas (lc:lockedCanvas) held by a graphic frame: a group of DrawingML shapes that is
 * edited as one. The lc prefix is declared on the element itself, so it can stand inside any
 * a:graphicData.
 */
public class LockedCanvas extends DrawingElement implements GraphicObject {

	static final String LOCKED_CANVAS_NAMESPACE = "http://schemas.openxmlformats.org/drawingml/2006/lockedCanvas";

	LockedCanvas() {
		super("lc:lockedCanvas");
	}

	public LockedCanvas(InternalXMLStreamReader reader) throws XMLStreamException {
		super("lc:lockedCanvas", reader);

		attributes = " xmlns:lc=\"" + LOCKED_CANVAS_NAMESPACE + "\"" + attributes;
	}

	@Override
	public LockedCanvas clone() {
		return copyTo(new LockedCanvas());
	}
}
