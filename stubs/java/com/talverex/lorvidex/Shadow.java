// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex;

import com.talverex.lorvidex.drawing.ChartBrush;
import com.talverex.lorvidex.drawing.Color;

/**
 * A shadow drawn width pixels right and height pixels below a shape.
 */
public class Shadow {
	private final ChartBrush brush;
	private boolean visible;
	private int width = 3;
	private int height = 3;

	public Shadow(IBaseChart chart) {
		brush = new ChartBrush(chart, Color.DARK_GRAY);
	}

	public ChartBrush getBrush() { return brush; }
	public boolean getVisible() { return visible; }
	public void setVisible(boolean value) { visible = value; }
	public void setDefaultVisible(boolean value) { visible = value; }
	public int getWidth() { return visible ? width : 0; }
	public int getHeight() { return visible ? height : 0; }

	public void setDefaultSize(int value) {
		width = value;
		height = value;
	}
}
