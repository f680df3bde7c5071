package com.syterel.office.drawing;

import com.syterel.office.InternalXMLStreamReader;

import javax.xml.stream.XMLStreamException;

/**
 * Preset geometry of a shape (a:prstGeom): the shape type in prst and its adjust values in avLst.
 */
public class PresetGeometry extends DrawingElement {

	PresetGeometry() {
		super("a:prstGeom");
	}

	public PresetGeometry(InternalXMLStreamReader reader) throws XMLStreamException {
		super("a:prstGeom", reader);
	}

	@Override
	public PresetGeometry clone() {
		return copyTo(new PresetGeometry());
	}
}
