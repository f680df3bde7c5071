package com.syterel.office.drawing;

import com.syterel.office.InternalXMLStreamReader;

import javax.xml.stream.XMLStreamException;

/**
 * Duotone effect of a blip (a:duotone) with its two color children.
 */
public class DuotoneEffect extends DrawingElement {

	DuotoneEffect() {
		super("a:duotone");
	}

	DuotoneEffect(InternalXMLStreamReader reader) throws XMLStreamException {
		super("a:duotone", reader);
	}

	@Override
	public DuotoneEffect clone() {
		return copyTo(new DuotoneEffect());
	}
}
