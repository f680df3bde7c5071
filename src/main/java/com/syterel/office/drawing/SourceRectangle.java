package com.syterel.office.drawing;

import com.syterel.office.InternalXMLStreamReader;

import javax.xml.stream.XMLStreamException;

/**
 * Cropping of a picture (a:srcRect): the l, t, r and b insets in thousandths of a percent.
 */
public class SourceRectangle extends DrawingElement {

	SourceRectangle() {
		super("a:srcRect");
	}

	public SourceRectangle(InternalXMLStreamReader reader) throws XMLStreamException {
		super("a:srcRect", reader);
	}

	@Override
	public SourceRectangle clone() {
		return copyTo(new SourceRectangle());
	}
}
