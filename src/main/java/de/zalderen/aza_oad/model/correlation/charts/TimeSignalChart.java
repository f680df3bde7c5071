/*
 * Plots a time signal as a line in a fixed window and labels the bottom axis in seconds after each
 * paint. setChart fixes the axis ranges and allows horizontal panning instead of zoom.
 * chartPainted places a label at every 4000th data point.
 */
package de.zalderen.aza_oad.model.correlation.charts;

import android.content.Context;

import com.talverex.lorvidex.ScrollMode;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.events.ChartDrawEvent;
import com.talverex.lorvidex.styles.Line;
import com.talverex.lorvidex.styles.Series;

public class TimeSignalChart extends SignalChart {

	public TimeSignalChart(Context context, double[] timeSignal,  String chartTitel){
		super(context);
		this.title = chartTitel;
		setChart(this.title, timeSignal);
		addChartPaintListener(this);
	}


	public void setChart(final String chartTitel, final double[] seriesData) {

		setText(chartTitel);

		if (getSeriesCount() > 0) {
			getSeries().clear();
		}

		try {
			Series signalSeries = Series.createNewSeries(this.getChart(), Line.class, null);

			for (double dataItem : seriesData) {
				signalSeries.add(dataItem);
			}

			// Fixed ranges keep the view at data indices 0 to 2000 and values -3000 to 3000,
			// whatever the data holds; panning moves the window horizontally.
			getAxes().getBottom().setAutomatic(false);
			getAxes().getBottom().setMinMax(0, 2000);

			getAxes().getLeft().setAutomatic(false);
			getAxes().getLeft().setMaximum(3000);
			getAxes().getLeft().setMinimum(-3000);

			getZoom().setActive(false);
			getZoom().setAllow(false);
			getPanning().setMouseButton(1);
			getPanning().setAllow(ScrollMode.HORIZONTAL);

		} catch (Exception e) {
			if (getSeriesCount() > 0) {
				getSeries().clear();
			}
		}

	}

	@Override
	public void chartPainted(ChartDrawEvent chartDrawEvent) {
		final int seroYPos = getAxes().getBottom().getPosition();
		final IGraphics3D g = getGraphics3D();
		g.getFont().setSize(labelFontSize);

		final  int millisecondsStep = 1000;
		// One label per 4000 data points: index 0 is labelled "0 s", 4000 "1 s" and 8000 "2 s".
		// Each label is centred on its x and drawn two pixels below the bottom axis.
		final  int step = 4 * millisecondsStep;

		final int dataPointCount = getSeries(0).getCount();


		for (int i = 0 ; i < dataPointCount; i+=step){
			final int xMax = getAxes().getBottom().calcXPosValue(i);
			final Point lableYStart = new Point(xMax, seroYPos);
			final String xOneSecond = ""+(i /step) + " s";
			g.textOut(lableYStart.x - g.textWidth(xOneSecond)/2, lableYStart.y + 2,  xOneSecond);
		}


	}
}
