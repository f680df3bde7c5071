// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.Axis;
import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.drawing.ChartBrush;
import com.talverex.lorvidex.drawing.Graphics3D;
import com.talverex.lorvidex.drawing.Point;

/**
 * Vertical bars from 0 to each value, 70 % of a point's slot wide, framed by the pen when wider
 * than 3 pixels. Marks are
 * shown by default, above the bar or, with marks on bar, inside its top.
 */
public class Bar extends Series {
	private static final long serialVersionUID = 1L;

	private static final int BAR_WIDTH_PERCENT = 70;
	private boolean marksOnBar;

	public Bar() {
		this(null);
	}

	public Bar(IBaseChart chart) {
		super(chart);
		getMarks().setDefaultVisible(true);
	}

	public void setMarksOnBar(boolean value) { marksOnBar = value; invalidate(); }

	private Axis indexAxis() { return isVertical() ? getHorizAxis() : getVertAxis(); }
	private Axis valueAxis() { return isVertical() ? getVertAxis() : getHorizAxis(); }

	@Override
	public double getMinXValue() { return isVertical() ? super.getMinXValue() - 0.5 : Math.min(0, super.getMinXValue()); }
	@Override
	public double getMaxXValue() { return isVertical() ? super.getMaxXValue() + 0.5 : Math.max(0, super.getMaxXValue()); }
	@Override
	public double getMinYValue() { return isVertical() ? Math.min(0, super.getMinYValue()) : super.getMinYValue() - 0.5; }
	@Override
	public double getMaxYValue() { return isVertical() ? Math.max(0, super.getMaxYValue()) : super.getMaxYValue() + 0.5; }

	@Override
	public void draw(Graphics3D g) {
		Axis ia = indexAxis();
		Axis va = valueAxis();
		double slot = Math.abs(ia.calcPosValue(1) - ia.calcPosValue(0));
		int w = Math.max(1, (int) Math.round(slot * BAR_WIDTH_PERCENT / 100));
		int base = va.calcPosValue(0);
		ChartBrush b = new ChartBrush(chart);
		for (int i = 0; i < getCount(); i++) {
			b.assign(getBrush());
			b.setColor(getValueColor(i));
			g.setBrush(b);
			g.setPen(getPen());
			// bars too narrow for a frame show just their colour
			g.getPen().setVisible(getPen().getVisible() && w > 3);
			int c = ia.calcPosValue(getNotMandatory().getValue(i)) - w / 2;
			int v = va.calcPosValue(getMandatory().getValue(i));
			if (isVertical()) {
				g.rectangle(c, v, c + w, base);
			} else {
				g.rectangle(base, c, v, c + w);
			}
		}
	}

	@Override
	protected SeriesMarksPosition markPosition(int index, int width, int height) {
		if (!isVertical()) {
			// beside the bar's end, arrow pointing right
			SeriesMarksPosition p = new SeriesMarksPosition();
			int x = calcXPos(index) + getMarks().getArrowLength();
			int y = calcYPos(index);
			p.arrowFrom = new Point(calcXPos(index), y);
			p.arrowTo = new Point(x, y);
			p.leftTop = new Point(x, y - height / 2);
			p.width = width;
			p.height = height;
			return p;
		}
		if (!marksOnBar) {
			return super.markPosition(index, width, height);
		}
		SeriesMarksPosition p = new SeriesMarksPosition();
		int x = calcXPos(index);
		int y = calcYPos(index);
		p.arrowFrom = new Point(x, y);
		p.arrowTo = new Point(x, y);
		p.leftTop = new Point(x - width / 2, y);
		p.width = width;
		p.height = height;
		return p;
	}
}
