// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex.events;

/**
 * Told after the user zoomed, unzoomed or panned a chart.
 */
public interface ChartMotionListener {
	void zoomed(ChartEvent e);
	void unzoomed(ChartEvent e);
	void scrolled(ChartEvent e);
}
