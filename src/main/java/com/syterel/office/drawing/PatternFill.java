package com.syterel.office.drawing;

import com.syterel.office.InternalXMLStreamReader;

import javax.xml.stream.XMLStreamException;

/**
 * Pattern fill (a:pattFill): the preset pattern in prst with its foreground and background
 * colors.
 */
public class PatternFill extends DrawingElement {

	PatternFill() {
		super("a:pattFill");
	}

	public PatternFill(InternalXMLStreamReader reader) throws XMLStreamException {
		super("a:pattFill", reader);
	}

	@Override
	public PatternFill clone() {
		return copyTo(new PatternFill());
	}
}
