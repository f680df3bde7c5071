package de.zalderen.artprogressdialog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * A plain Activity that hosts the dialogs, and the user's actions on them.
 */
final class DialogHost {

    private DialogHost() {
    }

    static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Lets the looper run the show and close animations. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The dialog that opened last; it must be showing. */
    static Dialog shown() {
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        assertTrue(d.isShowing());
        return d;
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static void type(Dialog d, int id, String value) {
        ((TextView) d.findViewById(id)).setText(value);
    }

    static void click(Dialog d, int id) {
        assertTrue(d.findViewById(id).performClick());
        idle();
    }
}
