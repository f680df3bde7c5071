// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex;

import android.graphics.Canvas;

import com.talverex.lorvidex.drawing.ChartBrush;
import com.talverex.lorvidex.drawing.ChartFont;
import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Graphics3D;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.languages.Language;

/**
 * A shape that shows text lines in a box.
 */
public class TextShape extends Shape {
	private static final long serialVersionUID = 1L;

	private final ChartFont font = new ChartFont();
	private String[] lines = new String[0];
	private boolean autoSize = true;
	private int width;
	private int height;

	public TextShape(IBaseChart chart) {
		super(chart);
	}

	public ChartFont getFont() { return font; }
	public String[] getLines() { return lines; }
	public boolean getAutoSize() { return autoSize; }
	public int getWidth() { return width; }
	public int getHeight() { return height; }

	public String getText() {
		return String.join(Language.lineSeparator, lines);
	}

	public void setText(String value) {
		lines = value == null || value.isEmpty() ? new String[0] : value.split(Language.lineSeparator, -1);
		invalidate();
	}

	@Override
	public void assign(Shape s) {
		super.assign(s);
		if (s instanceof TextShape) {
			font.assign(((TextShape) s).font);
			lines = ((TextShape) s).lines.clone();
		}
	}

	/**
	 * Draws the shadow, then the box with the canvas' current brush and pen, turned by angle
	 * degrees about its centre.
	 */
	public void drawRectRotated(IGraphics3D g, Rectangle rect, int angle, int z) {
		Canvas c = ((Graphics3D) g).getCanvas();
		c.save();
		if (angle != 0) {
			c.rotate(-angle, rect.center().x, rect.center().y);
		}
		if (shadow.getVisible() && !bTransparent) {
			ChartBrush b = new ChartBrush(chart);
			b.assign(g.getBrush());
			ChartPen p = new ChartPen(null);
			p.assign(g.getPen());
			g.setBrush(shadow.getBrush());
			g.getPen().setVisible(false);
			g.rectangle(rect.getLeft() + shadow.getWidth(), rect.getTop() + shadow.getHeight(),
					rect.getRight() + shadow.getWidth(), rect.getBottom() + shadow.getHeight());
			g.setBrush(b);
			g.setPen(p);
		}
		g.rectangle(rect);
		c.restore();
	}
}
