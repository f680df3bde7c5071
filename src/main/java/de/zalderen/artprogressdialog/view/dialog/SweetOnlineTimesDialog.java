/*
 * Shows a modal dialog for editing three daily time slots held in a SweetOnlineTimes: two
 * start/end ranges, each with an operation mode picked from a spinner, and a single time paired
 * with an on/off switch. Setters called before the dialog is created only store their values, and
 * onCreate replays them onto the views once the layout is inflated. Tapping a time field opens a
 * TimePickerDialog. Its result comes back through onTimeSet, is written as minutes of the day into
 * the slot of the current view mode, and is redrawn via setSweetOnlineTimes. Confirm and cancel
 * report to an OnYesNoClickListener and close through a fade and slide-out animation.
 */
package de.zalderen.artprogressdialog.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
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
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.SwitchCompat;

import de.zalderen.artprogressdialog.R;
import de.zalderen.artprogressdialog.model.OptAnimationLoader;
import de.zalderen.artprogressdialog.model.SweetOnlineTimes;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * The class is its own click, time-set and spinner listener, so each widget callback lands in
 * onClick, onTimeSet or onItemSelected, and the current viewMode decides which slot of the shared
 * SweetOnlineTimes that callback touches.
 */
public class SweetOnlineTimesDialog extends Dialog
		implements View.OnClickListener, TimePickerDialog.OnTimeSetListener, AdapterView.OnItemSelectedListener {

	/**
	 * Slots one and two share flipper page 0 and the same from/to fields and spinner; slot three
	 * uses page 1 with the single "at" field.
	 */
	public static final int VIEW_MODE_TIME_ONE = 0;
	public static final int VIEW_MODE_TIME_TWO = 1;
	public static final int VIEW_MODE_TIME_THREE = 2;

	private String mTitleText;
	private String mOffLabelText;
	private String mOnLabelText;
	/**
	 * Holds 0, VIEW_MODE_TIME_ONE, when the one-argument constructor is used.
	 */
	private int viewMode;
	private TextView mTitleTextView;

	private TextView mLoraTimeOnOffSwitchSateTextView;
	private SwitchCompat mLoraTimeOnOffSwitch;
	private EditText mOnlineTimeFromEditText;
	private EditText mOnlineTimeToEditText;
	private EditText mOnlineTimeAtEditText;

	private TextView mSelectTimeOneTextView;
	private TextView mSelectTimeTwoTextView;
	private TextView mSelectTimeThreeTextView;
	private TextView mOpenTimeDialogOneTextView;
	private TextView mOpenTimeDialogTwoTextView;
	private TextView mOpenTimeDialogThreeTextView;

	private Spinner mOperationModeSpinner;

	private SweetOnlineTimes mSweetOnlineTimes;

	private String mConfirmText;
	private Button mConfirmButton;
	private String mResetText;
	private Button mResetButton;
	private String mCancelText;
	private Button mCancelButton;

	private TextView mGroupLableTextView;
	private String mGroupLableOneText;
	private String mGroupLableTwoText;
	private String mGroupLableThreeText;
	private TextView mFromLableTextView;
	private String mFromLableText;
	private TextView mToLableTextView;
	private String mToLableText;
	private TextView mAtLableTextView;
	private String mAtLableText;
	private TextView mOperationModeLableTextView;
	private String mOperartionModeLableText;
	private String[] mSpinnerValues;
	/**
	 * Set by onClick before a picker opens: true only when the "to" picker was tapped, so that
	 * onTimeSet writes the end time instead of the start time.
	 */
	private boolean mUseSecondOnlineTime;
	/**
	 * Reused both to format stored times, where only hour and minute are overwritten and the date
	 * part stays, and to read the current time for an empty picker.
	 */
	private Calendar mCal;
	private DateFormat mTimeFormat;
	private int mThirdOnlineTimeDuration;
	private OnYesNoClickListener mYesNoClickListener;
	private View mDialogView;
	private int mTimePickerDialoThemeID;
	private AnimationSet mModalInAnim;
	private AnimationSet mModalOutAnim;
	private Animation mOverlayOutAnim;
	/**
	 * Written by dismissWithAnimation and read after the out animation ends to choose between
	 * super.cancel() and super.dismiss().
	 */
	private boolean mCloseFromCancel;
	private ViewFlipper mContentViewFlipper;

	public SweetOnlineTimesDialog(Context context) {
		this(context, 0);
	}

	public SweetOnlineTimesDialog(Context context, int viewMode) {
		super(context, R.style.alert_dialog);
		// Cancelable so that a back press reaches the overridden cancel(), while touches outside
		// the dialog are ignored.
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		this.viewMode = viewMode;
		mModalInAnim = (AnimationSet)OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);

		mModalOutAnim = (AnimationSet)OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_out);
		mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// After the slide-out finishes, the content is hidden and the real close is posted
				// to the view's queue so it runs after this callback returns. Calling the super
				// methods avoids re-entering the overridden cancel(), which would start the
				// animation again.
				mDialogView.setVisibility(View.GONE);
				mDialogView.post(new Runnable() {
					@Override
					public void run() {
						if(mCloseFromCancel){
							SweetOnlineTimesDialog.super.cancel();
						}else{
							SweetOnlineTimesDialog.super.dismiss();
						}

					}
				});
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		// dialog overlay fade out
		mOverlayOutAnim = new Animation() {
			// Fades the whole dialog window by lowering its alpha from 1 to 0 over 120 ms; because
			// it changes window attributes, the view it is started on only supplies its timing.
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				if(getWindow() != null){
					WindowManager.LayoutParams wlp = getWindow().getAttributes();
					wlp.alpha = 1 - interpolatedTime;
					getWindow().setAttributes(wlp);
				}

			}
		};
		mOverlayOutAnim.setDuration(120);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_times_dialog);


		if(getWindow() != null){
			// The window's content view is what both modal animations run on.
			mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
		}

		// API 23 and later get a Material light theme for the time picker, older versions Holo
		// light.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
			mTimePickerDialoThemeID = android.R.style.Theme_Material_Light_Dialog_NoActionBar;
		}else{
			mTimePickerDialoThemeID = AlertDialog.THEME_HOLO_LIGHT;
		}

		mUseSecondOnlineTime = false;
		mTimeFormat = android.text.format.DateFormat.getTimeFormat(getContext());
		mCal = Calendar.getInstance();
		mThirdOnlineTimeDuration = 20;


		// Views are looked up only here, so every setter called earlier just stores its argument.
		mContentViewFlipper = (ViewFlipper)findViewById(R.id.vf_content_flipper);

		mOnlineTimeFromEditText = (EditText)findViewById(R.id.et_online_time_time_one_on);
		mOnlineTimeToEditText = (EditText)findViewById(R.id.et_online_time_time_one_off);
		mOnlineTimeAtEditText = (EditText)findViewById(R.id.et_online_time_time_at);
		mOperationModeSpinner = (Spinner)findViewById(R.id.sp_online_time_modus_one);
		mOperationModeSpinner.setOnItemSelectedListener(this);

		mTitleTextView = (TextView)findViewById(R.id.title_text);
		mGroupLableTextView = (TextView)findViewById(R.id.content_text);


		mFromLableTextView = (TextView)findViewById(R.id.tv_online_time_time_one_from_label);
		mToLableTextView = (TextView)findViewById(R.id.tv_online_time_time_one_to_label);
		mAtLableTextView = (TextView)findViewById(R.id.tv_online_time_time_at_label);

		mOperationModeLableTextView = (TextView)findViewById(R.id.tv_online_time_modus_one);
		mLoraTimeOnOffSwitchSateTextView = (TextView)findViewById(R.id.tv_online_time_lora_state_lable);
		mLoraTimeOnOffSwitch = (SwitchCompat)findViewById(R.id.sw_online_time_lora_active);
		mLoraTimeOnOffSwitch.setOnClickListener(this);

		mSelectTimeOneTextView = (TextView)findViewById(R.id.tv_selcet_times_one);
		mSelectTimeOneTextView.setOnClickListener(this);
		mSelectTimeTwoTextView = (TextView)findViewById(R.id.tv_selcet_times_two);
		mSelectTimeTwoTextView.setOnClickListener(this);
		mSelectTimeThreeTextView = (TextView)findViewById(R.id.tv_selcet_times_three);
		mSelectTimeThreeTextView.setOnClickListener(this);
		mOpenTimeDialogOneTextView = (TextView)findViewById(R.id.tv_online_time_time_one_from_date_picker);
		mOpenTimeDialogOneTextView.setOnClickListener(this);
		mOpenTimeDialogTwoTextView = (TextView)findViewById(R.id.tv_online_time_time_one_to_date_picker);
		mOpenTimeDialogTwoTextView.setOnClickListener(this);
		mOpenTimeDialogThreeTextView = (TextView)findViewById(R.id.tv_online_time_time_at_date_picker);
		mOpenTimeDialogThreeTextView.setOnClickListener(this);

		mConfirmButton = (Button)findViewById(R.id.confirm_button);
		mConfirmButton.setOnClickListener(this);
		mCancelButton = (Button)findViewById(R.id.cancel_button);
		mCancelButton.setOnClickListener(this);
		mResetButton = (Button)findViewById(R.id.reset_button);
		mResetButton.setOnClickListener(this);


		// Replays values stored by setters called before show(); the text setters skip null, so
		// unset texts keep the layout's defaults.
		setTitleText(mTitleText);
		setCancelButtonText(mCancelText);
		setConfirmButtonText(mConfirmText);
		setResetButtonText(mResetText);
		setOnLabelText(mOnLabelText);
		setOffLabelText(mOffLabelText);


		setFromLableText(mFromLableText);
		setToLableText(mToLableText);
		setAtLableText(mAtLableText);

		setOperartionModeLableText(mOperartionModeLableText);
		setSpinnerValues(mSpinnerValues);

		setGroupLableOneText(mGroupLableOneText);
		setGroupLableTwoText(mGroupLableTwoText);
		setGroupLableThreeText(mGroupLableThreeText);


		// setViewMode then redraws the same times again for the chosen mode, together with the
		// matching group label and tab highlight.
		setSweetOnlineTimes(mSweetOnlineTimes);
		setViewMode(viewMode);
	}

	/**
	 * Switches the flipper page, the group label and which of the three tab views is selected,
	 * then redraws the fields from the stored times for the new mode. Before onCreate it only
	 * stores the mode, and an unknown mode leaves the views as they are.
	 */
	public SweetOnlineTimesDialog setViewMode(int viewMode){
		this.viewMode = viewMode;
		if(mContentViewFlipper != null){
			switch (this.viewMode){
				case VIEW_MODE_TIME_TWO:{
					mContentViewFlipper.setDisplayedChild(0);
					if(mGroupLableTextView != null){
						if(mGroupLableTwoText != null){
							mGroupLableTextView.setText(mGroupLableTwoText);
						}else {
							mGroupLableTextView.setText("");
						}
					}
					if(mSelectTimeOneTextView != null)mSelectTimeOneTextView.setSelected(false);
					if(mSelectTimeTwoTextView != null)mSelectTimeTwoTextView.setSelected(true);
					if(mSelectTimeThreeTextView != null)mSelectTimeThreeTextView.setSelected(false);

					// The redraw is needed because modes one and two share the same from/to fields
					// and spinner, so switching from one to two must replace slot one's values
					// with slot two's.
					setSweetOnlineTimes(mSweetOnlineTimes);
				}break;

				case VIEW_MODE_TIME_THREE:{
					mContentViewFlipper.setDisplayedChild(1);

					if(mGroupLableTextView != null){
						if(mGroupLableThreeText != null){
							mGroupLableTextView.setText(mGroupLableThreeText);
						}else {
							mGroupLableTextView.setText("");
						}
					}

					if(mSelectTimeOneTextView != null)mSelectTimeOneTextView.setSelected(false);
					if(mSelectTimeTwoTextView != null)mSelectTimeTwoTextView.setSelected(false);
					if(mSelectTimeThreeTextView != null)mSelectTimeThreeTextView.setSelected(true);
					setSweetOnlineTimes(mSweetOnlineTimes);

				}break;
				case VIEW_MODE_TIME_ONE:{
					mContentViewFlipper.setDisplayedChild(0);

					if(mGroupLableTextView != null){
						if(mGroupLableOneText != null){
							mGroupLableTextView.setText(mGroupLableOneText);
						}else {
							mGroupLableTextView.setText("");
						}
					}

					if(mSelectTimeOneTextView != null)mSelectTimeOneTextView.setSelected(true);
					if(mSelectTimeTwoTextView != null)mSelectTimeTwoTextView.setSelected(false);
					if(mSelectTimeThreeTextView != null)mSelectTimeThreeTextView.setSelected(false);
					setSweetOnlineTimes(mSweetOnlineTimes);
				}break;
			}
		}
		return this;
	}

	/**
	 * Stores the text so onCreate can apply it later; a null text leaves the button's current
	 * label, and the other text setters below follow the same pattern.
	 */
	public SweetOnlineTimesDialog setCancelButtonText(String cancelText){
		mCancelText = cancelText;
		if(mCancelButton != null && cancelText != null){
			mCancelButton.setText(cancelText);
		}
		return this;
	}

	public SweetOnlineTimesDialog setConfirmButtonText(String confirmText){
		mConfirmText = confirmText;
		if(mConfirmButton != null && confirmText != null){
			mConfirmButton.setText(confirmText);
		}
		return this;
	}

	public SweetOnlineTimesDialog setResetButtonText(String resetText){
		mResetText = resetText;
		if(mResetButton != null && resetText != null){
			mResetButton.setText(resetText);
		}
		return this;
	}



	public SweetOnlineTimesDialog setTitleText(String mTitleText){
		this.mTitleText = mTitleText;
		if(mTitleTextView != null && mTitleText != null){
			mTitleTextView.setText(mTitleText);
		}
		return this;
	}


	/**
	 * Fills the fields of the current mode from the given times, showing -20 as an empty field and
	 * leaving the spinner alone for a -20 mode index. Passing null clears all three fields, but
	 * setLoraTimeOnOff(false) then creates a new SweetOnlineTimes, so the stored object is never
	 * left null after this call.
	 */
	public SweetOnlineTimesDialog setSweetOnlineTimes(SweetOnlineTimes sweetOnlineTimes){
		mSweetOnlineTimes = sweetOnlineTimes;
		if(mSweetOnlineTimes != null){


			switch (viewMode){

				case VIEW_MODE_TIME_TWO:{
					setTimeToEditText(mOnlineTimeFromEditText, mSweetOnlineTimes.getStartTimeTwo());
					setTimeToEditText(mOnlineTimeToEditText, mSweetOnlineTimes.getEndTimeTwo());

					setSpinnerSelection(mOperationModeSpinner, mSweetOnlineTimes.getOperationModeIndexTwo());

					setLoraTimeOnOff(mSweetOnlineTimes.isLoraTimeActive());
				}break;

				case VIEW_MODE_TIME_THREE:{
					setTimeToEditText(mOnlineTimeAtEditText, mSweetOnlineTimes.getStartTimeThree());
					// Slot three has no spinner; the switch state is redrawn in every known mode,
					// and when it is on, the "at" field is refilled too.
					setLoraTimeOnOff(mSweetOnlineTimes.isLoraTimeActive());
				}break;
				case VIEW_MODE_TIME_ONE:{
					setTimeToEditText(mOnlineTimeFromEditText, mSweetOnlineTimes.getStartTimeOne());
					setTimeToEditText(mOnlineTimeToEditText, mSweetOnlineTimes.getEndTimeOne());

					setSpinnerSelection(mOperationModeSpinner, mSweetOnlineTimes.getOperationModeIndexOne());

					setLoraTimeOnOff(mSweetOnlineTimes.isLoraTimeActive());

				}break;
				// Reached only for a mode other than the three constants.
				default:{
					if(mOnlineTimeFromEditText != null)mOnlineTimeFromEditText.setText("");
					if(mOnlineTimeToEditText != null)mOnlineTimeToEditText.setText("");
					if(mOnlineTimeAtEditText != null)mOnlineTimeAtEditText.setText("");

					setLoraTimeOnOff(false);
				}break;
			}
		}else {
			if(mOnlineTimeFromEditText != null)mOnlineTimeFromEditText.setText("");
			if(mOnlineTimeToEditText != null)mOnlineTimeToEditText.setText("");
			if(mOnlineTimeAtEditText != null)mOnlineTimeAtEditText.setText("");

			setLoraTimeOnOff(false);

		}
		return this;
	}

	public SweetOnlineTimesDialog setGroupLableOneText(String groupLableText){
		mGroupLableOneText = groupLableText;
		// Reapplies the mode so the label shows at once when it belongs to the visible slot.
		if(viewMode == VIEW_MODE_TIME_ONE && groupLableText != null){
			setViewMode(viewMode);
		}
		return this;
	}

	public SweetOnlineTimesDialog setGroupLableTwoText(String groupLableText){
		mGroupLableTwoText = groupLableText;
		if(viewMode == VIEW_MODE_TIME_TWO && groupLableText != null){
			setViewMode(viewMode);
		}

		return this;
	}

	public SweetOnlineTimesDialog setGroupLableThreeText(String groupLableText){
		mGroupLableThreeText = groupLableText;
		if(viewMode == VIEW_MODE_TIME_THREE && groupLableText != null){
			setViewMode(viewMode);
		}
		return this;
	}

	public SweetOnlineTimesDialog setFromLableText(String fromLableText){
		mFromLableText = fromLableText;
		if(mFromLableTextView != null && fromLableText != null){
			mFromLableTextView.setText(fromLableText);
		}
		return this;
	}

	public SweetOnlineTimesDialog setToLableText(String toLableText){
		mToLableText = toLableText;
		if(mToLableTextView != null && toLableText != null){
			mToLableTextView.setText(toLableText);
		}
		return this;
	}

	public SweetOnlineTimesDialog setAtLableText(String atLableText){
		mAtLableText = atLableText;
		if(mAtLableTextView != null && atLableText != null){
			mAtLableTextView.setText(atLableText);
		}
		return this;
	}

	public SweetOnlineTimesDialog setOperartionModeLableText(String operartionModeLableText){
		mOperartionModeLableText = operartionModeLableText;
		if(mOperationModeLableTextView != null && operartionModeLableText != null){
			mOperationModeLableTextView.setText(operartionModeLableText);
		}
		return this;
	}

	public SweetOnlineTimesDialog setSpinnerValues( String[] spinnerValues){
		mSpinnerValues = spinnerValues;
		// A null or empty array keeps the spinner's current adapter; each accepted call builds a
		// new adapter.
		if(mOperationModeSpinner != null && spinnerValues != null && spinnerValues.length > 0){
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, mSpinnerValues);
			spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_drop_down_list); // The drop down view
			mOperationModeSpinner.setAdapter(spinnerArrayAdapter);
		}
		return this;
	}



	public SweetOnlineTimesDialog setThirdOnlineTimeDuration(int minutes){
		mThirdOnlineTimeDuration = minutes;
		return this;
	}

	public SweetOnlineTimesDialog setClickListener(OnYesNoClickListener yesNoClickListener){
		this.mYesNoClickListener = yesNoClickListener;
		return this;
	}

	/**
	 * Only stored here; the label appears the next time setLoraTimeOnOff runs, which onCreate
	 * triggers through setSweetOnlineTimes.
	 */
	public SweetOnlineTimesDialog setOnLabelText(String onText){
		this.mOnLabelText = onText;

		return this;
	}

	public SweetOnlineTimesDialog setOffLabelText(String offText){
		this.mOffLabelText = offText;
		return this;
	}

	@Override
	protected void onStart() {
		// Plays the slide-in on each start; mDialogView is assigned in onCreate, which runs before
		// onStart.
		mDialogView.startAnimation(mModalInAnim);
	}

	@Override
	public void cancel() {
		// Routes each cancel, such as a back press, through the out animation; the actual cancel
		// happens in the animation listener.
		dismissWithAnimation(true);
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// Converts the picked time to minutes of the day, e.g. 14:30 gives 14*60+30 = 870. The
		// value goes to the start or end of the current slot depending on mUseSecondOnlineTime,
		// and for slots one and two the spinner's current position is saved with it.
		int timeAsMinutes = (hourOfDay * 60) + minute;

		if(mSweetOnlineTimes == null){
			mSweetOnlineTimes = new SweetOnlineTimes();
		}

		switch (viewMode){
			case VIEW_MODE_TIME_ONE:{
				if(mUseSecondOnlineTime){
					mSweetOnlineTimes.setEndTimeOne(timeAsMinutes);
				}else{
					mSweetOnlineTimes.setStartTimeOne(timeAsMinutes);
				}
				int indexSelected = mOperationModeSpinner.getSelectedItemPosition();
				if(indexSelected != Spinner.INVALID_POSITION){
					mSweetOnlineTimes.setOperationModeIndexOne(indexSelected);
				}
			}break;
			case VIEW_MODE_TIME_TWO:{
				if(mUseSecondOnlineTime){
					mSweetOnlineTimes.setEndTimeTwo(timeAsMinutes);
				}else{
					mSweetOnlineTimes.setStartTimeTwo(timeAsMinutes);
				}

				int indexSelected = mOperationModeSpinner.getSelectedItemPosition();
				if(indexSelected != Spinner.INVALID_POSITION){
					mSweetOnlineTimes.setOperationModeIndexTwo(indexSelected);
				}
			}break;
			case VIEW_MODE_TIME_THREE:{
				mSweetOnlineTimes.setStartTimeThree(timeAsMinutes);
			}break;
		}


		// -20 marks an unset time; keep start before end
		if(mSweetOnlineTimes.getStartTimeOne() != -20
				&& mSweetOnlineTimes.getEndTimeOne() != -20
				&& mSweetOnlineTimes.getStartTimeOne() > mSweetOnlineTimes.getEndTimeOne()){
			// Example: start 900 (15:00) and end 480 (08:00) become start 480 and end 900. Both
			// ranges are checked after every pick, whichever slot was edited.
			int value = mSweetOnlineTimes.getEndTimeOne();
			mSweetOnlineTimes.setEndTimeOne(mSweetOnlineTimes.getStartTimeOne());
			mSweetOnlineTimes.setStartTimeOne(value);
		}

		if(mSweetOnlineTimes.getStartTimeTwo() != -20
				&& mSweetOnlineTimes.getEndTimeTwo() != -20
				&& mSweetOnlineTimes.getStartTimeTwo() > mSweetOnlineTimes.getEndTimeTwo()){
			int value = mSweetOnlineTimes.getEndTimeTwo();
			mSweetOnlineTimes.setEndTimeTwo(mSweetOnlineTimes.getStartTimeTwo());
			mSweetOnlineTimes.setStartTimeTwo(value);
		}

		if(mSweetOnlineTimes.getStartTimeOne() != -20){
			int mainOne = mSweetOnlineTimes.getStartTimeOne();
			if(mSweetOnlineTimes.getStartTimeTwo() != -20){
				int mainTwo = mSweetOnlineTimes.getStartTimeTwo();
				mainOne = Math.min(mainOne, mainTwo);
			}
		}else if(mSweetOnlineTimes.getStartTimeTwo() != -20){
			int mainTwo = mSweetOnlineTimes.getStartTimeTwo();
			if(mSweetOnlineTimes.getStartTimeOne() != -20){
				int mainOne = mSweetOnlineTimes.getStartTimeOne();
				mainTwo = Math.min(mainTwo, mainOne);
			}
		}



		// Redraws the fields so swapped or new values appear.
		setSweetOnlineTimes(mSweetOnlineTimes);
	}

	@Override
	public void onClick(View v) {
		// Each check compares the tapped view's id, so every view needs its own id in the layout.
		// The listener is told before the close animation starts; confirm passes the edited times
		// and cancel passes null.
		if(v.getId() == mCancelButton.getId()){
			if(mYesNoClickListener != null){
				mYesNoClickListener.onClick(SweetOnlineTimesDialog.this,OnYesNoClickListener.BUTTON_NEGATIVE, null);
				dismissWithAnimation();
			}else {
				dismissWithAnimation();
			}
		}

		if(v.getId() == mConfirmButton.getId()) {
			if (mYesNoClickListener != null) {
				mYesNoClickListener.onClick(SweetOnlineTimesDialog.this,OnYesNoClickListener.BUTTON_POSITIVE, mSweetOnlineTimes);
				dismissWithAnimation();
			} else {
				dismissWithAnimation();
			}
		}

		if(v.getId() == mResetButton.getId()) {
			// Reset clears the fields and the switch but keeps the dialog open.
			setSweetOnlineTimes(null);
		}

		if(v.getId() == mSelectTimeOneTextView.getId()) {
			setViewMode(VIEW_MODE_TIME_ONE);
		}

		if(v.getId() == mSelectTimeTwoTextView.getId()) {
			setViewMode(VIEW_MODE_TIME_TWO);
		}

		if(v.getId() == mSelectTimeThreeTextView.getId()) {
			setViewMode(VIEW_MODE_TIME_THREE);
		}



		if(v.getId() == mOpenTimeDialogOneTextView.getId()) {
			mUseSecondOnlineTime = false;
			showDateTimePicker();
		}

		if(v.getId() == mOpenTimeDialogTwoTextView.getId()) {
			mUseSecondOnlineTime = true;
			showDateTimePicker();
		}

		if(v.getId() == mOpenTimeDialogThreeTextView.getId()) {
			// The "at" picker also clears the flag; slot three has only one time, which onTimeSet
			// stores as its start.
			mUseSecondOnlineTime = false;
			showDateTimePicker();
		}

		if(v.getId() == mLoraTimeOnOffSwitch.getId()) {
			// The click has already toggled the switch; this copies the new state into the times
			// and updates the state label.
			setLoraTimeOnOff(mLoraTimeOnOffSwitch.isChecked());
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Selection changes are saved only once a SweetOnlineTimes exists; onTimeSet also saves
		// the spinner position, so a mode chosen before any time is picked is still kept once a
		// time is set.
		if(mSweetOnlineTimes != null){
			switch (viewMode){
				case VIEW_MODE_TIME_ONE:{
					mSweetOnlineTimes.setOperationModeIndexOne(position);
				}break;
				case VIEW_MODE_TIME_TWO:{
					mSweetOnlineTimes.setOperationModeIndexTwo(position);
				}break;
				case VIEW_MODE_TIME_THREE:{
					//do nothing
				}break;
			}
		}


	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	public void dismissWithAnimation() {
		dismissWithAnimation(false);
	}

	private void dismissWithAnimation(boolean fromCancel){
		// The overlay fade and the content slide-out start together; the close itself waits for
		// the slide-out listener.
		this.mCloseFromCancel = fromCancel;
		mConfirmButton.startAnimation(mOverlayOutAnim);
		mDialogView.startAnimation(mModalOutAnim);
	}

	private void setTimeToEditText(EditText editText, int timeAsMinutes){
		if(editText != null){
			if(timeAsMinutes == -20 ){
				editText.setText("");
			}else{
				// Example: 870 gives hour 870/60 = 14 and minute 870 - 840 = 30, formatted with
				// the device's time format, such as 14:30 or 2:30 PM.
				int hour = timeAsMinutes / 60;
				int minute = timeAsMinutes - (hour * 60);
				mCal.set(Calendar.HOUR_OF_DAY, hour);
				mCal.set(Calendar.MINUTE, minute);
				editText.setText(mTimeFormat.format(mCal.getTimeInMillis()));
			}
		}
	}

	private void setSpinnerSelection(Spinner spinner, final int index){
		// A -20 index leaves the current selection untouched.
		if(spinner != null && index != -20 ){
			spinner.setSelection(index);
		}
	}

	private void setLoraTimeOnOff(boolean isOn){
		// Creates the times object if needed so the switch state has somewhere to be stored, then
		// mirrors it to the switch and the state label; turning on also shows slot three's time.
		if(mSweetOnlineTimes == null){
			mSweetOnlineTimes = new SweetOnlineTimes();
		}
		mSweetOnlineTimes.setLoraTimeActive(isOn);

		if(mLoraTimeOnOffSwitch != null){
			mLoraTimeOnOffSwitch.setChecked(mSweetOnlineTimes.isLoraTimeActive());
		}

		if(mLoraTimeOnOffSwitchSateTextView != null){
			if(mSweetOnlineTimes.isLoraTimeActive()){
				if(mOnLabelText != null){
					mLoraTimeOnOffSwitchSateTextView.setText(mOnLabelText);
				}
				setTimeToEditText(mOnlineTimeAtEditText, mSweetOnlineTimes.getStartTimeThree());
			}else{
				if(mOffLabelText != null){
					mLoraTimeOnOffSwitchSateTextView.setText(mOffLabelText);
				}
			}
		}
	}

	private void showDateTimePicker(){
		// Opens the picker at the stored time of the field being edited, or at the current time
		// when that value is -20 or there are no times. A stored 0, which is midnight, takes the
		// same current-time path.
		int minutesOfDay = 0;
		if(mSweetOnlineTimes != null){
			switch (viewMode){


				case VIEW_MODE_TIME_TWO:{

					if(mUseSecondOnlineTime){
						if(mSweetOnlineTimes.getEndTimeTwo() != -20){
							minutesOfDay = mSweetOnlineTimes.getEndTimeTwo();
						}
					}else{
						if(mSweetOnlineTimes.getStartTimeTwo() != -20){
							minutesOfDay = mSweetOnlineTimes.getStartTimeTwo();
						}
					}

				}break;
				case VIEW_MODE_TIME_THREE:{
					if(mSweetOnlineTimes.getStartTimeThree() != -20){
						minutesOfDay = mSweetOnlineTimes.getStartTimeThree();
					}
				}break;
				case VIEW_MODE_TIME_ONE:{

					if(mUseSecondOnlineTime){
						if(mSweetOnlineTimes.getEndTimeOne() != -20){
							minutesOfDay = mSweetOnlineTimes.getEndTimeOne();
						}
					}else{
						if(mSweetOnlineTimes.getStartTimeOne() != -20){
							minutesOfDay = mSweetOnlineTimes.getStartTimeOne();
						}
					}
				}break;

			}
		}

		boolean is24Format = android.text.format.DateFormat.is24HourFormat(getContext());
		if(minutesOfDay == 0){
			mCal.setTimeInMillis(System.currentTimeMillis());
			TimePickerDialog dialog = new TimePickerDialog(getContext(), mTimePickerDialoThemeID,this, mCal.get(Calendar.HOUR_OF_DAY), mCal.get(Calendar.MINUTE), is24Format);
			dialog.show();
		}else{
			// Example: 1110 gives hour 18 and minute 1110 - 1080 = 30.
			int hourOfDay = minutesOfDay / 60;
			int minute = minutesOfDay - (hourOfDay*60);
			TimePickerDialog dialog = new TimePickerDialog(getContext(), mTimePickerDialoThemeID,this, hourOfDay, minute, is24Format);
			dialog.show();
		}

	}

	/**
	 * Callback interface for when the Yes/No button is clicked.
	 */
	public interface OnYesNoClickListener{
		/**
		 * Same values as DialogInterface.BUTTON_NEGATIVE and BUTTON_POSITIVE.
		 */
		int BUTTON_NEGATIVE = -2;
		int BUTTON_POSITIVE = -1;
		/**
		 * action is one of the two constants above; sweetOnlineTimes is null for the negative
		 * button.
		 */
		void onClick(SweetOnlineTimesDialog sweetAlertDialog, int action, SweetOnlineTimes sweetOnlineTimes);
	}


}
