// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex.styles;

/**
 * What a mark shows: the point's label (its value when it has none), its value, or its percent
 * of the total (PERCENTTOTAL adds "of total").
 */
public enum MarksStyle {
	LABEL, VALUE, PERCENT, PERCENTTOTAL
}
