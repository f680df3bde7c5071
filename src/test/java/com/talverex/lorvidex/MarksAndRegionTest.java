package com.talverex.lorvidex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.styles.Bar;
import com.talverex.lorvidex.styles.Line;
import com.talverex.lorvidex.styles.MarksStyle;
import com.talverex.lorvidex.styles.Series;
import com.talverex.lorvidex.styles.SeriesMarks;
import com.talverex.lorvidex.tools.SeriesRegion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The chart library's own SeriesMarks and SeriesRegion, drawn by the stand-in chart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarksAndRegionTest {
    private static final int YELLOW = 0xFFFFFFE0;

    @Test
    public void barMarksSitAboveTheirBarsAndAnswerClicks() {
        TChart chart = new TChart(RuntimeEnvironment.getApplication());
        Bar bar = new Bar();
        bar.add(new int[] { 30, 90 });
        bar.getMarks().setStyle(MarksStyle.VALUE);
        chart.addSeries(bar);
        chart.getAxes().getLeft().setMinMax(0, 110);
        Bitmap b = chart.getExport().getImage().image(400, 300).bitmap;

        SeriesMarks marks = bar.getMarks();
        for (int i = 0; i < 2; i++) {
            Rectangle r = marks.getPositions().getPosition(i).getBounds();
            int top = bar.calcYPos(i);
            // box above the bar, lifted by the arrow length, filled light yellow
            assertEquals(top - marks.getArrowLength(), r.getBottom());
            assertEquals(bar.calcXPos(i), r.center().x, 1);
            assertEquals(YELLOW, b.getPixel(r.getLeft() + 2, r.getTop() + 2));
            assertEquals(i, marks.clicked(r.center().x, r.center().y));
        }
        assertEquals(-1, marks.clicked(1, 1));
    }

    @Test
    public void regionFillsBelowTheSeriesBetweenItsBounds() {
        TChart chart = new TChart(RuntimeEnvironment.getApplication());
        Series line = new Line(chart.getChart());
        chart.addSeries(line);
        for (int i = 0; i <= 10; i++) {
            line.add(10);
        }
        SeriesRegion region = new SeriesRegion(chart.getChart());
        region.setSeries(line);
        region.getBrush().setColor(new Color(0xFF00C000));
        region.setAutoBound(false);
        region.setLowerBound(2);
        region.setUpperBound(6);
        chart.getAxes().getLeft().setMinMax(0, 20);
        Bitmap b = chart.getExport().getImage().image(400, 300).bitmap;

        int y = line.calcYPosValue(5);
        assertEquals(0xFF00C000, b.getPixel(line.calcXPosValue(4), y));
        assertTrue(b.getPixel(line.calcXPosValue(1), y) != 0xFF00C000);
        assertTrue(b.getPixel(line.calcXPosValue(8), y) != 0xFF00C000);
        assertTrue(b.getPixel(line.calcXPosValue(4), line.calcYPosValue(15)) != 0xFF00C000);
    }
}
