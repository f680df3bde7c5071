// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex.drawing;

import com.talverex.lorvidex.IBaseChart;

/**
 * Fill colour, transparency (percent) and optional gradient.
 */
public class ChartBrush {
	private Color color;
	private boolean visible = true;
	private int transparency;
	private Gradient gradient = new Gradient();

	public ChartBrush(IBaseChart chart) {
		this(chart, Color.WHITE);
	}

	public ChartBrush(IBaseChart chart, Color color) {
		this.color = color;
	}

	public Color getColor() { return color; }
	public void setColor(Color value) { color = value; }
	public void setDefaultColor(Color value) { color = value; }
	public boolean getVisible() { return visible; }
	public void setVisible(boolean value) { visible = value; }
	public int getTransparency() { return transparency; }
	public void setTransparency(int value) { transparency = value; }
	public Gradient getGradient() { return gradient; }
	public void setGradient(Gradient value) { gradient = value; }

	public void assign(ChartBrush b) {
		color = b.color;
		visible = b.visible;
		transparency = b.transparency;
		gradient.assign(b.gradient);
	}
}
