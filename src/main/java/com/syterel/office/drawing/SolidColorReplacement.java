package com.syterel.office.drawing;

import com.syterel.office.InternalXMLStreamReader;

import javax.xml.stream.XMLStreamException;

/**
 * Solid color replacement of a blip (a:clrRepl): every pixel takes the color child, keeping its
 * alpha.
 */
public class SolidColorReplacement extends DrawingElement {

	SolidColorReplacement() {
		super("a:clrRepl");
	}

	SolidColorReplacement(InternalXMLStreamReader reader) throws XMLStreamException {
		super("a:clrRepl", reader);
	}

	@Override
	public SolidColorReplacement clone() {
		return copyTo(new SolidColorReplacement());
	}
}
