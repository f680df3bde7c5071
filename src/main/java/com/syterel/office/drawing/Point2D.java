package com.syterel.office.drawing;

import com.syterel.office.Unit;

/**
 * A point given by x and y coordinates. Either may be null, and its attribute is then left out
 * by the subclasses that write it.
 */
public abstract class Point2D
{
	protected Unit x;
	protected Unit y;
}
