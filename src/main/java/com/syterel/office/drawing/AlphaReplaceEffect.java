package com.syterel.office.drawing;

import com.syterel.office.InternalXMLStreamReader;

import javax.xml.stream.XMLStreamException;

/**
 * Alpha replace effect of a blip (a:alphaRepl): every pixel gets the alpha in the a attribute.
 */
public class AlphaReplaceEffect extends DrawingElement {

	AlphaReplaceEffect() {
		super("a:alphaRepl");
	}

	AlphaReplaceEffect(InternalXMLStreamReader reader) throws XMLStreamException {
		super("a:alphaRepl", reader);
	}

	@Override
	public AlphaReplaceEffect clone() {
		return copyTo(new AlphaReplaceEffect());
	}
}
