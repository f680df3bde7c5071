// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.drawing.ChartBrush;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.Point;

/**
 * The line from a point to its mark (the arrow pen), length pixels long, starting distance
 * pixels away from the point; when visible, also a small square of the point's colour there.
 */
public class MarksCallout {
	private final ISeries series;
	private final ChartPen arrow;
	private int length;
	private final int distance = 0;
	private int size = 3;
	private boolean visible;

	public MarksCallout(ISeries series) {
		this.series = series;
		arrow = new ChartPen(series.getChart(), Color.WHITE);
	}

	public ChartPen getArrow() { return arrow; }
	public int getLength() { return length; }
	public void setLength(int value) { length = value; }
	public void setDefaultLength(int value) { length = value; }
	public int getDistance() { return distance; }
	public boolean getVisible() { return visible; }
	public void setVisible(boolean value) { visible = value; }

	public void draw(Color color, Point from, Point to, int z) {
		IGraphics3D g = series.getChart().getGraphics3D();
		if (arrow.getVisible()) {
			g.setPen(arrow);
			g.line(from.x, from.y, to.x, to.y);
		}
		if (visible) {
			g.setBrush(new ChartBrush(series.getChart(), color));
			g.getPen().setVisible(false);
			g.rectangle(from.x - size, from.y - size, from.x + size, from.y + size);
		}
	}
}
