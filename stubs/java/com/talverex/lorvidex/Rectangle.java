// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex;

import com.talverex.lorvidex.drawing.Point;

/**
 * A pixel rectangle: left x, top y, width and height.
 */
public class Rectangle {
	public int x;
	public int y;
	public int width;
	public int height;

	public Rectangle() {
	}

	public Rectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public Rectangle(Rectangle r) {
		this(r.x, r.y, r.width, r.height);
	}

	public static Rectangle fromLTRB(int left, int top, int right, int bottom) {
		return new Rectangle(left, top, right - left, bottom - top);
	}

	public int getLeft() { return x; }
	public int getTop() { return y; }
	public int getRight() { return x + width; }
	public int getBottom() { return y + height; }
	public int getWidth() { return width; }
	public int getHeight() { return height; }

	public Point getLocation() {
		return new Point(x, y);
	}

	public Point center() {
		return new Point(x + width / 2, y + height / 2);
	}

	public boolean contains(int px, int py) {
		return px >= x && px < x + width && py >= y && py < y + height;
	}
}
