package de.zalderen.aza_oad.view.correlation;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.talverex.lorvidex.ScrollMode;
import com.talverex.lorvidex.TChart;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.drawing.DashStyle;
import com.talverex.lorvidex.drawing.GradientDirection;
import com.talverex.lorvidex.drawing.IGraphics3D;
import com.talverex.lorvidex.drawing.Point;
import com.talverex.lorvidex.events.ChartDrawEvent;
import com.talverex.lorvidex.events.ChartPaintListener;
import com.talverex.lorvidex.exports.ImageExport;
import com.talverex.lorvidex.styles.Area;
import com.talverex.lorvidex.styles.Bar;
import com.talverex.lorvidex.styles.Line;
import com.talverex.lorvidex.styles.Series;
import com.talverex.lorvidex.tools.ColorLine;

import de.zalderen.aza_oad.R;
import de.zalderen.fast_connections.model.PreferenceManager;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.ioDevices.bidi.EntryItem;

import java.lang.reflect.InvocationTargetException;

/**
 * <p>
 * Extends the TChart class with chart types, digital filter lines and
 * correlation labels
 * </p>
 */
public class ChartViewImpl extends TChart implements ChartPaintListener,
		ChartView {

	private static Color chartBackgroundStartColor;
	private static Color chartBackgroundEndColor;
	private static Bitmap loadingPicture;

	private int chartType;
	private short chartMode;
	private int maxFilterPos;
	private int digitalFilterLeft;
	private int digitalFilterRight;
	private ColorLine digitalFilterLeftColorLine;
	private ColorLine digitalFilterRightColorLine;
	private ColorLine pipeTimeBorderLeftColorLine;
	private ColorLine pipeTimeBorderRightColorLine;
	private int correlationMaxIndex;
	private boolean paintCorrelationMaxLable;
	private String correlationLeftLable;
	private String correlationRightLable;
	private Bitmap chartPicture;
	private ChartViewTouchHandler chartTouchHandler;
	private EntryItem entryItem;
	private int labelFontSize;
	private int colorLineFontSize;
	private DisplayMetrics displayMetrics;

	/**
	 * @param context
	 */
	public ChartViewImpl(Context context) {
		super(context);

		init(1);
		setChart(
				"DEMO",
				new double[] { 1, 10, 12, 4, 2, 23, 40 });
	}

	/**
	 * @param context
	 */
	public ChartViewImpl(Context context, String chartTitel, int[] seriesData,
			int chartType) {
		super(context);

		init(chartType);
		setChart(chartTitel, seriesData);
		updateChartPicture();
	}

	/**
	 * @param context
	 */
	public ChartViewImpl(Context context, String chartTitel,
			double[] seriesData, int chartType) {
		super(context);

		init(chartType);
		setChart(chartTitel, seriesData);
		updateChartPicture();
	}

	/**
	 * @param context
	 */
	public ChartViewImpl(Context context, String chartTitel, EntryItem item,
			int chartType) {
		super(context);

		init(chartType);
		entryItem = item;
		setChart(chartTitel, item);
		updateChartPicture();
	}

	private void init(int chartType) {

		// Load a loading picture if needed
		if (ChartViewImpl.loadingPicture == null) {
			ChartViewImpl.loadingPicture = Utility.loadBitmap(this.getContext(),
					R.drawable.ic_z);
		}

		this.chartType = chartType;
		this.chartMode = ChartView.CHART_MODE_ZOOM;
		// -99 marks an unset filter line or an unknown correlation max throughout this class.
		this.digitalFilterLeft = -99;
		this.digitalFilterRight = -99;
		this.correlationMaxIndex = ChartView.CORRELATION_MAX_INDEX_NOT_SET;
		this.paintCorrelationMaxLable = false;

		addChartPaintListener(this);

		setOnLongClickListener(null);
		this.setLongClickable(false);
		this.setSoundEffectsEnabled(false);
		this.setHapticFeedbackEnabled(false);

		this.getChart().getTitle().setVisible(false);
		this.getAspect().setView3D(false);
		this.getWalls().setVisible(false);
		this.getLegend().setVisible(false);
		this.getAspect().setOrthogonal(false);
		this.getAxes().getBottom().getGrid().setVisible(false);
		this.getAxes().getBottom().getLabels().setVisible(false);
		this.getAxes().getLeft().getGrid().setVisible(false);
		this.getAxes().getLeft().getLabels().setVisible(false);
		if (ChartViewImpl.chartBackgroundStartColor == null) {
			int color = ContextCompat.getColor(this.getContext(),
					android.R.color.background_light);
			ChartViewImpl.chartBackgroundStartColor = new Color(color);
		}
		if (ChartViewImpl.chartBackgroundEndColor == null) {
			int color = ContextCompat.getColor(this.getContext(),
					R.color.header_color_data_table);
			ChartViewImpl.chartBackgroundEndColor = new Color(color);
		}
		this.getPanel().getGradient()
				.setStartColor(ChartViewImpl.chartBackgroundStartColor);
		this.getPanel().getGradient()
				.setEndColor(ChartViewImpl.chartBackgroundEndColor);
		this.getPanel().getGradient()
				.setDirection(GradientDirection.VERTICAL);
		this.getPanel().getGradient()
				.setVisible(true);
		this.correlationLeftLable = "A";
		this.correlationRightLable = "B";

		labelFontSize = (int) this.getContext().getResources()
				.getDimension(R.dimen.chart_view_impl_label_font_size);
		colorLineFontSize = (int) this.getContext().getResources()
				.getDimension(R.dimen.chart_view_impl_color_line_ont_size);

		// Use software rendering for the chart
		if (Utility.getDeviceApiVersion() > 19) {
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	/**
	 * @return the digitalFilterLeft
	 */
	public int getDigitalFilterLeft() {
		return digitalFilterLeft;
	}

	/**
	 * @param digitalFilterLeft
	 *            the digitalFilterLeft to set
	 */
	public void setDigitalFilterLeft(int digitalFilterLeft) {
		this.digitalFilterLeft = digitalFilterLeft;
		// -99 removes the line. Any other value creates it on first use or moves the existing one.
		if (this.digitalFilterLeft == -99) {
			removeColorLine(this.digitalFilterLeftColorLine);
			this.digitalFilterLeftColorLine = null;
		} else {
			if (this.digitalFilterLeftColorLine == null) {
				this.digitalFilterLeftColorLine = createColorLine(0);
				this.digitalFilterLeftColorLine.setValue(this.digitalFilterLeft);
			} else {
				this.digitalFilterLeftColorLine.setValue(this.digitalFilterLeft);
			}
		}
	}

	/**
	 * @return the digitalFilterRight
	 */
	public int getDigitalFilterRight() {
		return digitalFilterRight;
	}

	/**
	 * @param digitalFilterRight
	 *            the digitalFilterRight to set
	 */
	public void setDigitalFilterRight(int digitalFilterRight) {
		this.digitalFilterRight = digitalFilterRight;
		if (this.digitalFilterRight == -99) {
			removeColorLine(this.digitalFilterRightColorLine);
			this.digitalFilterRightColorLine = null;
		} else {
			if (this.digitalFilterRightColorLine == null) {
				this.digitalFilterRightColorLine = createColorLine(1);
				this.digitalFilterRightColorLine
						.setValue(this.digitalFilterRight);
			} else {
				this.digitalFilterRightColorLine
						.setValue(this.digitalFilterRight);
			}
		}
	}

	/**
	 * @return the pipeTimeBorderLeftColorLineValue
	 */
	public double getPipeTimeBorderLeftColorLineValue() {
		if (this.pipeTimeBorderLeftColorLine != null) {
			return this.pipeTimeBorderLeftColorLine.getValue();
		}
		// -999.0 means no border line is shown, the same value the right-hand setter uses to
		// remove it.
		return ChartView.NO_PIPE_TIME_BORDER_SET;
	}

	/**
	 * @param millisecond
	 */
	public void setPipeTimeBorderLeftColorLineValue(int millisecond) {

		// -999, a value outside 0..250 ms, and an empty or missing first series all remove the
		// line.
		if (millisecond == ChartView.NO_PIPE_TIME_BORDER_SET) {
			removeColorLine(this.pipeTimeBorderLeftColorLine);
			this.pipeTimeBorderLeftColorLine = null;
		} else {

			if ((millisecond < 0) || (millisecond > 250)) {
				removeColorLine(this.pipeTimeBorderLeftColorLine);
				this.pipeTimeBorderLeftColorLine = null;
			} else {
				if ((this.getSeries(0) != null)
						&& (this.getSeries(0).getCount() > 0)) {
					// halfLength / 250.0 keeps the fractional step: 2048 points give halfLength
					// 1024, stepDist 4.096, and 10 ms lands at 1024 - 40.96 = 983.04.
					int halfLength = this.getSeries(0).getCount() / 2;
					// Calculate the distance between two marks
					double stepDist = halfLength / 250.0;
					// Calculate the position for the millisecond value
					double value = halfLength - (stepDist * millisecond);

					if (this.pipeTimeBorderLeftColorLine == null) {
						this.pipeTimeBorderLeftColorLine = createColorLine(0);
						this.pipeTimeBorderLeftColorLine.setValue(value);
					} else {
						this.pipeTimeBorderLeftColorLine.setValue(value);
					}

				} else {
					removeColorLine(this.pipeTimeBorderLeftColorLine);
					this.pipeTimeBorderLeftColorLine = null;
				}

			}
		}
	}

	/**
	 * @return the pipeTimeBorderRightColorLineValue
	 */
	public double getPipeTimeBorderRightColorLineValue() {
		if (this.pipeTimeBorderRightColorLine != null) {
			return this.pipeTimeBorderRightColorLine.getValue();
		}
		return ChartView.NO_PIPE_TIME_BORDER_SET;
	}

	/**
	 * @param millisecond
	 */
	public void setPipeTimeBorderRightColorLineValue(double millisecond) {

		if (millisecond == ChartView.NO_PIPE_TIME_BORDER_SET) {
			removeColorLine(this.pipeTimeBorderRightColorLine);
			this.pipeTimeBorderRightColorLine = null;
		} else {
			if (millisecond < 0 || millisecond > 250) {
				removeColorLine(this.pipeTimeBorderRightColorLine);
				this.pipeTimeBorderRightColorLine = null;
			} else {
				if ((this.getSeries(0) != null)
						&& (this.getSeries(0).getCount() > 0)) {
					// Mirror of the left border: 2048 points give halfLength 1024 and stepDist
					// 4.096, so 10 ms lands at 1024 + 40.96 = 1064.96.
					int halfLength = this.getSeries(0).getCount() / 2;
					// Calculate the distance between two marks
					double stepDist = halfLength / 250.0;
					// Calculate the position for the millisecond value
					double value = (stepDist * millisecond) + halfLength;

					if (this.pipeTimeBorderRightColorLine == null) {
						this.pipeTimeBorderRightColorLine = createColorLine(1);
						this.pipeTimeBorderRightColorLine.setValue(value);
					} else {
						this.pipeTimeBorderRightColorLine.setValue(value);
					}

				} else {
					removeColorLine(this.pipeTimeBorderRightColorLine);
					this.pipeTimeBorderRightColorLine = null;
				}
			}
		}
	}

	/**
	 * @param digitalFilterType
	 *            0 = left line, 1 = right line
	 * @return the created ColorLine
	 */
	private ColorLine createColorLine(int digitalFilterType) {
		// Width is 2 pixels unless display metrics are set, in which case it is 2 scaled dp. Type
		// 0 is red, type 1 blue, and anything else black.
		int size = 2;
		if (displayMetrics != null) {
			size = Utility.getPixelValueFromDPIValue(2,
					displayMetrics.scaledDensity);
		}

		ColorLine line = new ColorLine(this.getChart());
		line.setActive(true);
		line.setAxis(this.getAxes().getBottom());
		switch (digitalFilterType) {
		case ChartView.DIGITAL_FILTER_TYPE_LEFT:
			int color = ContextCompat.getColor(this.getContext(),
					android.R.color.holo_red_light);
			line.getPen().setColor(new Color(color));
			break;

		case ChartView.DIGITAL_FILTER_TYPE_REIGHT:
			int color1 = ContextCompat.getColor(this.getContext(),
					android.R.color.holo_blue_bright);
			line.getPen().setColor(new Color(color1));
			break;

		default:
			line.getPen().setColor(Color.BLACK);
			break;
		}
		line.getPen().setWidth(size);
		line.getPen().setStyle(DashStyle.SOLID);
		line.setDragging(false);
		line.setDragRepaint(false);
		return line;
	}

	/**
	 * @param colorLine
	 *            the colorLine to remove
	 */
	private void removeColorLine(ColorLine colorLine) {
		// Null means there is no line, so there is nothing to remove.
		if (colorLine != null) {
			colorLine.setActive(false);
			colorLine.dispose();
		}
	}

	@Override
	public String getChartTitel() {
		return this.getText();
	}

	@Override
	public void updateChartPicture() {
		ImageExport e = this.getExport().getImage();
		int width = 0;
		int height = 0;
		// The thumbnail matches the loading picture's size, or is 150x150 when none was loaded. If
		// no image export exists, the previous picture is kept.
		if (e != null) {
			if (ChartViewImpl.loadingPicture != null) {
				width = ChartViewImpl.loadingPicture.getWidth();
				height = ChartViewImpl.loadingPicture.getHeight();
				this.chartPicture = Bitmap.createScaledBitmap(
						e.image(width, height).bitmap, width, height,
						false);
			} else {
				width = 150;
				height = 150;

				this.chartPicture = Bitmap.createScaledBitmap(
						e.image(width, height).bitmap, width, height,
						false);
			}
		}

	}

	@Override
	public Bitmap getChartPicture() {
		return this.chartPicture;
	}

	/**
	 * Set the series from a <code>int[]</code> , create the series and sets the
	 * chart titel
	 * 
	 * @param chartTitel
	 * @param seriesData
	 */
	public void setChart(String chartTitel, int[] seriesData) {

		// Clear the chart when the count of the series greater 0
		if (this.getSeriesCount() > 0) {
			// Clear internal series list
			this.getSeries().clear();
		}
		// Any failure while building leaves the chart with no series. It does not fall back to the
		// previous data.
		try {
			Series series = configSeries(this.chartType);
			fillSeries(seriesData, series);
			configChart(chartTitel);
		}

		catch (Exception ex) {
			// Clear internal series list
			if (this.getSeriesCount() > 0) {
				this.getSeries().clear();
			}
		}
	}

	/**
	 * Set the series from a <code>int[]</code> , create the series and sets the
	 * chart titel
	 * 
	 * @param chartTitel
	 * @param seriesData
	 * @param chartType
	 */
	public void setChart(String chartTitel, int[] seriesData, int chartType) {
		this.chartType = chartType;

		// Clear the chart when the count of the series greater 0
		if (this.getSeriesCount() > 0) {
			// Clear internal series list
			this.getSeries().clear();
		}
		try {
			Series series = configSeries(this.chartType);

			fillSeries(seriesData, series);
			configChart(chartTitel);
		} catch (Exception ex) {
			// Clear internal series list
			if (this.getSeriesCount() > 0) {
				this.getSeries().clear();
			}
		}
	}

	/**
	 * Set the series from a <code>double[]</code> , create the series and sets
	 * the chart titel
	 * 
	 * @param chartTitel
	 * @param seriesData
	 */
	public void setChart(String chartTitel, double[] seriesData) {

		// Clear the chart when the count of the series greater 0
		if (this.getSeriesCount() > 0) {
			// Clear internal series list
			this.getSeries().clear();
		}

		try {
			Series series = configSeries(this.chartType);

			fillSeries(seriesData, series);
			configChart(chartTitel);
		} catch (Exception ex) {
			// Clear internal series list
			if (this.getSeriesCount() > 0) {
				this.getSeries().clear();
			}
		}
	}

	/**
	 * Set the series from a <code>double[]</code> , create the series and sets
	 * the chart titel
	 * 
	 * @param chartTitel
	 * @param seriesData
	 * @param chartType
	 */
	public void setChart(String chartTitel, double[] seriesData, int chartType) {
		this.chartType = chartType;

		// Clear the chart when the count of the series greater 0
		if (this.getSeriesCount() > 0) {
			// Clear internal series list
			this.getSeries().clear();
		}
		try {
			Series series = configSeries(this.chartType);

			fillSeries(seriesData, series);
			configChart(chartTitel);
		} catch (Exception ex) {
			// Clear internal series list
			if (this.getSeriesCount() > 0) {
				this.getSeries().clear();
			}
		}
	}

	/**
	 * Set the series from two <code>double[]</code> , create the series and
	 * sets the chart titel. The second array is only used for chart type 5.
	 * 
	 * @param chartTitel
	 * @param seriesDataOne
	 * @param seriesDataTwo
	 * @param chartType
	 */
	public void setChart(String chartTitel, double[] seriesDataOne, double[] seriesDataTwo, int chartType) {
		// Only type 5 uses seriesDataTwo. Its two series are filled directly, so maxFilterPos and
		// correlationMaxIndex keep the values of the previous fill.
		this.chartType = chartType;
		// Clear the chart when the count of the series greater 0
		if (this.getSeriesCount() > 0) {
			// Clear internal series list
			this.getSeries().clear();
		}

		try {
			Series series = configSeries(this.chartType);
			// Type 5 takes the default branch of configSeries, so both series are line series, and
			// a second one is created with the same type.
			if (this.chartType == ChartView.CHART_TAYPE_TOW_SPECTRUM) {
				Series series1 = configSeries(this.chartType);

				for (double item:
					 seriesDataOne
				) {
					series.add(item);
				}

				for (double item:
						seriesDataTwo
				) {
					series1.add(item);
				}
			}
			else {
				fillSeries(seriesDataOne, series);
			}
			configChart(chartTitel);
		} catch (Exception ex) {
			// Clear internal series list
			if (this.getSeriesCount() > 0) {
				this.getSeries().clear();
			}
		}
	}

	/**
	 * Set the series from a <code>EntryItem</code> , create the series and sets
	 * the chart titel
	 * 
	 * @param chartTitel
	 * @param item
	 */
	public void setChart(String chartTitel, EntryItem item) {

		// Clear the chart when the count of the series greater 0
		if (this.getSeriesCount() > 0) {
			// Clear internal series list
			this.getSeries().clear();
		}

		try {
			Series series = configSeries(this.chartType);

			fillSeries(item, series);
			configChart(chartTitel);
		} catch (Exception ex) {
			// Clear internal series list
			if (this.getSeriesCount() > 0) {
				this.getSeries().clear();
			}
		}
	}

	/**
	 * Configuring the Tchart
	 * 
	 * @param chartTitel
	 */
	private void configChart(String chartTitel) {
		this.setText(chartTitel);

		// Type 1 uses fixed axes (x 0..2000, y -3000..3000) with horizontal panning and no zoom.
		// All other types autoscale and allow zoom.
		if (this.chartType == ChartView.CHART_TAYPE_TIME_SIGNAL) {

			this.getAxes().getBottom().setAutomatic(false);
			this.getAxes().getBottom().setMinMax(0, 2000);
			this.getAxes().getLeft().setAutomatic(false);
			this.getAxes().getLeft().setMaximum(3000);
			this.getAxes().getLeft().setMinimum(-3000);

			this.getZoom().setActive(false);
			this.getZoom().setAllow(false);
			this.getPanning().setMouseButton(1);
			this.getPanning().setAllow(ScrollMode.HORIZONTAL);
		} else {
			this.getZoom().setActive(true);
			this.getZoom().setAllow(true);
			this.getPanning().setMouseButton(0);
			this.getPanning().setAllow(ScrollMode.NONE);
			this.getAxes().getBottom().setAutomatic(true);
			this.getAxes().getLeft().setAutomatic(true);
		}
	}

	/***
	 * Configure the specified series
	 * 
	 * @param chartType
	 * @return The configured series
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws NoSuchMethodException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 */
	private Series configSeries(int chartType) throws InstantiationException,
			IllegalAccessException, NoSuchMethodException,
			IllegalArgumentException, InvocationTargetException {

		Series series;

		// Types 2 and 4 are areas filled from origin 0, and type 2 also hides the gradient. Type 3
		// is bars without marks. Type 1, type 5 and unknown types are lines.
		switch (chartType) {
		case ChartView.CHART_TAYPE_SPECTRUM:
			series = (Area) Series.createNewSeries(getChart(), Area.class, null);

			((Area) series).setOrigin(0);
			((Area) series).setUseOrigin(true);
			((Area) series).getAreaLines().setVisible(false);
			((Area) series).getGradient().setVisible(false);
			((Area) series).getLinePen().setVisible(false);
			break;

		case ChartView.CHART_TAYPE_TIME_SIGNAL:
			series = Series
					.createNewSeries(this.getChart(), Line.class, null);
			break;

		case ChartView.CHART_TAYPE_CORRELATION:
			series = Series.createNewSeries(getChart(), Bar.class, null);
			((Bar) series).setMarksOnBar(false);
			((Bar) series).getMarks().setVisible(false);
			break;

		case ChartView.CHART_TAYPE_COHERENCE:
			series = (Area) Series.createNewSeries(getChart(), Area.class, null);

			((Area) series).setOrigin(0);
			((Area) series).setUseOrigin(true);
			((Area) series).getAreaLines().setVisible(false);
			((Area) series).getLinePen().setVisible(false);
			break;

		default:
			series = Series.createNewSeries(getChart(), Line.class, null);
			break;
		}

		return series;
	}

	/**
	 * Fill the chart series with data from a <code>int[]</code>
	 * 
	 * @param seriesData
	 * @param series
	 */
	private void fillSeries(int[] seriesData, Series series) {

		switch (chartType) {
		case ChartView.CHART_TAYPE_CORRELATION:
			this.correlationMaxIndex = ChartView.CORRELATION_MAX_INDEX_NOT_SET;
			int max = 0;
			int filterSetting = PreferenceManager.getInstance()
					.getCorrelationViewMode();

			// Each sample becomes two consecutive points, so the bar series is twice as long as
			// the input and correlationMaxIndex is the doubled index (sample 5 is index 10). The
			// strict comparison keeps the first of equal peaks. All-zero input leaves the index at
			// -99, so no max line is painted.
			for (int i = 0; i < seriesData.length; i++) {
				if (filterSetting == 0) {
					series.add(seriesData[i]);
					series.add(seriesData[i] * -1);
					if (max < Math.abs(seriesData[i])) {
						max = Math.abs(seriesData[i]);
						this.correlationMaxIndex = i * 2;
					}
				} else {
					// In this mode negative samples are made positive in the caller's own array,
					// and both points of the pair carry the same value. In mode 0 the pair is the
					// value and its negation.
					if (seriesData[i] < 0) {
						seriesData[i] = seriesData[i] * -1;
					}
					series.add(seriesData[i]);
					series.add(seriesData[i]);
					if (max < Math.abs(seriesData[i])) {
						max = Math.abs(seriesData[i]);
						this.correlationMaxIndex = i * 2;
					}
				}
			}

			// maxFilterPos is the sample count, not the doubled point count, and onTouch clamps
			// filter positions to it.
			this.maxFilterPos = seriesData.length;
			break;
		default:
			for (int i = 0; i < seriesData.length; i++) {
				series.add(seriesData[i]);
			}

			this.maxFilterPos = seriesData.length;
			break;

		}
	}

	/**
	 * Fill the chart series with data from a <code>EntryItem</code>
	 * 
	 * @param item
	 * @param series
	 */
	private void fillSeries(EntryItem item, Series series) {
		if ((item == null) || (item.getCorrelationTimeSignal() == null)) {
			return;
		}

		fillSeries(item.getCorrelationTimeSignal(), series);
	}

	/**
	 * Fill the chart series with data from a <code>double[]</code>
	 * 
	 * @param seriesData
	 * @param series
	 */
	private void fillSeries(double[] seriesData, Series series) {

		switch (chartType) {
		case ChartView.CHART_TAYPE_CORRELATION:

			this.correlationMaxIndex = ChartView.CORRELATION_MAX_INDEX_NOT_SET;
			double max = 0;
			int filterSetting = PreferenceManager.getInstance()
					.getCorrelationViewMode();

			// Same layout as the int version: two points per sample, the max index doubled, the
			// first of equal peaks kept, and -99 when every sample is zero.
			for (int i = 0; i < seriesData.length; i++) {
				if (filterSetting == 0) {
					series.add(seriesData[i]);
					series.add(seriesData[i] * -1);
					if (max < Math.abs(seriesData[i])) {
						max = Math.abs(seriesData[i]);
						this.correlationMaxIndex = i * 2;
					}
				} else {
					// Negative samples are overwritten in the caller's array here, as in the int
					// version.
					if (seriesData[i] < 0) {
						seriesData[i] = seriesData[i] * -1;
					}
					series.add(seriesData[i]);
					series.add(seriesData[i]);
					if (max < Math.abs(seriesData[i])) {
						max = Math.abs(seriesData[i]);
						this.correlationMaxIndex = i * 2;
					}
				}
			}

			this.maxFilterPos = seriesData.length;
			break;
		default:
			for (int i = 0; i < seriesData.length; i++) {
				series.add(seriesData[i]);
			}

			this.maxFilterPos = seriesData.length;
			break;

		}
	}

	@Override
	public int getChartType() {
		return this.chartType;
	}

	/**
	 * @return The entryItem
	 */
	public EntryItem getEntryItem() {
		return this.entryItem;
	}

	/**
	 * Check if the correlation max lable should be paint
	 * 
	 * @return the paintCorrelationMaxLable
	 */
	@Override
	public boolean isPaintCorrelationMaxLable() {
		return paintCorrelationMaxLable;
	}

	/**
	 * @param paintCorrelationMaxLable
	 *            the paintCorrelationMaxLable to set
	 */
	public void setPaintCorrelationMaxLable(boolean paintCorrelationMaxLable) {
		this.paintCorrelationMaxLable = paintCorrelationMaxLable;
	}

	@Override
	public void axesPainting(ChartDrawEvent e) {
	}

	@Override
	public void seriesPainting(ChartDrawEvent e) {
	}

	@Override
	public void chartPainted(ChartDrawEvent e) {

		// Get the bottom and top axe position
		int axeBottomPositionYServo = this.getAxes().getBottom().getPosition();
		int axeTopPositionYServo = this.getAxes().getTop().getPosition();

		IGraphics3D g = this.getGraphics3D();

		switch (this.chartType) {
		case ChartView.CHART_TAYPE_TIME_SIGNAL:
			// Paint a seconds label every 4000 values
			int index1 = 0;
			int seconds = 0;
			// One seconds label every 4000 points: 10000 points give labels at 0, 4000 and 8000,
			// reading 0 s, 1 s and 2 s.
			Series l = getSeries(0);
			if (l != null) {
				int max1 = l.getCount();
				Point p;
				while (index1 < max1) {
					int xpos = this.getAxes().getBottom().calcXPosValue(index1);
					p = new Point(xpos, axeBottomPositionYServo);
					String secString = seconds + " s";
					g.textOut(
							p.x - g.textWidth(secString) / 2,
							p.y + 2,
							secString);
					index1 += 4000;
					seconds++;
				}
			}
			break;

		case ChartView.CHART_TAYPE_CORRELATION:
			this.generateChartLable(g, axeBottomPositionYServo,
					ChartView.CORRELATION_CHART_LABLE, 2);
			g.getFont().setSize(colorLineFontSize);
			g.getPen().setDefaultStyle(DashStyle.SOLID);
			g.getBrush().setColor(Color.WHITE);

			// Paint the lines of correlation max and related milliseconds
			if (this.paintCorrelationMaxLable) {
				this.paintCorrelationMaxLine(g);
			}

			if ((this.pipeTimeBorderLeftColorLine != null)
					&& (this.pipeTimeBorderRightColorLine != null)
					&& (this.pipeTimeBorderLeftColorLine.getActive())
					&& (this.pipeTimeBorderRightColorLine.getActive())) {

				this.paintLabelForColorLines(g, axeBottomPositionYServo,
						this.pipeTimeBorderLeftColorLine,
						this.correlationLeftLable, false,
						512, false);

				this.paintLabelForColorLines(g, axeBottomPositionYServo,
						this.pipeTimeBorderRightColorLine,
						this.correlationRightLable, true,
						1536, false);
			}
			break;

		case ChartView.CHART_TAYPE_SPECTRUM:
		case ChartView.CHART_TAYPE_COHERENCE:
		case ChartView.CHART_TAYPE_TOW_SPECTRUM:
			this.generateChartLable(g, axeBottomPositionYServo,
					ChartView.FREQUENCIES_CHART_LABLE, 1);
			this.paintDigitalFilterLables(g, axeTopPositionYServo);
			break;

		}
	}

	@Override
	public void chartPainting(ChartDrawEvent e) {

		// This runs before the chart is drawn, so only the chart types named here show the lines.
		// chartPainted checks getActive afterwards, which means labels appear only for the lines
		// switched on at this point.
		if ((this.digitalFilterLeftColorLine != null)
				&& (this.digitalFilterRightColorLine != null)) {
			switch (this.chartType) {
			case ChartView.CHART_TAYPE_TIME_SIGNAL:
			case ChartView.CHART_TAYPE_CORRELATION:
				this.digitalFilterLeftColorLine.setActive(false);
				this.digitalFilterRightColorLine.setActive(false);
				break;

			default:
				this.digitalFilterLeftColorLine.setActive(true);
				this.digitalFilterRightColorLine.setActive(true);
				break;
			}

		}

		if ((this.pipeTimeBorderLeftColorLine != null)
				&& (this.pipeTimeBorderRightColorLine != null)) {
			switch (this.chartType) {
			case ChartView.CHART_TAYPE_CORRELATION:
				this.pipeTimeBorderLeftColorLine.setActive(true);
				this.pipeTimeBorderRightColorLine.setActive(true);
				break;

			default:
				this.pipeTimeBorderLeftColorLine.setActive(false);
				this.pipeTimeBorderRightColorLine.setActive(false);
				break;
			}
		}
	}

	/**
	 * Paint the chart labels below the given y position
	 * 
	 * @param g
	 * @param seroYPos
	 * @param labelText
	 * @param labelPosFaktor
	 */
	private void generateChartLable(IGraphics3D g, int seroYPos,
			String[] labelText, int labelPosFaktor) {
		// Paint lable by single x positions
		if (labelPosFaktor < 2) {
			// labelText must have at least as many entries as CHART_LABEL_POSITIONS, or the loop
			// runs past its end.
			for (int i = 0; i < ChartView.CHART_LABEL_POSITIONS.length; i++) {

				int xpos = this.getAxes()
						.getBottom()
						.calcXPosValue(ChartView.CHART_LABEL_POSITIONS[i]);
				g.textOut(
						xpos
								- g.textWidth(labelText[i])
								/ 2, seroYPos + 2, labelText[i]);

			}
			return;
		}
		// Paint lable by multiplied x positions
		else {
			// The correlation chart passes 2, which matches its two points per sample, so the
			// label positions are scaled to the doubled series.
			for (int i = 0; i < ChartView.CHART_LABEL_POSITIONS.length; i++) {

				int xpos = this
						.getAxes()
						.getBottom()
						.calcXPosValue(
								ChartView.CHART_LABEL_POSITIONS[i]
										* labelPosFaktor);
				g.textOut(
						xpos
								- g.textWidth(ChartView.CORRELATION_CHART_LABLE[i])
								/ 2, seroYPos + 2, labelText[i]);

			}
		}

	}

	/**
	 * Paint a red line at the correlation max position
	 * 
	 * @param g
	 */
	private void paintCorrelationMaxLine(IGraphics3D g) {
		if (this.correlationMaxIndex >= 0) {

			int xpos = this.getAxes().getBottom()
					.calcXPosValue(this.correlationMaxIndex);
			g.getPen().setColor(Color.RED);
			int axeTopPositionYServo = this.getAxes().getTop()
					.getPosition();
			int axeBottomPositionYServo = this.getAxes().getBottom()
					.getPosition();
			Point p1 = new Point(xpos, axeTopPositionYServo);
			Point p2 = new Point(xpos, axeBottomPositionYServo);
			g.moveTo(p1);
			g.lineTo(p2, 0);

			String strMAx = "?";
			try {
				// String.format uses the default locale, so the decimal separator may be a comma.
				// If formatting fails, the label stays "?".
				strMAx = String.format("%.2f", this
						.getMillisecondsFromCorrelationMax())
						+ "ms";
			} catch (Exception e1) {
				// Keep "?" as label
			}
			int strMaxWidth2 = g.textWidth(strMAx) / 2;
			int textXPos = xpos - strMaxWidth2;
			g.rectangle(textXPos - 2, p1.y, xpos + strMaxWidth2 + 2,
					p1.y + g.textHeight(strMAx) + 2);
			g.textOut(textXPos, p1.y, strMAx);
		}
	}

	/**
	 * Paint a framed label next to a color line
	 * 
	 * @param g
	 * @param seroYPos
	 * @param colorLine
	 * @param labelText
	 * @param startToEnd
	 * @param autoFlipVal
	 * @param topFlag
	 */
	private void paintLabelForColorLines(IGraphics3D g,
			int seroYPos,
			ColorLine colorLine,
			String labelText,
			boolean startToEnd,
			int autoFlipVal,
			boolean topFlag) {
		int textHeight = g.textHeight(labelText);
		int textWidth = g.textWidth(labelText);

		double value = colorLine.getValue();
		int xpos = this.getAxes().getBottom().calcXPosValue(value);
		Color color = colorLine.getPen().getColor();
		g.getPen().setColor(color);

		// The label sits after the line when startToEnd is true and before it otherwise. Once the
		// line passes autoFlipVal the side flips so the label stays inside the plot. For example,
		// the right pipe border with 1536 at value 1600 is drawn to the left of the line.
		if (startToEnd) {
			if (value >= autoFlipVal) {
				startToEnd = false;
			}
		} else {
			if (value <= autoFlipVal) {
				startToEnd = true;
			}
		}

		if (startToEnd) {
			// Paint the lable on top of the chart view
			if (topFlag) {
				g.rectangle(xpos, seroYPos, xpos + 10 + textWidth, seroYPos
						+ textHeight);
				g.textOut(xpos + 3, seroYPos, labelText);
			}
			// Paint the lable on bottom of the chart view
			else {
				g.rectangle(xpos, seroYPos - textHeight, xpos + 10 + textWidth,
						seroYPos);
				g.textOut(xpos + 3, seroYPos - textHeight, labelText);
			}
		} else {
			if (topFlag) {
				g.rectangle(xpos, seroYPos, xpos - 10 - textWidth, seroYPos
						+ textHeight);
				g.textOut(xpos - 3 - textWidth, seroYPos, labelText);
			} else {
				g.rectangle(xpos, seroYPos - textHeight, xpos - 10 - textWidth,
						seroYPos);
				g.textOut(xpos - 3 - textWidth, seroYPos - textHeight,
						labelText);
			}
		}
	}

	/**
	 * paint the frequencies for the current digital filter lines on the top of
	 * the chart view
	 * 
	 * @param g
	 * @param seroYPosTop
	 */
	private void paintDigitalFilterLables(IGraphics3D g, int seroYPosTop) {
		if ((this.digitalFilterLeftColorLine != null)
				&& (this.digitalFilterRightColorLine != null)
				&& (this.digitalFilterLeftColorLine.getActive())
				&& (this.digitalFilterRightColorLine.getActive())) {
			g.getFont().setSize(colorLineFontSize);
			g.getPen().setDefaultStyle(DashStyle.SOLID);
			g.getBrush().setColor(Color.WHITE_SMOKE);

			// Calculate the frequency of the left digital filter
			int value = (int) Math.round(this.digitalFilterLeftColorLine
					.getValue() * (250.0 / 128.0));
			// The label is the line position scaled by 250/128 and rounded, so position 64 reads
			// "125 Hz" and 128 reads "250 Hz".
			this.paintLabelForColorLines(g, seroYPosTop,
					this.digitalFilterLeftColorLine, value + " Hz", false,
					256, true);

			// Calculate the frequency of the right digital filter
			value = (int) Math.round(this.digitalFilterRightColorLine
					.getValue() * (250.0 / 128.0));
			this.paintLabelForColorLines(g, seroYPosTop,
					this.digitalFilterRightColorLine, value + " Hz", true,
					768, true);
		}

	}

	/**
	 * Get the current correlation max as milliseconds
	 * 
	 * @return The current correlation max as milliseconds
	 */
	public float getMillisecondsFromCorrelationMax() {
		if (this.correlationMaxIndex >= 0) {
			// Index 1024 is taken as zero delay, and each index step is 0.24414062 ms (250/1024).
			// Index 1100 gives +18.55 ms and index 900 gives -30.27 ms. An index of exactly 1024,
			// or the unset value -99, returns 0.
			if (this.correlationMaxIndex > 1024) {
				return (this.correlationMaxIndex - 1024)
						* 0.24414062F;
			} else if (this.correlationMaxIndex < 1024) {
				return (1024 - this.correlationMaxIndex)
						* 0.24414062F * -1;
			}
		}
		return 0;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		int pointerId = event.getPointerId(0);
		// Mode 200 edits the filter lines with a single finger, acting only on the first pointer's
		// down event. Mode 100 hands the event to TChart for zoom and pan. Any other mode returns
		// false.
		if ((this.chartMode == ChartView.CHART_MODE_SET_DIGITAL_FILTER)
				&& (event.getAction() == MotionEvent.ACTION_DOWN)
				&& (pointerId == 0)) {

			// Get the X position
			float xPos = event.getX(pointerId);

			// Get the position (digital filter value)
			double pos = this.getSeries(0).xScreenToValue((int) xPos);

			// Set the min or max value if needed
			if (pos < 0) {
				// Out-of-range touches are clamped to 0..maxFilterPos, so a filter line never
				// leaves the data.
				pos = 0;
			} else if (pos > this.maxFilterPos) {
				pos = this.maxFilterPos;
			}

			// Set left or right digital filter
			if ((this.digitalFilterLeft == -99)
					&& (this.digitalFilterRight == -99)) {

				// With no line set, the half of the view that was touched decides which line is
				// placed.
				if (xPos <= (this.getWidth() / 2)) {
					this.setDigitalFilterLeft((int) pos);
				} else {
					this.setDigitalFilterRight((int) pos);
				}
				// With only this line set, there is nothing to report yet. Every placement below
				// leaves both lines set and falls through to the handler message.
				return true;
			} else if (this.digitalFilterLeft == -99) {

				// With one line set, the two values are ordered so that left never exceeds right:
				// the existing right value moves to the left line when the touch is beyond it.
				if (this.digitalFilterRight < (int) pos) {
					this.setDigitalFilterLeft(this.digitalFilterRight);
					this.setDigitalFilterRight((int) pos);
				} else {
					this.setDigitalFilterLeft((int) pos);
				}
			} else if (this.digitalFilterRight == -99) {

				if (this.digitalFilterLeft > (int) pos) {
					this.setDigitalFilterRight(this.digitalFilterLeft);
					this.setDigitalFilterLeft((int) pos);
				} else {
					this.setDigitalFilterRight((int) pos);
				}
			} else {
				double deviationLeft;
				double deviationRight;

				if (this.digitalFilterLeft <= pos) {
					deviationLeft = pos - this.digitalFilterLeft;
				} else {
					deviationLeft = this.digitalFilterLeft - pos;
				}

				if (this.digitalFilterRight <= pos) {
					deviationRight = pos - this.digitalFilterRight;
				} else {
					deviationRight = this.digitalFilterRight - pos;
				}
				// With both lines set, the nearer line moves to the touch. A tie moves the left
				// line.
				if (deviationLeft <= deviationRight) {
					this.setDigitalFilterLeft((int) pos);
				} else {
					this.setDigitalFilterRight((int) pos);
				}
			}

			// Send current digital filters positions to the touch handler
			if (this.chartTouchHandler != null) {

				// What 100 means is up to the handler. Both values may be -99 when a line is
				// unset, and the key spelling must match what the receiver reads.
				Message msg = this.chartTouchHandler
						.obtainMessage(100);
				Bundle b = new Bundle();
				// Get the current filter positions
				b.putInt("DIGITAL_FILTER_LIFT",
						this.getDigitalFilterLeft());
				b.putInt("DIGITAL_FILTER_RIGHT",
						this.getDigitalFilterRight());
				msg.setData(b);

				this.chartTouchHandler.sendMessage(msg);
			}
			return true;

		} else if (this.chartMode == ChartView.CHART_MODE_ZOOM) {
			// Set the default TChart behavior for zooming
			return super.onTouch(v, event);
		}
		return false;
	}

	public short getChartMode() {
		return this.chartMode;
	}

	public void setChartMode(short chartMode) {

		// Any value other than 200 is stored as 100, so chartMode is only ever 100 or 200. Zoom is
		// off while filters are edited.
		if (chartMode != ChartView.CHART_MODE_SET_DIGITAL_FILTER) {
			this.chartMode = ChartView.CHART_MODE_ZOOM;
			this.getZoom().setAllow(true);
			this.getZoom().setActive(true);
		} else {
			this.chartMode = chartMode;
			this.getZoom().setAllow(false);
			this.getZoom().setActive(false);
		}
	}

	/**
	 * 
	 * @return The chart touch handler
	 */
	public ChartViewTouchHandler getChartTouchHandler() {
		return chartTouchHandler;
	}

	/**
	 * @param chartTouchHandler
	 *            , the chart touch handler to set
	 */
	public void setChartTouchHandler(ChartViewTouchHandler chartTouchHandler) {
		this.chartTouchHandler = chartTouchHandler;
	}

	/**
	 * @return the correlationMaxIndex
	 */
	public int getCorrelationMaxIndex() {
		return correlationMaxIndex;
	}

	/**
	 * @return the correlationLeftLable
	 */
	public String getCorrelationLeftLable() {
		return correlationLeftLable;
	}

	/**
	 * @param correlationLeftLable
	 *            , the correlation left lable to set
	 */
	public void setCorrelationLeftLable(String correlationLeftLable) {
		this.correlationLeftLable = correlationLeftLable;
	}

	/**
	 * @return the correlationRightLable
	 */
	public String getCorrelationRightLable() {
		return correlationRightLable;
	}

	/**
	 * @param correlationRightLable
	 *            , the correlation right lable to set
	 */
	public void setCorrelationRightLable(String correlationRightLable) {
		this.correlationRightLable = correlationRightLable;
	}

	@Override
	public void seriesPainted(ChartDrawEvent e) {
	}
}
