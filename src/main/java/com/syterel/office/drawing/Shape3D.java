package com.syterel.office.drawing;

import com.syterel.office.InternalXMLStreamReader;

import javax.xml.stream.XMLStreamException;

/**
 * 3-D properties of a shape (a:sp3d): depth, extrusion, contour, material and bevels.
 */
public class Shape3D extends DrawingElement {

	Shape3D() {
		super("a:sp3d");
	}

	public Shape3D(InternalXMLStreamReader reader) throws XMLStreamException {
		super("a:sp3d", reader);
	}

	@Override
	public Shape3D clone() {
		return copyTo(new Shape3D());
	}
}
