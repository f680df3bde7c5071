// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex;

/**
 * Panning: the directions a drag moves the axes, and the pointer that pans.
 */
public class Scroll {
	private ScrollMode allow = ScrollMode.BOTH;
	private int mouseButton = 1;

	public ScrollMode getAllow() { return allow; }
	public void setAllow(ScrollMode value) { allow = value; }
	public int getMouseButton() { return mouseButton; }
	public void setMouseButton(int value) { mouseButton = value; }
}
