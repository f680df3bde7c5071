// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex.styles;

import com.talverex.lorvidex.IBaseChart;
import com.talverex.lorvidex.Rectangle;
import com.talverex.lorvidex.Shape;
import com.talverex.lorvidex.drawing.IGraphics3D;

/**
 * A small square in the point's colour at the left of a mark (hidden until made visible).
 */
public class SeriesMarksSymbols extends Shape {
	private static final long serialVersionUID = 1L;

	private Rectangle shapeBounds = new Rectangle();

	public SeriesMarksSymbols(IBaseChart chart) {
		super(chart);
		setDefaultVisible(false);
	}

	public Rectangle getShapeBounds() { return shapeBounds; }
	public void setShapeBounds(Rectangle value) { shapeBounds = value; }

	public void paint(IGraphics3D g, Rectangle r) {
		g.setBrush(getBrush());
		g.setPen(getPen());
		g.rectangle(r);
	}
}
