/*
 * Base class for the small signal charts. The constructor turns the chart into a flat, label-free
 * 2D plot with a vertical gradient background and no long-click, sound or haptic feedback. It also
 * supplies a thumbnail bitmap and a title, which the grid adapter reads. Subclasses build their
 * series and draw their own labels by overriding chartPainted, which runs only after they register
 * themselves as paint listener.
 */
package de.zalderen.aza_oad.model.correlation.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.talverex.lorvidex.TChart;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.GradientDirection;
import com.talverex.lorvidex.events.ChartDrawEvent;
import com.talverex.lorvidex.events.ChartPaintListener;
import com.talverex.lorvidex.exports.ImageExport;

import de.zalderen.aza_oad.R;
import de.zalderen.fast_connections.model.Utility;

public abstract class SignalChart extends TChart implements ChartPaintListener {

	/**
	 * The gradient colors are static and are resolved from resources only on the first
	 * construction, then reused by every chart.
	 */
	private static Color chartBackgroundStartColor;
	private static Color chartBackgroundEndColor;
	/**
	 * Label text size in pixels taken from a dimension resource; subclasses apply it to the
	 * graphics font before drawing their own labels.
	 */
	protected final int labelFontSize;
	protected String title;



	public SignalChart(Context context) {
		super(context);

		setOnLongClickListener(null);
		setLongClickable(false);
		setSoundEffectsEnabled ( false );
		setHapticFeedbackEnabled(false);

		getChart().getTitle().setVisible(false);
		getAspect().setView3D(false);
		getWalls().setVisible(false);
		getLegend().setVisible(false);

		getAspect().setOrthogonal(false);
		getAxes().getBottom().getGrid().setVisible(false);
		getAxes().getBottom().getLabels().setVisible(false);
		getAxes().getLeft().getGrid().setVisible(false);
		getAxes().getLeft().getLabels().setVisible(false);

		if(chartBackgroundStartColor == null){
			final int startColor = ContextCompat.getColor(getContext(), android.R.color.background_light);
			chartBackgroundStartColor = new Color(startColor);
		}

		if(chartBackgroundEndColor == null){
			final int endColor = ContextCompat.getColor(getContext(), R.color.header_color_data_table);
			chartBackgroundEndColor = new Color(endColor);
		}


		getPanel().getGradient().setStartColor(chartBackgroundStartColor);
		getPanel().getGradient().setEndColor(chartBackgroundEndColor);
		getPanel().getGradient().setDirection(GradientDirection.VERTICAL);
		getPanel().getGradient().setVisible(true);
		labelFontSize = (int) getContext().getResources().getDimension(R.dimen.chart_view_impl_label_font_size);

		// Software rendering is used only on devices whose API level is above 19.
		if(Utility.getDeviceApiVersion() > 19){
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	/**
	 * Exports the chart as a 150 by 150 image and scales it to the same size without filtering;
	 * returns null when no image export is available.
	 */
	public Bitmap getChartBitmap() {
		final ImageExport image = getExport().getImage();

		if(image != null) {
			final int scaledThumbnailSize = 150;

			return Bitmap.createScaledBitmap(image.image(scaledThumbnailSize, scaledThumbnailSize).bitmap,
					scaledThumbnailSize, scaledThumbnailSize, false);
		}
		return null;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * The listener methods are empty here; only chartPainted is overridden by subclasses.
	 */
	@Override
	public void axesPainting(ChartDrawEvent chartDrawEvent) {
		//not implemented
	}

	@Override
	public void seriesPainting(ChartDrawEvent chartDrawEvent) {

	}

	@Override
	public void seriesPainted(ChartDrawEvent chartDrawEvent) {

	}

	@Override
	public void chartPainting(ChartDrawEvent chartDrawEvent) {

	}

	@Override
	public void chartPainted(ChartDrawEvent chartDrawEvent) {
		//implemented at sub classes
	}
}
