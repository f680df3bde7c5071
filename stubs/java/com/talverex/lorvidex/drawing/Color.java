// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex.drawing;

/**
 * An ARGB colour.
 */
public class Color {
	public static final Color BLACK = new Color(0xFF000000);
	public static final Color WHITE = new Color(0xFFFFFFFF);
	public static final Color RED = new Color(0xFFFF0000);
	public static final Color GREEN = new Color(0xFF008000);
	public static final Color YELLOW = new Color(0xFFFFFF00);
	public static final Color BLUE = new Color(0xFF0000FF);
	public static final Color GRAY = new Color(0xFF808080);
	public static final Color DARK_GRAY = new Color(0xFFA9A9A9);
	public static final Color LIGHT_YELLOW = new Color(0xFFFFFFE0);
	public static final Color WHITE_SMOKE = new Color(0xFFF5F5F5);

	private final int argb;

	public Color(int argb) {
		this.argb = argb;
	}

	public int getRGB() {
		return argb;
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof Color) && ((Color) o).argb == argb;
	}

	@Override
	public int hashCode() {
		return argb;
	}
}
