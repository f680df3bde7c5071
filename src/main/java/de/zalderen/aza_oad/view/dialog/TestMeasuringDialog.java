/*
 * Shows live test-measurement values for one logger: the latest level and frequency as text, and a
 * bar chart of the last ten levels. Callers set the logger with setLoggerNetworkNumber and feed
 * each received event to addTestMeasurementLevel; clear resets the chart and history for a new
 * recording. The level history lives in static fields, so all instances share it, and both the
 * constructor and clear reset it. Closing stops the test measurement over Bluetooth when a
 * positive logger number is set and the connection is up.
 */
package de.zalderen.aza_oad.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talverex.lorvidex.TChart;
import com.talverex.lorvidex.styles.Bar;
import com.talverex.lorvidex.styles.StringList;
import com.talverex.lorvidex.styles.ValueListOrder;

import de.zalderen.aza_oad.R;
import de.zalderen.aza_oad.model.RealTimeReceivingHandler;
import de.zalderen.aza_oad.model.bluetooth.BluetoothRealTimeDispatcher;
import de.zalderen.fast_connections.model.PreferenceManager;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.bluetooth.BluetoothConnection;

/**
 * Dialog for test measuring.
 */

public class TestMeasuringDialog extends Dialog implements View.OnClickListener {

    private final Button closeButton;
    private final TextView levelTextView;
    private final TextView frequenzyTextView;
    private final TextView loggerNumberTextView;
    /**
     * Stays 0 until setLoggerNetworkNumber is called; only a positive value lets the close button
     * send the stop command. clear does not reset it.
     */
    private int loggerNetworkNumber;

    private Bar barSeries;
    /**
     * Holds the last ten levels, oldest first; because it is static, a second open dialog writes
     * into the same array.
     */
    private static int[] fifo;
    /**
     * Counts the filled slots, from 0 to 10; once it reaches the array length it stays there, and
     * new values shift the array instead.
     */
    private static int fifoIndex;
    /**
     * One label per bar, applied by position: the first label goes to the oldest slot and the last
     * to the newest.
     */
    private final static String[] labelList = {"10", "9", "8", "7", "6", "5", "4", "3", "2", "A"};

    /**
     * Dialog for test measuring, defined in the XML layout dialog_test_measuring.xml.
     *
     * @param con the current context.
     */
    public TestMeasuringDialog(Context con) {
        super(con, R.style.AppTheme_Dialog_No_title);
        setContentView(R.layout.dialog_test_measuring);
        setCancelable(false);
        TextView tempMessageView = (TextView) findViewById(R.id.title_text);
        if (tempMessageView != null) {
            tempMessageView.setText(Utility.getStringValue(con, R.string.dialog_test_measuring_titel));
        }
        this.loggerNumberTextView = (TextView) findViewById(R.id.tv_test_measuring_logger);

        this.levelTextView = (TextView) findViewById(R.id.tv_test_measuring_level_value);
        this.frequenzyTextView = (TextView) findViewById(R.id.tv_test_measuring_frequency_vale);

        if(levelTextView != null) {
            levelTextView.setText(String.valueOf(0));
        }

        if(frequenzyTextView != null) {
            frequenzyTextView.setText(String.valueOf(0));
        }

        this.closeButton = (Button) findViewById(R.id.bt_test_measuring_close);
        if (closeButton != null) {
            closeButton.setOnClickListener(this);
        }

        LinearLayout chartlayoutView = (LinearLayout) findViewById(R.id.tv_test_measuring_level_chart_place);
        if (chartlayoutView != null) {
            chartlayoutView.addView(createLevelChart(getContext()));
        }
        // Resets the shared history after the chart is built, so levels from any earlier dialog
        // are discarded.
        fifoIndex = 0;
        fifo = new int[10];
    }

    /**
     * Clear view and new recording.
     */
    public void clear() {
        // barSeries is null only if the chart layout was missing.
        if (barSeries != null) {
            barSeries.clear();
        }
        fifoIndex = 0;
        fifo = new int[10];

        if (loggerNumberTextView != null) {
            loggerNumberTextView.setText("");
        }
    }

