// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.PointDouble;

/**
 * Shape of a mark's pointer tail: where it sits, its base width and its length in pixels, or a
 * custom tip point.
 */
public class TailParams {
	private IBaseChart chart;
	private final TailAlignment align = TailAlignment.BottomCenter;
	private final double pointerWidth = 8;
	private double pointerHeight = 5;
	private final boolean customPoint = false;
	private final PointDouble customPointPos = new PointDouble();

	public TailParams(IBaseChart chart) {
		this.chart = chart;
	}

	public void setChart(IBaseChart value) { chart = value; }
	public TailAlignment getAlign() { return align; }
	public double getPointerWidth() { return pointerWidth; }
	public double getPointerHeight() { return pointerHeight; }
	public void setPointerHeight(double value) { pointerHeight = value; }
	public boolean isCustomPoint() { return customPoint; }
	public PointDouble getCustomPointPos() { return customPointPos; }
}
