/*
 * Shows a correlation result as a bar chart and, when the result is evaluated, marks the bar with
 * the largest absolute value with a red vertical line labelled in milliseconds. setChart builds
 * the bars and records that bar's index in correlationMaxIndex. After each paint, chartPainted
 * reads the index through paintCorrelationMaxLine and getMillisecondsFromCorrelationMax.
 */
package de.zalderen.aza_oad.model.correlation.charts;

import android.content.Context;

import com.talverex.lorvidex.ScrollMode;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.DashStyle;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.events.ChartDrawEvent;
import com.talverex.lorvidex.styles.Bar;
import com.talverex.lorvidex.styles.Series;

import de.zalderen.fast_connections.model.PreferenceManager;

public class CorrelationChart extends SignalChart {

	/**
	 * Index of the bar, not of the input sample, that holds the largest absolute value; it is only
	 * overwritten when a value above the running maximum of zero or more is found, so all-zero or
	 * empty data keep the earlier value.
	 */
	private int correlationMaxIndex;
	final double[] correlation;
	final boolean evaluated;


	public CorrelationChart(Context context, double[] correlation, boolean evaluated, String chartTitel){
		super(context);
		this.correlation = correlation;
		this.title = chartTitel;
		this.evaluated = evaluated;
		setChart(this.title, this.correlation);

		// The paint listener is registered only for evaluated results, so non-evaluated charts
		// never draw the marker line.
		if(evaluated){
			addChartPaintListener(this);
		}
	}

	public void setChart(final String chartTitel, final double[] seriesData) {

		setText(chartTitel);

		if (getSeriesCount() > 0) {
			getSeries().clear();
		}

		try {
			Bar bar = (Bar) Series.createNewSeries(this.getChart(), Bar.class, null);
			bar.setMarksOnBar(false);
			bar.getMarks().setVisible(false);

			// Every input sample becomes two bars. Mode 0 adds the value and its negation, so
			// {0.2, -0.9} gives bars 0.2, -0.2, -0.9, 0.9. Any other mode adds the absolute value
			// twice.
			final int mode = PreferenceManager.getInstance().getCorrelationViewMode();
			double maxValue = 0;
			for (int i = 0; i < seriesData.length; i++) {
				if(mode == 0) {
					bar.add( seriesData[i]);
					bar.add( -1 * seriesData[i]);
					if(maxValue < Math.abs(seriesData[i])){
						maxValue = Math.abs(seriesData[i]);
						// Because of the strict comparison a tie keeps the first sample; for {0.2,
						// -0.9, 0.5} the maximum is sample 1, so the index is 2, the first bar of
						// its pair.
						correlationMaxIndex = i * 2;
					}
				} else {
					if(seriesData[i] < 0){
						// Negative entries are negated in place in the array that was passed in,
						// not in a copy.
						seriesData[i] *= -1;
					}
					bar.add( seriesData[i]);
					bar.add( seriesData[i]);
					if(maxValue < Math.abs(seriesData[i])){
						maxValue = Math.abs(seriesData[i]);
						correlationMaxIndex = i * 2;
					}
				}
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
	private void paintCorrelationMaxLine(final IGraphics3D g){

		if(correlationMaxIndex >= 0) {

			// Converts the bar index to a pixel x through the bottom axis; the line then spans
			// from the top axis position down to the bottom axis position.
			int xMax = getAxes().getBottom().calcXPosValue(correlationMaxIndex);

			g.getPen().setColor(Color.RED);
			g.getPen().setDefaultStyle(DashStyle.SOLID);
			g.getBrush().setColor(Color.WHITE);

			Point lineYStart = new Point(xMax, getAxes().getTop().getPosition());
			Point lineYEnd = new Point(xMax, getAxes().getBottom().getPosition());

			g.moveTo(lineYStart);
			g.lineTo(lineYEnd, 0);

			// Shown when the millisecond value cannot be formatted.
			String xAxesName = "?";

			try {
				xAxesName = String.format("%.2f", getMillisecondsFromCorrelationMax()) + "ms";
			}catch (Exception e){
				//do nothing
			}


			// Half of the label width, used to centre the white box and the text on the line, with
			// two pixels of padding on each side of the box.
			final int txtWidth = g.textWidth(xAxesName)/2;

			g.rectangle(xMax -(txtWidth + 2),
					lineYStart.y , xMax + txtWidth + 2, lineYStart.y+g.textHeight(xAxesName) +2);

			g.textOut(xMax - txtWidth, lineYStart.y, xAxesName);
		}

	}

	/**
	 * The offset is measured from bar index 1024. Index 1030 gives (1030 - 1024) * 0.24414062 =
	 * 1.46 ms, index 1000 gives -5.86 ms, and index 1024 gives 0.
	 */
	private float getMillisecondsFromCorrelationMax(){
		if(correlationMaxIndex >= 0){
			if(correlationMaxIndex > 1024) {
				return  ((correlationMaxIndex - 1024)* 0.24414062F);
			}
			else if(correlationMaxIndex < 1024){
				return ((1024 - correlationMaxIndex)* 0.24414062F * -1.0f);
			}
		}
		return 0.0f;
	}



	@Override
	public void chartPainted(ChartDrawEvent chartDrawEvent) {

		final IGraphics3D g = getGraphics3D();
		// The font size is set before painting so the label uses the shared label size.
		g.getFont().setSize(labelFontSize);
		if(evaluated) {
			paintCorrelationMaxLine(g);
		}
	}
}
