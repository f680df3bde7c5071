/*
 * Holds an icon set type and an icon index and writes them as an iconFilter element, leaving out
 * each one while it is at its unset value.
 */
package com.syterel.office.spreadsheet;

public class IconFilter {
	/**
	 * -1 means unset; toString writes iconId only when it is 0 or more.
	 */
	private int iconId = -1;
	private IconSetType iconSetType = IconSetType.NONE;

	@Override
	public IconFilter clone() {
		// Both fields are values that can be shared, so the copy is independent.
		IconFilter newIconFilter = new IconFilter();
		
		newIconFilter.iconId = iconId;
		newIconFilter.iconSetType = iconSetType;

		return newIconFilter;
	}

	@Override
	public String toString() {
		String attributes = "";

		if (iconSetType != IconSetType.NONE) {
			attributes += " iconSet" + "=" + "\"" + SpreadsheetEnumUtil.parseIconSetType(iconSetType) + "\"";
		}

		if (iconId >= 0) {
			attributes += " iconId" + "=" + "\"" + iconId + "\"";
		}

		return "<iconFilter" + attributes + "/>";
	}

	public int getIconID() {
		return iconId;
	}

	public void setIconID(int iconID) {
		this.iconId = iconID;
	}

	public IconSetType getIconSetType() {
		return iconSetType;
	}

	public void setIconSetType(IconSetType iconSetType) {
		this.iconSetType = iconSetType;
	}
}
