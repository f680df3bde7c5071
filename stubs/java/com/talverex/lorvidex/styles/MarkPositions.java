// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex.styles;

import java.util.ArrayList;

/**
 * The remembered mark positions, one slot per point index (null when not drawn yet).
 */
public class MarkPositions extends ArrayList<SeriesMarksPosition> {
	private static final long serialVersionUID = 1L;

	public SeriesMarksPosition getPosition(int index) {
		return get(index);
	}

	public void setPosition(int index, SeriesMarksPosition value) {
		set(index, value);
	}
}
