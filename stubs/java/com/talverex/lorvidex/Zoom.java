// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex;

/**
 * Whether a drag zooms, and whether unzoom steps back one zoom (history) or to the start.
 */
public class Zoom {
	private boolean active = true;
	private boolean allow = true;
	private boolean history;

	public boolean getActive() { return active; }
	public void setActive(boolean value) { active = value; }
	public boolean getAllow() { return allow; }
	public void setAllow(boolean value) { allow = value; }
	public boolean getHistory() { return history; }
	public void setHistory(boolean value) { history = value; }
}
