// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex;

import android.graphics.Canvas;
import android.view.View;

import com.talverex.lorvidex.drawing.ChartBrush;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.Graphics3D;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.StringAlignment;
import com.talverex.lorvidex.events.ChartDrawEvent;
import com.talverex.lorvidex.events.ChartEvent;
import com.talverex.lorvidex.events.ChartMotionListener;
import com.talverex.lorvidex.events.ChartPaintListener;
import com.talverex.lorvidex.exports.Export;
import com.talverex.lorvidex.styles.Series;
import com.talverex.lorvidex.styles.SeriesCollection;
import com.talverex.lorvidex.tools.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * The chart itself: series, axes, panel, header, legend, walls and tools, and the painting of
 * them all on a canvas. TChart shows it as a View.
 */
public class Chart implements IBaseChart {
	private static final int[] PALETTE = { 0xFFFF0000, 0xFF00FF00, 0xFFFFFF00, 0xFF0000FF, 0xFFFFFFFF,
			0xFF808080, 0xFFFF00FF, 0xFF008080, 0xFF000080, 0xFF800000 };

	private final View parent;
	private final Graphics3D graphics;
	private final SeriesCollection series = new SeriesCollection(this);
	private final List<Tool> tools = new ArrayList<>();
	private final List<ChartPaintListener> paintListeners = new ArrayList<>();
	private final List<ChartMotionListener> motionListeners = new ArrayList<>();
	private final Aspect aspect = new Aspect();
	private final Axes axes = new Axes(this);
	private final Panel panel = new Panel(this);
	private final TextShape header = new TextShape(this);
	private final TextShape legend = new TextShape(this);
	private final Shape walls = new Shape(this);
	private final Zoom zoom = new Zoom();
	private final Scroll panning = new Scroll();
	private final Export export = new Export(this);
	private final List<double[]> zoomHistory = new ArrayList<>();
	private Rectangle chartRect = new Rectangle();

	public Chart(View parent, float density) {
		this.parent = parent;
		graphics = new Graphics3D(density);
		panel.getBrush().setColor(new Color(0xFFF0F0F0));
		panel.getPen().setVisible(false);
		header.getFont().setSize(Math.round(14 * density));
		header.getFont().setColor(Color.BLUE);
		for (Axis a : new Axis[] { axes.getLeft(), axes.getBottom() }) {
			a.getLabels().getFont().setSize(Math.round(10 * density));
		}
		axes.getTop().setVisible(false);
		axes.getRight().setVisible(false);
		legend.getFont().setSize(Math.round(10 * density));
		walls.getBrush().setColor(Color.WHITE);
	}

	public IGraphics3D getGraphics3D() { return graphics; }
	public Aspect getAspect() { return aspect; }
	public Axes getAxes() { return axes; }
	public Rectangle getChartRect() { return chartRect; }
	public List<Tool> getTools() { return tools; }
	public Panel getPanel() { return panel; }
	public TextShape getTitle() { return header; }
	public TextShape getHeader() { return header; }
	public TextShape getLegend() { return legend; }
	public Shape getWalls() { return walls; }
	public Zoom getZoom() { return zoom; }
	public Scroll getPanning() { return panning; }
	public Export getExport() { return export; }
	public SeriesCollection getSeries() { return series; }
	public int getSeriesCount() { return series.size(); }

	/**
	 * The series at index, or null when there is none.
	 */
	public Series getSeries(int index) {
		return index >= 0 && index < series.size() ? series.get(index) : null;
	}

	/**
	 * Adds a series; one without a colour gets the next palette colour.
	 */
	public void addSeries(Series s) {
		if (!series.contains(s)) {
			if (s.getColor() == null) {
				s.setColor(new Color(PALETTE[series.size() % PALETTE.length]));
			}
			series.add(s);
			s.setChart(this);
		}
		invalidate();
	}

	public void invalidate() {
		if (parent != null) {
			parent.invalidate();
		}
	}

	public void addChartPaintListener(ChartPaintListener l) { paintListeners.add(l); }
	public void addChartMotionListener(ChartMotionListener l) { motionListeners.add(l); }

