/*
 * Shows a modal input dialog with a title, an edit field between optional prefix and suffix
 * labels, an optional check box and Confirm/Cancel buttons, and reports the choice to an
 * OnYesNoClickListener. Each setter stores its value in a field and returns the dialog for
 * chaining. onCreate inflates the layout and replays every setter with the stored fields, so
 * values set before show() still take effect. onStart restores full window alpha and plays the
 * modal-in animation. A button click calls the listener first, then dismissWithAnimation fades the
 * window and plays modal-out, and only when modal-out ends does the real Dialog cancel or dismiss
 * run.
 */
package de.zalderen.artprogressdialog.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import de.zalderen.artprogressdialog.R;
import de.zalderen.artprogressdialog.model.OptAnimationLoader;

/**
 * Used dialog with input String options.
 */
public class SweetInputDialog extends Dialog implements View.OnClickListener {

    /**
     * Values for setViewMode; any other value leaves the edit field's input type unchanged.
     */
    public static final int VIEW_MODE_TEXT = 0;
    public static final int VIEW_MODE_NUMBER = 1;

    /**
     * Each m...Text field keeps the last value given to its setter so that onCreate can apply it
     * once the views exist.
     */
    private String mTitleText;
    private EditText mInputEditText;
    private String mInputText;
    private TextView mPrefixLabelTextView;
    private String mPrefixLabelText;
    private TextView mSuffixLabelTextView;
    private String mSuffixLabelText;
    private CheckBox mOptionCheckBox;
    private String mOptionCheckBoxText;
    private boolean mIsOptionCheckedBoolean;
    private String mConfirmButtonText;
    private String mCancelButtonText;
    /**
     * Maximum number of input characters; 0 or less means no length filter.
     */
    private int mInputLength;
    private TextView mTitleTextView;
    private int mViewMode;
    private OnYesNoClickListener mOnYesNoClickListener;
    private Button mConfirmButton;
    private Button mCancelButton;
    private View mDialogView;
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private Animation mOverlayOutAnim;
    /**
     * Set by dismissWithAnimation and read when modal-out ends, to choose between the parent
     * cancel and dismiss.
     */
    private boolean mCloseFromCancel;

    public SweetInputDialog(Context context) {
        this(context, VIEW_MODE_TEXT);
    }

