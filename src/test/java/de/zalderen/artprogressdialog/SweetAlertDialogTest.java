/*
 * Opens the factory's warning, yes/no, error-detail and success dialogs and the progress handler
 * inside a Robolectric activity, then checks the shown texts, view visibilities, the button code
 * each listener receives and that each dialog closes. Every test opens a dialog through the code
 * under test, takes it with shown(), acts on its views with click() and then asserts. answers
 * collects listener callbacks in call order, so its indexes depend on the order of clicks within
 * one test. Handler updates are checked only after idle() has been called.
 */
package de.zalderen.artprogressdialog;

import static de.zalderen.artprogressdialog.DialogHost.click;
import static de.zalderen.artprogressdialog.DialogHost.idle;
import static de.zalderen.artprogressdialog.DialogHost.shown;
import static de.zalderen.artprogressdialog.DialogHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import de.zalderen.artprogressdialog.model.SweetAlertDialogProgressBarHandler;
import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialogFactory;

/**
 * The factory's dialogs open from the app's calls, show the texts they are handed and report the
 * user's button; the progress dialog shows and counts what the program reports.
 */
@RunWith(RobolectricTestRunner.class)
public class SweetAlertDialogTest {

    /**
     * Host activity that every dialog in a test is opened on; setUp assigns a new one before each
     * test.
     */
    private Activity activity;
    /**
     * Listener results in arrival order; JUnit 4 builds a new instance for each test method, so
     * the list starts empty in every test.
     */
    private final List<Integer> answers = new ArrayList<>();

    @Before
    public void setUp() {
        activity = DialogHost.activity();
    }

    @Test
    public void yesNoDialogReportsTheChosenButtonAndCloses() {
        // The listener records the button code it receives, so the list can later be compared with
        // the expected constant.
        SweetAlertDialogFactory.showWarningYesNoDialog(activity, "Delete", "Delete all?", "Yes", "No",
                (dialog, which) -> answers.add(which));
        Dialog d = shown();
        assertEquals("Delete", text(d, R.id.title_text));
        assertEquals("Delete all?", text(d, R.id.content_text));
        assertEquals("No", text(d, R.id.cancel_button));
        assertEquals(View.VISIBLE, d.findViewById(R.id.iv_alert_type).getVisibility());
        // The confirm button must report BUTTON_POSITIVE and must also close the dialog.
        click(d, R.id.confirm_button);
        assertEquals(List.of(SweetAlertDialogFactory.OnYesNoClickListener.BUTTON_POSITIVE), answers);
        assertFalse(d.isShowing());

        // An empty title hides the title view, and this plain yes/no variant hides the alert icon
        // that the warning variant shows.
        SweetAlertDialogFactory.showYesNoDialog(activity, "", "Again?", "Yes", "No", (dialog, which) -> answers.add(which));
        d = shown();
        assertEquals(View.GONE, d.findViewById(R.id.title_text).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.iv_alert_type).getVisibility());
        click(d, R.id.cancel_button);
        // Index 1 is used because the first dialog's answer already sits at index 0.
        assertEquals(SweetAlertDialogFactory.OnYesNoClickListener.BUTTON_NEGATIVE, (int) answers.get(1));
        assertFalse(d.isShowing());
    }

    @Test
    public void detailButtonOpensTheDetailsAndOkCloses() {
        // The third and fourth arguments become the title and content of the second dialog opened
        // from the detail button.
        SweetAlertDialogFactory.showErrorDetailDialog(activity, "Error", "It failed", "Details", "Stack", "OK", "More");
        Dialog d = shown();
        // Here the cancel button acts as the detail button: it closes this dialog and opens
        // another one, which the next shown() returns.
        click(d, R.id.cancel_button);
        assertFalse(d.isShowing());
        Dialog detail = shown();
        assertEquals("Details", text(detail, R.id.title_text));
        assertEquals("Stack", text(detail, R.id.content_text));
        // The detail dialog offers only its confirm button.
        assertEquals(View.GONE, detail.findViewById(R.id.cancel_button).getVisibility());
        click(detail, R.id.confirm_button);
        assertFalse(detail.isShowing());

        // The success listener receives only the dialog, so the test records the marker 1 instead
        // of a button code.
        SweetAlertDialogFactory.showSuccessDialog(activity, "Done", "Saved", "OK", sweet -> answers.add(1));
        d = shown();
        click(d, R.id.confirm_button);
        assertEquals(List.of(1), answers);
        assertFalse(d.isShowing());
    }

    @Test
    public void progressHandlerShowsCountsAndCloses() {
        SweetAlertDialogProgressBarHandler handler = new SweetAlertDialogProgressBarHandler();
        // setMessage supplies the activity and texts before showProcessBarDialog opens the dialog;
        // 200 is the maximum, as the clamp check below shows.
        handler.setMessage(activity, "Reading", "Logger 1");
        handler.showProcessBarDialog(200);
        Dialog d = shown();
        assertEquals("Reading", text(d, R.id.title_text));
        assertEquals(View.VISIBLE, d.findViewById(R.id.progress_wheel).getVisibility());
        // A progress dialog offers no confirm button.
        assertEquals(View.GONE, d.findViewById(R.id.confirm_button).getVisibility());

        handler.incrementProgressBy(10);
        handler.incrementProgressBy(40);
        handler.setTitle("Writing");
        handler.setContentText("Logger 2");
        idle();
        // Increments add up: 10 + 40 = 50.
        assertEquals(50, handler.getProgress());
        assertEquals("Writing", text(d, R.id.title_text));
        assertEquals("Logger 2", text(d, R.id.content_text));
        // increments past the maximum leave the bar full
        handler.incrementProgressBy(500);
        idle();
        // 50 + 500 = 550 is held at the maximum of 200.
        assertEquals(200, handler.getProgress());

        handler.dismissProcessBarDialog();
        idle();
        assertFalse(handler.isShowing());
    }

    @Test
    public void programProgressDialogClosesAtOnceOnCancel() {
        // as the activities open their wait dialog: type 5, no animation
        SweetAlertDialog progress = new SweetAlertDialog(activity, 5, false);
        progress.setTitleText("Wait");
        progress.setContentText("Connecting");
        progress.setCancelable(false);
        progress.show();
        Dialog d = shown();
        // The test only requires this wait dialog's progress value to be below zero.
        assertTrue(progress.getProgressHelper().getProgress() < 0);
        // cancel() must close the dialog even though setCancelable(false) was set, because that
        // flag only governs the back key and outside touches.
        progress.cancel();
        assertFalse(d.isShowing());
    }
}
