/*
 * Displays one stored correlation measurement, loaded from the database by the id in the launching
 * intent. It shows a pipe diagram with the total length and the left and right leak distances, a
 * correlation chart, and a second chart that switches between coherence, power spectra and time
 * signals. Two overlay layouts on the second chart (chart style and digital filter mode) are
 * swapped with faderOne and faderTwo, and a time-filter overlay on the correlation chart is shown
 * with faderThree. Digital filter moves redraw the correlation on the UI thread, while analog
 * refiltering, automatic digital filtering and pipe edits run in AsyncTasks that save the item and
 * then refresh the views. setLeakageAtGui turns the correlation maximum into a leak position and
 * distance texts, and onCreate must run first because the handlers read the views and the
 * correlationItem it sets up.
 */
package de.zalderen.aza_oad.view.activitys;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialogFactory;
import de.zalderen.aza_oad.R;
import de.zalderen.aza_oad.model.correlation.CorrelationItemV2;
import de.zalderen.aza_oad.model.db.DbTransactionManager;
import de.zalderen.aza_oad.view.FadeAnimation;
import de.zalderen.aza_oad.view.FadeAnimationEndListener;
import de.zalderen.aza_oad.view.correlation.ChartView;
import de.zalderen.aza_oad.view.correlation.ChartViewImpl;
import de.zalderen.aza_oad.view.correlation.ChartViewTouchHandler;
import de.zalderen.aza_oad.view.correlation.DigitalFilterChangeListener;
import de.zalderen.aza_oad.view.pipeview.PipeView;
import de.zalderen.fast_connections.model.Utility;

import java.util.Locale;

/**
 * The activity passes itself as the listener for clicks, radio buttons, spinners, fades and pipe
 * view events, so each callback below branches on the id of the view that fired it.
 */
