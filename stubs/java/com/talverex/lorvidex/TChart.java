// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.events.ChartMotionListener;
import com.talverex.lorvidex.events.ChartPaintListener;
import com.talverex.lorvidex.exports.Export;
import com.talverex.lorvidex.styles.Series;
import com.talverex.lorvidex.styles.SeriesCollection;
import com.talverex.lorvidex.tools.ColorLine;
import com.talverex.lorvidex.tools.Tool;

/**
 * A chart as an Android View. It paints its Chart in onDraw and is its own touch listener: a
 * drag down-right zooms to the dragged rectangle, a drag up-left unzooms, and with zoom off a
 * drag pans. A draggable ColorLine follows the finger.
 */
public class TChart extends View implements View.OnTouchListener {
	private static final int MIN_DRAG = 8;

	private final Chart chart;
	private float downX;
	private float downY;
	private float lastX;
	private float lastY;
	private ColorLine dragged;

	public TChart(Context context) {
		super(context);
		chart = new Chart(this, context.getResources().getDisplayMetrics().density);
		setOnTouchListener(this);
	}

	public Chart getChart() { return chart; }
	public IGraphics3D getGraphics3D() { return chart.getGraphics3D(); }
	public Aspect getAspect() { return chart.getAspect(); }
	public Axes getAxes() { return chart.getAxes(); }
	public Panel getPanel() { return chart.getPanel(); }
	public TextShape getHeader() { return chart.getHeader(); }
	public TextShape getLegend() { return chart.getLegend(); }
	public Shape getWalls() { return chart.getWalls(); }
	public Zoom getZoom() { return chart.getZoom(); }
	public Scroll getPanning() { return chart.getPanning(); }
	public Export getExport() { return chart.getExport(); }
	public SeriesCollection getSeries() { return chart.getSeries(); }
	public Series getSeries(int index) { return chart.getSeries(index); }
	public int getSeriesCount() { return chart.getSeriesCount(); }
	public void addSeries(Series s) { chart.addSeries(s); }
	public void addChartPaintListener(ChartPaintListener l) { chart.addChartPaintListener(l); }
	public void addChartMotionListener(ChartMotionListener l) { chart.addChartMotionListener(l); }

	/** The header text. */
	public String getText() { return chart.getHeader().getText(); }
	public void setText(String value) { chart.getHeader().setText(value); }

	/** A plain background colour instead of the panel gradient. */
	public void setBackground(Color color) {
		chart.getPanel().getGradient().setVisible(false);
		chart.getPanel().getBrush().setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		chart.paint(canvas, getWidth(), getHeight());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			dragged = null;
			for (Tool t : chart.getTools()) {
				if (t instanceof ColorLine && ((ColorLine) t).clicked((int) x, (int) y)) {
					dragged = (ColorLine) t;
				}
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (dragged != null) {
				dragged.dragTo((int) x, (int) y);
			} else if (!zoomOn() && event.getPointerCount() == chart.getPanning().getMouseButton()
					&& chart.getPanning().getAllow() != ScrollMode.NONE) {
				chart.scrollPixels((int) (x - lastX), (int) (y - lastY));
			}
			lastX = x;
			lastY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			if (dragged == null && zoomOn()) {
				if (x - downX > MIN_DRAG && y - downY > MIN_DRAG) {
					chart.zoomRect(Rectangle.fromLTRB((int) downX, (int) downY, (int) x, (int) y));
				} else if (downX - x > MIN_DRAG || downY - y > MIN_DRAG) {
					chart.undoZoom();
				}
			}
			dragged = null;
			invalidate();
			return true;
		default:
			return false;
		}
	}

	private boolean zoomOn() {
		return chart.getZoom().getAllow() && chart.getZoom().getActive();
	}
}
