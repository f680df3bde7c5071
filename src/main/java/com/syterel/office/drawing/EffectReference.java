package com.syterel.office.drawing;

import com.syterel.office.InternalXMLStreamReader;

import javax.xml.stream.XMLStreamException;

/**
 * Reference to an effect style of the theme (a:effectRef): the idx attribute and an optional
 * color child.
 */
public class EffectReference extends DrawingElement {

	EffectReference() {
		super("a:effectRef");
	}

	public EffectReference(InternalXMLStreamReader reader) throws XMLStreamException {
		super("a:effectRef", reader);
	}

	@Override
	public EffectReference clone() {
		return copyTo(new EffectReference());
	}
}
