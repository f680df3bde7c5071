/*
 * Shows a modal dialog with a title, a text input and Confirm/Cancel buttons, and reports the
 * pressed button and the entered text to an OnYesNoClickListener. Each setter stores its value and
 * returns the dialog for chaining; onCreate inflates the layout and replays the stored values, so
 * setters may be called before or after show(). onStart makes the content visible, restores full
 * window alpha and plays modal-in. A click calls the listener first and then dismissWithAnimation,
 * which fades the window and plays modal-out; the parent cancel or dismiss runs only once
 * modal-out has ended.
 */
package de.zalderen.artprogressdialog.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import de.zalderen.artprogressdialog.R;
import de.zalderen.artprogressdialog.model.OptAnimationLoader;

/**
 * Used dialog with input values and with the possibility of yes and no decisions. In the input line you can also write over several lines.
 */
public class SweetInputInfoTextMultiLineDialog extends Dialog implements View.OnClickListener {

    /**
     * The text fields hold setter values until onCreate finds the views.
     */
    private String mTitleText;
    private EditText mInputEditText;
    private String mInputText;
    private String mConfirmButtonText;
    private String mCancelButtonText;
    /**
     * 0 or less means no length limit.
     */
    private int mInputLength;
    private TextView mTitleTextView;
    private OnYesNoClickListener mOnYesNoClickListener;
    private Button mConfirmButton;
    private Button mCancelButton;
    private View mDialogView;
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private Animation mOverlayOutAnim;
    /**
     * Chooses between the parent cancel and dismiss when modal-out ends.
     */
    private boolean mCloseFromCancel;

