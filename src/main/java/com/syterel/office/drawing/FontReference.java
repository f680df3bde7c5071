package com.syterel.office.drawing;

import com.syterel.office.InternalXMLStreamReader;

import javax.xml.stream.XMLStreamException;

/**
 * Reference to a font of the theme (a:fontRef): the idx attribute (major, minor or none) and an
 * optional color child.
 */
public class FontReference extends DrawingElement {

	FontReference() {
		super("a:fontRef");
	}

	public FontReference(InternalXMLStreamReader reader) throws XMLStreamException {
		super("a:fontRef", reader);
	}

	@Override
	public FontReference clone() {
		return copyTo(new FontReference());
	}
}
