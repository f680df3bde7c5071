package com.syterel.office.drawing;

/**
 * Content of a graphic frame's a:graphicData: a chart, a diagram, a locked canvas or another
 * graphic. clone returns a deep copy of the same kind.
 */
public interface GraphicObject
{
	public GraphicObject clone();
}
