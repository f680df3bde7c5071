// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.Axis;
import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.drawing.ChartBrush;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.Gradient;
import com.talverex.lorvidex.drawing.Graphics3D;
import com.talverex.lorvidex.drawing.Point;

/**
 * The area between the points and the origin (or the axis end) filled in the series colour or
 * the gradient, outlined by the line pen, with a vertical area line at each point.
 */
public class Area extends Series {
	private static final long serialVersionUID = 1L;

	private final ChartPen areaLines = new ChartPen(Color.BLACK);
	private final Gradient gradient = new Gradient();
	private double origin;
	private boolean useOrigin;

	public Area() {
		this(null);
	}

	public Area(IBaseChart chart) {
		super(chart);
	}

	public ChartPen getAreaLines() { return areaLines; }
	public Gradient getGradient() { return gradient; }
	public ChartPen getLinePen() { return getPen(); }
	public void setOrigin(double value) { origin = value; invalidate(); }
	public boolean getUseOrigin() { return useOrigin; }
	public void setUseOrigin(boolean value) { useOrigin = value; invalidate(); }

	@Override
	public double getMinYValue() {
		double m = super.getMinYValue();
		return isVertical() && useOrigin ? Math.min(m, origin) : m;
	}

	@Override
	public double getMaxYValue() {
		double m = super.getMaxYValue();
		return isVertical() && useOrigin ? Math.max(m, origin) : m;
	}

	@Override
	public double getMinXValue() {
		double m = super.getMinXValue();
		return !isVertical() && useOrigin ? Math.min(m, origin) : m;
	}

	@Override
	public double getMaxXValue() {
		double m = super.getMaxXValue();
		return !isVertical() && useOrigin ? Math.max(m, origin) : m;
	}

	@Override
	public void draw(Graphics3D g) {
		int n = getCount();
		if (n == 0) {
			return;
		}
		Axis va = isVertical() ? getVertAxis() : getHorizAxis();
		int base = useOrigin ? va.calcPosValue(origin) : (isVertical() ? va.iEndPos : va.iStartPos);
		Point[] pts = new Point[n + 2];
		for (int i = 0; i < n; i++) {
			pts[i] = new Point(calcXPos(i), calcYPos(i));
		}
		pts[n] = isVertical() ? new Point(pts[n - 1].x, base) : new Point(base, pts[n - 1].y);
		pts[n + 1] = isVertical() ? new Point(pts[0].x, base) : new Point(base, pts[0].y);

		ChartBrush b = new ChartBrush(chart, getColor());
		b.setTransparency(getBrush().getTransparency());
		b.getGradient().assign(gradient);
		g.setBrush(b);
		g.getPen().setVisible(false);
		g.polygon(pts);

		if (areaLines.getVisible()) {
			g.setPen(areaLines);
			for (int i = 0; i < n; i++) {
				g.line(pts[i].x, pts[i].y, isVertical() ? pts[i].x : base, isVertical() ? base : pts[i].y);
			}
		}
		if (getLinePen().getVisible()) {
			g.setPen(getLinePen());
			g.moveTo(pts[0]);
			for (int i = 1; i < n; i++) {
				g.lineTo(pts[i], 0);
			}
		}
	}
}
