/*
 * Tests ChartViewImpl's drawing and touch handling on a 600×400 canvas with real pixels. render
 * measures, lays out and draws the view into a bitmap of that size. touch sends single-pointer
 * events at height 200, and spectrum builds 1024 values that rise from 100 to 149 and start over
 * every 50 points. One test places both digital filter lines by taps, moves one with a third tap,
 * and checks the reported borders and the line colours. The other zooms the bottom axis by
 * dragging down-right and restores it by dragging up-left.
 */
package de.zalderen.aza_oad.view.correlation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * ChartViewImpl on the chart stand-in: filter lines set by touch and drawn, zoom by drag.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartViewImplTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static Bitmap render(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 600, 400);
        Bitmap b = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    private static void touch(View v, int action, float x) {
        // Down time, event time and meta state stay 0; only the action and the x position change
        // between calls, and recycle returns the event to the pool.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, 200, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static double[] spectrum() {
        double[] s = new double[1024];
        for (int i = 0; i < s.length; i++) {
            // i % 50 gives a saw tooth from 100 to 149, repeated 20.48 times across 1024 points.
            s[i] = 100 + (i % 50);
        }
        return s;
    }

    @Test
    public void tapsSetTheDigitalFilterLinesWhichAreDrawnAndReported() {
        ChartViewImpl chart = new ChartViewImpl(context, "spectrum", spectrum(), ChartView.CHART_TAYPE_SPECTRUM);
        int[] reported = new int[2];
        chart.setChartTouchHandler(new ChartViewTouchHandler(Looper.getMainLooper(), (l, r) -> {
            reported[0] = l;
            reported[1] = r;
        }));
        chart.setChartMode(ChartView.CHART_MODE_SET_DIGITAL_FILTER);
        // render runs before the taps so the axes have their pixel size and xScreenToValue can map
        // touch positions to values.
        render(chart);

        // The first tap places the left line and the second the right line, each at the value
        // under its x position, truncated to int.
        touch(chart, MotionEvent.ACTION_DOWN, 150);
        touch(chart, MotionEvent.ACTION_DOWN, 450);
        int left = chart.getDigitalFilterLeft();
        int right = chart.getDigitalFilterRight();
        assertEquals((int) chart.getSeries(0).xScreenToValue(150), left);
        assertEquals((int) chart.getSeries(0).xScreenToValue(450), right);
        assertTrue(left > 100 && right > left + 400);

        // a third tap moves the nearer line and reports both borders
        touch(chart, MotionEvent.ACTION_DOWN, 170);
        // The report is posted through the handler on the main looper, so it is only delivered
        // once the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        // x 170 is 20 pixels from the left line and 280 from the right, so the left line moves and
        // the right keeps its value.
        left = chart.getDigitalFilterLeft();
        assertEquals(left, reported[0]);
        assertEquals(right, reported[1]);

        Bitmap b = render(chart);
        int red = ContextCompat.getColor(context, android.R.color.holo_red_light);
        int blue = ContextCompat.getColor(context, android.R.color.holo_blue_bright);
        // Each line runs vertically, so the pixel at row 300 on its x position must carry its
        // colour: red for left, blue for right.
        assertEquals(red, b.getPixel(chart.getAxes().getBottom().calcXPosValue(left), 300));
        assertEquals(blue, b.getPixel(chart.getAxes().getBottom().calcXPosValue(right), 300));
    }

    @Test
    public void dragDownRightZoomsAndDragUpLeftUnzooms() {
        ChartViewImpl chart = new ChartViewImpl(context, "spectrum", spectrum(), ChartView.CHART_TAYPE_SPECTRUM);
        render(chart);
        double min = chart.getAxes().getBottom().getMinimum();
        double max = chart.getAxes().getBottom().getMaximum();
        double from = chart.getSeries(0).xScreenToValue(200);
        double to = chart.getSeries(0).xScreenToValue(400);

        // Dragging from (200,100) down and right to (400,300) zooms the bottom axis to the values
        // under x 200 and 400, within 0.01.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 100, 0);
        MotionEvent up = MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 400, 300, 0);
        chart.dispatchTouchEvent(down);
        chart.dispatchTouchEvent(up);
        assertEquals(from, chart.getAxes().getBottom().getMinimum(), 0.01);
        assertEquals(to, chart.getAxes().getBottom().getMaximum(), 0.01);

        // The reverse drag, up and to the left, must restore the bounds read before the zoom;
        // delta 0 demands exact equality.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_DOWN, 400, 300, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 200, 100, 0));
        render(chart);
        assertEquals(min, chart.getAxes().getBottom().getMinimum(), 0);
        assertEquals(max, chart.getAxes().getBottom().getMaximum(), 0);
    }
}
