// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex;

import com.talverex.lorvidex.drawing.ChartBrush;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;

import java.io.Serializable;

/**
 * A chart part with a fill, a frame, a shadow and a visibility.
 */
public class Shape implements Serializable {
	private static final long serialVersionUID = 1L;

	protected transient IBaseChart chart;
	protected ChartBrush bBrush;
	protected ChartPen pPen;
	protected Shadow shadow;
	protected Bevel bBevel;
	protected ImageBevel bImageBevel;
	protected boolean bTransparent;
	private boolean visible = true;

	public Shape(IBaseChart chart) {
		this.chart = chart;
		bBrush = new ChartBrush(chart);
		pPen = new ChartPen(chart, Color.BLACK);
		shadow = new Shadow(chart);
	}

	public IBaseChart getChart() { return chart; }
	public void setChart(IBaseChart value) { chart = value; }

	public ChartBrush getBrush() { return bBrush; }
	public ChartPen getPen() { return pPen; }
	public Shadow getShadow() { return shadow; }
	public Color getColor() { return bBrush.getColor(); }
	public void setColor(Color value) { bBrush.setColor(value); invalidate(); }
	public boolean getTransparent() { return bTransparent; }
	public boolean getVisible() { return visible; }
	public void setVisible(boolean value) { visible = setBooleanProperty(visible, value); }
	public void setDefaultVisible(boolean value) { visible = value; }

	public void assign(Shape s) {
		bBrush.assign(s.bBrush);
		pPen.assign(s.pPen);
		bTransparent = s.bTransparent;
		visible = s.visible;
	}

	/**
	 * Asks the chart to repaint.
	 */
	public void invalidate() {
		if (chart != null) {
			chart.invalidate();
		}
	}

	protected boolean setBooleanProperty(boolean old, boolean value) {
		if (old != value) {
			invalidate();
		}
		return value;
	}

	protected int setIntegerProperty(int old, int value) {
		if (old != value) {
			invalidate();
		}
		return value;
	}

	protected double setDoubleProperty(double old, double value) {
		if (old != value) {
			invalidate();
		}
		return value;
	}

	protected Object readResolve() {
		return this;
	}
}
