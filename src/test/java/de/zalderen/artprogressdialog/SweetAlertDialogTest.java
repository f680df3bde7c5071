package de.zalderen.artprogressdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialogFactory;

/**
 * The factory's dialogs open from the app's calls, show the texts they are handed and report the
 * user's button through the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class SweetAlertDialogTest {

    private Activity activity;
    private final List<Integer> answers = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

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

    static void click(Dialog d, int id) {
        assertTrue(d.findViewById(id).performClick());
        idle();
    }

    @Test
    public void yesNoDialogReportsTheChosenButtonAndCloses() {
        SweetAlertDialogFactory.showWarningYesNoDialog(activity, "Delete", "Delete all?", "Yes", "No",
                (dialog, which) -> answers.add(which));
        Dialog d = shown();
        assertEquals("Delete", text(d, R.id.title_text));
        assertEquals("Delete all?", text(d, R.id.content_text));
        assertEquals("No", text(d, R.id.cancel_button));
        assertEquals(View.VISIBLE, d.findViewById(R.id.cancel_button).getVisibility());
        click(d, R.id.confirm_button);
        assertEquals(List.of(SweetAlertDialogFactory.OnYesNoClickListener.BUTTON_POSITIVE), answers);
        assertFalse(d.isShowing());

        SweetAlertDialogFactory.showYesNoDialog(activity, "", "Again?", "Yes", "No", (dialog, which) -> answers.add(which));
        d = shown();
        assertEquals(View.GONE, d.findViewById(R.id.title_text).getVisibility());
        click(d, R.id.cancel_button);
        assertEquals(SweetAlertDialogFactory.OnYesNoClickListener.BUTTON_NEGATIVE, (int) answers.get(1));
        assertFalse(d.isShowing());
    }

    @Test
    public void okAndDetailDialogs() {
        SweetAlertDialogFactory.showErrorDetailDialog(activity, "Error", "It failed", "Details", "Stack", "OK", "More");
        Dialog d = shown();
        assertEquals(View.GONE, d.findViewById(R.id.progress_wheel).getVisibility());
        click(d, R.id.cancel_button);
        assertFalse(d.isShowing());
        Dialog detail = shown();
        assertEquals("Details", text(detail, R.id.title_text));
        assertEquals("Stack", text(detail, R.id.content_text));
        assertEquals(View.GONE, detail.findViewById(R.id.cancel_button).getVisibility());
        click(detail, R.id.confirm_button);
        assertFalse(detail.isShowing());

        SweetAlertDialogFactory.showSuccessDialog(activity, "Done", "Saved", "OK", sweet -> answers.add(1));
        d = shown();
        click(d, R.id.confirm_button);
        assertEquals(List.of(1), answers);
        assertFalse(d.isShowing());
    }
}
