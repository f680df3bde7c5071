package com.syterel.office.drawing;

import com.syterel.office.InternalXMLStreamReader;

import javax.xml.stream.XMLStreamException;

/**
 * Alpha bi-level effect of a blip (a:alphaBiLevel): pixels below the thresh attribute turn fully
 * transparent, the rest opaque.
 */
public class AlphaBiLevelEffect extends DrawingElement {

	AlphaBiLevelEffect() {
		super("a:alphaBiLevel");
	}

	AlphaBiLevelEffect(InternalXMLStreamReader reader) throws XMLStreamException {
		super("a:alphaBiLevel", reader);
	}

	@Override
	public AlphaBiLevelEffect clone() {
		return copyTo(new AlphaBiLevelEffect());
	}
}
