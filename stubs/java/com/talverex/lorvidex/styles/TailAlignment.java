// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex.styles;

/**
 * Edge and place of a mark's pointer tail.
 */
public enum TailAlignment {
	BottomLeft, BottomCenter, BottomRight, TopLeft, TopCenter, TopRight,
	LeftTop, LeftCenter, LeftBottom, RightTop, RightCenter, RightBottom
}
