package com.syterel.office.drawing;

/**
 * Fill inherited from the enclosing group (a:grpFill). The element has no content.
 */
public class GroupFill extends DrawingElement {

	public GroupFill() {
		super("a:grpFill");
	}

	@Override
	public GroupFill clone() {
		return copyTo(new GroupFill());
	}
}
