package com.syterel.office.drawing;

import com.syterel.office.InternalXMLStreamReader;

import javax.xml.stream.XMLStreamException;

/**
 * List of effects of a shape (a:effectLst): shadows, glow, reflection, soft edges and blur.
 */
public class EffectList extends DrawingElement {

	EffectList() {
		super("a:effectLst");
	}

	public EffectList(InternalXMLStreamReader reader) throws XMLStreamException {
		super("a:effectLst", reader);
	}

	@Override
	public EffectList clone() {
		return copyTo(new EffectList());
	}
}
