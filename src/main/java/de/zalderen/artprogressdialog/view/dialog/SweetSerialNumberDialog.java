/*
 * A modal dialog that asks for either one serial number or a pair of numbers forming a range, and
 * passes the parsed values to a listener when a button is pressed. The text setters store values
 * in fields and push them to views only once onCreate has found them. onCreate then replays every
 * stored value, so setters work before or after show. A ViewFlipper shows child 0 for single entry
 * and child 1 for the range, and the two selection buttons switch between them when the dialog is
 * switchable. Closing runs an out animation whose end callback hides the content and then calls
 * the base cancel or dismiss, depending on a flag the caller sets.
 */
package de.zalderen.artprogressdialog.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import de.zalderen.artprogressdialog.R;
import de.zalderen.artprogressdialog.model.OptAnimationLoader;

/**
 * Implements OnClickListener itself, so one onClick handles cancel, confirm and the two mode
 * buttons by comparing view ids.
 */
public class SweetSerialNumberDialog extends Dialog implements View.OnClickListener {

    /**
     * These values double as ViewFlipper child indexes and as the cases in toggelSelectionButtons,
     * so they must stay 0 and 1 to match the layout's child order.
     */
    public static final int VIEW_MODE_SINGEL_SERIAL_NUMBER = 0;
    public static final int VIEW_MODE_MULTI_SERIAL_NUMBER = 1;
    /**
     * Kept even before the views exist so onCreate can apply it, and read by getSerialnumbers to
     * decide which inputs to parse.
     */
    private int mSerialNumberViewMode;

    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private Animation mOverlayOutAnim;
    /**
     * Set by dismissWithAnimation just before the out animation starts, and read when it ends to
     * choose between the base cancel and the base dismiss.
     */
    private boolean mCloseFromCancel;
    private TextView mTitleTextView;
    private Button mCancelButton;
    private Button mConfirmButton;
    private String mCancelButtonText;
    private String mConfirmButtonText;

    private View mDialogView;
    private ViewFlipper mContetntViewFlipper;
    private TextView mSerialLableOneTextView;
    private EditText mSingelSerialNumberEditText;
    private TextView mSerialLableTwoTextView;
    private TextView mFromLableTextView;
    private EditText mMultiSerialNumberOneEditText;

    private String mTitleText;
    private Button mSelectionOneButton;
    private Button mSelectionTwoButton;
    private String mSelectionButtonOneText;
    private String mSelectionButtonTwoText;

    private OnYesNoClickListener mYesNoClickListener;
    private String mSerialLableText;
    private String mFromLableText;
    private String mToLableText;
    private TextView mToLableTextView;
    private EditText mMultiSerialNumberTwoEditText;
    /**
     * When false, the selection buttons are hidden, so the user cannot change the mode chosen at
     * construction or through setViewMode.
     */
    private boolean mSwitshable;

    /**
     * Defaults to single-number mode.
     */
    public SweetSerialNumberDialog(Context context, boolean switshable) {
        this(context, VIEW_MODE_SINGEL_SERIAL_NUMBER, switshable);
    }

