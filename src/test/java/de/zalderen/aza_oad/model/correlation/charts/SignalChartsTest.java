/*
 * Renders each chart to a 600 by 400 bitmap through its export image and checks the drawing by
 * finding pixels of the series colour, at places given by the chart's own axis conversions. The
 * run helper is the shared measure: bar heights, line positions and filled areas are all read as
 * the first row and the number of series pixels in one column. The drag test sends a down, move
 * and up event sequence and then reads the axis bounds. The grid test goes through the adapter's
 * getView and reads the thumbnail drawn above the tile's text.
 */
package de.zalderen.aza_oad.model.correlation.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.TextView;

import com.talverex.lorvidex.Axis;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import de.zalderen.aza_oad.R;

/**
 * The grid charts fill the chart stand-in with their data and it draws them where the values put
 * them, read back from the pixels of the exported image.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignalChartsTest {
    /**
     * Pixels are compared for exact equality with this opaque red, so blended edge pixels of
     * another shade are never counted as series pixels.
     */
    private static final int SERIES = 0xFFFF0000;
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each test renders before it reads axis positions, so those positions describe this 600 by
     * 400 layout.
     */
    private static Bitmap render(SignalChart chart) {
        return chart.getExport().getImage().image(600, 400).bitmap;
    }

    /** Rows of the series colour in one column, from the top: {first, count}. */
    private static int[] run(Bitmap b, int x) {
        // first stays -1 and count stays 0 when the colour never appears in the column; count
        // includes every matching row, not only one connected run, so a gap in a bar is not
        // noticed.
        int first = -1;
        int count = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            if (b.getPixel(x, y) == SERIES) {
                if (first < 0) {
                    first = y;
                }
                count++;
            }
        }
        return new int[] { first, count };
    }

    @Test
    public void correlationBarsKeepTheRatiosOfTheirValues() {
        CorrelationChart chart = new CorrelationChart(context, new double[] { 1, 2, 3 }, false, "corr");
        Bitmap b = render(chart);
        // each sample becomes a bar and its negation: bars 0, 2 and 4 rise from the origin
        int[] h = new int[3];
        for (int i = 0; i < 3; i++) {
            h[i] = run(b, chart.getAxes().getBottom().calcXPosValue(i * 2))[1];
        }
        // A floor of 20 rows keeps the ratio checks meaningful: a one-row rounding error on a
        // 20-row bar moves the ratio 40/20 to 41/20 = 2.05, still inside the 0.1 tolerance.
        assertTrue(Arrays.toString(h), h[0] > 20);
        assertEquals(2.0, h[1] / (double) h[0], 0.1);
        assertEquals(3.0, h[2] / (double) h[0], 0.1);
    }

    @Test
    public void evaluatedCorrelationDrawsTheMaxLineAtTheStrongestSample() {
        CorrelationChart plain = new CorrelationChart(context, new double[] { 1, -3, 2 }, false, "corr");
        CorrelationChart evaluated = new CorrelationChart(context, new double[] { 1, -3, 2 }, true, "corr");
        Bitmap p = render(plain);
        Bitmap e = render(evaluated);
        // sample 1 is the strongest: its bar pair starts at index 2, which goes down to -3
        int x = evaluated.getAxes().getBottom().calcXPosValue(2);
        int top = evaluated.getAxes().getTop().getPosition();
        int zero = evaluated.getAxes().getLeft().calcYPosValue(0);
        // The same pixel in the chart built without evaluation shows that the colour comes from
        // the evaluation and not from a bar.
        assertFalse(p.getPixel(x, (top + zero) / 2) == SERIES);
        assertEquals(SERIES, e.getPixel(x, (top + zero) / 2));
        // the ms label sits in a white box on top of the line
        int white = 0;
        // 21 columns centred on the line are checked one row below the top axis, and more than
        // half of them must be pure white.
        for (int dx = -10; dx <= 10; dx++) {
            white += e.getPixel(x + dx, top + 1) == 0xFFFFFFFF ? 1 : 0;
        }
        assertTrue("white " + white, white > 10);
    }

    @Test
    public void spectrumFillsFromZeroAndLabelsTheFrequencies() {
        // 1025 samples, the first 512 at 4 and the rest at 1; columns 200 and 800 fall well inside
        // each half, and since the area fills from zero their heights should keep a 4 to 1 ratio.
        double[] spectrum = new double[1025];
        Arrays.fill(spectrum, 0, 512, 4);
        Arrays.fill(spectrum, 512, 1025, 1);
        SpectrumChart chart = new SpectrumChart(context, spectrum, "spectrum");
        Bitmap b = render(chart);
        Axis bottom = chart.getAxes().getBottom();
        int high = run(b, bottom.calcXPosValue(200))[1];
        int low = run(b, bottom.calcXPosValue(800))[1];
        assertTrue(low > 10);
        assertEquals(4.0, high / (double) low, 0.15);
        // "1000 Hz" is written just below the axis at position 512
        int dark = 0;
        int x = bottom.calcXPosValue(512);
        for (int dx = -20; dx < 20; dx++) {
            for (int y = bottom.getPosition() + 2; y < Math.min(b.getHeight(), bottom.getPosition() + 20); y++) {
                // The low byte of an ARGB pixel is blue, and any pixel with blue under 0x60
                // counts, pure red included, so the scan stays in the rows from two to twenty
                // under the axis line and inside the bitmap height.
                if ((b.getPixel(x + dx, y) & 0xFF) < 0x60) {
                    dark++;
                }
            }
        }
        assertTrue("label pixels " + dark, dark > 10);
    }

    @Test
    public void timeSignalIsALineOnTheFixedAxes() {
        double[] signal = new double[2000];
        // A constant 1500 gives a flat line; the column at sample 1000 must hold exactly one
        // series pixel, within one row of the y for 1500.
        Arrays.fill(signal, 1500);
        TimeSignalChart chart = new TimeSignalChart(context, signal, "time");
        Bitmap b = render(chart);
        Axis left = chart.getAxes().getLeft();
        int x = chart.getAxes().getBottom().calcXPosValue(1000);
        // The left axis is fixed at 3000 and is not fitted to the constant data.
        assertEquals(3000, left.getMaximum(), 0);
        int[] line = run(b, x);
        assertEquals(left.calcYPosValue(1500), line[0], 1);
        assertEquals(1, line[1]);
    }

    @Test
    public void dragPansTheTimeSignalSidewaysOnly() {
        TimeSignalChart chart = new TimeSignalChart(context, new double[2000], "time");
        render(chart);
        Axis bottom = chart.getAxes().getBottom();
        // step is the axis value that 100 pixels from the axis start covers; the drag moves 100
        // pixels left, from 400 to 300, so both bounds must rise by exactly that value, while the
        // 50 pixels upward leave the left axis at -3000.
        double step = bottom.calcPosPoint(bottom.iStartPos + 100) - bottom.getMinimum();
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 200, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 300, 150, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 300, 150, 0));
        assertEquals(step, bottom.getMinimum(), 1e-6);
        // The visible width stays 2000 samples, because the maximum moves by the same step as the
        // minimum.
        assertEquals(2000 + step, bottom.getMaximum(), 1e-6);
        assertEquals(-3000, chart.getAxes().getLeft().getMinimum(), 0);
    }

    @Test
    public void gridTilesShowTheChartThumbnailUnderItsTitle() {
        // Item 0 is a titled spectrum chart and item 1 the loading chart; getView is called with
        // no view to reuse.
        SignalGridViewAdapter adapter = new SignalGridViewAdapter(context);
        adapter.addItem(new SpectrumChart(context, new double[] { 1, 5, 2, 4 }, "Spectrum A"));
        adapter.addItem(new LoadingChart(context));
        assertEquals(2, adapter.getCount());

        TextView tile = (TextView) findText(adapter.getView(0, null, null));
        assertEquals("Spectrum A", tile.getText().toString());
        // Index 1 of getCompoundDrawables is the top drawable, so the thumbnail sits above the
        // title; it must be 150 pixels wide and hold more than 500 series pixels.
        Drawable top = tile.getCompoundDrawables()[1];
        Bitmap thumb = ((BitmapDrawable) top).getBitmap();
        assertEquals(150, thumb.getWidth());
        int series = 0;
        for (int y = 0; y < 150; y++) {
            for (int x = 0; x < 150; x++) {
                series += thumb.getPixel(x, y) == SERIES ? 1 : 0;
            }
        }
        assertTrue("area pixels " + series, series > 500);

        TextView loading = (TextView) findText(adapter.getView(1, null, null));
        assertEquals(context.getString(R.string.message_loading_data), loading.getText().toString());
        // removeLoadingItem reports whether it removed something: true the first time, false once
        // no loading item is left, and the count drops from 2 to 1.
        assertTrue(adapter.removeLoadingItem());
        assertFalse(adapter.removeLoadingItem());
        assertEquals(1, adapter.getCount());
    }

    private static android.view.View findText(android.view.View tile) {
        return tile.findViewById(R.id.tv_grid_view_label);
    }
}
