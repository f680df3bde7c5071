// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex.misc;

import com.talverex.lorvidex.Rectangle;

public final class Utils {
	private Utils() {
	}

	public static int round(double value) {
		return (int) Math.round(value);
	}

	/**
	 * True when the two rectangles share some area.
	 */
	public static boolean intersectWithRect(Rectangle a, Rectangle b) {
		return a.getLeft() < b.getRight() && b.getLeft() < a.getRight()
				&& a.getTop() < b.getBottom() && b.getTop() < a.getBottom();
	}
}
