/*
 * Shows a modal dialog in which the user switches a night measurement time on or off and picks a
 * time of day for it, stored as minutes after midnight. Each setter stores its value in a field
 * and updates a view only after onCreate has looked that view up, so setters can be chained before
 * show(); onCreate then replays the stored values. Tapping the time field opens a
 * TimePickerDialog, whose result comes back through onTimeSet, and the confirm button passes the
 * stored minutes and switch state to the OnYesNoClickListener. Each close runs the modal-out and
 * window-fade animations before the dialog is really dismissed or cancelled.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;

import de.zalderen.artprogressdialog.R;
import de.zalderen.artprogressdialog.model.OptAnimationLoader;

import java.text.DateFormat;
import java.util.Calendar;

public class SweetNightMeasurementTimeDialog extends Dialog implements View.OnClickListener  , TimePickerDialog.OnTimeSetListener {

    /**
     * Callback through which the host receives the user's choice; on confirm, onOfTime is the
     * chosen time in minutes after midnight and state is the switch position.
     */
    public interface OnYesNoClickListener {

        /**
         * Interface definition for a callback to be invoked when a button is clicked.
         */

            /**
             * The identifier for a positive button.
             */
            int BUTTON_POSITIVE = -1;

            /**
             * The identifier for a negative button.
             */
            int BUTTON_NEGATIVE = -2;

        /**
         *
         * @param dialog the dialog that received the click
         * @param which the button that was clicked ({@link #BUTTON_POSITIVE}
         *            or {@link #BUTTON_NEGATIVE})
         */
        void onClick(SweetNightMeasurementTimeDialog dialog, int which,int onOfTime,boolean state);
    }

    private TextView mTitleTextView;
    private Button mConfirmButton;
    private Button mCancelButton;
    private TextView mOpenTimeDialogOneTextView;
    private TextView mSwitchStateTextView;
    private TextView mAtLableTextView;
    private EditText mOnlineTimeAtEditText;

    private String mTitleText;
    private String mConfirmText;
    private String mCancelText;
    private String mAtLableText,mTimeOnLabelText,mTimeOffLabelText;
    /**
     * Chosen time in minutes after midnight, e.g. 450 for 07:30; showDateTimePicker reads 0 as no
     * time chosen yet.
     */
    private int mOnlineTime;
    /**
     * Whether the measurement time is switched on; setTimeUsage keeps it in step with the switch
     * and the state label.
     */
    private boolean mOnlineTimeON;
    private int mTimePickerDialoThemeID;

    private View mDialogView;
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private Animation mOverlayOutAnim;
    /**
     * Set by dismissWithAnimation so that the end of the modal-out animation knows whether to
     * cancel or dismiss.
     */
    private boolean mCloseFromCancel;
    private SwitchCompat mOnOffSwitch;

    private Calendar mCal;
    private DateFormat mTimeFormat;

    public SweetNightMeasurementTimeDialog(Context context) {
        super(context, R.style.alert_dialog);

        // Cancelable, so the back key reaches the overridden cancel() and the dialog closes with
        // the animation; touches outside are ignored.
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);


        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(),R.anim.modal_out);
        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the slide-out ends the content is hidden, and the real close is posted so
                // that it runs after this callback returns.
                mDialogView.setVisibility(View.GONE);
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCloseFromCancel) {
                            // Goes through super because cancel() in this class is overridden to
                            // start this animation, so calling it again would loop back into
                            // dismissWithAnimation.
                            SweetNightMeasurementTimeDialog.super.cancel();

                        } else {
                            SweetNightMeasurementTimeDialog.super.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Fades out the dialog window while it is dismissed
        mOverlayOutAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (getWindow() != null) {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    // interpolatedTime runs from 0 to 1 over 120 ms, so the window alpha is 0.5
                    // halfway through and 0 at the end.
                    lp.alpha = 1 - interpolatedTime;
                    getWindow().setAttributes(lp);
                }
            }
        };
        mOverlayOutAnim.setDuration(120);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.night_measurement_time_dialog);
        if (getWindow() != null) {
            // The content frame that the modal animations act on; onStart and the close path use
            // it without a null check.
            mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        }


        // Material light dialog theme on API 23 and above, Holo light alert theme below that.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mTimePickerDialoThemeID = android.R.style.Theme_Material_Light_Dialog_NoActionBar;
        } else {
            mTimePickerDialoThemeID = AlertDialog.THEME_HOLO_LIGHT;
        }


        // Follows the device locale and its 12/24-hour setting; setTimeToEditText uses it for the
        // time field.
        mTimeFormat = android.text.format.DateFormat.getTimeFormat(getContext());
        mCal = Calendar.getInstance();

        mTitleTextView = (TextView) findViewById(R.id.title_text);

        mOnOffSwitch = (SwitchCompat) findViewById(R.id.sw_on_off_use_time);
        mOnOffSwitch.setOnClickListener(this);

        mSwitchStateTextView = (TextView) findViewById(R.id.tv_switch_state_lable);

        mAtLableTextView = (TextView)findViewById(R.id.tv_online_time_time_at_label);
        mOnlineTimeAtEditText = (EditText) findViewById(R.id.et_online_time_time_at);
        mOpenTimeDialogOneTextView = (TextView)findViewById(R.id.tv_online_time_time_at_date_picker);
        mOpenTimeDialogOneTextView.setOnClickListener(this);


        mConfirmButton = (Button) findViewById(R.id.confirm_button);
        mConfirmButton.setOnClickListener(this);
        mCancelButton = (Button) findViewById(R.id.cancel_button);
        mCancelButton.setOnClickListener(this);
        // Replays values that were set before the views existed; a setter leaves its view at the
        // layout default when the value is null or, for the time, not above 0.
        setTitleText(mTitleText);
        setCancelButtonText(mCancelText);
        setConfirmButtonText(mConfirmText);
        setAtLableText(mAtLableText);
        setOnlineTime(mOnlineTime);
        setOnlineTimeUsage(mOnlineTimeON);

        // The label setters re-run setTimeUsage with the current flag, so the on or off label
        // appears even though setOnlineTimeUsage ran before the labels were stored.
        setTimeOnLabelText(mTimeOnLabelText);
        setTimeOffLabelText(mTimeOffLabelText);

    }

    public SweetNightMeasurementTimeDialog setTitleText(String text){
        mTitleText = text;
        if(mTitleTextView != null && text != null){
            mTitleTextView.setText(mTitleText);
        }
        return this;
    }

    public SweetNightMeasurementTimeDialog setCancelButtonText(String text) {
        mCancelText = text;
        if(mCancelButton !=null && text != null)
            mCancelButton.setText(mCancelText);
        return this;
    }



    public SweetNightMeasurementTimeDialog setConfirmButtonText(String text) {
        mConfirmText = text;
        if(mConfirmButton != null && text != null)
            mConfirmButton.setText(mConfirmText);
        return this;
    }

    public SweetNightMeasurementTimeDialog setAtLableText(String atLableText){
        mAtLableText =  atLableText;
        if(mAtLableTextView != null && atLableText != null){
            mAtLableTextView.setText(atLableText);
        }
        return this;
    }

    /**
     * Only times above 0 are written to the field; 0 and negative values are stored, but the text
     * stays as it is.
     */
    public SweetNightMeasurementTimeDialog setOnlineTime(int timeInMinits){
        mOnlineTime = timeInMinits;
        if(mOnlineTimeAtEditText != null && timeInMinits > 0){
            setTimeToEditText(mOnlineTimeAtEditText,timeInMinits);
        }
        return this;
    }

    public SweetNightMeasurementTimeDialog setOnlineTimeUsage(boolean isOnlineTimeOn){
        setTimeUsage(isOnlineTimeOn);
        return this;
    }

    public SweetNightMeasurementTimeDialog setTimeOnLabelText(String text){
        mTimeOnLabelText = text;
        setTimeUsage(mOnlineTimeON);
        return this;
    }

    public SweetNightMeasurementTimeDialog setTimeOffLabelText(String text){
        mTimeOffLabelText = text;
        setTimeUsage(mOnlineTimeON);
        return this;
    }

    private OnYesNoClickListener mYesNoClickListener;

    public SweetNightMeasurementTimeDialog setClickListener(OnYesNoClickListener clickListener) {
        mYesNoClickListener = clickListener;
        return this;
    }

    @Override
    protected void onStart() {
        // Resets visibility and window alpha, because a previous close left the content GONE and
        // the window faded to 0, and a dialog shown again would otherwise stay invisible.
        mDialogView.setVisibility(View.VISIBLE);
        if (getWindow() != null) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1f;
            getWindow().setAttributes(lp);
        }
        mDialogView.startAnimation(mModalInAnim);
    }

    @Override
    public void cancel() {
        // The back key and other cancels reach Dialog.cancel only after the out animation, with
        // mCloseFromCancel set to true.
        dismissWithAnimation(true);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Example: 14:05 gives 14*60+5 = 845 minutes, which setOnlineTime stores and shows in the
        // field.
        int time = (hourOfDay*60) + minute;
        setOnlineTime(time);
    }

      @Override
    public void onClick(View v) {
          if(v.getId() == mCancelButton.getId()){
              if(mYesNoClickListener !=null){
                  mYesNoClickListener.onClick(this,OnYesNoClickListener.BUTTON_NEGATIVE,OnYesNoClickListener.BUTTON_POSITIVE,false);
                  dismissWithAnimation();
              }else {
                  dismissWithAnimation();
              }
          }
        if(v.getId() == mConfirmButton.getId()){
            if(mYesNoClickListener !=null){
                // Passes the stored minutes and switch state to the listener while the dialog is
                // still showing, then starts the close animation.
                mYesNoClickListener.onClick(this,OnYesNoClickListener.BUTTON_POSITIVE,mOnlineTime,mOnlineTimeON);
                dismissWithAnimation();

            }else {
                dismissWithAnimation();
            }
        }

        if(v.getId() == mOpenTimeDialogOneTextView.getId()){
            showDateTimePicker();
        }

        // The switch is handled on click, not on check change, so setChecked inside setTimeUsage
        // does not come back into this handler.
        if(v.getId() == mOnOffSwitch.getId()){
            if(mOnOffSwitch.isChecked()){
                setTimeUsage(true);
            }else{
                setTimeUsage(false);
            }
        }
    }

    public void dismissWithAnimation() {
        dismissWithAnimation(false);
    }

    private void dismissWithAnimation(boolean fromCancel) {
        mCloseFromCancel = fromCancel;
        // The window fade is started on the confirm button only so that it runs; its
        // transformation changes the window alpha, not the button.
        mConfirmButton.startAnimation(mOverlayOutAnim);
        mDialogView.startAnimation(mModalOutAnim);
    }

    private void setTimeToEditText(EditText editText, int timeInMinits){
        if(editText != null){
            // -20 marks an inactive measurement time
            if(timeInMinits == -20){
                editText.setText("");
            }else {
                // Splits minutes into hours and minutes, e.g. 450 gives hour 7 and minute 30; only
                // these two calendar fields are set, and only the time is formatted.
                int hour = timeInMinits/60;
                int minute =timeInMinits - (hour*60);
                mCal.set(Calendar.HOUR_OF_DAY, hour);
                mCal.set(Calendar.MINUTE,minute);
                String selected = mTimeFormat.format(mCal.getTimeInMillis());
                editText.setText(selected);
            }
        }
    }

    private void showDateTimePicker() {
        final boolean timeFormat24 = android.text.format.DateFormat.is24HourFormat(this.getContext());
        // Launch Time Picker Dialog
        if (mOnlineTime == 0) {
            // With no time chosen, the picker opens at the current time; this also resets mCal,
            // which setTimeToEditText later reuses.
            mCal.setTimeInMillis(System.currentTimeMillis());
            TimePickerDialog tpd = new TimePickerDialog(getContext(), mTimePickerDialoThemeID,this,
                    mCal.get(Calendar.HOUR_OF_DAY),
                    mCal.get(Calendar.MINUTE), timeFormat24);
            tpd.show();
        } else {
            // Otherwise the picker opens at the stored time, e.g. 845 minutes opens it at 14:05;
            // the result arrives in onTimeSet.
            int hour = mOnlineTime/60;
            int minute =mOnlineTime - (hour*60);
            TimePickerDialog tpd = new TimePickerDialog(getContext(), mTimePickerDialoThemeID,this,
                    hour,
                    minute, timeFormat24);
            tpd.show();
        }
    }

    /**
     * The one place that keeps mOnlineTimeON, the switch and the state label in step; a null label
     * for the new state leaves the old text on screen.
     */
    private void setTimeUsage(boolean isOnlineTimeOn){
        mOnlineTimeON = isOnlineTimeOn;

        if(mOnOffSwitch !=null){
            mOnOffSwitch.setChecked(isOnlineTimeOn);
        }
        if(mSwitchStateTextView !=null){
            if(mOnlineTimeON){
                if(mTimeOnLabelText !=null){
                    mSwitchStateTextView.setText(mTimeOnLabelText);
                }
            }else{
                if(mTimeOffLabelText !=null){
                    mSwitchStateTextView.setText(mTimeOffLabelText);
                }
            }


        }
    }
}
