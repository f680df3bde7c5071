// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex;

import com.talverex.lorvidex.drawing.Gradient;

/**
 * The chart's background: a colour or a gradient, a bevel, and margins in percent of the size.
 */
public class Panel extends Shape {
	private static final long serialVersionUID = 1L;

	private final Bevel bevel = new Bevel();
	private int marginLeft = 3;
	private int marginRight = 3;
	private int marginTop = 4;
	private int marginBottom = 4;

	public Panel(IBaseChart chart) {
		super(chart);
	}

	public Gradient getGradient() { return getBrush().getGradient(); }
	public Bevel getBevel() { return bevel; }
	public int getMarginLeft() { return marginLeft; }
	public void setMarginLeft(int value) { marginLeft = setIntegerProperty(marginLeft, value); }
	public int getMarginRight() { return marginRight; }
	public void setMarginRight(int value) { marginRight = setIntegerProperty(marginRight, value); }
	public int getMarginTop() { return marginTop; }
	public int getMarginBottom() { return marginBottom; }
}
