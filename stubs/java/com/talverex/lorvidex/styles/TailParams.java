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
	private TailAlignment align = TailAlignment.BottomCenter;
	private double pointerWidth = 8;
	private double pointerHeight = 5;
	private boolean customPoint;
	private PointDouble customPointPos = new PointDouble();

	public TailParams(IBaseChart chart) {
		this.chart = chart;
	}

	public IBaseChart getChart() { return chart; }
	public void setChart(IBaseChart value) { chart = value; }
	public TailAlignment getAlign() { return align; }
	public void setAlign(TailAlignment value) { align = value; }
	public double getPointerWidth() { return pointerWidth; }
	public void setPointerWidth(double value) { pointerWidth = value; }
	public double getPointerHeight() { return pointerHeight; }
	public void setPointerHeight(double value) { pointerHeight = value; }
	public boolean isCustomPoint() { return customPoint; }
	public void setCustomPoint(boolean value) { customPoint = value; }
	public PointDouble getCustomPointPos() { return customPointPos; }
	public void setCustomPointPos(PointDouble value) { customPointPos = value; }
}
