// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex;

import com.talverex.lorvidex.drawing.ChartPen;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.IGraphics3D;

/**
 * A raised frame: light top and left edges, dark bottom and right edges.
 */
public class Bevel {
	private boolean visible = true;

	public boolean getVisible() { return visible; }
	public void setVisible(boolean value) { visible = value; }

	public void draw(IGraphics3D g, Rectangle r) {
		if (!visible) {
			return;
		}
		g.setPen(new ChartPen(Color.WHITE));
		g.line(r.getLeft(), r.getBottom() - 1, r.getLeft(), r.getTop());
		g.line(r.getLeft(), r.getTop(), r.getRight() - 1, r.getTop());
		g.setPen(new ChartPen(Color.GRAY));
		g.line(r.getRight() - 1, r.getTop(), r.getRight() - 1, r.getBottom() - 1);
		g.line(r.getRight() - 1, r.getBottom() - 1, r.getLeft(), r.getBottom() - 1);
	}
}