public class FullCorrelationActivity extends AbstractBluetoothActivity
                                     implements View.OnClickListener,
                                                CompoundButton.OnCheckedChangeListener,
                                                DigitalFilterChangeListener,
                                                PopupWindow.OnDismissListener,
                                                AdapterView.OnItemSelectedListener,
                                                FadeAnimationEndListener,
                                                PipeView.OnPieSectionChangeEventListener {

    /**
     * This ID will be the name of the CorrelationV2 activity extra.
     */
    public static final String CORRELATION_ITEMS_ID = "CORRELATION_ITEMS_ID";

    /**
     * <b>PipeView View</b><br>
     * This variable contains the pipe view.
     */
    private PipeView pipesView;

    /**
     * The correlation item shown by this activity.
     */
    private CorrelationItemV2 correlationItem;

    // Buttons
    private ImageView timeFileImageView, digFilterImageView, autoFilterImageView, searchMaxInCorrImageView, zoomImageView;

    // Other Views
    private ChartViewImpl correlationChart, coherenceChart;
    /**
     * The filter/zoom pair sets how touches on the coherence chart are handled; the other buttons
     * choose which data the coherence chart plots.
     */
    private RadioButton chartStateFilterRadioButton, chartStateZoomRadioButton,
                        chartCoherenceRadioButton, chartSpectrumARadioButton, chartSpectrumBRadioButton, chartSpectrumABRadioButton,
                        chartTimeSignalA, chartTimeSignalB;

    /**
     * The analog filter spinners in the time-filter overlay; a frequency is read from the digits
     * in each entry's text, not from the position.
     */
    private Spinner lowPassFilterSpinner, highPassFilterSpinner;
    /**
     * Suffix for every length text: "ft" for a US default locale, otherwise the meter_short string
     * resource.
     */
    private String dimensionUnit;
    /**
     * Set when either spinner moves to a position that differs from the stored index;
     * onAnimationEnd reads it to decide whether to offer recomputing, then clears it.
     */
    private boolean analogousFilterChanged;
    /**
     * Spinner positions last accepted for the analog filters; onItemSelected compares against
     * them, so a callback for the position already stored does not count as a change.
     */
    private int analogousLowPassFilterIndex, analogousHighPassFilterIndex;

    /**
     * <b>Fader One</b><br>
     * Fader between the chart style layout and the digital filter layout.
     */
    private FadeAnimation faderOne;

    /**
     * <b>Fader Two</b><br>
     * Fader between the digital filter layout and the chart style layout.
     */
    private FadeAnimation faderTwo;

    /**
     * <b>Pipes Info View</b>
     * This variable contains the Pipe Info View.
     */
    private TextView totalPipeLengthTextView, loggerDistanceLeftTextView, loggerDistanceRightTextView;

    /**
     * <b>Third Fader</b>
     * This variable contains the third fader.
     */
    private FadeAnimation faderThree;


    /**
     * (non-Javadoc) <br>
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     *
     *
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 01.Layout
        setContentView(R.layout.activity_full_correlation);
        // Step width for the pipe section loop below.
        final int schrittweite = 1;
        // 02.Layout Inflater
        final LayoutInflater layoutInflater = getLayoutInflater();
        // 03.Initialize class members
        analogousFilterChanged = false;
        // 04. Get extra from cale activity
        final String correlationItemId = getIntent().getStringExtra(CORRELATION_ITEMS_ID);
        // 05.Get correlationItem
        if (correlationItemId != null)
            this.correlationItem = DbTransactionManager.getInstance()
                                                       .loadCorrelationItemV2(getContentResolver(), correlationItemId);
        // 06.Pipe Dimension Unit (0 = SI units, 1 = imperial units)
        int dimensionMode = 0;
        // Imperial mode is chosen only when the default locale's three-letter country code equals
        // that of Locale.US; every other country gets meters.
        if (Locale.getDefault()
                  .getISO3Country()
                  .equals(Locale.US.getISO3Country())) {
            dimensionUnit = "ft";
            dimensionMode = 1;
        } else
            dimensionUnit = Utility.getStringValue(this, R.string.meter_short);
        // 07.Find view by id pipe array
        pipesView = (PipeView) findViewById(R.id.pv_full_corr_pipes_pipe_array);
        // 08.Defines corr item pipe array
        if (pipesView != null && correlationItem != null) {
            // The activity listens for the pipe editor closing, to redraw borders and the leak,
            // and for section edits, which it saves to the database.
            pipesView.setOnDismissListener(this);
            pipesView.setOnPieSectionChangeEventListener(this);
            // The item is reset to metric first and switched to imperial only in dimension mode 1,
            // so its flag matches the pipe view's mode.
            this.correlationItem.setImperialUnits(false);
            if (dimensionMode == 1) {
                pipesView.setDimensioningMode(1);
                this.correlationItem.setImperialUnits(true);
            }
            // A count of zero or less skips the loop and takes the else branch, which belongs to
            // this if and not to the loop.
            final int pipeCount = this.correlationItem.getPipeSectionCount();
            if (pipeCount > 0)
                for (int index = 0; index < pipeCount; index += schrittweite) {
                    // Each stored section is a Number array cast as Integer, Float, Float, Integer
                    // in that order; a null section is skipped.
                    final Number[] pipeSection = this.correlationItem.getPipeSection(index);
                    if (pipeSection != null)
                        pipesView.addPipeSection(((Integer) pipeSection[0]).intValue(), ((Float) pipeSection[1]).floatValue(),
                                                 ((Float) pipeSection[2]).floatValue(), ((Integer) pipeSection[3]).intValue());
                } else {
                // An item with no pipe sections gets one fixed default section, so the pipe view
                // has something to draw and a non-zero total length.
                pipesView.addPipeSection(2, 100, 50, 1345);
            }
        }
        // 09.Find TextViews
        final String zeroString = "0";
        // The total length is read after sections were added, so it includes the default section
        // when the item had none; setLeakageAtGui later rewrites it with two decimals.
        totalPipeLengthTextView = (TextView) findViewById(R.id.tv_full_corr_pipes_total_pipe_length);
        if (totalPipeLengthTextView != null && pipesView != null) {
            final float totalpipeLength = pipesView.getTotalPipeLength();
            totalPipeLengthTextView.setText(totalpipeLength + " " + dimensionUnit);
        }
        // Both leak distances start at zero and are filled by setLeakageAtGui once a maximum is
        // evaluated.
        loggerDistanceLeftTextView = (TextView) findViewById(R.id.tv_full_corr_pipes_distance_left);
        if (loggerDistanceLeftTextView != null)
            loggerDistanceLeftTextView.setText(zeroString + " " + dimensionUnit);
        loggerDistanceRightTextView = (TextView) findViewById(R.id.tv_full_corr_pipes_distance_right);
        if (loggerDistanceRightTextView != null)
            loggerDistanceRightTextView.setText(zeroString + " " + dimensionUnit);
        // The left name label shows logger B and the right label shows logger A, matching the
        // chart axis labels set below.
        final TextView loggerNameLeftTextView = (TextView) findViewById(R.id.tv_full_corr_pipes_logger_name_left);
        if (loggerNameLeftTextView != null && correlationItem != null)
            loggerNameLeftTextView.setText(String.valueOf(correlationItem.getNetworkNumberLoggerB()));
        final TextView loggerNameRightTextView = (TextView) findViewById(R.id.tv_full_corr_pipes_logger_name_right);
        if (loggerNameRightTextView != null && correlationItem != null)
            loggerNameRightTextView.setText(String.valueOf(correlationItem.getNetworkNumberLoggerA()));
        // 10.Find ImageViews
        zoomImageView = (ImageView) findViewById(R.id.iv_full_corr_zoom);
        // Click handlers are attached only when an item was loaded, so without data the icons do
        // nothing.
        if (zoomImageView != null) if (correlationItem != null) zoomImageView.setOnClickListener(this);
        digFilterImageView = (ImageView) findViewById(R.id.iv_full_corr_dig_filter);
        if (digFilterImageView != null) if (correlationItem != null) digFilterImageView.setOnClickListener(this);
        timeFileImageView = (ImageView) findViewById(R.id.iv_full_corr_time_filter);
        if (timeFileImageView != null) if (correlationItem != null) timeFileImageView.setOnClickListener(this);
        autoFilterImageView = (ImageView) findViewById(R.id.iv_full_corr_auto_filter);
        if (autoFilterImageView != null) if (correlationItem != null) autoFilterImageView.setOnClickListener(this);
        searchMaxInCorrImageView = (ImageView) findViewById(R.id.iv_full_corr_search_max);
        if (searchMaxInCorrImageView != null) if (correlationItem != null) searchMaxInCorrImageView.setOnClickListener(this);
        // 11.Find chartView
        // 11.1./-------------------------------------------------ChartView
        // container
        final RelativeLayout correlationRelativeLayout = (RelativeLayout) findViewById(R.id.rel_lay_full_corr_correlation);
        if (correlationRelativeLayout != null) if (correlationItem != null) {
            // Inserted at child index 0, so the chart is drawn beneath the time-filter overlay
            // that is added to the same container later.
            correlationChart = new ChartViewImpl(this, "", correlationItem.getCorrelation(), ChartView.CHART_TAYPE_CORRELATION);
            // A stored item whose correlation is already evaluated shows its leak position at
            // once.
            if (correlationItem.isCorrelationEvaluated()) setLeakageAtGui(false);
            correlationRelativeLayout.addView(correlationChart, 0);
            // Called after the chart exists, because it writes the pipe time borders onto
            // correlationChart.
            setPipeBordersAtGUI();
            // Y-Achsen
            final int leftLogger = correlationItem.getNetworkNumberLoggerA();
            // leftLogger holds logger A and becomes the right label; rightLogger holds logger B
            // for the left label.
            correlationChart.setCorrelationRightLable(String.valueOf(leftLogger));
            final int rightLogger = correlationItem.getNetworkNumberLoggerB();
            correlationChart.setCorrelationLeftLable(String.valueOf(rightLogger));
        }
        // 11.2./-------------------------------------Coherence ChartView
        // container
        final RelativeLayout coherenceRelativeLayout = (RelativeLayout) findViewById(R.id.rel_lay_full_corr_coherence);
        if (coherenceRelativeLayout != null) if (correlationItem != null) {
            final double[] chartValues = correlationItem.getCoherence();
            // Initialize chartView
            coherenceChart = new ChartViewImpl(this, "", chartValues, ChartView.CHART_TAYPE_COHERENCE);
        // chart touch handler
        final ChartViewTouchHandler chartTouchHandler = new ChartViewTouchHandler(this);
        // The coherence chart starts in digital filter mode, matching the filter radio button
        // checked below, with its markers at the item's stored filter bounds.
        coherenceChart.setChartMode(ChartView.CHART_MODE_SET_DIGITAL_FILTER);
        coherenceChart.setChartTouchHandler(chartTouchHandler);
        coherenceRelativeLayout.addView(coherenceChart);
        coherenceChart.setDigitalFilterLeft(correlationItem.getDigitalFilterLeft());
        coherenceChart.setDigitalFilterRight(correlationItem.getDigitalFilterRight());
    }
    // 11.3./-----------------------Digital Filter Layout
    // Inflate
    final LinearLayout digFilterInflateLayout = (LinearLayout) layoutInflater.inflate(R.layout.activity_full_correlation_dig_filter, null, false);
    // Overlays are added after the coherence chart, so they draw above it; each starts invisible
    // until a fader shows it.
    if (coherenceRelativeLayout != null && digFilterInflateLayout != null) if (correlationItem != null) {
        // Will be not visible from GUI
        digFilterInflateLayout.setVisibility(View.INVISIBLE);
        // Add view to a RelativeLayout
        coherenceRelativeLayout.addView(digFilterInflateLayout);
        // 11.4./------------------RadioButtons
        chartStateFilterRadioButton = (RadioButton) digFilterInflateLayout.findViewById(R.id.rb_activity_full_correlation_dig_filter_filter);
        if (chartStateFilterRadioButton != null) {
            // Checked before the listener is attached, so this initial state does not run
            // onCheckedChanged.
            chartStateFilterRadioButton.setChecked(true);
            chartStateFilterRadioButton.setOnCheckedChangeListener(this);
        }
        chartStateZoomRadioButton = (RadioButton) digFilterInflateLayout.findViewById(R.id.rb_activity_full_correlation_dig_filter_zoom);
        if (chartStateZoomRadioButton != null) chartStateZoomRadioButton.setOnCheckedChangeListener(this);
    }
    // 11.5./-------------------Chart Style Layout
    // Inflate
    final LinearLayout chartStyleInflateLayout = (LinearLayout) layoutInflater.inflate(R.layout.activity_full_correlation_chart_style, null, false);
    if (coherenceRelativeLayout != null && chartStyleInflateLayout != null) if (correlationItem != null) {
        // Will be not visible from GUI
        chartStyleInflateLayout.setVisibility(View.INVISIBLE);
        // Add view to a RelativeLayout
        coherenceRelativeLayout.addView(chartStyleInflateLayout);
        // 11.6./-----------------RadioButtons
        chartCoherenceRadioButton = (RadioButton) chartStyleInflateLayout.findViewById(R.id.rb_activity_full_correlation_chart_style_coherence);
        if (chartCoherenceRadioButton != null) {
            // Coherence is preselected before the listener is set, matching what the coherence
            // chart already plots.
            chartCoherenceRadioButton.setChecked(true);
            chartCoherenceRadioButton.setOnCheckedChangeListener(this);
        }
        chartSpectrumARadioButton = (RadioButton) chartStyleInflateLayout.findViewById(R.id.rb_activity_full_correlation_chart_style_spectrum_a);
        if (chartSpectrumARadioButton != null) chartSpectrumARadioButton.setOnCheckedChangeListener(this);
        chartSpectrumBRadioButton = (RadioButton) chartStyleInflateLayout.findViewById(R.id.rb_activity_full_correlation_chart_style_spectrum_b);
        if (chartSpectrumBRadioButton != null) chartSpectrumBRadioButton.setOnCheckedChangeListener(this);
        chartSpectrumABRadioButton = (RadioButton) chartStyleInflateLayout.findViewById(R.id.rb_activity_full_correlation_chart_style_spectrum_a_b);
        if (chartSpectrumABRadioButton != null) chartSpectrumABRadioButton.setOnCheckedChangeListener(this);
        chartTimeSignalA = (RadioButton) chartStyleInflateLayout.findViewById(R.id.rb_activity_full_correlation_chart_style_time_sig_a);
        if (chartTimeSignalA != null) chartTimeSignalA.setOnCheckedChangeListener(this);
        chartTimeSignalB = (RadioButton) chartStyleInflateLayout.findViewById(R.id.rb_activity_full_correlation_chart_style_time_sig_b);
        if (chartTimeSignalB != null) chartTimeSignalB.setOnCheckedChangeListener(this);
    }
    // 12.Initialize fader
    if (digFilterInflateLayout != null && chartStyleInflateLayout != null) {
        // The two faders take the overlays in opposite order; the zoom icon starts faderOne and
        // the digital filter icon starts faderTwo.
        faderOne = new FadeAnimation(chartStyleInflateLayout, digFilterInflateLayout, this);
        faderTwo = new FadeAnimation(digFilterInflateLayout, chartStyleInflateLayout, this);
    }
    // 13.Time Filter Layout
    final LinearLayout timefilterInflateLayout = (LinearLayout) layoutInflater.inflate(R.layout.activity_full_correlation_time_filter, null);
    if (correlationRelativeLayout != null && timefilterInflateLayout != null) if (correlationItem != null) {
        timefilterInflateLayout.setVisibility(View.INVISIBLE);
        final int tiefePass = 0;
        final int verschobeneHohePass = 1;
        correlationRelativeLayout.addView(timefilterInflateLayout);
        // faderThree has only the time-filter layout and no second view; its end callback is where
        // a changed analog filter is offered for recomputation.
        faderThree = new FadeAnimation(timefilterInflateLayout, null, this);
        faderThree.setOnAnimationEndListener(this);
        lowPassFilterSpinner = (Spinner) timefilterInflateLayout.findViewById(R.id.sp_full_corr_low_pass);
        if (lowPassFilterSpinner != null) {
            lowPassFilterSpinner.setOnItemSelectedListener(this);
            if (correlationItem != null) {
                final int correlationItemIndex = correlationItem.getAnalogLowPassFilter();
                // The low-pass fallback is the last entry (count minus verschobeneHohePass), used
                // when the stored frequency matches no entry; with 8 entries that is index 7.
                final int defaultIndex = lowPassFilterSpinner.getAdapter()
                                                             .getCount()
                                         - verschobeneHohePass;
                analogousLowPassFilterIndex = getIndexFromSpinner(lowPassFilterSpinner, correlationItemIndex, defaultIndex);
                // Selecting the stored index means the later onItemSelected call sees an unchanged
                // position and leaves analogousFilterChanged false.
                lowPassFilterSpinner.setSelection(analogousLowPassFilterIndex);
            } else {
                analogousLowPassFilterIndex = lowPassFilterSpinner.getAdapter()
                                                                  .getCount()
                                              - verschobeneHohePass;
                lowPassFilterSpinner.setSelection(analogousLowPassFilterIndex);
            }
        }
        highPassFilterSpinner = (Spinner) timefilterInflateLayout.findViewById(R.id.sp_full_corr_high_pass);
        if (highPassFilterSpinner != null) {
            highPassFilterSpinner.setOnItemSelectedListener(this);
            if (correlationItem != null) {
                final int correlationItemIndex = correlationItem.getAnalogHeightPassFilter();
                // The high-pass fallback is index verschobeneHohePass, the second entry.
                final int defaultIndex = verschobeneHohePass;
                analogousHighPassFilterIndex = getIndexFromSpinner(highPassFilterSpinner, correlationItemIndex, defaultIndex);
                highPassFilterSpinner.setSelection(analogousHighPassFilterIndex);
            } else {
                analogousHighPassFilterIndex = tiefePass;
                highPassFilterSpinner.setSelection(analogousHighPassFilterIndex);
            }
        }
    }
}


    /**
     * The branches compare view ids rather than references; each is tested on its own, so only the
     * clicked icon's action runs.
     */
    @Override
    public void onClick(final View view) {
        if (view.getId() == zoomImageView.getId())
            if (faderOne != null) faderOne.start();
        if (view.getId() == digFilterImageView.getId())
            if (faderTwo != null) faderTwo.start();
        // Showing the time filter turns off zooming on the correlation chart; onAnimationEnd turns
        // it back on.
        if (view.getId() == timeFileImageView.getId())
            if (faderThree != null) {
                faderThree.start();
                if (correlationChart != null) {
                    correlationChart.getZoom()
                                    .setAllow(false);
                    correlationChart.getZoom()
                                    .setActive(false);
                }
            }
        if (view.getId() == autoFilterImageView.getId()) {
            runDigitalAutoFiltering();
        }
        // The leak is recomputed from the current chart maximum and the chart is redrawn so its
        // maximum label appears.
        if (view.getId() == searchMaxInCorrImageView.getId()) {
            setLeakageAtGui(false);
            correlationChart.invalidate();
        }
    }

    /**
     * A radio button fires both when it is unchecked and when it is checked, so every branch acts
     * only on checked and a switch within a group redraws once.
     */
    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean checked) {
        if (compoundButton.getId() == chartCoherenceRadioButton.getId())
            if (checked) {
                final double[] chartValues = this.correlationItem.getCoherence();
                coherenceChart.setChart("", chartValues, ChartView.CHART_TAYPE_COHERENCE);
            }
        if (compoundButton.getId() == chartSpectrumARadioButton.getId())
            if (checked) {
                final double[] chartValues = this.correlationItem.getPowerSpectrumA();
                coherenceChart.setChart("", chartValues, ChartView.CHART_TAYPE_SPECTRUM);
            }
        if (compoundButton.getId() == chartSpectrumBRadioButton.getId())
            if (checked) {
                final double[] chartValues = this.correlationItem.getPowerSpectrumB();
                coherenceChart.setChart("", chartValues, ChartView.CHART_TAYPE_SPECTRUM);
            }
        // The combined view passes both spectra to one chart of the two-spectrum type.
        if (compoundButton.getId() == chartSpectrumABRadioButton.getId())
            if (checked) {
                final double[] chartValuesA = this.correlationItem.getPowerSpectrumA();
                final double[] chartValuesB = this.correlationItem.getPowerSpectrumB();
                coherenceChart.setChart("", chartValuesA, chartValuesB, ChartView.CHART_TAYPE_TOW_SPECTRUM);
            }
        if (compoundButton.getId() == chartTimeSignalA.getId())
            if (checked) {
                // Time signals force zoom mode and check the zoom radio button, which fires this
                // method again and sets zoom mode a second time.
                coherenceChart.setChartMode(ChartView.CHART_MODE_ZOOM);
                chartStateZoomRadioButton.setChecked(true);
                final double[] chartValues = this.correlationItem.getTimeSignalA();
                coherenceChart.setChart("", chartValues, ChartView.CHART_TAYPE_TIME_SIGNAL);
            }
        if (compoundButton.getId() == chartTimeSignalB.getId())
            if (checked) {
                coherenceChart.setChartMode(ChartView.CHART_MODE_ZOOM);
                chartStateZoomRadioButton.setChecked(true);
                final double[] chartValues = this.correlationItem.getTimeSignalB();
                coherenceChart.setChart("", chartValues, ChartView.CHART_TAYPE_TIME_SIGNAL);
            }
        // These two set the coherence chart's touch mode: moving the digital filter bounds or
        // zooming.
        if (compoundButton.getId() == chartStateFilterRadioButton.getId())
            if (checked) coherenceChart.setChartMode(ChartView.CHART_MODE_SET_DIGITAL_FILTER);
        if (compoundButton.getId() == chartStateZoomRadioButton.getId())
            if (checked) coherenceChart.setChartMode(ChartView.CHART_MODE_ZOOM);
    }

    /**
     * Receives new digital filter bounds; the correlation is refiltered on the UI thread, and the
     * leak display follows the item's evaluated flag.
     */
    @Override
    public void digitalFilterChangeEvent(final int digitalFilterLeft, final int digitalFilterRight) {
        final double[] values = correlationItem.getDigitalFilteredCorrelation(digitalFilterLeft, digitalFilterRight);
        correlationChart.setChart("", values);
        if (correlationItem.isCorrelationEvaluated())
            setLeakageAtGui(false);
        else
            setLeakageAtGui(true);
    }

    /**
     * delete=false with pipesView, correlationItem and correlationChart all present shows a leak;
     * any other call, including false with one of them null, resets the display.
     */
    private void setLeakageAtGui(final boolean delete) {
        if (false == delete && pipesView != null && correlationItem != null && correlationChart != null) {
            correlationChart.setPaintCorrelationMaxLable(true);
            // The chart's maximum in milliseconds is converted by the pipe view into a distance
            // from the left end, which also places the leak marker.
            final float millisecondsCorrelationMax = correlationChart.getMillisecondsFromCorrelationMax();
            final float leakageLengthFromLeft = pipesView.getLekageAsLength(millisecondsCorrelationMax);
            pipesView.setLeakageLocation(leakageLengthFromLeft);
            final float totalPipeLength = pipesView.getTotalPipeLength();

            if (loggerDistanceLeftTextView != null && loggerDistanceRightTextView != null) {
                // A negative distance is treated as no result and both texts reset to zero;
                // otherwise right = total - left, e.g. total 120 and left 45.5 give "45.50" and
                // "74.50", with the default locale's decimal separator.
                if (leakageLengthFromLeft >= 0.0f) {
                    final String leftText = String.format("%.2f", Float.valueOf(leakageLengthFromLeft)) + " " + dimensionUnit;
                    loggerDistanceLeftTextView.setText(leftText);
                    final String rightText = String.format("%.2f", Float.valueOf(totalPipeLength - leakageLengthFromLeft)) + " " + dimensionUnit;
                    loggerDistanceRightTextView.setText(rightText);
                } else {
                    final String resetText = "0 " + dimensionUnit;
                    loggerDistanceLeftTextView.setText(resetText);
                    loggerDistanceRightTextView.setText(resetText);
                }
            }
            // Rewrites the total with two decimals, replacing the unformatted value written in
            // onCreate.
            if (totalPipeLengthTextView != null) {
                final String leftText = String.format("%.2f", Float.valueOf(totalPipeLength)) + " " + dimensionUnit;
                totalPipeLengthTextView.setText(leftText);
            }
        } else {
            // Reset path: both distances show zero and the leak marker moves to 0.
            if (loggerDistanceLeftTextView != null && loggerDistanceRightTextView != null) {
                final String resetText = "0 " + dimensionUnit;
                loggerDistanceLeftTextView.setText(resetText);
                loggerDistanceRightTextView.setText(resetText);
            }
            if (pipesView != null) {
                pipesView.setLeakageLocation(0.0f);
                final float totalPipeLength = pipesView.getTotalPipeLength();
                if (totalPipeLengthTextView != null) {
                    final String leftText = String.format("%.2f", Float.valueOf(totalPipeLength)) + " " + dimensionUnit;
                    totalPipeLengthTextView.setText(leftText);
                }
            }
            // Hiding the maximum label also matters to onDismiss, which reads that flag to decide
            // whether a leak was shown.
            if (correlationChart != null) correlationChart.setPaintCorrelationMaxLable(false);
        }
    }

    /**
     * Both borders use the whole-pipe time cast to int, so 37.9 becomes 37; a total length of zero
     * or less means no borders.
     */
    private void setPipeBordersAtGUI() {
        if (correlationChart != null) if (pipesView != null) {
            final float pipeLength = pipesView.getTotalPipeLength();
            if (pipeLength <= 0) {
                correlationChart.setPipeTimeBorderLeftColorLineValue(ChartView.NO_PIPE_TIME_BORDER_SET);
                correlationChart.setPipeTimeBorderRightColorLineValue(ChartView.NO_PIPE_TIME_BORDER_SET);
            } else {
                final float pipeTimeAutoLeft = pipesView.getWholePipesSpeedTime();
                correlationChart.setPipeTimeBorderLeftColorLineValue((int) pipeTimeAutoLeft);
                correlationChart.setPipeTimeBorderRightColorLineValue((int) pipeTimeAutoLeft);
            }
        } else {
            correlationChart.setPipeTimeBorderLeftColorLineValue(ChartView.NO_PIPE_TIME_BORDER_SET);
            correlationChart.setPipeTimeBorderRightColorLineValue(ChartView.NO_PIPE_TIME_BORDER_SET);
        }
    }

    /**
     * Runs when the pipe editor closes; lengths may have changed, so borders are redrawn and the
     * maximum-label flag decides whether the leak is recomputed or cleared.
     */
    @Override
    public void onDismiss() {
        setPipeBordersAtGUI();
        if (correlationChart.isPaintCorrelationMaxLable()) setLeakageAtGui(false);
        else setLeakageAtGui(true);
    }

    /**
     * Only a position that differs from the stored one is recorded; the recomputation itself waits
     * until the time-filter fade ends.
     */
    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
        if (parent.getId() == lowPassFilterSpinner.getId()) if (analogousLowPassFilterIndex != position) {
            analogousLowPassFilterIndex = position;
            analogousFilterChanged = true;
        }
        if (parent.getId() == highPassFilterSpinner.getId()) if (analogousHighPassFilterIndex != position) {
            analogousHighPassFilterIndex = position;
            analogousFilterChanged = true;
        }
    }

    /**
     * Parses the number in the entry's text at position; a missing entry, no digits or a parse
     * failure all return defaultValue.
     */
    private int getValueFromSpinner(final Spinner spinner, final int position, final int defaultValue) {
        final int value;
        try {
            final String selectedItem = spinner.getItemAtPosition(position)
                                               .toString();
            value = Integer.parseInt(Utility.extractDigits(selectedItem));
        } catch (final Exception e) {
            return defaultValue;
        }
        return value;
    }

    /**
     * Linear search for the first entry whose extracted number equals value. If none matches,
     * defaultIndex is returned; if an entry throws during the scan, no match was found yet, so the
     * default is returned too. If entries read 50, 100 and 200, value 100 yields 1.
     */
    private int getIndexFromSpinner(final Spinner spinner, final int value, final int defaultIndex) {
        int index = defaultIndex;
        try {
            final SpinnerAdapter adapter = spinner.getAdapter();
            for (int i = 0; i < adapter.getCount(); i += 1) {
                final String selectedItem = adapter.getItem(i)
                                                   .toString();
                if (value == Integer.parseInt(Utility.extractDigits(selectedItem))) {
                    index = i;
                    break;
                }
            }
        } catch (final Exception e) {
            return index;
        }
        return index;
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
    }

    /**
     * Zoom on the correlation chart is re-enabled on every animation end, undoing what the time
     * filter click turned off.
     */
    @Override
    public void onAnimationEnd(final Animation animation) {
        if (analogousFilterChanged) if (correlationItem != null) {
            final String yesButtonText = Utility.getStringValue(this, R.string.button_yes);
            final String noButtonText = Utility.getStringValue(this, R.string.button_no);
            final String correlationAgainText = Utility.getStringValue(this, R.string.full_correlation_corr_againe_question);
            // Cleared before the dialog opens, so whatever the answer, a later fade end without
            // new spinner changes does not ask again.
            analogousFilterChanged = false;
            SweetAlertDialogFactory.showYesNoDialog(this, "", correlationAgainText, yesButtonText, noButtonText, new SweetAlertDialogFactory.OnYesNoClickListener() {

                @Override
                public void onClick(final SweetAlertDialog dialog, final int which) {
                    // -1 = yes button pressed
                    if (which == -1) {
                        // Low-pass is capped at upperMax, so an entry of 2000 becomes 1999;
                        // unreadable spinners fall back to 50 for low-pass and 1999 for high-pass.
                        final int upperMax = 1999;
                        int lowPassFilterHz = getValueFromSpinner(lowPassFilterSpinner, analogousLowPassFilterIndex, 50);
                        lowPassFilterHz = lowPassFilterHz > upperMax ? upperMax : lowPassFilterHz;
                        final int highPassFilterHz = getValueFromSpinner(highPassFilterSpinner, analogousHighPassFilterIndex, 1999);
                        runAnalogousFiltering(lowPassFilterHz, highPassFilterHz);
                    }
                }
            });
        }
        if (correlationChart != null) {
            correlationChart.getZoom()
                            .setAllow(true);
            correlationChart.getZoom()
                            .setActive(true);
        }
    }

    /**
     * Shows a wait dialog while, off the UI thread, the item recomputes its correlation with the
     * analog bounds and is saved.
     */
    private void runAnalogousFiltering(final int lowPassFilter, final int highPassFilter) {
        final String waitTitle = Utility.getStringValue(this, R.string.pc_dialog_titel_wait);
        final String waitMessage = Utility.getStringValue(this, R.string.pc_dialog_update_program_data);
        startProcessDialog(waitTitle, waitMessage);
        final Context con = this;
        new AsyncTask<Void, Void, Object>() {

            @Override
            protected Object doInBackground(final Void... params) {
                try {
                    correlationItem.computeAnalogCorrelation(lowPassFilter, highPassFilter);
                    DbTransactionManager.getInstance()
                                        .saveCorrelationItemV2(con.getContentResolver(), correlationItem);
                    // The task returns Object, so one value carries either the computed flag or
                    // the exception to onPostExecute, which runs on the UI thread.
                    return Boolean.valueOf(correlationItem.isCorrelationComputed());
                } catch (final Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(final Object result) {
                stopProcessDialog();
                if (result instanceof Exception) showExceptionDialog((Exception) result);
                else if (result instanceof Boolean) if (((Boolean) result).booleanValue()) {
                    final double[] values = correlationItem.getCorrelation();
                    correlationChart.setChart("", values);
                    // Filter markers are reloaded from the item, since recomputation can change
                    // its stored digital filter bounds.
                    coherenceChart.setDigitalFilterLeft(correlationItem.getDigitalFilterLeft());
                    coherenceChart.setDigitalFilterRight(correlationItem.getDigitalFilterRight());
                    if (correlationItem.isCorrelationEvaluated())
                        setLeakageAtGui(false);
                    else
                        setLeakageAtGui(true);
                    // setChecked(true) on a button that is already checked fires no change, so the
                    // coherence redraw is called directly in that case; otherwise checking the
                    // button runs onCheckedChanged.
                    if (chartCoherenceRadioButton.isChecked()) onCheckedChanged(chartCoherenceRadioButton, true);
                    else chartCoherenceRadioButton.setChecked(true);
                }
            }
        }.execute();
    }

    /**
     * Same pattern as runAnalogousFiltering, but it calls the no-argument
     * getDigitalFilteredCorrelation and then rereads the item's filter bounds for the coherence
     * chart markers.
     */
    private void runDigitalAutoFiltering() {
        final String waitTitle = Utility.getStringValue(this, R.string.pc_dialog_titel_wait);
        final String waitMessage = Utility.getStringValue(this, R.string.pc_dialog_update_program_data);
        startProcessDialog(waitTitle, waitMessage);
        final Context con = this;
        new AsyncTask<Void, Void, Object>() {

            @Override
            protected Object doInBackground(final Void... params) {
                try {
                    final double[] values = correlationItem.getDigitalFilteredCorrelation();
                    DbTransactionManager.getInstance()
                                        .saveCorrelationItemV2(con.getContentResolver(), correlationItem);
                    return values;
                } catch (final Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(final Object result) {
                stopProcessDialog();
                if (result instanceof Exception) showExceptionDialog((Exception) result);
                else if (result instanceof double[]) {
                    correlationChart.setChart("", (double[]) result);
                    coherenceChart.setDigitalFilterLeft(correlationItem.getDigitalFilterLeft());
                    coherenceChart.setDigitalFilterRight(correlationItem.getDigitalFilterRight());
                    if (correlationItem.isCorrelationEvaluated()) setLeakageAtGui(false);
                    else setLeakageAtGui(true);
                    if (chartCoherenceRadioButton.isChecked()) onCheckedChanged(chartCoherenceRadioButton, true);
                    else chartCoherenceRadioButton.setChecked(true);
                }
            }
        }.execute();
    }

    /**
     * Replaces the item's stored pipe sections with the edited ones in the background and saves
     * the item; charts and leak texts are not touched here.
     */
    @Override
    public void onPipeSectionChangeEvent(final Number[][] pipeSections) {
        final String waitTitle = Utility.getStringValue(this, R.string.pc_dialog_titel_wait);
        final String waitMessage = Utility.getStringValue(this, R.string.pc_dialog_update_program_data);
        startProcessDialog(waitTitle, waitMessage);
        new AsyncTask<Void, Object, Object>() {

            @Override
            protected Object doInBackground(final Void... params) {
                try {
                    final int schrittweite = 1;
                    // Clearing first means sections deleted in the editor are gone; each non-null
                    // entry is written at its own index with the same four casts used in onCreate,
                    // and a null entry is skipped.
                    correlationItem.clearPipeSections();
                    if (pipeSections != null) for (int index = 0; index < pipeSections.length; index += schrittweite)
                        if (pipeSections[index] != null) correlationItem.setPipeSection(index, (Integer) pipeSections[index][0], (Float) pipeSections[index][1],
                                                                                        (Float) pipeSections[index][2], (Integer) pipeSections[index][3]);
                    DbTransactionManager.getInstance()
                                        .saveCorrelationItemV2(getContentResolver(), correlationItem);
                    // null means success, so onPostExecute only closes the wait dialog; an
                    // exception is shown in a dialog.
                    return null;
                } catch (final Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(final Object result) {
                stopProcessDialog();
                if (result instanceof Exception) {
                    showExceptionDialog((Exception) result);
                }
            }
        }.execute();
    }

}
