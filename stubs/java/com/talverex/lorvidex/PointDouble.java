// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex;

public class PointDouble {
	private double x;
	private double y;

	public PointDouble() {
	}

	public PointDouble(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() { return x; }
	public void setX(double value) { x = value; }
	public double getY() { return y; }
	public void setY(double value) { y = value; }
}
