// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.TextShape;

import java.util.ArrayList;

/**
 * Per-point mark formats; a point without one uses the marks' own format.
 */
public class MarksItems extends ArrayList<TextShape> {
	private static final long serialVersionUID = 1L;

	/** True while custom items are being loaded; clear() of the marks then keeps them. */
	public boolean iLoadingCustom;
	private final SeriesMarks marks;

	public MarksItems(SeriesMarks marks) {
		this.marks = marks;
	}

	public SeriesMarks getMarks() {
		return marks;
	}

	public TextShape getItem(int index) {
		return get(index);
	}
}
