// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex.events;

/**
 * Sent before (PAINTING) and after (PAINTED) each part of a chart is drawn.
 */
public class ChartDrawEvent extends ChartEvent {
	private static final long serialVersionUID = 1L;

	public static final int PAINTING = 54874549;
	public static final int PAINTED = 54874550;

	public static final int CHART = 1;
	public static final int AXES = 2;
	public static final int SERIES = 3;

	private final int id;
	private final int drawPart;

	public ChartDrawEvent(Object source, int id, int drawPart) {
		super(source);
		this.id = id;
		this.drawPart = drawPart;
	}

	public int getID() { return id; }
	public int getDrawPart() { return drawPart; }
}
