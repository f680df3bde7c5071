package com.syterel.office.drawing;

import com.syterel.office.InternalXMLStreamReader;

import javax.xml.stream.XMLStreamException;

/**
 * Color change effect of a blip (a:clrChange): the clrFrom color is replaced by the clrTo color,
 * useA telling whether alpha counts.
 */
public class ColorChangeEffect extends DrawingElement {

	ColorChangeEffect() {
		super("a:clrChange");
	}

	ColorChangeEffect(InternalXMLStreamReader reader) throws XMLStreamException {
		super("a:clrChange", reader);
	}

	@Override
	public ColorChangeEffect clone() {
		return copyTo(new ColorChangeEffect());
	}
}