    /**
     * Back key and outside touches do not cancel; closing goes through the buttons or an explicit
     * cancel or dismiss call.
     */
    public SweetInputInfoTextMultiLineDialog(Context context) {
        super(context, R.style.alert_dialog);

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_out);
        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Dialog is invisible
                mDialogView.setVisibility(View.GONE);
                // Posting defers the actual close until after the animation callback has returned.
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {

                        if (mCloseFromCancel) {
                            // Calls the Dialog implementation directly; this class's cancel would
                            // restart the close animation instead of closing.
                            SweetInputInfoTextMultiLineDialog.super.cancel();
                        } else {
                            SweetInputInfoTextMultiLineDialog.super.dismiss();
                        }
                    }
                });
            }
        });

        // Timed window fade: alpha = 1 - interpolatedTime, so a quarter of the way through the 120
        // ms run the window alpha is 0.75, and 0 at the end.
        mOverlayOutAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (getWindow() != null) {
                    WindowManager.LayoutParams wlp = getWindow().getAttributes();
                    wlp.alpha = 1 - interpolatedTime;
                    getWindow().setAttributes(wlp);
                }
            }
        };
        mOverlayOutAnim.setDuration(120);
    }

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Views missing from this layout stay null and are skipped by the setters.
        setContentView(R.layout.input_info_text_multi_line_dialog);

        if (getWindow() != null) {
            mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        }

        // Title
        mTitleTextView = (TextView) findViewById(R.id.title_text);

        // InputEditText
        mInputEditText = (EditText) findViewById(R.id.et_input_text);

        // Buttons
        mConfirmButton = (Button) findViewById(R.id.confirm_button);

        if (mConfirmButton != null) {
            mConfirmButton.setOnClickListener(this);
        }

        mCancelButton = (Button) findViewById(R.id.cancel_button);

        if (mCancelButton != null) {
            mCancelButton.setOnClickListener(this);
        }

        // The length filter is set before the text, so a preset text is cut to the limit: limit 3
        // turns "hello" into "hel".
        setInputLength(mInputLength);

        setTitleText(mTitleText);
        setInputText(mInputText);
        setCancelButtonText(mCancelButtonText);
        setConfirmButtonText(mConfirmButtonText);

    }

    /**
     * Null keeps the button's current text, such as the one from the layout.
     */
    public SweetInputInfoTextMultiLineDialog setConfirmButtonText(String value) {
        this.mConfirmButtonText = value;

        if (mConfirmButton != null && value != null) {
            mConfirmButton.setText(value);
        }

        return this;
    }

    public SweetInputInfoTextMultiLineDialog setCancelButtonText(String value) {
        this.mCancelButtonText = value;

        if (mCancelButton != null && value != null) {
            mCancelButton.setText(value);
        }

        return this;
    }

    public SweetInputInfoTextMultiLineDialog setInputText(String value) {
        this.mInputText = value;
        if (mInputEditText != null && value != null) {
            mInputEditText.setText(value);
        }

        return this;
    }

    public SweetInputInfoTextMultiLineDialog setTitleText(String value) {
        this.mTitleText = value;
        if (mTitleTextView != null && value != null) {
            mTitleTextView.setText(value);
        }

        return this;
    }

    /**
     * A positive value installs a LengthFilter of that many characters; 0 or less sets an empty
     * filter array, clearing all filters of the field.
     */
    public SweetInputInfoTextMultiLineDialog setInputLength(int inputLength) {
        this.mInputLength = inputLength;
        if (mInputEditText != null) {
            if (inputLength <= 0) {
                mInputEditText.setFilters(new InputFilter[] {});
            } else {
                mInputEditText.setFilters(new InputFilter[] {
                        new InputFilter.LengthFilter(mInputLength)
                });
            }
        }

        return this;
    }

    /**
     * The listener interface for receiving onClick events after click on Confirm or Cancel Button.<br>
     * Is the given DialogInterface.BUTTON_NEGATIVE is Cancel pressed.<br>
     * Is the given DialogInterface.BUTTON_POSITIVE is Confirm pressed.
     */
    public interface OnYesNoClickListener {

        int BUTTON_NEGATIVE = -2; // same as DialogInterface.BUTTON_NEGATIVE
        int BUTTON_POSITIVE = -1; // same as DialogInterface.BUTTON_POSITIVE

        /**
         * Called when a button is clicked, before the dialog is closed with an animation.
         *
         * @param dialog
         *            - Current Dialog interface
         * @param which
         *            BUTTON_NEGATIVE = Cancel button is pressed.<br>
         *            BUTTON_POSITIVE = Confirm button is pressed.
         * @param value
         *            The entered input value, or null if the Cancel button is pressed.
         */
        void onClick(SweetInputInfoTextMultiLineDialog dialog, int which, String value);
    }

    /**
     * With no listener set, both buttons still close the dialog.
     */
    public SweetInputInfoTextMultiLineDialog setClickListener(OnYesNoClickListener listener) {

        this.mOnYesNoClickListener = listener;

        return this;
    }

    /**
     * Runs on every show: makes the content visible again after a previous close hid it, and
     * resets the window alpha that the overlay fade brought to 0.
     */
    @Override
    protected void onStart() {
        mDialogView.setVisibility(View.VISIBLE);
        if (getWindow() != null) {
            WindowManager.LayoutParams wlp = getWindow().getAttributes();
            wlp.alpha = 1;
            getWindow().setAttributes(wlp);
        }
        mDialogView.startAnimation(mModalInAnim);
    }

    /**
     * Routed through the close animation; mCloseFromCancel makes the final step call the parent
     * cancel, so a cancel listener still fires.
     */
    @Override
    public void cancel() {
        dismissWithAnimation(true);
    }

    /**
     * The dialog is not closed immediately, but close it with an animation.
     */
    public void dismissWithAnimation() {
        dismissWithAnimation(false);
    }

    /**
     * The dialog is not closed immediately, but close it with an animation.
     *
     * @param fromCancel
     *            if true, the cancel method is called in the parent method. If not, the dismiss method is called.
     */
    private void dismissWithAnimation(boolean fromCancel) {
        mCloseFromCancel = fromCancel;
        // The confirm button only hosts the overlay fade, which changes the window alpha; both
        // animations start together.
        mConfirmButton.startAnimation(mOverlayOutAnim);
        mDialogView.startAnimation(mModalOutAnim);
    }

    @Override
    public void onClick(View view) {

        // The listener runs before closing; Cancel always passes null as the value.
        if (view.getId() == R.id.cancel_button) {

            if (mOnYesNoClickListener != null) {

                mOnYesNoClickListener.onClick(this, OnYesNoClickListener.BUTTON_NEGATIVE, null);
                dismissWithAnimation();

            } else {
                dismissWithAnimation();
            }
        }

        // Confirm passes the current text, an empty string rather than null when nothing was
        // typed.
        if (view.getId() == R.id.confirm_button) {

            if (mOnYesNoClickListener != null) {
                mOnYesNoClickListener.onClick(this, OnYesNoClickListener.BUTTON_POSITIVE, getInputText());
                dismissWithAnimation();
            } else {
                dismissWithAnimation();
            }
        }
    }

    /**
     * Returns null only when the layout has no input field.
     */
    private String getInputText() {
        if (mInputEditText != null) {
            return mInputEditText.getText().toString();
        } else {
            return null;
        }
    }
}
