package de.zalderen.aza_oad.view.pipeview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * PipeView places the leak along its pipe sections from the arrival-time difference, and lays
 * out its PipeItems (flange, pipe, flange per section).
 */
@RunWith(RobolectricTestRunner.class)
public class PipeViewTest {

    @Test
    public void leakPositionAlongTheSections() {
        final Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        final PipeView view = new PipeView(activity);
        view.addPipeSection(1, 100f, 150f, 1000);
        view.addPipeSection(5, 50f, 110f, 500);
        // 100 ms + 100 ms through both sections; a difference of 0 puts the leak in the middle
        assertEquals(200f, view.getWholePipesSpeedTime(), 0.01f);
        assertEquals(100f, view.getLekageAsLength(0f), 0.01f);
        // 60 ms later at B: 130 ms from A, 30 ms into the plastic section
        assertEquals(115f, view.getLekageAsLength(60f), 0.01f);
        // more than the whole travel time stops at the end of the pipe
        assertEquals(150f, view.getLekageAsLength(500f), 0.01f);

        // at most five sections
        for (int i = 0; i < 5; i++) {
            view.addPipeSection(2, 10f, 100f, 1200);
        }
        assertEquals(200f + 3 * 1000 * 10f / 1200, view.getWholePipesSpeedTime(), 0.01f);

        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(70, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 70);
        view.setPipeSectionValues();
        view.draw(new Canvas(Bitmap.createBitmap(600, 70, Bitmap.Config.ARGB_8888)));

        view.removePipeSection(0);
        assertEquals(100f + 3 * 1000 * 10f / 1200, view.getWholePipesSpeedTime(), 0.01f);
    }
}
