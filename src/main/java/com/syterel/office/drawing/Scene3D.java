package com.syterel.office.drawing;

import com.syterel.office.InternalXMLStreamReader;

import javax.xml.stream.XMLStreamException;

/**
 * 3-D scene of a shape (a:scene3d): camera, light rig and backdrop.
 */
public class Scene3D extends DrawingElement {

	Scene3D() {
		super("a:scene3d");
	}

	public Scene3D(InternalXMLStreamReader reader) throws XMLStreamException {
		super("a:scene3d", reader);
	}

	@Override
	public Scene3D clone() {
		return copyTo(new Scene3D());
	}
}
