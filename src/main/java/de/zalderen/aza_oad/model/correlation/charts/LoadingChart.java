/*
 * Placeholder tile shown while data is loading; it reports a localized loading message as its
 * title and a gear image instead of a rendered chart.
 */
package de.zalderen.aza_oad.model.correlation.charts;

import android.content.Context;
import android.graphics.Bitmap;

import de.zalderen.aza_oad.R;
import de.zalderen.fast_connections.model.Utility;

public class LoadingChart extends SignalChart {

	public LoadingChart(Context context) {
		super(context);

		// The bitmap is static, so it is decoded only for the first instance and then shared by
		// all later ones.
		if(loadingBitmap == null){
			loadingBitmap = Utility.loadBitmap(context, R.drawable.m_ic_gear_wheel_small);
		}
	}

	@Override
	public String getTitle() {
		return Utility.getStringValue(getContext(), R.string.message_loading_data);
	}

	@Override
	public Bitmap getChartBitmap() {
		return loadingBitmap;
	}

	private  static Bitmap loadingBitmap;
}
