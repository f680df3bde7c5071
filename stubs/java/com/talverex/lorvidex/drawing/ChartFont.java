// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex.drawing;

/**
 * Text size (pixels) and colour.
 */
public class ChartFont {
	private int size = 12;
	private Color color = Color.BLACK;

	public int getSize() { return size; }
	public void setSize(int value) { size = value; }
	public Color getColor() { return color; }
	public void setColor(Color value) { color = value; }

	public void assign(ChartFont f) {
		size = f.size;
		color = f.color;
	}
}
