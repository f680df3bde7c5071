// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;

/**
 * Bars lying from the left axis' 0 to each value, one row per point.
 */
public class HorizBar extends Bar {
	private static final long serialVersionUID = 1L;

	public HorizBar() {
		this(null);
	}

	public HorizBar(IBaseChart chart) {
		super(chart);
	}

	@Override
	protected boolean isVertical() {
		return false;
	}
}
