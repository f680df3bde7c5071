/*
 * Shows a modal dialog where the user either picks one entry from a spinner or picks a start and
 * end date with two date pickers, switching between the two layouts of a ViewFlipper. Text and
 * data setters can be called before or after the dialog is shown: each stores its value in a
 * field, and onCreate replays all stored values once the views exist. Date picker results land in
 * the shared Calendar and go through setFixedDates, which keeps start no later than end. Confirm
 * and cancel report the mode, spinner index and dates to the listener, then a scale-out and
 * fade-out animation runs before the real dismiss or cancel.
 */
package de.zalderen.artprogressdialog.view.dialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import de.zalderen.artprogressdialog.R;
import de.zalderen.artprogressdialog.model.OptAnimationLoader;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Bietet ein Dialog an Mitt einem Fixrten Zeitraum oder der auswahl
 * einer zeitzone
 */
public class SweetSummerTimeDialog extends Dialog implements View.OnClickListener, DatePickerDialog.OnDateSetListener,
	AdapterView.OnItemSelectedListener {

    /**
     * Zeigt das layout fuer die auswahl der Zeitzone an
     */
    public static final int VIEW_MODE_ZONE_SELECTION = 0;
    /**
     * Zeigt das layout fuer die auswahl der festen zeit an
     */
    public static final int VIEW_MODE_FIXED_DATE_SELECTION = 1;
    /**
     * Zeig das layout nur fuer eine auswahl der Zeitzone an
     */
    public static final int VIEW_MODE_ONLY_ZONE_SELECTION = 2;
    /**
     * indikator wenn kein index ausgewaehlt wurde
     */
    public static final int NO_INDEX_SELECT = -1;

    /**
     * Listener for Button / message select
     */
    public interface OnYesNoClickListener {
	/**
	 * These match the DialogInterface button constants (-1 positive, -2 negative) and are
	 * implicitly static final.
	 */
	public int BUTTON_NEGATIVE = -2;
	public int BUTTON_POSITIVE = -1;

	/**
	 * messageID is BUTTON_POSITIVE or BUTTON_NEGATIVE; selectedOption is the view mode at click
	 * time; the dates are null when none were chosen or the zone layout cleared them.
	 */
	public void onClick(SweetSummerTimeDialog dialog, int messageID, int selectedOption, int selectedIndex,
		Date startDate, Date endDate);
    }

    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private Animation mOverlayOutAnim;
    private View mDialogView;

    private Button mSelectionOneButton;
    private Button mSelectionTwoButton;

    private TextView mOpenDateDialogOneTextView;
    private TextView mOpenDateDialogTwoTextView;

    private Spinner mSummerTimeZoneSpinner;
    private EditText mStartDateEditText;
    private EditText mEndDateEditText;

    private TextView mTitleTextView;
    private TextView mZoneLableTextView;
    private TextView mFromLableTextView;
    private TextView mToLableTextView;
    private Button mConfirmButton;
    private Button mCancelButton;
    private Button mResetButton;

    private ViewFlipper mContetntViewFlipper;

    private String mTitleText;
    private String mZoneLableText;
    private String mFromLableText;
    private String mToLableText;
    private String mConfirmText;
    private String mCancelText;
    private String mResetText;
    private String mSelectionButtonOneText;
    private String mSelectionButtonTwoText;

    /**
     * Read by the modal-out end listener to decide between super.cancel() and super.dismiss().
     */
    private boolean mCloseFromCancel;
    /**
     * False sends the next date picker result to the start date, true sends it to the end date.
     */
    private boolean mUseSecondOnlineTime;
    private String[] mSelectableItems;
    private int mDatePickerDialoThemeID;
    private int mViewMode;
    /**
     * Field default 0; overwritten by the caller through setSelectableItems and by the spinner
     * through onItemSelected.
     */
    private int mSelectedIndex;

    private Date mStartDate;
    private Date mEndDate;
    private DateFormat mDateFormat;
    /**
     * Reused by showDateTimePicker and onDateSet, so the picked day keeps the time of day that was
     * loaded before the picker opened.
     */
    private Calendar mCal;

    private OnYesNoClickListener mYesNoClickListener;

    /**
     * Mit der Konstante {@link SweetSummerTimeDialog#VIEW_MODE_ZONE_SELECTION}
     * wird das layout geladen wo Mann verschiedene zeitzonen auswaehlen kann
     * 
     * @param context
     */
    public SweetSummerTimeDialog(Context context) {
	// Defaults to the layout with the spinner and both selection buttons.
	this(context, VIEW_MODE_ZONE_SELECTION);
    }

    /**
     * Es kann zwischen der Zeitzonen Auswahl und der auswahl eines fixen
     * zeitraums gewaehlt werden
     * 
     * @param context
     * @param selectionTyp
     *            entwerder VIEW_MODE_ZONE_SELECTION oder ANY
     * 
     */
    public SweetSummerTimeDialog(Context context, int selectionTyp) {
	super(context, R.style.alert_dialog);

	// Back press goes through cancel(), which is overridden below to animate, while touches
	// outside the dialog are ignored.
	setCancelable(true);
	setCanceledOnTouchOutside(false);

	mViewMode = selectionTyp;

	mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
	mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_out);
	// The window is only closed once the scale-out has finished; posting to the view runs the
	// close after this callback returns.
	mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
	    @Override
	    public void onAnimationStart(Animation animation) {
	    }

	    @Override
	    public void onAnimationRepeat(Animation animation) {
	    }

	    @Override
	    public void onAnimationEnd(Animation animation) {
		mDialogView.setVisibility(View.GONE);
		mDialogView.post(new Runnable() {
		    @Override
		    public void run() {

			if (mCloseFromCancel) {
			    SweetSummerTimeDialog.super.cancel();
			} else {
			    SweetSummerTimeDialog.super.dismiss();
			}
		    }
		});

	    }
	});
	// Drives the window alpha from 1 down to 0 over 120 ms, e.g. interpolatedTime 0.25 gives alpha
	// 0.75; it is started on the confirm button but changes the whole window.
	mOverlayOutAnim = new Animation() {
	    @Override
	    protected void applyTransformation(float interpolatedTime, Transformation t) {

		if (getWindow() != null) {
		    // fade the dialog window out
		    WindowManager.LayoutParams lpWhiteMask = getWindow().getAttributes();
		    lpWhiteMask.alpha = 1.0f - interpolatedTime;
		    getWindow().setAttributes(lpWhiteMask);
		}
	    }
	};

	mOverlayOutAnim.setDuration(120);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.summertime_settings_dialog);

	if (getWindow() != null) {
	    mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
	}

	if (getWindow() != null) {
	    mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
	}

	// Picks the date picker theme: Material light without action bar on API 23 and later, Holo
	// light below.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	    mDatePickerDialoThemeID = android.R.style.Theme_Material_Light_Dialog_NoActionBar;
	} else {
	    mDatePickerDialoThemeID = AlertDialog.THEME_HOLO_LIGHT;
	}

	// Short date format of the device locale, used for both date fields.
	mDateFormat = android.text.format.DateFormat.getDateFormat(getContext());
	mCal = Calendar.getInstance();

	mUseSecondOnlineTime = false;

	// -----ui-----//
	mContetntViewFlipper = (ViewFlipper) findViewById(R.id.vf_content_flipper);
	mTitleTextView = (TextView) findViewById(R.id.title_text);
	mZoneLableTextView = (TextView) findViewById(R.id.tv_summer_time_zone_lable);

	mSummerTimeZoneSpinner = (Spinner) findViewById(R.id.sp_summer_time_zones);
	mSummerTimeZoneSpinner.setOnItemSelectedListener(this);

	mFromLableTextView = (TextView) findViewById(R.id.tv_summer_time_date_one_label);
	mToLableTextView = (TextView) findViewById(R.id.tv_summer_time_date_two_label);

	mStartDateEditText = (EditText) findViewById(R.id.et_summer_time_Date_one);
	mEndDateEditText = (EditText) findViewById(R.id.et_summer_time_Date_two);

	mOpenDateDialogOneTextView = (TextView) findViewById(R.id.tv_summer_time_date_picker_one);
	mOpenDateDialogOneTextView.setOnClickListener(this);

	mOpenDateDialogTwoTextView = (TextView) findViewById(R.id.tv_summer_time_date_picker_two);
	mOpenDateDialogTwoTextView.setOnClickListener(this);

	mSelectionOneButton = (Button) findViewById(R.id.bt_selection_button_one);
	mSelectionOneButton.setOnClickListener(this);
	mSelectionTwoButton = (Button) findViewById(R.id.bt_selection_button_two);
	mSelectionTwoButton.setOnClickListener(this);

	mConfirmButton = (Button) findViewById(R.id.confirm_button);
	mConfirmButton.setOnClickListener(this);
	mCancelButton = (Button) findViewById(R.id.cancel_button);
	mCancelButton.setOnClickListener(this);
	mResetButton = (Button) findViewById(R.id.reset_button);
	mResetButton.setOnClickListener(this);

	// Replays values stored before show. setViewMode runs before setFixedDates, so in either zone
	// mode it clears the dates first and dates set beforehand are dropped; only the fixed date
	// mode displays them.
	setTitleText(mTitleText);
	setZoneLableText(mZoneLableText);
	setSelectableItems(mSelectableItems, mSelectedIndex);
	setFromLableText(mFromLableText);
	setToLableText(mToLableText);
	setSelectionButtonOneText(mSelectionButtonOneText);
	setSelectionButtonTwoText(mSelectionButtonTwoText);
	setCancelButtonText(mCancelText);
	setConfirmButtonText(mConfirmText);
	setResetButtonText(mResetText);
	setViewMode(mViewMode);
	setFixedDates(mStartDate, mEndDate);
    }

    /**
     * Sets the dialog's title.
     */
    public SweetSummerTimeDialog setTitleText(String title) {
	// Every setter follows this pattern: the value is always stored, but the view is only updated
	// when it exists and the value is non-null, so null keeps the current text.
	mTitleText = title;
	if (mTitleTextView != null && title != null) {
	    mTitleTextView.setText(title);
	}

	return this;
    }

    public SweetSummerTimeDialog setZoneLableText(String zoneLabel) {
	mZoneLableText = zoneLabel;
	if (mZoneLableTextView != null && zoneLabel != null) {
	    mZoneLableTextView.setText(zoneLabel);
	}

	return this;
    }

    public SweetSummerTimeDialog setFromLableText(String fromLable) {
	mFromLableText = fromLable;
	if (mFromLableTextView != null && fromLable != null) {
	    mFromLableTextView.setText(fromLable);
	}

	return this;
    }

    public SweetSummerTimeDialog setToLableText(String toLable) {
	mToLableText = toLable;
	if (mToLableTextView != null && toLable != null) {
	    mToLableTextView.setText(toLable);
	}

	return this;
    }

    public SweetSummerTimeDialog setCancelButtonText(String cancelTitle) {
	mCancelText = cancelTitle;
	if (mCancelButton != null && cancelTitle != null) {
	    mCancelButton.setText(cancelTitle);
	}

	return this;
    }

    public SweetSummerTimeDialog setConfirmButtonText(String confirmTitle) {
	mConfirmText = confirmTitle;
	if (mConfirmButton != null && confirmTitle != null) {
	    mConfirmButton.setText(confirmTitle);
	}

	return this;
    }

    public SweetSummerTimeDialog setResetButtonText(String resetTitle) {
	mResetText = resetTitle;
	if (mResetButton != null && resetTitle != null) {
	    mResetButton.setText(resetTitle);
	}

	return this;
    }

    public SweetSummerTimeDialog setSelectionButtonOneText(String buttonOneText) {
	mSelectionButtonOneText = buttonOneText;
	if (mSelectionOneButton != null && buttonOneText != null) {
	    mSelectionOneButton.setText(buttonOneText);
	}

	return this;
    }

    public SweetSummerTimeDialog setSelectionButtonTwoText(String buttonTwoText) {
	mSelectionButtonTwoText = buttonTwoText;
	if (mSelectionTwoButton != null && buttonTwoText != null) {
	    mSelectionTwoButton.setText(buttonTwoText);
	}

	return this;
    }

    /**
     * Hier kann zwischen {@link SweetSummerTimeDialog#VIEW_MODE_ZONE_SELECTION}
     * oder {@link SweetSummerTimeDialog#VIEW_MODE_FIXED_DATE_SELECTION}
     * geswitched werden damit beim KlicK auf einen Button kein neues Layout
     * geladen werden muss.
     * 
     * @param viewMode
     * @return
     */
    public SweetSummerTimeDialog setViewMode(int viewMode) {

	// Only the three mode constants change the layout; any other value is stored but leaves the
	// flipper and buttons untouched.
	mViewMode = viewMode;
	if (mContetntViewFlipper != null) {
	    // Only modes 0 and 1 change the selected state here; mode 2 sets it in its own case below.
	    toggelSelectionButtons(viewMode);

	    switch (mViewMode) {

	    case VIEW_MODE_ZONE_SELECTION:
		mContetntViewFlipper.setDisplayedChild(0);
		// Leaving the date layout discards the chosen dates so a confirm in zone mode reports null
		// dates.
		setFixedDates(null, null);
		if (mResetButton != null)
		    mResetButton.setVisibility(View.INVISIBLE);
		break;
	    case VIEW_MODE_FIXED_DATE_SELECTION:
		mContetntViewFlipper.setDisplayedChild(1);
		if (mResetButton != null)
		    mResetButton.setVisibility(View.VISIBLE);
		break;
	    case VIEW_MODE_ONLY_ZONE_SELECTION:
		// Hides the second selection button and removes its listener so the date layout can no
		// longer be reached.
		mSelectionTwoButton.setVisibility(View.INVISIBLE);
		mSelectionTwoButton.setOnClickListener(null);
		mContetntViewFlipper.setDisplayedChild(0);
		mSelectionOneButton.setSelected(true);
		setFixedDates(null, null);
		if (mResetButton != null)
		    mResetButton.setVisibility(View.INVISIBLE);
		break;
	    }
	}

	return this;
    }

    public SweetSummerTimeDialog setFixedDates(Date startDate, Date endDate) {

	// Swaps the dates only when both are set and end lies before start, e.g. start 10 March and
	// end 2 March become start 2 March and end 10 March; equal dates or a null on either side are
	// stored as given.
	if (startDate == null || endDate == null || !endDate.before(startDate)) {
	    mStartDate = startDate;
	    mEndDate = endDate;
	} else {
	    mStartDate = endDate;
	    mEndDate = startDate;
	}

	// A null date empties its text field.
	if (mStartDate != null) {
	    setTimeToEditText(mStartDateEditText, mStartDate);
	} else if (mStartDateEditText != null) {
	    mStartDateEditText.setText("");
	}

	if (mEndDate != null) {
	    setTimeToEditText(mEndDateEditText, mEndDate);
	} else if (mEndDateEditText != null) {
	    mEndDateEditText.setText("");
	}

	return this;
    }

    /**
     * The index is stored even when the spinner does not exist yet, so onCreate can apply it
     * later.
     */
    public SweetSummerTimeDialog setSelectableItems(String[] selectableItems, int selectedIndex) {
	this.mSelectableItems = selectableItems;
	this.mSelectedIndex = selectedIndex;
	// An empty or null array leaves the spinner's current adapter in place.
	if (mSummerTimeZoneSpinner != null && selectableItems != null && selectableItems.length > 0) {

	    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, mSelectableItems);
	    adapter.setDropDownViewResource(R.layout.spinner_drop_down_list);

	    mSummerTimeZoneSpinner.setAdapter(adapter);
	    // An index at or beyond the item count is not applied, and the spinner keeps its default
	    // position.
	    if (mSelectedIndex < mSelectableItems.length) {
		mSummerTimeZoneSpinner.setSelection(mSelectedIndex);
	    }

	}

	return this;
    }

    /**
     * Set a custom click listener that is triggered when the confirm or cancel
     * button is clicked
     */
    public SweetSummerTimeDialog setClickListener(OnYesNoClickListener clickListener) {
	this.mYesNoClickListener = clickListener;
	return this;
    }

    @Override
    protected void onStart() {
	// A previous dismiss left the content view GONE and the window alpha near 0, so both are
	// restored before the scale-in starts, which lets the same instance be shown again.
	mDialogView.setVisibility(View.VISIBLE);
	if (getWindow() != null) {
	    WindowManager.LayoutParams lp = getWindow().getAttributes();
	    lp.alpha = 1.0f;
	    getWindow().setAttributes(lp);
	}
	mDialogView.startAnimation(mModalInAnim);
    }

    /**
     * The real Dialog.cancel() will be invoked async-ly after the animation
     * finishes.
     */
    @Override
    public void cancel() {
	// Routes back presses and direct cancel calls through the closing animation; the real cancel
	// happens in the modal-out end listener.
	dismissWithAnimation(true);
    }

    /**
     * The real Dialog.dismiss() will be invoked async-ly after the animation
     * finishes.
     */
    public void dismissWithAnimation() {
	dismissWithAnimation(false);
    }

    /**
     * Both animations start together; the flag must be set first because the modal-out end
     * listener reads it.
     */
    private void dismissWithAnimation(boolean fromCancel) {

	this.mCloseFromCancel = fromCancel;
	mConfirmButton.startAnimation(mOverlayOutAnim);
	mDialogView.startAnimation(mModalOutAnim);
    }

    /**
     * Opens the picker on the date of the field being edited, or on today when that field has no
     * date; a stored date at epoch millisecond 0 is also treated as having no date.
     */
    private void showDateTimePicker() {

	long startDate = 0;
	if (mUseSecondOnlineTime) {
	    if (mEndDate != null) {
		startDate = mEndDate.getTime();
	    }

	} else {
	    if (mStartDate != null) {
		startDate = mStartDate.getTime();
	    }
	}

	if (startDate == 0) {
	    mCal.setTimeInMillis(System.currentTimeMillis());

	    new DatePickerDialog(getContext(), mDatePickerDialoThemeID, this, mCal.get(Calendar.YEAR), mCal
		    .get(Calendar.MONTH), mCal.get(Calendar.DAY_OF_MONTH)).show();
	} else {
	    mCal.setTimeInMillis(startDate);

	    new DatePickerDialog(getContext(), mDatePickerDialoThemeID, this, mCal.get(Calendar.YEAR), mCal
		    .get(Calendar.MONTH), mCal.get(Calendar.DAY_OF_MONTH)).show();
	}

    }

    private void setTimeToEditText(EditText editText, Date date) {
	if (editText != null) {
	    editText.setText(mDateFormat.format(date));
	}
    }

    /**
     * Marks the selection button that belongs to the mode as selected; other modes change nothing.
     */
    private void toggelSelectionButtons(int viewMode) {
	switch (viewMode) {
	case VIEW_MODE_ZONE_SELECTION:

	    if (mSelectionOneButton != null)
		mSelectionOneButton.setSelected(true);
	    if (mSelectionTwoButton != null)
		mSelectionTwoButton.setSelected(false);

	    break;

	case VIEW_MODE_FIXED_DATE_SELECTION:

	    if (mSelectionOneButton != null)
		mSelectionOneButton.setSelected(false);
	    if (mSelectionTwoButton != null)
		mSelectionTwoButton.setSelected(true);

	    break;
	}
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
	mCal.set(Calendar.YEAR, year);
	mCal.set(Calendar.MONTH, monthOfYear);
	mCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

	// Keeps the other date and lets setFixedDates reorder, e.g. start 5 May with 1 May picked for
	// the end gives start 1 May and end 5 May.
	if (mUseSecondOnlineTime) {
	    setFixedDates(mStartDate, mCal.getTime());
	} else {
	    setFixedDates(mCal.getTime(), mEndDate);
	}
    }

    /**
     * handles button clicks
     */
    @Override
    public void onClick(View v) {
	// Each check is independent and compares view ids. Confirm and cancel call the listener first
	// and close the dialog whether or not a listener is set.
	if (v.getId() == mCancelButton.getId()) {
	    if (mYesNoClickListener != null) {
		mYesNoClickListener.onClick(this, OnYesNoClickListener.BUTTON_NEGATIVE, mViewMode, mSelectedIndex, mStartDate,
			mEndDate);
		dismissWithAnimation();

	    } else {
		dismissWithAnimation();
	    }

	}
	if (v.getId() == mConfirmButton.getId()) {

	    if (mYesNoClickListener != null) {
		mYesNoClickListener.onClick(this, OnYesNoClickListener.BUTTON_POSITIVE, mViewMode, mSelectedIndex, mStartDate,
			mEndDate);
		dismissWithAnimation();

	    } else {
		dismissWithAnimation();
	    }

	}
	if (v.getId() == mResetButton.getId()) {
	    // Clears both dates without changing the mode.
	    setFixedDates(null, null);
	}
	if (v.getId() == mSelectionOneButton.getId()) {
	    setViewMode(SweetSummerTimeDialog.VIEW_MODE_ZONE_SELECTION);

	}
	if (v.getId() == mSelectionTwoButton.getId()) {
	    setViewMode(SweetSummerTimeDialog.VIEW_MODE_FIXED_DATE_SELECTION);

	}
	if (v.getId() == mOpenDateDialogOneTextView.getId()) {

	    mUseSecondOnlineTime = false;
	    showDateTimePicker();
	}
	if (v.getId() == mOpenDateDialogTwoTextView.getId()) {
	    mUseSecondOnlineTime = true;

	    showDateTimePicker();
	}

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View v, int i, long l) {
	// Keeps the spinner position so confirm and cancel can report it.
	mSelectedIndex = i;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
