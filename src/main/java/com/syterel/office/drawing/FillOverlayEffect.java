package com.syterel.office.drawing;

import com.syterel.office.InternalXMLStreamReader;

import javax.xml.stream.XMLStreamException;

/**
 * Fill overlay effect of a blip (a:fillOverlay): the fill child blended over the picture in the
 * blend mode.
 */
public class FillOverlayEffect extends DrawingElement {

	FillOverlayEffect() {
		super("a:fillOverlay");
	}

	FillOverlayEffect(InternalXMLStreamReader reader) throws XMLStreamException {
		super("a:fillOverlay", reader);
	}

	@Override
	public FillOverlayEffect clone() {
		return copyTo(new FillOverlayEffect());
	}
}
