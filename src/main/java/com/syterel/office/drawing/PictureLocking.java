package com.syterel.office.drawing;

import com.syterel.office.InternalXMLStreamReader;

import javax.xml.stream.XMLStreamException;

/**
 * Locks of a picture (a:picLocks), each a boolean attribute such as noChangeAspect or noCrop.
 */
public class PictureLocking extends DrawingElement {

	PictureLocking() {
		super("a:picLocks");
	}

	public PictureLocking(InternalXMLStreamReader reader) throws XMLStreamException {
		super("a:picLocks", reader);
	}

	@Override
	public PictureLocking clone() {
		return copyTo(new PictureLocking());
	}
}
