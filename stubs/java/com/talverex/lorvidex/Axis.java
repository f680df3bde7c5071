// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex;

import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.DashStyle;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.StringAlignment;

import java.text.DecimalFormat;

/**
 * Maps values to pixels along one side of the chart rectangle. iStartPos and iEndPos are the
 * pixel ends (left and right, or top and bottom); position is the pixel of the axis line.
 */
public class Axis {
	private final IBaseChart chart;
	private final boolean horizontal;
	private final boolean otherSide;
	private final ChartPen axisPen = new ChartPen(Color.BLACK);
	private final ChartPen grid = new ChartPen(Color.GRAY);
	private final TextShape labels;
	private boolean visible = true;
	private boolean autoMinimum = true;
	private boolean autoMaximum = true;
	private double minimum;
	private double maximum;

	public int iStartPos;
	public int iEndPos;
	private int position;

	public Axis(IBaseChart chart, boolean horizontal, boolean otherSide) {
		this.chart = chart;
		this.horizontal = horizontal;
		this.otherSide = otherSide;
		labels = new TextShape(chart);
		grid.setStyle(DashStyle.DOT);
	}

	public boolean getHorizontal() { return horizontal; }
	public ChartPen getGrid() { return grid; }
	public TextShape getLabels() { return labels; }
	public boolean getVisible() { return visible; }
	public void setVisible(boolean value) { visible = value; invalidate(); }
	public int getPosition() { return position; }
	public double getMinimum() { return minimum; }
	public double getMaximum() { return maximum; }
	public boolean getAutomatic() { return autoMinimum && autoMaximum; }

	public void setAutomatic(boolean value) {
		autoMinimum = value;
		autoMaximum = value;
		invalidate();
	}

	public void setMinimum(double value) {
		autoMinimum = false;
		minimum = value;
		invalidate();
	}

	public void setMaximum(double value) {
		autoMaximum = false;
		maximum = value;
		invalidate();
	}

	public void setMinMax(double min, double max) {
		setMinimum(min);
		setMaximum(max);
	}

	private void invalidate() {
		if (chart != null) {
			chart.invalidate();
		}
	}

	/**
	 * Takes the automatic ends from the series range; an empty or flat range is widened by 1.
	 */
	void adjust(double min, double max) {
		if (min > max) {
			min = 0;
			max = 0;
		}
		if (min == max) {
			min -= 1;
			max += 1;
		}
		if (autoMinimum) {
			minimum = min;
		}
		if (autoMaximum) {
			maximum = max;
		}
	}

	void setPositions(Rectangle r) {
		iStartPos = horizontal ? r.getLeft() : r.getTop();
		iEndPos = horizontal ? r.getRight() : r.getBottom();
		position = horizontal ? (otherSide ? r.getTop() : r.getBottom()) : (otherSide ? r.getRight() : r.getLeft());
	}

	/**
	 * Pixel of a value: growing to the right on horizontal axes and upwards on vertical ones.
	 */
	public int calcPosValue(double value) {
		double range = maximum - minimum;
		double f = range == 0 ? 0.5 : (value - minimum) / range;
		return (int) Math.round(horizontal ? iStartPos + f * (iEndPos - iStartPos) : iEndPos - f * (iEndPos - iStartPos));
	}

	public int calcXPosValue(double value) { return calcPosValue(value); }
	public int calcYPosValue(double value) { return calcPosValue(value); }

	/**
	 * Value at a pixel; the inverse of calcPosValue.
	 */
	public double calcPosPoint(int pixel) {
		int size = iEndPos - iStartPos;
		if (size == 0) {
			return minimum;
		}
		double f = horizontal ? (pixel - iStartPos) / (double) size : (iEndPos - pixel) / (double) size;
		return minimum + f * (maximum - minimum);
	}

	/**
	 * Moves both ends by delta; the axis stops being automatic.
	 */
	public void scroll(double delta) {
		setMinMax(minimum + delta, maximum + delta);
	}

	/** Label step: about five labels, rounded to 1, 2 or 5 times a power of ten. */
	double increment() {
		double raw = (maximum - minimum) / 5;
		if (raw <= 0) {
			return 1;
		}
		double p = Math.pow(10, Math.floor(Math.log10(raw)));
		double m = raw / p;
		return (m <= 1 ? 1 : m <= 2 ? 2 : m <= 5 ? 5 : 10) * p;
	}

	String valueLabel(double v) {
		return new DecimalFormat("#,##0.###").format(v);
	}

	/**
	 * Widest value label, for the room the chart keeps left of a vertical axis.
	 */
	int labelsWidth(IGraphics3D g) {
		g.setFont(labels.getFont());
		return Math.max(g.textWidth(valueLabel(minimum)), g.textWidth(valueLabel(maximum)));
	}

	/**
	 * Draws the grid, the axis line and the value labels (or the point labels given).
	 */
	void draw(IGraphics3D g, Rectangle r, String[] pointLabels) {
		if (!visible) {
			return;
		}
		double inc = increment();
		double first = Math.ceil(minimum / inc) * inc;
		if (grid.getVisible()) {
			g.setPen(grid);
			for (double v = first; v <= maximum + inc / 1e6; v += inc) {
				int p = calcPosValue(v);
				if (horizontal) {
					g.line(p, r.getTop(), p, r.getBottom());
				} else {
					g.line(r.getLeft(), p, r.getRight(), p);
				}
			}
		}
		g.setPen(axisPen);
		if (horizontal) {
			g.line(iStartPos, position, iEndPos, position);
		} else {
			g.line(position, iStartPos, position, iEndPos);
		}
		if (!labels.getVisible()) {
			return;
		}
		g.setFont(labels.getFont());
		if (horizontal && pointLabels != null) {
			// One label per point, every n-th when they would overlap.
			int widest = 1;
			for (String s : pointLabels) {
				widest = Math.max(widest, g.textWidth(s));
			}
			double slot = Math.abs(calcPosValue(1) - calcPosValue(0));
			int every = Math.max(1, (int) Math.ceil((widest + 4) / Math.max(slot, 1)));
			g.setTextAlign(StringAlignment.CENTER);
			for (int i = 0; i < pointLabels.length; i += every) {
				if (i >= minimum && i <= maximum) {
					g.textOut(calcPosValue(i), position + 2, pointLabels[i]);
				}
			}
		} else {
			for (double v = first; v <= maximum + inc / 1e6; v += inc) {
				String s = valueLabel(Math.abs(v) < inc / 1e6 ? 0 : v);
				int p = calcPosValue(v);
				if (horizontal) {
					g.setTextAlign(StringAlignment.CENTER);
					g.textOut(p, position + 2, s);
				} else {
					g.setTextAlign(StringAlignment.FAR);
					g.textOut(position - 3, p - g.getFontHeight() / 2, s);
				}
			}
		}
		g.setTextAlign(StringAlignment.NEAR);
	}
}
