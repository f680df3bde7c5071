// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex.drawing;

/**
 * A two-colour linear gradient fill.
 */
public class Gradient {
	private Color startColor = Color.WHITE;
	private Color endColor = Color.GRAY;
	private GradientDirection direction = GradientDirection.VERTICAL;
	private boolean visible;

	public Color getStartColor() { return startColor; }
	public void setStartColor(Color value) { startColor = value; }
	public Color getEndColor() { return endColor; }
	public void setEndColor(Color value) { endColor = value; }
	public GradientDirection getDirection() { return direction; }
	public void setDirection(GradientDirection value) { direction = value; }
	public boolean getVisible() { return visible; }
	public void setVisible(boolean value) { visible = value; }

	public void assign(Gradient g) {
		startColor = g.startColor;
		endColor = g.endColor;
		direction = g.direction;
		visible = g.visible;
	}
}