    /**
     * Set logger number.
     *
     * @param aLoggerNetworkNumber the logger number.
     */
    public void setLoggerNetworkNumber(int aLoggerNetworkNumber) {
        // Stored even when the text view is missing, because onClick needs it.
        loggerNetworkNumber = aLoggerNetworkNumber;
        if (loggerNumberTextView != null) {
            String loggerNumberString = Integer.toString(loggerNetworkNumber);
            loggerNumberTextView.setText(loggerNumberString);
        }
    }

    /**
     * Add next level and redraw the chart.
     *
     * @param msg the test measurement event.
     */
    public void addTestMeasurementLevel(RealTimeReceivingHandler.RealTimeReceiverTestMeasurementMassageEvent msg) {
        if (msg == null) {
            return;
        }

        // The history and chart are updated only inside this branch, so without a level text view
        // the chart never changes.
        if (levelTextView != null) {
            String levelString = String.valueOf(msg.getLevel());
            levelTextView.setText(levelString);

            // Fills slots 0 to 9 first; after that, each new level shifts the array left by one
            // and is written to slot 9. After 12 levels, the array holds levels 3 to 12.
            if (fifoIndex >= fifo.length) {
                System.arraycopy(fifo, 1, fifo, 0, fifo.length - 1);
                fifo[fifo.length - 1] = msg.getLevel();
            } else {
                fifo[fifoIndex] = msg.getLevel();
                fifoIndex++;
            }
            if(barSeries != null) {
                // The whole series is rebuilt from the array each time, and the labels are
                // reapplied after the add.
                barSeries.clear();
                barSeries.add(fifo);
                barSeries.setLabels(new StringList(labelList));
            }
        }

        if (frequenzyTextView != null) {
            String frequenzyString = String.valueOf(msg.getFrequency());
            frequenzyTextView.setText(frequenzyString);
        }
    }

    /**
     * Create level chart
     *
     * @return the chart to show.
     */
    private TChart createLevelChart(Context con) {
        // Get the theme colors.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(new int[]{android.R.attr.colorBackground, android.R.attr.textColorPrimary});
        int backgroundColor = a.getColor(0, 0xFF00FF);
        a.recycle();

        // Create a new Chart View.
        TChart chart = new TChart(con);
        chart.getPanel().getBevel().setVisible(false);

        // Create a new bar series.
        barSeries = new Bar();
        barSeries.getMarks().setVisible(false);
        barSeries.getPen().setVisible(false);
        // X values are not sorted, so the bars stay in array order.
        barSeries.getXValues().setOrder(ValueListOrder.NONE);

        // Add bar series to chart.
        chart.addSeries(barSeries);

        // Hide further parts to get a clean look.
        chart.getAspect().setView3D(false);

        chart.getWalls().setVisible(false);

        chart.getLegend().setVisible(false);

        chart.getAspect().setOrthogonal(false);

        chart.getHeader().setVisible(false);

        chart.getAxes().getBottom().getGrid().setVisible(false);

        // Set background color.
        chart.setBackground(new com.talverex.lorvidex.drawing.Color(backgroundColor));

        // Set font size.
        int fontSize = PreferenceManager.getInstance().getFontSizeDependsOnDensityDpi();
        chart.getAxes().getBottom().getLabels().getFont().setSize(fontSize);
        chart.getAxes().getLeft().setVisible(false);

        chart.getPanel().setMarginLeft(2);
        chart.getPanel().setMarginRight(2);

        // A fixed 0 to 100 range keeps bar heights comparable between updates instead of rescaling
        // to each new maximum.
        chart.getAxes().getLeft().setAutomatic(false);

        chart.getAxes().getLeft().setMinMax(0, 100);
        // Zoom is turned off, so touches cannot change the fixed view.
        chart.getZoom().setActive(false);
        chart.getZoom().setAllow(false);

        return chart;
    }

    @Override
    public void onClick(View viewItem) {
        if (closeButton.getId() == viewItem.getId()) {
            // Stops the logger's test measurement only when a positive logger number is set and
            // the Bluetooth device is connected and running; the dialog is cancelled in every
            // case.
            if ((loggerNetworkNumber > 0) && BluetoothConnection.getInstance().isDeviceConnected() && BluetoothConnection.getInstance().isBluetoothRunning()) {
                BluetoothRealTimeDispatcher.getInstance().stopTestMeasuring(getContext(), loggerNetworkNumber);
            }
            cancel();
        }
    }
}