	private void fire(int id, int part) {
		ChartDrawEvent e = new ChartDrawEvent(parent != null ? parent : this, id, part);
		for (Tool t : new ArrayList<>(tools)) {
			t.chartEvent(e);
		}
		for (ChartPaintListener l : new ArrayList<>(paintListeners)) {
			graphics.setTextAlign(StringAlignment.NEAR);
			if (id == ChartDrawEvent.PAINTING) {
				if (part == ChartDrawEvent.CHART) {
					l.chartPainting(e);
				} else if (part == ChartDrawEvent.AXES) {
					l.axesPainting(e);
				} else {
					l.seriesPainting(e);
				}
			} else if (part == ChartDrawEvent.SERIES) {
				l.seriesPainted(e);
			} else if (part == ChartDrawEvent.CHART) {
				l.chartPainted(e);
			}
		}
	}

	/**
	 * Paints the whole chart on a canvas of the given size.
	 */
	public void paint(Canvas canvas, int width, int height) {
		IGraphics3D g = graphics;
		graphics.setCanvas(canvas);
		fire(ChartDrawEvent.PAINTING, ChartDrawEvent.CHART);

		Rectangle bounds = new Rectangle(0, 0, width, height);
		g.setBrush(panel.getBrush());
		g.setPen(panel.getPen());
		g.rectangle(bounds);
		panel.getBevel().draw(g, bounds);

		int left = width * panel.getMarginLeft() / 100;
		int right = width - width * panel.getMarginRight() / 100;
		int top = height * panel.getMarginTop() / 100;
		int bottom = height - height * panel.getMarginBottom() / 100;

		if (header.getVisible() && header.getLines().length > 0) {
			g.setFont(header.getFont());
			g.setTextAlign(StringAlignment.CENTER);
			for (String line : header.getLines()) {
				g.textOut(width / 2, top, line);
				top += g.getFontHeight();
			}
			g.setTextAlign(StringAlignment.NEAR);
			top += 4;
		}
		if (legend.getVisible() && !series.isEmpty()) {
			right = drawLegend(g, right, top);
		}

		adjustAxes();
		Axis vert = axes.getLeft();
		Axis horiz = axes.getBottom();
		if (vert.getVisible() && vert.getLabels().getVisible()) {
			left += vert.labelsWidth(g) + 4;
		}
		if (horiz.getVisible() && horiz.getLabels().getVisible()) {
			g.setFont(horiz.getLabels().getFont());
			bottom -= g.getFontHeight() + 2;
		}
		chartRect = Rectangle.fromLTRB(left, top, Math.max(left + 1, right), Math.max(top + 1, bottom));
		for (Axis a : new Axis[] { axes.getLeft(), axes.getRight(), axes.getTop(), axes.getBottom() }) {
			a.setPositions(chartRect);
		}
		if (walls.getVisible()) {
			g.setBrush(walls.getBrush());
			g.setPen(walls.getPen());
			g.rectangle(chartRect);
		}

		fire(ChartDrawEvent.PAINTING, ChartDrawEvent.AXES);
		String[] labels = null;
		for (Series s : series) {
			if (s.getActive() && s.getLabels().size() > 0) {
				labels = s.getLabels().toArray(new String[0]);
				break;
			}
		}
		for (Axis a : new Axis[] { axes.getLeft(), axes.getRight(), axes.getTop(), axes.getBottom() }) {
			a.draw(g, chartRect, a == horiz ? labels : null);
		}

		fire(ChartDrawEvent.PAINTING, ChartDrawEvent.SERIES);
		g.clipRectangle(chartRect);
		for (Series s : series) {
			if (s.getActive()) {
				s.draw(graphics);
			}
		}
		g.unClip();
		for (Series s : series) {
			if (s.getActive() && s.getMarks().getVisible()) {
				s.drawMarks(graphics);
			}
		}
		fire(ChartDrawEvent.PAINTED, ChartDrawEvent.SERIES);
		fire(ChartDrawEvent.PAINTED, ChartDrawEvent.CHART);
	}

