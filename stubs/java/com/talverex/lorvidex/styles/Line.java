// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Graphics3D;

/**
 * A line through the points in the series colour, as wide as the line pen.
 */
public class Line extends Series {
	private static final long serialVersionUID = 1L;

	public Line() {
		this(null);
	}

	public Line(IBaseChart chart) {
		super(chart);
	}

	public ChartPen getLinePen() {
		return getPen();
	}

	@Override
	public void draw(Graphics3D g) {
		if (getCount() == 0 || !getLinePen().getVisible()) {
			return;
		}
		ChartPen p = new ChartPen(chart, getColor());
		p.setWidth(getLinePen().getWidth());
		p.setStyle(getLinePen().getStyle());
		g.setPen(p);
		g.moveTo(calcXPos(0), calcYPos(0));
		for (int i = 1; i < getCount(); i++) {
			g.lineTo(calcXPos(i), calcYPos(i));
		}
	}
}
