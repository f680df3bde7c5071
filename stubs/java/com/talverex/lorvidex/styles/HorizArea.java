// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;

/**
 * An area filled from the left, one row per point.
 */
public class HorizArea extends Area {
	private static final long serialVersionUID = 1L;

	public HorizArea() {
		this(null);
	}

	public HorizArea(IBaseChart chart) {
		super(chart);
	}

	@Override
	protected boolean isVertical() {
		return false;
	}
}