    public SweetSerialNumberDialog(Context context, int mode, boolean switshable) {
        super(context, R.style.alert_dialog);
        // A back press routes to the overridden cancel, so it animates out too; touching outside
        // does nothing.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        mSerialNumberViewMode = mode;
        mSwitshable = switshable;

        // The cast requires the modal_in and modal_out resources to be animation sets.
        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_out);
        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding first keeps the content from snapping back to its start state after the
                // animation ends and before the window is removed.
                mDialogView.setVisibility(View.GONE);
                // Posting defers the real close until after this animation callback returns,
                // instead of tearing down the window from inside it.
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCloseFromCancel) {
                            // The super calls bypass the overridden cancel, which would otherwise
                            // start the out animation again.
                            SweetSerialNumberDialog.super.cancel();
                        } else {
                            SweetSerialNumberDialog.super.dismiss();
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
        // Fades the whole window, e.g. at interpolatedTime 0.5 the alpha becomes 0.5, and at 1 the
        // window is fully transparent.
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
        // Must run before the lookups below, since findViewById only finds views once the layout
        // is inflated.
        setContentView(R.layout.device_number_input_dialog);

        if (getWindow() != null) {
            // The content frame holds the inflated layout, so animating it moves the visible
            // dialog box rather than the dim background.
            mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        }

        mTitleTextView = (TextView) findViewById(R.id.title_text);
        mContetntViewFlipper = (ViewFlipper) findViewById(R.id.vf_content_flipper);
        mSerialLableOneTextView = (TextView) findViewById(R.id.tv_device_single_number_lable);
        mSingelSerialNumberEditText = (EditText) findViewById(R.id.et_device_single_number);
        mSerialLableTwoTextView = (TextView) findViewById(R.id.tv_device_doubly_number_lable);
        mFromLableTextView = (TextView) findViewById(R.id.tv_device_doubly_from_lable);
        mMultiSerialNumberOneEditText = (EditText) findViewById(R.id.et_device_doubly_number_one);
        mToLableTextView = (TextView) findViewById(R.id.tv_device_doubly_to_lable);
        mMultiSerialNumberTwoEditText = (EditText) findViewById(R.id.et_device_doubly_number_two);
        mSelectionOneButton = (Button) findViewById(R.id.selection_button_one);
        mSelectionTwoButton = (Button) findViewById(R.id.selection_button_two);

        // Listeners are attached only when switchable; otherwise both buttons are removed from the
        // layout.
        if (mSwitshable) {
            mSelectionOneButton.setOnClickListener(this);
            mSelectionTwoButton.setOnClickListener(this);
        } else {
            mSelectionOneButton.setVisibility(View.GONE);
            mSelectionTwoButton.setVisibility(View.GONE);
        }

        mConfirmButton = (Button) findViewById(R.id.confirm_button);
        if (mConfirmButton != null) {
            mConfirmButton.setOnClickListener(this);
        }

        mCancelButton = (Button) findViewById(R.id.cancel_button);
        if (mCancelButton != null) {
            mCancelButton.setOnClickListener(this);
        }

        // Replays every value set before show; each setter skips null text, so layout defaults
        // stay in place for anything never set.
        setViewMode(mSerialNumberViewMode);
        setTitleText(mTitleText);
        setSerialNumberLableText(mSerialLableText);
        setFromLableText(mFromLableText);
        setToLableText(mToLableText);
        setSelectionButtonOneText(mSelectionButtonOneText);
        setSelectionButtonTwoText(mSelectionButtonTwoText);
        setCancelButtonText(mCancelButtonText);
        setConfirmButtonText(mConfirmButtonText);
    }

    /**
     * Before onCreate the flipper is null, so only the field changes and onCreate applies it
     * later. Any value other than 1 shows child 0 and selects button one. For example, mode 5
     * shows the single page, but the field keeps 5, so getSerialnumbers matches neither branch and
     * returns null.
     */
    public SweetSerialNumberDialog setViewMode(int mode) {
        this.mSerialNumberViewMode = mode;

        if (mContetntViewFlipper != null) {
            if (mode == VIEW_MODE_MULTI_SERIAL_NUMBER) {
                mContetntViewFlipper.setDisplayedChild(1);
                toggelSelectionButtons(1);
            } else {
                mContetntViewFlipper.setDisplayedChild(0);
                toggelSelectionButtons(0);
            }
        }
        return this;
    }

    public SweetSerialNumberDialog setToLableText(String text) {
        mToLableText = text;
        if (mToLableTextView != null && text != null) {
            mToLableTextView.setText(text);
        }
        return this;
    }

    public SweetSerialNumberDialog setFromLableText(String text) {
        mFromLableText = text;
        if (mFromLableTextView != null && text != null) {
            mFromLableTextView.setText(text);
        }
        return this;
    }

    /**
     * One label text is shared by the single and range pages, and both views must exist before
     * either is updated.
     */
    public SweetSerialNumberDialog setSerialNumberLableText(String text) {
        mSerialLableText = text;
        if (mSerialLableOneTextView != null && mSerialLableTwoTextView != null && text != null) {
            mSerialLableOneTextView.setText(text);
            mSerialLableTwoTextView.setText(mSerialLableText);
        }
        return this;
    }

    public SweetSerialNumberDialog setSelectionButtonTwoText(String text) {
        mSelectionButtonTwoText = text;
        if (mSelectionTwoButton != null && text != null) {
            mSelectionTwoButton.setText(text);
        }
        return this;
    }

    public SweetSerialNumberDialog setSelectionButtonOneText(String text) {
        mSelectionButtonOneText = text;
        if (mSelectionOneButton != null && text != null) {
            mSelectionOneButton.setText(text);
        }
        return this;
    }

    public SweetSerialNumberDialog setTitleText(String text) {
        mTitleText = text;
        if (mTitleTextView != null && text != null) {
            mTitleTextView.setText(text);
        }
        return this;
    }

    public SweetSerialNumberDialog setCancelButtonText(String text) {
        mCancelButtonText = text;
        if (mCancelButton != null && text != null) {
            mCancelButton.setText(text);
        }
        return this;
    }

    public SweetSerialNumberDialog setConfirmButtonText(String text) {
        mConfirmButtonText = text;
        if (mConfirmButton != null && text != null) {
            mConfirmButton.setText(text);
        }
        return this;
    }

    /**
     * The listener may stay null, in which case the buttons just close the dialog.
     */
    public SweetSerialNumberDialog setClickListener(OnYesNoClickListener listener) {
        mYesNoClickListener = listener;
        return this;
    }

    @Override
    protected void onStart() {
        // Visibility and window alpha are reset because an earlier close leaves the content GONE
        // and the window faded to zero, and the same instance can be shown again.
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
        dismissWithAnimation(true);
    }

    public void dismissWithAnimation() {
        dismissWithAnimation(false);
    }

    private void dismissWithAnimation(boolean fromCancel) {
        mCloseFromCancel = fromCancel;
        // The window fade is run through the confirm button as its host view. The 120 ms fade and
        // the modal out animation start together, and the close happens when the modal out
        // animation ends.
        mConfirmButton.startAnimation(mOverlayOutAnim);
        mDialogView.startAnimation(mModalOutAnim);
    }

    @Override
    public void onClick(View v) {
        // Cancel reports BUTTON_NEGATIVE with null numbers and closes through the dismiss path, so
        // the base cancel is not used for this button.
        if (v.getId() == R.id.cancel_button) {
            if (mYesNoClickListener != null) {
                mYesNoClickListener.onClick(this, OnYesNoClickListener.BUTTON_NEGATIVE, null);
                dismissWithAnimation();
            } else {
                dismissWithAnimation();
            }
        }
        // The listener runs before the close animation starts and receives null if the inputs
        // could not be parsed.
        if (v.getId() == R.id.confirm_button) {
            if (mYesNoClickListener != null) {
                mYesNoClickListener.onClick(this, OnYesNoClickListener.BUTTON_POSITIVE, getSerialnumbers());
                dismissWithAnimation();
            } else {
                dismissWithAnimation();
            }
        }

        // The mode buttons only receive clicks when the dialog is switchable.
        if (v.getId() == R.id.selection_button_one) {
            setViewMode(VIEW_MODE_SINGEL_SERIAL_NUMBER);
        }

        if (v.getId() == R.id.selection_button_two) {
            setViewMode(VIEW_MODE_MULTI_SERIAL_NUMBER);
        }
    }

    /**
     * Sets the selected state on the button for the given mode and clears it on the other; unknown
     * modes leave both unchanged.
     */
    private void toggelSelectionButtons(int mode) {
        switch (mode) {
        case VIEW_MODE_SINGEL_SERIAL_NUMBER:
            if (mSelectionOneButton != null) {
                mSelectionOneButton.setSelected(true);
            }
            if (mSelectionTwoButton != null) {
                mSelectionTwoButton.setSelected(false);
            }
            break;
        case VIEW_MODE_MULTI_SERIAL_NUMBER:
            if (mSelectionOneButton != null) {
                mSelectionOneButton.setSelected(false);
            }
            if (mSelectionTwoButton != null) {
                mSelectionTwoButton.setSelected(true);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Parses the inputs for the current mode, giving one element in single mode and three in range
     * mode. Any parse failure, such as empty text or a value beyond int range, is swallowed and
     * yields null.
     */
    private int[] getSerialnumbers() {
        if (mSerialNumberViewMode == VIEW_MODE_SINGEL_SERIAL_NUMBER) {
            try {
                return new int[]{Integer.parseInt(mSingelSerialNumberEditText.getText().toString())};
            } catch (Exception e) {
            }
        } else if (mSerialNumberViewMode == VIEW_MODE_MULTI_SERIAL_NUMBER) {
            try {
                // For example, inputs 40 and 25 give {25, 40, 1}, while 25 and 40 give {25, 40,
                // 0}; equal values count as not swapped.
                int one = Integer.parseInt(mMultiSerialNumberOneEditText.getText().toString());
                int two = Integer.parseInt(mMultiSerialNumberTwoEditText.getText().toString());
                // Range is returned ascending; the last element is 1 if the inputs were swapped
                if (one <= two) {
                    return new int[]{one, two, 0};
                } else {
                    return new int[]{two, one, 1};
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * The which values -2 and -1 match the negative and positive button constants of Android's
     * DialogInterface.
     */
    public static interface OnYesNoClickListener {
        static final int BUTTON_NEGATIVE = -2;
        static final int BUTTON_POSITIVE = -1;

        /**
         * serialnumbers is null for cancel and for unparseable input; otherwise its length is 1 in
         * single mode and 3 in range mode.
         */
        void onClick(SweetSerialNumberDialog dialog, int which, int[] serialnumbers);
    }
}
