// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex;

/**
 * Directions in which a drag pans the chart.
 */
public enum ScrollMode {
	NONE, HORIZONTAL, VERTICAL, BOTH
}
