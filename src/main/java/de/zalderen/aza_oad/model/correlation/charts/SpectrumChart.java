/*
 * Plots a spectrum as a filled area from zero and writes frequency labels under the bottom axis
 * after each paint. setChart turns the array into the series and enables zoom while panning is
 * switched off. chartPainted sets the label font and places each text from
 * ChartView.FREQUENCIES_CHART_LABLE at the matching data position from
 * ChartView.CHART_LABEL_POSITIONS.
 */
package de.zalderen.aza_oad.model.correlation.charts;

import android.content.Context;

import com.talverex.lorvidex.ScrollMode;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.events.ChartDrawEvent;
import com.talverex.lorvidex.styles.Area;
import com.talverex.lorvidex.styles.Series;

import de.zalderen.aza_oad.view.correlation.ChartView;

public class SpectrumChart extends SignalChart {

	final double[] spectrum;

	public SpectrumChart(Context context, double[] spectrum, String chartTitel){
		super(context);
		this.spectrum = spectrum;
		this.title = chartTitel;
		setChart(this.title, this.spectrum);
		addChartPaintListener(this);
	}


	public void setChart(final String chartTitel, final double[] seriesData) {

		setText(chartTitel);

		if (getSeriesCount() > 0) {
			getSeries().clear();
		}


		try {
			Area spectrumSeries  = (Area) Series.createNewSeries(this.getChart(), Area.class, null);
			// Filling down to an origin of 0 makes the area start at zero rather than at the
			// lowest data value.
			spectrumSeries.setOrigin(0);
			spectrumSeries.setUseOrigin(true);
			spectrumSeries.getAreaLines().setVisible(false);
			spectrumSeries.getGradient().setVisible(false);
			spectrumSeries.getLinePen().setVisible(false);

			for (double dataItem : seriesData) {
				spectrumSeries.add( dataItem);
			}

			getZoom().setActive(true);
			getZoom().setAllow(true);
			getPanning().setMouseButton(0);
			getPanning().setAllow(ScrollMode.NONE);

			getAxes().getBottom().setAutomatic(true);
			getAxes().getLeft().setAutomatic(true);

		} catch (Exception e) {
			if (getSeriesCount() > 0) {
				getSeries().clear();
			}
		}


	}

	/**
	 * Each label is centred on the pixel x of its data position and drawn two pixels below
	 * seroYPos. The text array needs at least as many entries as CHART_LABEL_POSITIONS.
	 */
	private void generateChartLable(final IGraphics3D g, final int seroYPos, final String[] lableText, int labelPosFaktor){

		if(labelPosFaktor < 2){
			for(int i = 0 ; i < ChartView.CHART_LABEL_POSITIONS.length; i++){
				final int xMax = getAxes().getBottom().calcXPosValue(ChartView.CHART_LABEL_POSITIONS[i]);
				g.textOut(xMax
						- g.textWidth(lableText[i]) / 2, seroYPos
					+ 2, lableText[i]);
			}

		}
		else {
			for (int i = 0; i < ChartView.CHART_LABEL_POSITIONS.length; i++) {
				final int xMax = getAxes().getBottom().calcXPosValue(ChartView.CHART_LABEL_POSITIONS[i]
						* labelPosFaktor);
				g.textOut(xMax
						- g.textWidth(lableText[i]) / 2, seroYPos
						+ 2, lableText[i]);
			}

		}

	}

	@Override
	public void chartPainted(ChartDrawEvent chartDrawEvent) {

		final int seroYPos = getAxes().getBottom().getPosition();
		final IGraphics3D g = getGraphics3D();
		g.getFont().setSize(labelFontSize);
		generateChartLable(g, seroYPos, ChartView.FREQUENCIES_CHART_LABLE, 1);

	}
}
