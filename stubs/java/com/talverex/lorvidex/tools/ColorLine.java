// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex.tools;

import com.talverex.lorvidex.Axis;
import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.events.ChartDrawEvent;

/**
 * A line across the chart rectangle at a value of an axis: vertical on a horizontal axis,
 * horizontal on a vertical one. It is drawn after the series; with dragging on, the user can
 * move it.
 */
public class ColorLine extends Tool {
	private static final long serialVersionUID = 1L;
	private static final int GRIP = 6;

	private Axis axis;
	private double value;
	private boolean dragging = true;
	private boolean dragRepaint;

	public ColorLine(IBaseChart chart) {
		super(chart);
		pPen = new ChartPen(chart, Color.BLACK);
	}

	public ChartPen getPen() { return pPen; }
	public void setAxis(Axis value) { axis = value; }
	public double getValue() { return value; }

	public void setValue(double v) {
		value = v;
		if (chart != null) {
			chart.invalidate();
		}
	}

	public void setDragging(boolean value) { dragging = value; }
	public void setDragRepaint(boolean value) { dragRepaint = value; }

	/**
	 * True when the line may be dragged and (x, y) is within a few pixels of it.
	 */
	public boolean clicked(int x, int y) {
		if (!getActive() || !dragging || axis == null) {
			return false;
		}
		int p = axis.calcPosValue(value);
		return Math.abs((axis.getHorizontal() ? x : y) - p) <= GRIP;
	}

	/**
	 * Moves the line to the value under the pixel; without drag repaint the chart repaints
	 * once the drag ends.
	 */
	public void dragTo(int x, int y) {
		value = axis.calcPosPoint(axis.getHorizontal() ? x : y);
		if (dragRepaint && chart != null) {
			chart.invalidate();
		}
	}

	@Override
	public void chartEvent(ChartDrawEvent e) {
		if (e.getID() == ChartDrawEvent.PAINTED && e.getDrawPart() == ChartDrawEvent.SERIES
				&& getActive() && axis != null && chart != null) {
			IGraphics3D g = chart.getGraphics3D();
			Rectangle r = chart.getChartRect();
			int p = axis.calcPosValue(value);
			g.setPen(pPen);
			if (axis.getHorizontal()) {
				g.line(p, r.getTop(), p, r.getBottom());
			} else {
				g.line(r.getLeft(), p, r.getRight(), p);
			}
		}
	}
}
