// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.Axis;
import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.drawing.ChartBrush;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.Graphics3D;
import com.talverex.lorvidex.languages.Language;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;

/**
 * A list of points (X, Y and an optional label) drawn against the bottom and left axes. In a
 * vertical series each added value is a Y and its X is the point index; horizontal series swap
 * the two.
 */
public abstract class Series implements ISeries, Serializable {
	private static final long serialVersionUID = 1L;

	protected transient IBaseChart chart;
	protected final ValueList xValues = new ValueList();
	protected final ValueList yValues = new ValueList();
	private StringList labels = new StringList(0);
	private final ChartBrush bBrush;
	private final ChartPen pPen;
	private final SeriesMarks marks;
	private boolean active = true;
	private String title = "";
	private String valueFormat = Language.getString("DefValueFormat");

	protected Series(IBaseChart chart) {
		this.chart = chart;
		bBrush = new ChartBrush(chart, null);
		pPen = new ChartPen(chart, Color.BLACK);
		getNotMandatory().setOrder(ValueListOrder.ASCENDING);
		marks = new SeriesMarks(this);
	}

	/**
	 * Makes a series of the given class (it needs a constructor taking the chart) and adds it to
	 * the chart.
	 */
	public static Series createNewSeries(IBaseChart chart, Class<?> type, Class<?> function)
			throws InstantiationException, IllegalAccessException, NoSuchMethodException,
			IllegalArgumentException, InvocationTargetException {
		Series s = (Series) type.getConstructor(IBaseChart.class).newInstance(chart);
		if (chart != null) {
			chart.addSeries(s);
		}
		return s;
	}

	public IBaseChart getChart() { return chart; }

	public void setChart(IBaseChart value) {
		chart = value;
		marks.setChart(value);
	}

	protected void invalidate() {
		if (chart != null) {
			chart.invalidate();
		}
	}

	/** True when values are Y over the index; false for horizontal series. */
	protected boolean isVertical() { return true; }

	public ValueList getXValues() { return xValues; }
	public ValueList getMandatory() { return isVertical() ? yValues : xValues; }
	public ValueList getNotMandatory() { return isVertical() ? xValues : yValues; }
	public int getCount() { return yValues.getCount(); }
	public SeriesMarks getMarks() { return marks; }
	public ChartBrush getBrush() { return bBrush; }
	public ChartPen getPen() { return pPen; }
	public Color getColor() { return bBrush.getColor(); }
	public void setColor(Color value) { bBrush.setColor(value); invalidate(); }
	public Color getValueColor(int index) { return getColor(); }
	public boolean getActive() { return active; }
	public void setActive(boolean value) { active = value; invalidate(); }
	public String getTitle() { return title; }
	public void setTitle(String value) { title = value; invalidate(); }
	public String getTitleOrName(int index) { return title.isEmpty() ? "Series" + index : title; }
	public String getValueFormat() { return valueFormat; }
	public StringList getLabels() { return labels; }
	public void setLabels(StringList value) { labels = value; invalidate(); }

	public String getLabel(int index) {
		return index < labels.size() && labels.get(index) != null ? labels.get(index) : "";
	}

	public int add(double value) {
		return add(value, "");
	}

	public int add(double value, String label) {
		return isVertical() ? add(getCount(), value, label) : add(value, getCount(), label);
	}

	public void add(int[] values) {
		for (int v : values) {
			add(v);
		}
	}

	/**
	 * Adds a point, keeping the index values (X, or Y when horizontal) in their order. Returns
	 * the new point's index.
	 */
	public int add(double x, double y, String label) {
		ValueList key = getNotMandatory();
		double k = isVertical() ? x : y;
		int i = getCount();
		if (key.getOrder() == ValueListOrder.ASCENDING) {
			while (i > 0 && key.getValue(i - 1) > k) {
				i--;
			}
		} else if (key.getOrder() == ValueListOrder.DESCENDING) {
			while (i > 0 && key.getValue(i - 1) < k) {
				i--;
			}
		}
		if ((label != null && !label.isEmpty()) || i < labels.size()) {
			while (labels.size() < i) {
				labels.add("");
			}
			labels.add(i, label == null ? "" : label);
		}
		xValues.insert(i, x);
		yValues.insert(i, y);
		invalidate();
		return i;
	}

