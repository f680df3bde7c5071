package com.syterel.office.spreadsheet.drawing;

/**
 * Base of the cell anchors of a drawing part. An anchor holds one drawing object (picture, shape,
 * group shape, connection shape or graphic frame) and its client data.
 */
public abstract class Anchor
{
	protected IAnchorElement element;
	protected ClientData clientData;

	public abstract Anchor clone();
}
