package com.syterel.office.drawing;

import com.syterel.office.InternalXMLStreamReader;

import javax.xml.stream.XMLStreamException;

/**
 * List styles of a text body (a:lstStyle): the paragraph properties of each outline level.
 */
public class TextListStyle extends DrawingElement {

	TextListStyle() {
		super("a:lstStyle");
	}

	public TextListStyle(InternalXMLStreamReader reader) throws XMLStreamException {
		super("a:lstStyle", reader);
	}

	@Override
	public TextListStyle clone() {
		return copyTo(new TextListStyle());
	}
}