	/**
	 * Removes all points, their labels and their mark positions.
	 */
	public void clear() {
		xValues.clear();
		yValues.clear();
		labels = new StringList(0);
		marks.clear();
		invalidate();
	}

	public Axis getHorizAxis() { return chart.getAxes().getBottom(); }
	public Axis getVertAxis() { return chart.getAxes().getLeft(); }
	public int getStartZ() { return 0; }
	public int getEndZ() { return 0; }
	public int calcXPos(int index) { return getHorizAxis().calcXPosValue(xValues.getValue(index)); }
	public int calcYPos(int index) { return getVertAxis().calcYPosValue(yValues.getValue(index)); }
	public int calcXPosValue(double value) { return getHorizAxis().calcXPosValue(value); }
	public int calcYPosValue(double value) { return getVertAxis().calcYPosValue(value); }
	public double xScreenToValue(int pixel) { return getHorizAxis().calcPosPoint(pixel); }

	public double getMinXValue() { return xValues.getMinimum(); }
	public double getMaxXValue() { return xValues.getMaximum(); }
	public double getMinYValue() { return yValues.getMinimum(); }
	public double getMaxYValue() { return yValues.getMaximum(); }

	public double getMarkValue(int index) {
		return getMandatory().getValue(index);
	}

	private String formatValue(double value) {
		return new DecimalFormat(valueFormat).format(value);
	}

	public String calcPercentSt(double value) {
		double total = getMandatory().getTotalABS();
		return new DecimalFormat("##0.##").format(total == 0 ? 0 : value * 100 / total) + " %";
	}

	public String getMarkText(int index) {
		switch (marks.getStyle()) {
		case VALUE:
			return formatValue(getMarkValue(index));
		case PERCENT:
			return marks.percentString(index, false);
		case PERCENTTOTAL:
			return marks.percentString(index, true);
		default:
			String label = getLabel(index);
			return label.isEmpty() ? formatValue(getMarkValue(index)) : label;
		}
	}

	/** Paints the points; the chart clips to its chart rectangle. */
	public abstract void draw(Graphics3D g);

	/**
	 * The box and arrow of one mark: centred above the point at (x, y), lifted by the arrow.
	 */
	protected SeriesMarksPosition markPosition(int index, int width, int height) {
		SeriesMarksPosition p = new SeriesMarksPosition();
		int x = calcXPos(index);
		int y = calcYPos(index);
		p.arrowFrom = new com.talverex.lorvidex.drawing.Point(x, y);
		p.arrowTo = new com.talverex.lorvidex.drawing.Point(x, y);
		p.leftTop = new com.talverex.lorvidex.drawing.Point(x - width / 2, y - height);
		p.width = width;
		p.height = height;
		return marks.applyArrowLength(p);
	}

	/**
	 * Draws the marks of every drawEvery-th point with text.
	 */
	public void drawMarks(Graphics3D g) {
		int every = Math.max(1, marks.getDrawEvery());
		for (int i = 0; i < getCount(); i += every) {
			g.setFont(marks.getFont());
			String text = getMarkText(i);
			if (text.isEmpty()) {
				continue;
			}
			int pad = 2 * (marks.getPen().getVisible() ? marks.getPen().getWidth() : 0) + 4;
			int lines = text.split(Language.lineSeparator, -1).length;
			SeriesMarksPosition p = markPosition(i, marks.textWidth(i) + pad, g.getFontHeight() * lines + pad);
			marks.internalDraw(i, getValueColor(i), text, p);
		}
	}
}
