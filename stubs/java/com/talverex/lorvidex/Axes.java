// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex;

/**
 * The four axes of a chart. Series use the left and bottom axes.
 */
public class Axes {
	private final Axis left;
	private final Axis right;
	private final Axis top;
	private final Axis bottom;

	public Axes(IBaseChart chart) {
		left = new Axis(chart, false, false);
		right = new Axis(chart, false, true);
		top = new Axis(chart, true, true);
		bottom = new Axis(chart, true, false);
	}

	public Axis getLeft() { return left; }
	public Axis getRight() { return right; }
	public Axis getTop() { return top; }
	public Axis getBottom() { return bottom; }
}
