// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex;

/**
 * 3D settings. This replacement always draws in 2D; the flags are kept for the parts that ask.
 */
public class Aspect {
	private boolean view3D = true;
	private boolean orthogonal = true;

	public boolean getView3D() { return view3D; }
	public void setView3D(boolean value) { view3D = value; }
	public void setOrthogonal(boolean value) { orthogonal = value; }
}
