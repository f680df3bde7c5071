// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex.exports;

import com.talverex.lorvidex.Chart;

/**
 * The chart's export formats.
 */
public class Export {
	private final ImageExport image;

	public Export(Chart chart) {
		image = new ImageExport(chart);
	}

	public ImageExport getImage() {
		return image;
	}
}
