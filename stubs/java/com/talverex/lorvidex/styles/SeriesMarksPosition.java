// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.drawing.Point;

/**
 * Where one mark is drawn: its box (leftTop, width, height) and its arrow (arrowFrom at the
 * point, arrowTo at the box). custom marks a position the user placed.
 */
public class SeriesMarksPosition {
	public Point arrowFrom = new Point();
	public Point arrowTo = new Point();
	public Point leftTop = new Point();
	public Point midPoint = new Point();
	public boolean arrowFix;
	public boolean custom;
	public boolean hasMid;
	public int width;
	public int height;

	public void assign(SeriesMarksPosition s) {
		arrowFrom = new Point(s.arrowFrom.x, s.arrowFrom.y);
		arrowTo = new Point(s.arrowTo.x, s.arrowTo.y);
		leftTop = new Point(s.leftTop.x, s.leftTop.y);
		midPoint = new Point(s.midPoint.x, s.midPoint.y);
		arrowFix = s.arrowFix;
		hasMid = s.hasMid;
		width = s.width;
		height = s.height;
	}

	public Rectangle getBounds() {
		return new Rectangle(leftTop.x, leftTop.y, width, height);
	}
}
