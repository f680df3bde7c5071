// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex.tools;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.styles.Series;

/**
 * A tool that works on one series.
 */
public abstract class ToolSeries extends Tool {
	private static final long serialVersionUID = 1L;

	private Series series;

	protected ToolSeries(IBaseChart chart) {
		super(chart);
	}

	public Series getSeries() { return series; }

	public void setSeries(Series value) {
		series = value;
		if (chart != null) {
			chart.invalidate();
		}
	}
}
