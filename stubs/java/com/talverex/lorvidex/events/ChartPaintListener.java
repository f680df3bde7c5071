// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex.events;

/**
 * Told around the drawing of a chart, its axes and its series.
 */
public interface ChartPaintListener {
	void chartPainting(ChartDrawEvent e);
	void axesPainting(ChartDrawEvent e);
	void seriesPainting(ChartDrawEvent e);
	void seriesPainted(ChartDrawEvent e);
	void chartPainted(ChartDrawEvent e);
}
