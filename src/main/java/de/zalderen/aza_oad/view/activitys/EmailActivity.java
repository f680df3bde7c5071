/*
 * Collects recipient addresses, a subject and an optional attachment for an email and hands them
 * to a chooser of the installed mail apps. onCreate fills the fields from intent extras. The
 * search button checks the READ_CONTACTS permission and then opens the contact email picker, and
 * onActivityResult merges the picked address into the field through addEmailAddress. The confirm
 * button splits the addresses and builds the send intent in sendEmail. The lifecycle methods share
 * stopBtOnActivePauseFlag: onResume sets it, while back, cancel, confirm and the contact picker
 * clear it first so that the following onPause leaves the Bluetooth command service running.
 */
package de.zalderen.aza_oad.view.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialogFactory;
import de.zalderen.aza_oad.R;
import de.zalderen.fast_connections.model.PreferenceManager;
import de.zalderen.fast_connections.model.ProgramPermission;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.bluetooth.BluetoothConnection;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Class: EMailActivity<br>
 * This activity is used as an input dialog for sending an email with
 * addresses, subject, body and optional attachments.
 */
public class EmailActivity extends AbstractBluetoothActivity
		implements View.OnClickListener {

	/**
	 * Extra keys read in onCreate; a missing address, subject or body becomes an empty string
	 * there.
	 */
	public static final String INTENT_PARAMETER_EMAIL_ADDRESS = "INTENT_PARAMETER_EMAIL_ADDRESS";
	public static final String INTENT_PARAMETER_EMAIL_SUBJECT = "INTENT_PARAMETER_EMAIL_SUBJECT";
	public static final String INTENT_PARAMETER_EMAIL_BODY = "INTENT_PARAMETER_EMAIL_BODY";

	// ------------------------------------------------------------------------
	private static final int CONTACTS_ACTIVITY_REQUEST_CODE = 64535;
	/**
	 * Request code checked in onRequestPermissionsResult; the picker's code above is matched in
	 * onActivityResult instead.
	 */
	private static final int READ_CONTACTS_PERMISSION_REQUEST_CODE = 230;

	// ------------------------------------------------------------------------

	private Button confirmButton;
	private Button cancelButton;
	private EditText eMailAddressEditText;
	private String eMailAddressText;
	private EditText eMailSubjectEditText;
	private String eMailSubjectText;

	/**
	 * Body text from the intent extra; it is not shown in the form and is sent unchanged as
	 * EXTRA_TEXT.
	 */
	private String eMailBody;
	private LinearLayout mainLinearLayout;
	private Button searchContactButton;

	/**
	 * When true, onPause and onDestroy stop the Bluetooth command service; it is cleared just
	 * before each switch to another screen of the app and set again in onResume.
	 */
	private boolean stopBtOnActivePauseFlag;
	private CheckBox checkBoxOne;
	private CheckBox checkBoxTwo;
	private CheckBox checkBoxThree;
	private CheckBox checkBoxFour;
	/**
	 * Value of the EXTRA_STREAM extra, expected as one Uri, a list of Uris or null; sendEmail
	 * picks the intent action from its runtime type.
	 */
	private Object eMailAttachement;
  private ProgramPermission programPermission;

  @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.email_dialog);

		// Touches outside the window do not close the screen, so it ends only through the buttons
		// or back.
		setFinishOnTouchOutside(false);
		if (getWindow() != null) {
			// Keep the soft keyboard hidden when the activity is shown.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}

    programPermission = new ProgramPermission(this);

		// Taps on the background layout reach onClick, which hides the soft keyboard.
		mainLinearLayout = (LinearLayout) findViewById(R.id.lin_lay_main_email_dialog);
		if (null != mainLinearLayout) {
			mainLinearLayout.setClickable(true);
			mainLinearLayout.setOnClickListener(this);
		}

		TextView eMaiLabelAddressTextView = (TextView) findViewById(R.id.tv_send_email_address_lable);
		if (null != eMaiLabelAddressTextView) {
			eMaiLabelAddressTextView
					.setText(Utility.getStringValue(this, R.string.email_sending_addres_lable));
		}

		TextView eMailSubjectTextView = (TextView) findViewById(R.id.tv_send_email_subject_label);
		if (null != eMailSubjectTextView) {
			eMailSubjectTextView
          .setText(Utility.getStringValue(this, R.string.email_sending_subject_lable));
		}

		// The create label and the four check boxes of the layout stay hidden on this screen.
		TextView eMailSetLabel = (TextView) findViewById(R.id.tv_send_email_generate_label);
		if (null != eMailSetLabel) {
			eMailSetLabel
          .setText(Utility.getStringValue(this, R.string.label_create));
			eMailSetLabel.setVisibility(View.GONE);
		}

		checkBoxOne = (CheckBox) findViewById(R.id.cb_one);
		if (null != checkBoxOne) {
			checkBoxOne.setVisibility(View.GONE);
		}
		checkBoxTwo = (CheckBox) findViewById(R.id.cb_two);
		if (null != checkBoxTwo) {
			checkBoxTwo.setVisibility(View.GONE);
		}
		checkBoxThree = (CheckBox) findViewById(R.id.cb_three);
		if (null != checkBoxThree) {
			checkBoxThree.setVisibility(View.GONE);
		}
		checkBoxFour = (CheckBox) findViewById(R.id.cb_four);
		if (null != checkBoxFour) {
			checkBoxFour.setVisibility(View.GONE);
		}

		confirmButton = (Button) findViewById(R.id.confirm_button);
		if (null != confirmButton) {
			confirmButton.setText(Utility.getStringValue(this, R.string.button_send));
			confirmButton.setOnClickListener(this);
		}

		cancelButton = (Button) findViewById(R.id.cancel_button);
		if (null != cancelButton) {
			cancelButton.setText(Utility.getStringValue(this, R.string.button_abort));
			cancelButton.setOnClickListener(this);
		}

		searchContactButton = (Button) findViewById(R.id.bt_send_email_send);
		if (null != searchContactButton) {
			searchContactButton.setText(Utility.getStringValue(this, R.string.button_search));
			searchContactButton.setOnClickListener(this);
		}

		eMailAddressEditText = (EditText) findViewById(R.id.et_send_email_addres);
		eMailSubjectEditText = (EditText) findViewById(R.id.et_send_email_subject);

		// After this block, when an intent is present, the address, subject and body strings are
		// never null, because missing extras fall back to empty strings.
		Intent incomingIntent = getIntent();
		if (null != incomingIntent) {
			eMailAddressText = incomingIntent.getStringExtra(INTENT_PARAMETER_EMAIL_ADDRESS);
			if (null == eMailAddressText) {
				eMailAddressText = "";
			}
			if (eMailAddressEditText != null) {
				eMailAddressEditText.setText(eMailAddressText);
			}

			eMailSubjectText = incomingIntent.getStringExtra(INTENT_PARAMETER_EMAIL_SUBJECT);
			if (null == eMailSubjectText) {
				eMailSubjectText = "";
			}
			if (eMailSubjectEditText != null) {
				eMailSubjectEditText.setText(eMailSubjectText);
			}

			eMailBody = incomingIntent.getStringExtra(INTENT_PARAMETER_EMAIL_BODY);
			if (null == eMailBody) {
				eMailBody = "";
			}
			if (eMailAddressEditText != null) {
        eMailAddressEditText.setText(eMailAddressText);

			}
			Bundle bundle = incomingIntent.getExtras();
			if (null != bundle) {
				// Either a single Uri or a list of Uris
				eMailAttachement = bundle.get(android.content.Intent.EXTRA_STREAM);
			}
		}
	}

	@Override
	protected void onPause() {
		// The keyboard is hidden on every pause, whatever the flag says.
		Utility.hideSoftKeyboard(this);
		// Stop bluetooth command service unless another screen of the app takes over
		if (stopBtOnActivePauseFlag) {
			BluetoothConnection.getInstance().stopCommandService();
		}
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Going back leads to another screen of the app, so the next onPause keeps the Bluetooth
		// service running.
		stopBtOnActivePauseFlag = false;
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set on every resume, so a pause that no path announced, such as leaving for the home
		// screen, stops the service.
		stopBtOnActivePauseFlag = true;
		// Start bluetooth command service for a possible connection.
		if (!BluetoothConnection.getInstance().isDeviceConnected()) {
			BluetoothConnection.getInstance().startCommandService();
			if (BluetoothConnection.getInstance().isBluetoothRunning() && !BluetoothConnection.getInstance().isDeviceConnected()) {
				String activeBluetoothDevice = PreferenceManager.getInstance().getActiveBluetoothDevice();
				// Reconnects only to a saved device whose address has 17 characters, the length of
				// a colon-separated Bluetooth hardware address, and only while the adapter is
				// enabled.
				if (BluetoothConnection.getInstance().isBluetoothAdapterEnabled() && activeBluetoothDevice != null && activeBluetoothDevice.length() == 17) {
					try {
						BluetoothConnection.getInstance().connectToRemodeDevice(activeBluetoothDevice);
					} catch (Exception e) {
						// A failed connect forgets the saved device, so later resumes do not try
						// it again.
						PreferenceManager.getInstance().clearActiveBluetoothDevice();
					}
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Loads the command service when Bluetooth is not running yet; onResume, which runs after
		// onStart, then starts it when no device is connected.
		if (!BluetoothConnection.getInstance().isBluetoothRunning()) {
			BluetoothConnection.getInstance().loadCommandService();
		}
	}

	@Override
	protected void onDestroy() {
		// Stop bluetooth command service
		if (stopBtOnActivePauseFlag) {
			BluetoothConnection.getInstance().stopCommandService();
		}
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {

		// If request is cancelled, the result arrays are empty.
		if (requestCode == READ_CONTACTS_PERMISSION_REQUEST_CODE) {
			// An empty result array means the request was cancelled, and then nothing happens.
			if (grantResults.length > 0) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					showContactsDialog();
				} else {

					String title = Utility.getStringValue(this, R.string.pc_dialog_titel_error);
					String permission_read_contacts = Utility.getStringValue(this, R.string.permission_read_contacts);
					SweetAlertDialogFactory.showErrorDialog(this, title,
							permission_read_contacts, "OK", new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sweetAlertDialog) {
									// Setting the flag lets the pause caused by leaving for the
									// system settings stop the Bluetooth service.
									stopBtOnActivePauseFlag = true;
                  new ProgramPermission(EmailActivity.this).openApplicationSettings();
								}
							});
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Only successful results of the contact picker are handled; any other result leaves the
		// fields as they are.
		if ((resultCode == RESULT_OK)
				&& (requestCode == CONTACTS_ACTIVITY_REQUEST_CODE)) {
			// Get the Uri that points to the selected contact
			Uri contactUri = intent.getData();
			if (contactUri != null) {
				// The picker was started on the email data table, so the last path segment is the
				// id of the chosen email row, which is matched against Email._ID below.
				String contactId = contactUri.getLastPathSegment();

				// The columns to return for each row
				String[] projection = {ContactsContract.CommonDataKinds.Email._ID, ContactsContract.CommonDataKinds.Email.DATA};
				// Selection criteria
				String selection = ContactsContract.CommonDataKinds.Email._ID + " = ? ";
				String[] selectionArgs = {contactId};

				Cursor emailQueryCursor = getContentResolver()
						.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, projection, selection, selectionArgs, null);

				if (null != emailQueryCursor) {
					try {
						// An empty cursor adds nothing and shows no dialog, while a missing
						// column, a null cursor or a null Uri shows the no-valid-address dialog
						// through addEmailAddress(null).
						if (emailQueryCursor.moveToFirst()) {
							int emailIdx = emailQueryCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
							// let's just get the first email
							if (emailIdx < 0) {
								addEmailAddress(null);
							} else {
								String email = emailQueryCursor.getString(emailIdx);
								addEmailAddress(email);
							}
						}
					} finally {
						// Closed in finally, so the cursor is released even if reading it throws.
						emailQueryCursor.close();
					}
				} else {
					addEmailAddress(null);
				}
			} else {
				addEmailAddress(null);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (mainLinearLayout != null && mainLinearLayout.getId() == v.getId()) {
			// Posting defers hiding the keyboard until the current click event has finished.
			v.post(new Runnable() {
				@Override
				public void run() {
					Utility.hideSoftKeyboard(EmailActivity.this);
				}
			});
		}

		// Cancel clears the flag so the return to the calling screen keeps the Bluetooth service
		// running.
		if (v.getId() == cancelButton.getId()) {
			stopBtOnActivePauseFlag = false;
			setResult(RESULT_CANCELED);
			finish();
		}
		if (v.getId() == confirmButton.getId()) {
			// A blank field gives null, and a text of only separators such as ";;" gives an empty
			// array; in both cases the warning is shown instead of sending.
			String[] emailAddresses = getEmailAddressesFromGui();
			if (null != emailAddresses && emailAddresses.length > 0) {
				stopBtOnActivePauseFlag = false;
				// The flag is cleared before the chooser opens, so leaving for the mail app does
				// not stop the Bluetooth service.
				sendEmail();
				finish();
			} else {
				SweetAlertDialogFactory.showWarningDialog(this,
            Utility.getStringValue(this, R.string.pc_dialog_titel_attention),
            Utility.getStringValue(this, R.string.e_mail_no_valid_address),
						"OK");
			}
		}
		if (null != searchContactButton && searchContactButton.getId() == v.getId()) {
      if (programPermission.hasReadContactPermission()) {
        // You can use the API that requires the permission.
        showContactsDialog();
      } else {
        // When the request call returns false, a dialog is shown whose OK opens the app settings
        // with the flag set, as in the denied case of onRequestPermissionsResult.
        if (!programPermission.requestReadContactsPermissions()) {
          // Build the alert dialog
          SweetAlertDialogFactory.showOkDialog(this,
              Utility.getStringValue(this, R.string.pc_dialog_titel_attention),
              Utility.getStringValue(this, R.string.permission_read_contacts),
              "OK", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                  stopBtOnActivePauseFlag = true;
                  programPermission.openApplicationSettings();
                }
              });
        }
      }
		}
	}

	private void addEmailAddress(final String email) {
		if (null != eMailAddressEditText) {
			if (null == email) {
				SweetAlertDialogFactory.showOkDialog(this,
						Utility.getStringValue(this, R.string.pc_dialog_titel_attention),
						Utility.getStringValue(this, R.string.e_mail_no_valid_address), "OK");
			} else {
				final String oldMail = eMailAddressEditText.getText().toString();
				if (!oldMail.contains(email)) {
					if ((oldMail.trim().length() > 5) && (oldMail.contains("@")) && (oldMail.contains("."))) {

						SweetAlertDialogFactory.showYesNoDialog(this,
								"",
								Utility.getStringValue(this, R.string.e_mail_replace_or_add),
								Utility.getStringValue(this, R.string.button_Replace),
								Utility.getStringValue(this, R.string.button_add),
								new SweetAlertDialogFactory.OnYesNoClickListener() {

									@Override
									public void onClick(SweetAlertDialog sweetAlertDialog, int which) {
										if (DialogInterface.BUTTON_POSITIVE == which) {
											eMailAddressEditText.setText(email);
										} else {
											String combindedMail = oldMail + "; " + email;
											eMailAddressEditText.setText(combindedMail);
										}
									}
								});
					} else {
						eMailAddressEditText.setText(email);
					}
				}
			}
		}
	}

	private String[] getEmailAddressesFromGui() {
		if (null != eMailAddressEditText) {
			String eMailText = eMailAddressEditText.getText().toString();
			if (eMailText.trim().length() > 0) {
				// Save last used email address
				PreferenceManager.getInstance().setLastExportEmailAddress(eMailText.trim());

				StringTokenizer tokenizer = new StringTokenizer(eMailText, ";");
				int mailAddressCount = tokenizer.countTokens();
				String[] eMailAddressArray = new String[mailAddressCount];
				for (int i = 0; i < mailAddressCount; i++) {
					eMailAddressArray[i] = tokenizer.nextToken();
				}
				return eMailAddressArray;
			} else {
				// Clear last used email address
				PreferenceManager.getInstance().clearLastExportEmailAddress();

				return null;
			}
		}
		PreferenceManager.getInstance().clearLastExportEmailAddress();
		return null;
	}

	/**
	 * Returns the trimmed subject, or null when the field is missing or blank; sendEmail puts that
	 * value as EXTRA_SUBJECT.
	 */
	private String getSubjectForEmail() {
		if (null != eMailSubjectEditText) {
			String subjectText = eMailSubjectEditText.getText().toString();
			if (subjectText.trim().length() > 0) {
				return subjectText.trim();
			}
		}
		return null;
	}

	private void showContactsDialog() {
		// Cleared so that the pause caused by the picker does not stop the Bluetooth service.
		stopBtOnActivePauseFlag = false;
		Intent intentContacts = new Intent(Intent.ACTION_PICK,
        ContactsContract.CommonDataKinds.Email.CONTENT_URI);
		startActivityForResult(intentContacts, CONTACTS_ACTIVITY_REQUEST_CODE);
	}

	/**
	 * Builds the send intent from the attachment type. One Uri gives ACTION_SEND, a non-empty list
	 * whose first entry is a Uri gives ACTION_SEND_MULTIPLE, and any other value, null included,
	 * gives a plain ACTION_SEND. A list that is empty or does not start with a Uri leaves the
	 * intent null, so no chooser is opened.
	 */
	private void sendEmail() {
		String chooserMessage = Utility.getStringValue(this, R.string.email_sending_use_program);
		Intent email = null;
		if (eMailAttachement instanceof Uri) {
			email = new Intent(Intent.ACTION_SEND);
			String extension = getFileExt((eMailAttachement).toString());

			// Without an extension the Uri is not attached, and the type is set to plain/text
			// further down.
			if (null != extension && !extension.equalsIgnoreCase("")) {
				email.setType("text/" + extension);
				email.putExtra(Intent.EXTRA_STREAM, (Uri) eMailAttachement);
			}
		} else if (eMailAttachement instanceof ArrayList) {
			ArrayList emails = (ArrayList) eMailAttachement;
			if (!emails.isEmpty() && (emails.get(0) instanceof Uri)) {
				ArrayList eMailAttachements = (ArrayList) eMailAttachement;
				email = new Intent(Intent.ACTION_SEND_MULTIPLE);
				email.putParcelableArrayListExtra(Intent.EXTRA_STREAM, eMailAttachements);
			}
		} else {
			email = new Intent(Intent.ACTION_SEND);
		}
		String[] emailAddresses = getEmailAddressesFromGui();

		if (null != email) {
			email.putExtra(Intent.EXTRA_EMAIL, emailAddresses);
			email.putExtra(Intent.EXTRA_SUBJECT, getSubjectForEmail());
			// Only the single Uri with an extension sets a type earlier, so every other intent,
			// including the multiple-attachment one, gets plain/text here.
			if (null == email.getType()) {
				email.setType("plain/text");
			}
			email.putExtra(Intent.EXTRA_TEXT, eMailBody);
			startActivity(Intent.createChooser(email, chooserMessage));
		}
	}

	/**
	 * Private help method to parse the file name to extract the file extension.
	 *
	 * @param fileName the file name to parse.
	 *
	 * @return the lower case file extension ("xml" for any extension containing xml) or null.
	 */
	private String getFileExt(String fileName) {
		if (null != fileName && !fileName.equalsIgnoreCase("")) {
			String fileExt = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
			if (!fileExt.equalsIgnoreCase("")) {
				fileExt = fileExt.toLowerCase();
				if (fileExt.contains("xml")) {
					fileExt = "xml";
				}
				return fileExt;
			}
		}
		return null;
	}
}
