// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex.tools;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.drawing.ChartBrush;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.events.ChartDrawEvent;

import java.io.Serializable;

/**
 * Something drawn on a chart in answer to its draw events. A tool made with a chart joins it.
 */
public abstract class Tool implements Serializable {
	private static final long serialVersionUID = 1L;

	protected transient IBaseChart chart;
	protected ChartBrush bBrush;
	protected ChartPen pPen;
	private boolean active = true;

	protected Tool(IBaseChart chart) {
		setChart(chart);
	}

	public IBaseChart getChart() { return chart; }

	public void setChart(IBaseChart value) {
		if (chart != null) {
			chart.getTools().remove(this);
		}
		chart = value;
		if (chart != null) {
			chart.getTools().add(this);
		}
	}

	public boolean getActive() { return active; }

	public void setActive(boolean value) {
		active = value;
		if (chart != null) {
			chart.invalidate();
		}
	}

	/** Takes the tool off its chart. */
	public void dispose() {
		setChart(null);
	}

	/** Called for each draw event of the chart. */
	public void chartEvent(ChartDrawEvent e) {
	}
}
