package com.syterel.office.drawing;

import com.syterel.office.InternalXMLStreamReader;

import javax.xml.stream.XMLStreamException;

/**
 * Paragraph of a text body (a:p): its properties, runs, line breaks, fields and the end paragraph
 * run properties.
 */
public class TextParagraph extends DrawingElement {

	TextParagraph() {
		super("a:p");
	}

	public TextParagraph(InternalXMLStreamReader reader) throws XMLStreamException {
		super("a:p", reader);
	}

	@Override
	public TextParagraph clone() {
		return copyTo(new TextParagraph());
	}
}
