package com.syterel.office.drawing;

/**
 * Empty fill (a:noFill). The element has no content.
 */
public class NoFill extends DrawingElement {

	public NoFill() {
		super("a:noFill");
	}

	@Override
	public NoFill clone() {
		return copyTo(new NoFill());
	}
}
