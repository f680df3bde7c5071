/*
 * A modal dialog that shows one received signal reading: a receiving date, a signal strength shown
 * as text and as one of six icons, up to two device numbers, two info lines, and confirm and
 * cancel buttons. The chained setters store each value in a field and write it to its view once
 * onCreate has found the views, so they work before or after the dialog is shown. The
 * updateScanRssiResults overloads feed numeric or text readings into those same setters. Both
 * buttons report the stored texts to an optional OnYesNoClickListener and then close through
 * dismissWithAnimation, which plays modal_out and a window fade before the real dismiss or cancel
 * runs.
 */
package de.zalderen.artprogressdialog.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.TextView;

import de.zalderen.artprogressdialog.R;
import de.zalderen.artprogressdialog.model.OptAnimationLoader;
import de.zalderen.artprogressdialog.model.SweetUtilities;

public class SweetRssiDialog extends Dialog implements View.OnClickListener {


    //Views
    private TextView receivingDateTextView;
    private TextView signalStrengeTextView;
    private TextView infoOneTextView;
    private TextView infoTwoTextView;
    private TextView deviceNumberTextView;
    private TextView secondDeviceNumberTextView;
    private Button mConfirmButton;
    private Button mCancelButton;

    /**
     * The window's content view, found in onCreate. The in and out animations run on it, and it is
     * set to GONE when the out animation ends, so onStart must make it visible again.
     */
    private View mDialogView;


    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private Animation mOverlayOutAnim;
    private OnYesNoClickListener mYesNoClickListener;


    /**
     * Texts are kept apart from the views so that values set before onCreate survive and can be
     * applied there. What null does depends on the setter: it hides some views and only blanks
     * others.
     */
    private String mReceivingDateText;
    private String mSignalStrengeText;
    private String mDeviceNumberText;
    private String mSecondDeviceNumberText;
    private String mInfoOneText;
    private String mInfoTwoText;
    private String mConfirmButtonText;
    private String mCancelButtonText;

    /**
     * Set by dismissWithAnimation(boolean) and read once the out animation has ended, to choose
     * between Dialog.cancel, which also notifies a cancel listener, and Dialog.dismiss.
     */
    private boolean mCloseFromCancel;

    /**
     * These icons are static, so every instance shares them. They are loaded in onCreate the first
     * time a dialog is created. The first one is used for the lowest band.
     */
    private static Drawable signalQualityOneBitmap;

    private static Drawable signalQualitytTwoBitmap;
    private static Drawable signalQualityThreeBitmap;
    private static Drawable signalQualityFourBitmap;
    private static Drawable signalQualityFiveBitmap;
    private static Drawable signalQualitySixBitmap;
    private static WindowManager.LayoutParams layoutParams;


