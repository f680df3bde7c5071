package com.syterel.office.drawing;

import com.syterel.office.InternalXMLStreamReader;

import javax.xml.stream.XMLStreamException;

/**
 * Locks of a group shape (a:grpSpLocks), each a boolean attribute such as noUngrp or noRot.
 */
public class GroupShapeLocking extends DrawingElement {

	GroupShapeLocking() {
		super("a:grpSpLocks");
	}

	public GroupShapeLocking(InternalXMLStreamReader reader) throws XMLStreamException {
		super("a:grpSpLocks", reader);
	}

	@Override
	public GroupShapeLocking clone() {
		return copyTo(new GroupShapeLocking());
	}
}
