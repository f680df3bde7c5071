package com.syterel.office.drawing;

import com.syterel.office.InternalXMLStreamReader;

import javax.xml.stream.XMLStreamException;

/**
 * Alpha modulate effect of a blip (a:alphaMod): the alpha is multiplied by that of the effect
 * container in its cont child.
 */
public class AlphaModulateEffect extends DrawingElement {

	AlphaModulateEffect() {
		super("a:alphaMod");
	}

	AlphaModulateEffect(InternalXMLStreamReader reader) throws XMLStreamException {
		super("a:alphaMod", reader);
	}

	@Override
	public AlphaModulateEffect clone() {
		return copyTo(new AlphaModulateEffect());
	}
}
