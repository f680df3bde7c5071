// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;

import java.util.ArrayList;

/**
 * The series of a chart. clear() takes them all off the chart.
 */
public class SeriesCollection extends ArrayList<Series> {
	private static final long serialVersionUID = 1L;

	private final transient IBaseChart chart;

	public SeriesCollection(IBaseChart chart) {
		this.chart = chart;
	}

	@Override
	public void clear() {
		for (Series s : this) {
			s.setChart(null);
		}
		super.clear();
		chart.invalidate();
	}
}
