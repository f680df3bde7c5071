// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex.drawing;

/**
 * Horizontal alignment of text around the x given to textOut.
 */
public enum StringAlignment {
	NEAR, CENTER, FAR
}
