package com.syterel.office.drawing;

import com.syterel.office.InternalXMLStreamReader;

import javax.xml.stream.XMLStreamException;

/**
 * Effect container of a shape (a:effectDag): a tree of effects, with its name and type
 * attributes.
 */
public class EffectDag extends DrawingElement {

	EffectDag() {
		super("a:effectDag");
	}

	public EffectDag(InternalXMLStreamReader reader) throws XMLStreamException {
		super("a:effectDag", reader);
	}

	@Override
	public EffectDag clone() {
		return copyTo(new EffectDag());
	}
}
