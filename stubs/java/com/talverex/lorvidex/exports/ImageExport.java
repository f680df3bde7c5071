// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex.exports;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.talverex.lorvidex.Chart;
import com.talverex.lorvidex.drawing.Image;

/**
 * Renders the chart into a bitmap of any size.
 */
public class ImageExport {
	private final Chart chart;

	public ImageExport(Chart chart) {
		this.chart = chart;
	}

	public Image image(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		chart.paint(new Canvas(bitmap), width, height);
		return new Image(bitmap);
	}
}
