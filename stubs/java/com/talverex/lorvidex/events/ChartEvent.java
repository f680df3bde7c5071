// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex.events;

import java.util.EventObject;

/**
 * An event of a chart; the source is the chart.
 */
public class ChartEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public ChartEvent(Object source) {
		super(source);
	}
}
