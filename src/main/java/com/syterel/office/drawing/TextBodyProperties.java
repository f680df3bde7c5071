package com.syterel.office.drawing;

import com.syterel.office.InternalXMLStreamReader;

import javax.xml.stream.XMLStreamException;

/**
 * Properties of a text body (a:bodyPr): wrapping, insets, anchoring, rotation, autofit and text
 * warp. A new instance writes an empty bodyPr.
 */
public class TextBodyProperties extends DrawingElement {

	public TextBodyProperties() {
		super("a:bodyPr");
	}

	public TextBodyProperties(InternalXMLStreamReader reader) throws XMLStreamException {
		super("a:bodyPr", reader);
	}

	@Override
	public TextBodyProperties clone() {
		return copyTo(new TextBodyProperties());
	}
}
