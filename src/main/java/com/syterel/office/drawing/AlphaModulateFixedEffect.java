package com.syterel.office.drawing;

import com.syterel.office.InternalXMLStreamReader;

import javax.xml.stream.XMLStreamException;

/**
 * Fixed alpha modulate effect of a blip (a:alphaModFix), the amount given by the amt attribute.
 */
public class AlphaModulateFixedEffect extends DrawingElement {

	AlphaModulateFixedEffect() {
		super("a:alphaModFix");
	}

	AlphaModulateFixedEffect(InternalXMLStreamReader reader) throws XMLStreamException {
		super("a:alphaModFix", reader);
	}

	@Override
	public AlphaModulateFixedEffect clone() {
		return copyTo(new AlphaModulateFixedEffect());
	}
}