	/** Series titles with a colour square each, in a framed box at the right; returns the new right end. */
	private int drawLegend(IGraphics3D g, int right, int top) {
		g.setFont(legend.getFont());
		int h = g.getFontHeight();
		int w = 0;
		for (int i = 0; i < series.size(); i++) {
			w = Math.max(w, g.textWidth(series.get(i).getTitleOrName(i)));
		}
		int boxLeft = right - (w + h + 12);
		g.setBrush(legend.getBrush());
		g.setPen(legend.getPen());
		g.rectangle(boxLeft, top, right, top + series.size() * h + 4);
		for (int i = 0; i < series.size(); i++) {
			int y = top + 2 + i * h;
			g.setBrush(new ChartBrush(this, series.get(i).getColor()));
			g.setPen(new ChartPen(Color.BLACK));
			g.rectangle(boxLeft + 4, y + 2, boxLeft + h, y + h - 2);
			g.textOut(boxLeft + h + 6, y, series.get(i).getTitleOrName(i));
		}
		return boxLeft - 6;
	}

	/** Automatic axis ends from the active series. */
	private void adjustAxes() {
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (Series s : series) {
			if (s.getActive() && s.getCount() > 0) {
				minX = Math.min(minX, s.getMinXValue());
				maxX = Math.max(maxX, s.getMaxXValue());
				minY = Math.min(minY, s.getMinYValue());
				maxY = Math.max(maxY, s.getMaxYValue());
			}
		}
		axes.getBottom().adjust(minX, maxX);
		axes.getTop().adjust(minX, maxX);
		axes.getLeft().adjust(minY, maxY);
		axes.getRight().adjust(minY, maxY);
	}

	private double[] axesState() {
		Axis h = axes.getBottom();
		Axis v = axes.getLeft();
		return new double[] { h.getMinimum(), h.getMaximum(), h.getAutomatic() ? 1 : 0,
				v.getMinimum(), v.getMaximum(), v.getAutomatic() ? 1 : 0 };
	}

	private void restoreAxes(double[] s) {
		Axis h = axes.getBottom();
		Axis v = axes.getLeft();
		h.setMinMax(s[0], s[1]);
		h.setAutomatic(s[2] == 1);
		v.setMinMax(s[3], s[4]);
		v.setAutomatic(s[5] == 1);
	}

	/**
	 * Zooms the left and bottom axes to the values under a pixel rectangle, then tells the
	 * motion listeners.
	 */
	public void zoomRect(Rectangle r) {
		zoomHistory.add(axesState());
		Axis h = axes.getBottom();
		Axis v = axes.getLeft();
		h.setMinMax(h.calcPosPoint(r.getLeft()), h.calcPosPoint(r.getRight()));
		v.setMinMax(v.calcPosPoint(r.getBottom()), v.calcPosPoint(r.getTop()));
		for (ChartMotionListener l : new ArrayList<>(motionListeners)) {
			l.zoomed(new ChartEvent(parent != null ? parent : this));
		}
	}

	/**
	 * Undoes the last zoom (with zoom history) or all zooms, then tells the motion listeners.
	 */
	public void undoZoom() {
		if (!zoomHistory.isEmpty()) {
			int i = zoom.getHistory() ? zoomHistory.size() - 1 : 0;
			restoreAxes(zoomHistory.get(i));
			zoomHistory.subList(i, zoomHistory.size()).clear();
		}
		for (ChartMotionListener l : new ArrayList<>(motionListeners)) {
			l.unzoomed(new ChartEvent(parent != null ? parent : this));
		}
	}

	/**
	 * Pans by a pixel distance in the directions panning allows, then tells the motion listeners.
	 */
	public void scrollPixels(int dx, int dy) {
		ScrollMode m = panning.getAllow();
		Axis h = axes.getBottom();
		Axis v = axes.getLeft();
		if (m == ScrollMode.HORIZONTAL || m == ScrollMode.BOTH) {
			h.scroll(h.calcPosPoint(h.iStartPos) - h.calcPosPoint(h.iStartPos + dx));
		}
		if (m == ScrollMode.VERTICAL || m == ScrollMode.BOTH) {
			v.scroll(v.calcPosPoint(v.iStartPos) - v.calcPosPoint(v.iStartPos + dy));
		}
		for (ChartMotionListener l : new ArrayList<>(motionListeners)) {
			l.scrolled(new ChartEvent(parent != null ? parent : this));
		}
	}
}
