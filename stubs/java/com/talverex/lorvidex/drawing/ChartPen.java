// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex.drawing;

import com.talverex.lorvidex.IBaseChart;

/**
 * Line colour, width and style.
 */
public class ChartPen {
	private Color color;
	private int width = 1;
	private DashStyle style = DashStyle.SOLID;
	private boolean visible = true;

	public ChartPen(IBaseChart chart, Color color) {
		this.color = color;
	}

	public ChartPen(Color color) {
		this(null, color);
	}

	public Color getColor() { return color; }
	public void setColor(Color value) { color = value; }
	public int getWidth() { return width; }
	public void setWidth(int value) { width = value; }
	public DashStyle getStyle() { return style; }
	public void setStyle(DashStyle value) { style = value; }
	public void setDefaultStyle(DashStyle value) { style = value; }
	public boolean getVisible() { return visible; }
	public void setVisible(boolean value) { visible = value; }

	public void assign(ChartPen p) {
		color = p.color;
		width = p.width;
		style = p.style;
		visible = p.visible;
	}
}