    /**
     * Back key and outside touches do not cancel, so the dialog closes through its buttons or an
     * explicit cancel or dismiss call.
     */
    public SweetInputDialog(Context context, int viewMode) {
        super(context, R.style.alert_dialog);

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        mViewMode = viewMode;

        // Both animation sets are loaded once here and reused for every show and close.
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
                // Dialog不显示
                mDialogView.setVisibility(View.GONE);
                // The parent close is posted rather than called inside onAnimationEnd, so the
                // window is removed after the animation callback has returned.
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {

                        if (mCloseFromCancel) {
                            // Calls the Dialog implementation directly; this class's cancel would
                            // start the close animation again instead of closing.
                            SweetInputDialog.super.cancel();
                        } else {
                            SweetInputDialog.super.dismiss();
                        }
                    }
                });
            }
        });

        // Fades the whole dialog window: at interpolatedTime 0.5 the window alpha is 1 - 0.5 =
        // 0.5, reaching 0 at the end of the 120 ms run. It changes the window, not the view it is
        // started on.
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

        // Views looked up below come from this layout; any it lacks stay null, and each setter
        // skips its view when null.
        setContentView(R.layout.input_dialog);

        if (getWindow() != null) {
            // The content view is the target of the modal-in and modal-out animations.
            mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        }

        // Title
        mTitleTextView = (TextView) findViewById(R.id.title_text);

        // InputEditText
        mInputEditText = (EditText) findViewById(R.id.et_input_text);

        // Prefix
        mPrefixLabelTextView = (TextView) findViewById(R.id.tv_prefix_label);

        // Suffix
        mSuffixLabelTextView = (TextView) findViewById(R.id.tv_suffix_label);

        // Check Box
        mOptionCheckBox = (CheckBox) findViewById(R.id.cb_option);

        // Buttons
        mConfirmButton = (Button) findViewById(R.id.confirm_button);

        if (mConfirmButton != null) {
            mConfirmButton.setOnClickListener(this);
        }

        mCancelButton = (Button) findViewById(R.id.cancel_button);

        if (mCancelButton != null) {
            mCancelButton.setOnClickListener(this);
        }

        // Input type and length filter are set before setInputText, so a preset text passes
        // through the filter: with length 5, "abcdefg" becomes "abcde".
        setViewMode(mViewMode);

        setInputLength(mInputLength);

        setTitleText(mTitleText);
        setPrefixLabelText(mPrefixLabelText);
        setInputText(mInputText);
        setSuffixLabelText(mSuffixLabelText);
        setOptionCheckBoxText(mOptionCheckBoxText);
        setOptionCheckBoxChecked(mIsOptionCheckedBoolean);
        setCancelButtonText(mCancelButtonText);
        setConfirmButtonText(mConfirmButtonText);

    }

    /**
     * Null leaves the button's current text, such as the one from the layout, in place.
     */
    public SweetInputDialog setConfirmButtonText(String value) {
        this.mConfirmButtonText = value;

        if (mConfirmButton != null && value != null) {
            mConfirmButton.setText(value);
        }

        return this;
    }

    public SweetInputDialog setCancelButtonText(String value) {
        this.mCancelButtonText = value;

        if (mCancelButton != null && value != null) {
            mCancelButton.setText(value);
        }

        return this;
    }

    /**
     * Unlike the title and prefix setters, null here hides the label and clears its text; any
     * non-null value, even an empty one, shows it.
     */
    public SweetInputDialog setSuffixLabelText(String value) {
        this.mSuffixLabelText = value;
        if (mSuffixLabelTextView != null) {
            if (value != null) {
                mSuffixLabelTextView.setText(value);
                mSuffixLabelTextView.setVisibility(View.VISIBLE);
            } else {
                mSuffixLabelTextView.setText("");
                mSuffixLabelTextView.setVisibility(View.GONE);
            }
        }

        return this;
    }

    /**
     * Null hides the check box and clears its text; a non-null text shows it.
     */
    public SweetInputDialog setOptionCheckBoxText(String value) {
        this.mOptionCheckBoxText = value;
        if (mOptionCheckBox != null) {
            if (value != null) {
                mOptionCheckBox.setText(value);
                mOptionCheckBox.setVisibility(View.VISIBLE);
            } else {
                mOptionCheckBox.setText("");
                mOptionCheckBox.setVisibility(View.GONE);
            }
        }

        return this;
    }

    /**
     * The stored state is applied again in onCreate, so it can be set before the dialog is shown.
     */
    public SweetInputDialog setOptionCheckBoxChecked(boolean isOptionCheckedBoolean) {
        mIsOptionCheckedBoolean = isOptionCheckedBoolean;

        if (mOptionCheckBox != null) {
            mOptionCheckBox.setChecked(isOptionCheckedBoolean);
        }

        return this;
    }

    /**
     * Null keeps whatever the edit field already shows.
     */
    public SweetInputDialog setInputText(String value) {
        this.mInputText = value;
        if (mInputEditText != null && value != null) {
            mInputEditText.setText(value);
        }

        return this;
    }

    public SweetInputDialog setPrefixLabelText(String value) {
        this.mPrefixLabelText = value;
        if (mPrefixLabelTextView != null && value != null) {
            mPrefixLabelTextView.setText(value);
        }

        return this;
    }

    public SweetInputDialog setTitleText(String value) {
        this.mTitleText = value;
        if (mTitleTextView != null && value != null) {
            mTitleTextView.setText(value);
        }

        return this;
    }

    /**
     * For example 10 installs a LengthFilter that stops input after 10 characters; 0 or a negative
     * value sets an empty filter array, which also drops any filters from the layout.
     */
    public SweetInputDialog setInputLength(int inputLength) {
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
     * Only the two VIEW_MODE constants change the input type; TYPE_CLASS_NUMBER asks for a numeric
     * keyboard.
     */
    public SweetInputDialog setViewMode(int viewMode) {
        this.mViewMode = viewMode;
        if (mInputEditText != null) {
            switch (viewMode) {
                case VIEW_MODE_TEXT:
                    mInputEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                    break;

                case VIEW_MODE_NUMBER:
                    mInputEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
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
         * @param isOptionChecked
         *            The state of the option check box.
         */
        void onClick(SweetInputDialog dialog, int which, String value, boolean isOptionChecked);
    }

    /**
     * With no listener set, both buttons still close the dialog.
     */
    public SweetInputDialog setClickListener(OnYesNoClickListener listener) {

        this.mOnYesNoClickListener = listener;

        return this;
    }

    @Override
    protected void onStart() {
        // Undo the state left by a previous close, so a reshown dialog is visible and usable.
        if (getWindow() != null) {
            WindowManager.LayoutParams wlp = getWindow().getAttributes();
            wlp.alpha = 1;
            getWindow().setAttributes(wlp);
        }
        mDialogView.setVisibility(View.VISIBLE);
        if (mConfirmButton != null) {
            mConfirmButton.setEnabled(true);
        }
        if (mCancelButton != null) {
            mCancelButton.setEnabled(true);
        }
        // onStart runs on each show, so a reopened dialog plays modal-in again.
        mDialogView.startAnimation(mModalInAnim);
    }

    /**
     * Routed through the close animation; mCloseFromCancel makes the final step call the parent
     * cancel, so a cancel listener registered on the dialog still fires.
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
        // The dialog is closed only by modal-out's end callback, not by this method.
        mCloseFromCancel = fromCancel;
        // The buttons stay inactive while closing; onStart enables them again.
        mConfirmButton.setEnabled(false);
        if (mCancelButton != null) {
            mCancelButton.setEnabled(false);
        }
        // The confirm button merely hosts the overlay fade, which needs a view to run on; both
        // animations start together.
        mConfirmButton.startAnimation(mOverlayOutAnim);
        mDialogView.startAnimation(mModalOutAnim);
    }

    @Override
    public void onClick(View view) {

        // The listener runs before the close animation starts; for Cancel the value argument is
        // always null.
        if (view.getId() == R.id.cancel_button) {

            if (mOnYesNoClickListener != null) {

                mOnYesNoClickListener.onClick(this, OnYesNoClickListener.BUTTON_NEGATIVE, null,
                        isOptionChecked());
                dismissWithAnimation();

            } else {
                dismissWithAnimation();
            }
        }

        // Confirm passes the edit field's current text, which is an empty string rather than null
        // when nothing was typed, plus the check box state.
        if (view.getId() == R.id.confirm_button) {

            if (mOnYesNoClickListener != null) {
                mOnYesNoClickListener.onClick(this, OnYesNoClickListener.BUTTON_POSITIVE, getInputText(),
                        isOptionChecked());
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

    /**
     * A layout without the check box counts as unchecked.
     */
    private boolean isOptionChecked() {
        if (mOptionCheckBox != null) {
            return mOptionCheckBox.isChecked();
        } else {
            return false;
        }
    }
}
