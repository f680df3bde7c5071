/*
 * Robolectric tests of the e-mail screen. It is built from an explicit intent carrying two
 * attachment URIs, a subject and an address. Contacts, registered under the contacts authority,
 * answers the screen's contact lookups. The tests tap buttons, then check the intents the screen
 * starts, the dialogs it shows and the address it stores through PreferenceManager.
 */
package de.zalderen.aza_oad.view.activitys;

import static de.zalderen.aza_oad.view.activitys.ScreenHost.dialog;
import static de.zalderen.aza_oad.view.activitys.ScreenHost.press;
import static de.zalderen.aza_oad.view.activitys.ScreenHost.tap;
import static de.zalderen.aza_oad.view.activitys.ScreenHost.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

import de.zalderen.aza_oad.R;
import de.zalderen.fast_connections.model.PreferenceManager;

/**
 * The e-mail screen: sending the attachments through the chooser and a recipient picked
 * from the contacts.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailActivityTest {

    /**
     * Content URIs that are only passed through; the tests compare them with what the send intent
     * carries.
     */
    private static final Uri XML = Uri.parse("content://de.zalderen.aza_oad.provider/cache/emails/logger.azXml");
    private static final Uri XLSX = Uri.parse("content://de.zalderen.aza_oad.provider/cache/emails/logger.xlsx");

    private ActivityController<EmailActivity> controller;
    private EmailActivity email;

    /** the phone's contacts: one e-mail row */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            if ("42".equals(args[0])) {
                c.addRow(new Object[]{42, "field@water.de"});
            }
            return c;
        }

        @Override
        public boolean onCreate() {
            // True tells the framework the provider loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Type lookups and writes are not served here: they return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void open() {
        ScreenHost.grantAll();
        // Registered under ContactsContract.AUTHORITY so the screen's contact queries reach
        // Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Intent intent = new Intent()
                .putExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(XML, XLSX)))
                .putExtra(EmailActivity.INTENT_PARAMETER_EMAIL_SUBJECT, "AZ logger data")
                .putExtra(EmailActivity.INTENT_PARAMETER_EMAIL_ADDRESS, "office@water.de");
        // setClass gives the intent an explicit component, as buildActivity needs.
        controller = Robolectric.buildActivity(EmailActivity.class, intent.setClass(ScreenHost.app(), EmailActivity.class)).setup();
        email = controller.get();
        // Initialised after setup with the screen as context, so the test can read back the stored
        // last address.
        PreferenceManager.getInstance().initPreferenceManager(email, "de.zalderen.aza_oad");
    }

    @After
    public void close() {
        ScreenHost.close(controller);
    }

    private EditText address() {
        return email.findViewById(R.id.et_send_email_addres);
    }

    @Test
    public void sendsTheAttachmentsThroughTheChooser() {
        address().setText("office@water.de; boss@water.de ");
        tap(email, R.id.confirm_button);

        Intent chooser = shadowOf(email).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(Arrays.asList(XML, XLSX), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        assertArrayEquals(new String[]{"office@water.de", " boss@water.de "}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("AZ logger data", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("office@water.de; boss@water.de", PreferenceManager.getInstance().getLastExportEmailAddress());
        // Sending finishes the screen.
        assertTrue(email.isFinishing());
    }

    @Test
    public void anEmptyAddressIsRefused() {
        // An address of only spaces counts as empty: the dialog shows the no-valid-address text,
        // and no intent is started.
        address().setText("  ");
        tap(email, R.id.confirm_button);
        assertEquals(email.getString(R.string.e_mail_no_valid_address), text(dialog(), R.id.content_text));
        assertNull(shadowOf(email).getNextStartedActivity());
    }

    @Test
    public void addsARecipientPickedFromTheContacts() {
        // This button starts a pick from the contacts' e-mail addresses, not a send.
        tap(email, R.id.bt_send_email_send);
        ShadowActivity.IntentForResult pick = shadowOf(email).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Email.CONTENT_URI, pick.intent.getData());

        // The picked URI ends in id 42, the one id Contacts answers.
        Intent picked = new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Email.CONTENT_URI, "42"));
        shadowOf(email).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        press(dialog(), R.id.cancel_button); // add, not replace
        // The picked address is appended to the existing one, joined with "; ".
        assertEquals("office@water.de; field@water.de", address().getText().toString());
    }
}