    public SweetRssiDialog(Context context) {

        // Uses the 70-percent style. Back presses and outside touches do not close the dialog, so
        // only the two buttons do.
        super(context, R.style.alert_dialog_70_percent);
        setCancelable(false);
        setCanceledOnTouchOutside(false);


        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_out);
        // When the out animation ends, the content is hidden and the real close is posted to the
        // view's queue, so the window is closed after the animation callback returns rather than
        // inside it.
        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {

                mDialogView.setVisibility(View.GONE);
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {

                        if (mCloseFromCancel) {
                            // Calls the superclass directly. The overridden cancel here would
                            // start the out animation again instead of closing.
                            SweetRssiDialog.super.cancel();
                        } else {

                            SweetRssiDialog.super.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });


        // Fades the whole window by lowering its alpha from 1 to 0 over 120 ms.
        // applyTransformation only runs while the animation is attached to a view, which is why
        // dismissWithAnimation starts it on a button.
        mOverlayOutAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {

                if (getWindow() != null) {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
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

        setContentView(R.layout.rssi_dialog);


        if (getWindow() != null) {

            mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
            // Keeps the soft keyboard hidden when the dialog opens.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);
        }

        // Each icon is loaded only while its static slot is still null, so later dialogs reuse the
        // drawables loaded by the first one.
        if (signalQualityOneBitmap == null) {
            signalQualityOneBitmap = SweetUtilities.getDrawable(getContext(), R.drawable.ic_wifi);
        }
        if (signalQualitytTwoBitmap == null) {
            signalQualitytTwoBitmap = SweetUtilities.getDrawable(getContext(), R.drawable.ic_wifi_1);
        }
        if (signalQualityThreeBitmap == null) {
            signalQualityThreeBitmap = SweetUtilities.getDrawable(getContext(), R.drawable.ic_wifi_2);
        }
        if (signalQualityFourBitmap == null) {
            signalQualityFourBitmap = SweetUtilities.getDrawable(getContext(), R.drawable.ic_wifi_3);
        }
        if (signalQualityFiveBitmap == null) {
            signalQualityFiveBitmap = SweetUtilities.getDrawable(getContext(), R.drawable.ic_wifi_4);
        }
        if (signalQualitySixBitmap == null) {
            signalQualitySixBitmap = SweetUtilities.getDrawable(getContext(), R.drawable.ic_wifi_5);
        }

        this.receivingDateTextView = (TextView) findViewById(R.id.tv_rssi_dialog_level_date);
        this.signalStrengeTextView = (TextView) findViewById(R.id.tv_rssi_dialog_level);
        this.infoOneTextView = (TextView) findViewById(R.id.tv_rssi_dialog_info_one);
        this.infoTwoTextView = (TextView) findViewById(R.id.tv_rssi_dialog_info_two);
        this.deviceNumberTextView = (TextView) findViewById(R.id.tv_rssi_dialog_device_number);
        this.secondDeviceNumberTextView = (TextView) findViewById(R.id.tv_rssi_dialog_device_number_two);


        this.mConfirmButton = (Button) findViewById(R.id.tv_rssi_dialog_confirm);
        // Click listeners are attached only to buttons the layout provides. The setters and
        // onClick check for null in the same way.
        if (this.mConfirmButton != null) {


            this.mConfirmButton.setOnClickListener(this);
        }
        this.mCancelButton = (Button) findViewById(R.id.bt_rssi_dialog_cancel);
        if (this.mCancelButton != null) {

            this.mCancelButton.setOnClickListener(this);
        }


        // Replays the stored texts through the setters so that values given before show() reach
        // the views now that they exist. Before onCreate, each setter only stores its value.
        setReceivingDateText(this.mReceivingDateText);
        setSignalStrengeText(this.mSignalStrengeText);
        setInfoOneText(this.mInfoOneText);
        setInfoTwoText(this.mInfoTwoText);
        setDeviceNumberText(this.mDeviceNumberText);
        setSecondDeviceNumberText(this.mSecondDeviceNumberText);
        setCancelButtonText(this.mCancelButtonText);
        setConfirmButtonText(this.mConfirmButtonText);
    }


    /**
     * The second device number is shown when non-null. Null clears it and sets it to GONE, so the
     * layout closes the gap.
     */
    public SweetRssiDialog setSecondDeviceNumberText(String text) {

        this.mSecondDeviceNumberText = text;
        if (this.secondDeviceNumberTextView != null) {
            if (text != null) {

                this.secondDeviceNumberTextView.setText(this.mSecondDeviceNumberText);
                this.secondDeviceNumberTextView.setVisibility(View.VISIBLE);
            } else {

                this.secondDeviceNumberTextView.setText("");
                this.secondDeviceNumberTextView.setVisibility(View.GONE);
            }
        }
        return this;
    }

    /**
     * Unlike the info lines and the second device number, null here only blanks the text and the
     * view stays visible.
     */
    public SweetRssiDialog setDeviceNumberText(String text) {

        this.mDeviceNumberText = text;
        if (this.deviceNumberTextView != null) {
            if (text != null) {

                this.deviceNumberTextView.setText(this.mDeviceNumberText);
            } else {

                this.deviceNumberTextView.setText("");

            }
        }
        return this;
    }


    /**
     * Info line two becomes VISIBLE with text. Null makes it GONE and empties it.
     */
    public SweetRssiDialog setInfoTwoText(String text) {

        this.mInfoTwoText = text;
        if (this.infoTwoTextView != null) {
            if (text != null) {

                this.infoTwoTextView.setVisibility(View.VISIBLE);
                this.infoTwoTextView.setText(this.mInfoTwoText);
            } else {

                this.infoTwoTextView.setVisibility(View.GONE);
                this.infoTwoTextView.setText("");
            }
        }
        return this;
    }

    public SweetRssiDialog setInfoOneText(String text) {

        this.mInfoOneText = text;
        if (this.infoOneTextView != null) {
            if (text != null) {

                this.infoOneTextView.setVisibility(View.VISIBLE);
                this.infoOneTextView.setText(this.mInfoOneText);
            } else {

                this.infoOneTextView.setVisibility(View.GONE);
                this.infoOneTextView.setText("");
            }
        }
        return this;
    }

    /**
     * The raw text is displayed, and the icon is chosen by parsing it as an int. Text such as "-70
     * dBm" or "12.5" does not parse, so level 0 is used, which gives the lowest icon; "-70" parses
     * and also lands in the lowest band. Null blanks the text and shows the lowest icon.
     */
    public SweetRssiDialog setSignalStrengeText(String text) {

        this.mSignalStrengeText = text;
        if (this.signalStrengeTextView != null) {
            if (text != null) {

                this.signalStrengeTextView.setText(this.mSignalStrengeText);
                try {
                    showSignalStrenge(Integer.parseInt(this.mSignalStrengeText));
                } catch (Exception e) {
                    showSignalStrenge(0);
                }
            } else {

                this.signalStrengeTextView.setText("");
                showSignalStrenge(0);

            }
        }
        return this;
    }

    public SweetRssiDialog setReceivingDateText(String text) {

        this.mReceivingDateText = text;
        if (this.receivingDateTextView != null) {
            if (text != null) {

                this.receivingDateTextView.setText(this.mReceivingDateText);
            } else {

                this.receivingDateTextView.setText("");

            }
        }
        return this;
    }


    /**
     * Null leaves the button's current label in place, and the button stays visible either way.
     */
    public SweetRssiDialog setCancelButtonText(String text) {

        this.mCancelButtonText = text;
        if (this.mCancelButton != null && text != null) {

            this.mCancelButton.setText(this.mCancelButtonText);
        }
        return this;
    }

    /**
     * Null makes the confirm button INVISIBLE, so its space in the layout is kept. A later
     * non-null text shows it again.
     */
    public SweetRssiDialog setConfirmButtonText(String text) {

        this.mConfirmButtonText = text;
        if (this.mConfirmButton != null) {
            if (text != null) {

                this.mConfirmButton.setText(this.mConfirmButtonText);
                this.mConfirmButton.setVisibility(View.VISIBLE);
            } else {

                this.mConfirmButton.setVisibility(View.INVISIBLE);

            }
        }
        return this;
    }

    /**
     * Picks the icon drawn above the text from six bands: up to 10 (including negatives) uses the
     * first, 11–35 the second, 36–60 the third, 61–85 the fourth, 86–110 the fifth, and above 110
     * the sixth. For example, 47 falls in 36–60 and shows the third icon.
     */
    private void showSignalStrenge(int strengeLevel) {


        if (this.signalStrengeTextView != null) {

            if (10 < strengeLevel && strengeLevel <= 35) {

                this.signalStrengeTextView.setCompoundDrawablesWithIntrinsicBounds(null, signalQualitytTwoBitmap, null, null);

            } else if (35 < strengeLevel && strengeLevel <= 60) {

                this.signalStrengeTextView.setCompoundDrawablesWithIntrinsicBounds(null, signalQualityThreeBitmap, null, null);

            } else if (60 < strengeLevel && strengeLevel <= 85) {

                this.signalStrengeTextView.setCompoundDrawablesWithIntrinsicBounds(null, signalQualityFourBitmap, null, null);
            } else if (85 < strengeLevel && strengeLevel <= 110) {

                this.signalStrengeTextView.setCompoundDrawablesWithIntrinsicBounds(null, signalQualityFiveBitmap, null, null);
            } else if (110 < strengeLevel) {

                this.signalStrengeTextView.setCompoundDrawablesWithIntrinsicBounds(null, signalQualitySixBitmap, null, null);
            } else {

                this.signalStrengeTextView.setCompoundDrawablesWithIntrinsicBounds(null, signalQualityOneBitmap, null, null);
            }

        }
    }

    public SweetRssiDialog setClickListener(OnYesNoClickListener listener) {

        this.mYesNoClickListener = listener;
        return this;
    }

    /**
     * Single-device overload: the second device number is passed as null, so its line is hidden.
     * The fallback passes only the date, which blanks the device number and signal and shows the
     * lowest icon.
     */
    public void updateScanRssiResults(int deviceNumber, int signalStrenge, String receivingDateTime) {

        try {
            updateScanRssiResults(String.valueOf(deviceNumber),
                    null, String.valueOf(signalStrenge), receivingDateTime);
        } catch (Exception e) {

            updateScanRssiResults(null,
                    null, null, receivingDateTime);
        }
    }

    /**
     * Both numbers are shown, because String.valueOf never returns null for an int.
     */
    public void updateScanRssiResults(int deviceNumber, int secondDeviceNumber, int signalStrenge, String receivingDateTime) {

        try{
            updateScanRssiResults(String.valueOf(deviceNumber),
                    String.valueOf(secondDeviceNumber), String.valueOf(signalStrenge), receivingDateTime);
        }catch (Exception e){

            updateScanRssiResults(null,
                    null, null, receivingDateTime);
        }

    }

    /**
     * Each setter applies at once if the views exist; otherwise it stores the value for onCreate
     * to replay. A null argument blanks or hides its view, as that setter defines.
     */
    public void updateScanRssiResults(String deviceNumber,String secondDeviceNumber, String signalStrenge, String receivingDateTime) {

        setDeviceNumberText(deviceNumber);
        setSecondDeviceNumberText(secondDeviceNumber);
        setSignalStrengeText(signalStrenge);
        setReceivingDateText(receivingDateTime);
    }

    /**
     * Buttons are matched by view id. The listener receives the stored texts rather than what the
     * views display, and the dialog closes after a button press whether or not a listener is set.
     */
    @Override
    public void onClick(View v) {

        if (this.mConfirmButton != null) {

            if (this.mConfirmButton.getId() == v.getId()) {

                if (this.mYesNoClickListener != null) {

                    // The listener runs before the close starts. It receives BUTTON_POSITIVE (-1),
                    // then the device number, second device number and signal text, which fill its
                    // second, third and fourth text parameters in that order.
                    this.mYesNoClickListener.onClick(this,
                            OnYesNoClickListener.BUTTON_POSITIVE,
                            this.mDeviceNumberText,
                            this.mSecondDeviceNumberText,
                            this.mSignalStrengeText);
                    dismissWithAnimation();
                } else {

                    dismissWithAnimation();
                }
            }
        }

        if (this.mCancelButton != null) {


            if (this.mCancelButton.getId() == v.getId()) {


                if (this.mYesNoClickListener != null) {

                    // Same as confirm, but with BUTTON_NEGATIVE (-2).
                    this.mYesNoClickListener.onClick(this,
                            OnYesNoClickListener.BUTTON_NEGATIVE,
                            this.mDeviceNumberText,
                            this.mSecondDeviceNumberText,
                            this.mSignalStrengeText);
                    dismissWithAnimation();
                } else {

                    dismissWithAnimation();
                }
            }
        }
    }

    @Override
    protected void onStart() {

        // A closed instance may be shown again, so undo what the closing animations left behind.
        mDialogView.setVisibility(View.VISIBLE);
        if (getWindow() != null) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1;
            getWindow().setAttributes(lp);
        }
        // Plays modal_in on the content each time the dialog is shown.
        mDialogView.startAnimation(mModalInAnim);
    }

    /**
     * Every cancel request goes through the animated close with the cancel flag set, so the real
     * Dialog.cancel runs only after modal_out finishes.
     */
    @Override
    public void cancel() {

        dismissWithAnimation(true);
    }

    public void dismissWithAnimation() {

        dismissWithAnimation(false);
    }

    private void dismissWithAnimation(boolean fromCancel) {

        // The flag must be set before the animations start, because the end listener reads it
        // later. The cancel button only serves to drive the window fade, while the content plays
        // modal_out at the same time.
        this.mCloseFromCancel = fromCancel;
        mCancelButton.startAnimation(mOverlayOutAnim);
        mDialogView.startAnimation(mModalOutAnim);
    }

    /**
     * The two constants have the same values as DialogInterface.BUTTON_POSITIVE and
     * BUTTON_NEGATIVE.
     */
    public interface OnYesNoClickListener {

        int BUTTON_POSITIVE = -1;
        int BUTTON_NEGATIVE = -2;

        void onClick(SweetRssiDialog dialog, int yesNoOption, String secondLineText, String thirdLineText, String fourLineText);
    }
}
