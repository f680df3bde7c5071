/*
 * Shows an animated info dialog with a title, up to seven label/value text rows and one confirm
 * button. Each setter stores its text and, once onCreate has found the views, pushes it to its
 * view, where null hides that view. onCreate replays every stored value, so setters can be called
 * before the dialog is shown. The first value's text color starts at the library's context text
 * color and can be changed. Closing fades the window and plays a modal-out animation whose end
 * calls the real Dialog cancel or dismiss, and onStart restores alpha and visibility so one
 * instance can be shown again.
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
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.zalderen.artprogressdialog.R;
import de.zalderen.artprogressdialog.model.OptAnimationLoader;

/**
 * module: artprogressdialog
 *
 * artprogressdialog
 *
 * Source: SweetInfoDialog.java
 *
 * diese Klasse erzeugt eine Liste in einem MalterialDesign
 * Fenster
 *
 */

public class SweetInfoDialog extends Dialog implements View.OnClickListener {
    /**
     * Written into views hidden by a null text, so a hidden view keeps no earlier text.
     */
    private static final String EMPTY_TEXT = "";
    // Animation dialog
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private Animation mOverlayOutAnim;
    /**
     * Set by dismissWithAnimation and read when the exit animation ends, to choose between the
     * real cancel and the real dismiss.
     */
    private boolean mCloseFromCancel;
    // View
    private View mDialogView;
    private TextView mTitleTextView;

    /**
     * Views for the seven rows, each with a label view and a value view; looked up in onCreate and
     * null before it.
     */
    private TextView mOneLableTextView;
    private TextView mOneValueTextView;
    private TextView mTwoLableTextView;
    private TextView mTwoValueTextView;
    private TextView mThreeLableTextView;
    private TextView mThreeValueTextView;
    private TextView mFoureLableTextView;
    private TextView mFourValueTextView;
    private TextView mFiveLableTextView;
    private TextView mFiveValueTextView;
    private TextView mSixLableTextView;
    private TextView mSixValueTextView;
    private TextView mSevenLableTextView;
    private TextView mSevenValueTextView;
    private Button mConfirmButton;
    // Text
    private String mTitleText;
    /**
     * Stored row texts, applied by onCreate; a null entry leaves its view hidden.
     */
    private String mOneLableText;
    private String mOneValueText;
    private String mTwoLableText;
    private String mTwoValueText;
    private String mThreeLableText;
    private String mThreeValueText;
    private String mFourLableText;
    private String mFourValueText;
    private String mFiveLableText;
    private String mFiveValueText;
    private String mSixLableText;
    private String mSixValueText;
    private String mSevenLableText;
    private String mSevenValueText;
    private String mConfirmButtonText;
    //Property
    private int mColorOneValueText;
    /**
     * Called by onClick for the confirm button before the dialog starts closing.
     */
    private OnClickListener mOnClickListener;

    public SweetInfoDialog(Context context) {
        super(context, R.style.alert_dialog);
        // Being cancelable lets the back key call cancel, which this class routes through the exit
        // animation; a touch outside does not close the dialog.
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_out);
        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The content is hidden and the real close is posted to run after this callback;
                // super is called because this class's own cancel would start the animation again.
                mDialogView.setVisibility(View.GONE);
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCloseFromCancel) {
                            SweetInfoDialog.super.cancel();
                        } else {
                            SweetInfoDialog.super.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Fades the whole window, not the view it runs on: alpha is 1 minus interpolatedTime, so
        // 0.5 gives an alpha of 0.5, reaching 0 after 120 ms.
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
        // Resolved in the constructor so a color is stored even if setOneValueTextViewColor is
        // never called; onCreate applies it.
        mColorOneValueText = getDefaultTextColor();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_dialog);
        if (getWindow() != null) {
            mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        }
        mTitleTextView = findViewById(R.id.title_text);

        mOneLableTextView = findViewById(R.id.tv_dialog_info_one_lable);
        mOneValueTextView = findViewById(R.id.tv_dialog_info_one);

        mTwoLableTextView = findViewById(R.id.tv_dialog_info_two_lable);
        mTwoValueTextView = findViewById(R.id.tv_dialog_info_two);

        mThreeLableTextView = findViewById(R.id.tv_dialog_info_three_lable);
        mThreeValueTextView = findViewById(R.id.tv_dialog_info_three);

        mFoureLableTextView = findViewById(R.id.tv_dialog_info_four_lable);
        mFourValueTextView = findViewById(R.id.tv_dialog_info_four);

        mFiveLableTextView = findViewById(R.id.tv_dialog_info_five_lable);
        mFiveValueTextView = findViewById(R.id.tv_dialog_info_five);

        mSixLableTextView = findViewById(R.id.tv_dialog_info_six_lable);
        mSixValueTextView = findViewById(R.id.tv_dialog_info_six);

        mSevenLableTextView = findViewById(R.id.tv_dialog_info_seven_lable);
        mSevenValueTextView = findViewById(R.id.tv_dialog_info_seven);

        mConfirmButton = findViewById(R.id.confirm_button);
        mConfirmButton.setOnClickListener(this);

        // Replays every stored value now that the views exist, so texts set before show appear and
        // null ones hide their views.
        setTitleText(mTitleText);

        setOneLableTextView(mOneLableText);
        setOneValueTextView(mOneValueText);

        setTwoLableTextView(mTwoLableText);
        setTwoValueTextView(mTwoValueText);

        setThreeLableTextView(mThreeLableText);
        setThreeValueTextView(mThreeValueText);

        setFoureLableTextView(mFourLableText);
        setFourValueTextView(mFourValueText);

        setFiveLableTextView(mFiveLableText);
        setFiveValueTextView(mFiveValueText);

        setSixLableTextView(mSixLableText);
        setSixValueTextView(mSixValueText);

        setSevenLableTextView(mSevenLableText);
        setSevenValueTextView(mSevenValueText);

        setConfirmButtonText(mConfirmButtonText);
        // Only the first value view gets a custom color; the other views keep the layout's colors.
        setOneValueTextViewColor(mColorOneValueText);
    }

    /**
     * Shared by all row setters: non-null text shows the view with that text, null hides and
     * blanks it. Before onCreate the view is null and only the caller's stored field changes;
     * returns this for chaining.
     */
    private SweetInfoDialog setTextToGui(TextView tv, String text) {
        if (tv != null) {
            if (text != null) {
                tv.setVisibility(View.VISIBLE);
                tv.setText(text);
            } else {
                tv.setVisibility(View.GONE);
                tv.setText(EMPTY_TEXT);
            }
        }
        return this;
    }

    private SweetInfoDialog setColorAtTextView(TextView tv, int color) {
        if (tv != null) {
            tv.setTextColor(color);
        }
        return this;
    }

    /**
     * Stored so a color set before onCreate is still applied there.
     */
    public SweetInfoDialog setOneValueTextViewColor(int color) {
        mColorOneValueText = color;
        return setColorAtTextView(mOneValueTextView, mColorOneValueText);
    }

    public SweetInfoDialog setOneValueTextView(String text) {
        mOneValueText = text;
        return setTextToGui(mOneValueTextView, mOneValueText);
    }

    public SweetInfoDialog setOneLableTextView(String text) {
        mOneLableText = text;
        return setTextToGui(mOneLableTextView, mOneLableText);
    }

    public SweetInfoDialog setTwoValueTextView(String text) {
        mTwoValueText = text;
        return setTextToGui(mTwoValueTextView, mTwoValueText);
    }

    public SweetInfoDialog setTwoLableTextView(String text) {
        mTwoLableText = text;
        return setTextToGui(mTwoLableTextView, mTwoLableText);
    }

    public SweetInfoDialog setThreeValueTextView(String text) {
        mThreeValueText = text;
        return setTextToGui(mThreeValueTextView, mThreeValueText);
    }

    public SweetInfoDialog setThreeLableTextView(String text) {
        mThreeLableText = text;
        return setTextToGui(mThreeLableTextView, mThreeLableText);
    }

    public SweetInfoDialog setFourValueTextView(String text) {
        mFourValueText = text;
        return setTextToGui(mFourValueTextView, mFourValueText);
    }

    public SweetInfoDialog setFoureLableTextView(String text) {
        mFourLableText = text;
        return setTextToGui(mFoureLableTextView, mFourLableText);
    }

    public SweetInfoDialog setFiveValueTextView(String text) {
        mFiveValueText = text;
        return setTextToGui(mFiveValueTextView, mFiveValueText);
    }

    public SweetInfoDialog setFiveLableTextView(String text) {
        mFiveLableText = text;
        return setTextToGui(mFiveLableTextView, mFiveLableText);
    }

    public SweetInfoDialog setSixValueTextView(String text) {
        mSixValueText = text;
        return setTextToGui(mSixValueTextView, mSixValueText);
    }

    public SweetInfoDialog setSixLableTextView(String text) {
        mSixLableText = text;
        return setTextToGui(mSixLableTextView, mSixLableText);
    }

    public SweetInfoDialog setSevenValueTextView(String text) {
        mSevenValueText = text;
        return setTextToGui(mSevenValueTextView, mSevenValueText);
    }

    public SweetInfoDialog setSevenLableTextView(String text) {
        mSevenLableText = text;
        return setTextToGui(mSevenLableTextView, mSevenLableText);
    }

    /**
     * Same null-hides rule as setTextToGui, written out for the title view.
     */
    public SweetInfoDialog setTitleText(String text) {
        mTitleText = text;
        if (mTitleTextView != null) {
            if (mTitleText != null) {
                mTitleTextView.setVisibility(View.VISIBLE);
                mTitleTextView.setText(mTitleText);
            } else {
                mTitleTextView.setVisibility(View.GONE);
                mTitleTextView.setText(EMPTY_TEXT);
            }
        }
        return this;
    }

    /**
     * Unlike the row setters, a null text keeps the button's current text and never hides it.
     */
    public SweetInfoDialog setConfirmButtonText(String text) {
        mConfirmButtonText = text;
        if (mConfirmButton != null && text != null) {
            mConfirmButton.setText(text);
        }
        return this;
    }

    /**
     * Set a custom click listener that should be called when button is clicked.
     */
    public SweetInfoDialog setClickListener(OnClickListener yesNoClickListener) {
        mOnClickListener = yesNoClickListener;
        return this;
    }

    @Override
    protected void onStart() {
        // Undo what the previous close left behind, so the same instance can be shown again.
        if (getWindow() != null) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1;
            getWindow().setAttributes(lp);
        }
        mDialogView.setVisibility(View.VISIBLE);
        // Animation
        mDialogView.startAnimation(mModalInAnim);
    }

    /**
     * The real Dialog.cancel() will be invoked async-ly after the animation finishes.
     */
    @Override
    public void cancel() {
        dismissWithAnimation(true);
    }

    /**
     * The real Dialog.dismiss() will be invoked async-ly after the animation finishes.
     */
    public void dismissWithAnimation() {
        dismissWithAnimation(false);
    }

    /**
     * The window fade only uses the confirm button as the view it runs on; the modal-out animation
     * on the content view ends in the real close.
     */
    private void dismissWithAnimation(boolean fromCancel) {
        mCloseFromCancel = fromCancel;
        mConfirmButton.startAnimation(mOverlayOutAnim);
        mDialogView.startAnimation(mModalOutAnim);

    }

    @Override
    public void onClick(View v) {
        // Matches against the layout id directly; the listener runs first, and the dialog closes
        // whether or not one is set.
        if (v.getId() == R.id.confirm_button) {
            if (mOnClickListener != null) {
                mOnClickListener.onClick(SweetInfoDialog.this);
                dismissWithAnimation();
            } else {
                dismissWithAnimation();
            }
        }
    }

    public int getDefaultTextColor() {
        // Reads the context_text_color resource through ContextCompat with the dialog's context.
        return ContextCompat.getColor(getContext(), R.color.context_text_color);
    }

    public interface OnClickListener {
        /**
         * Receives the dialog whose confirm button was pressed.
         */
        void onClick(SweetInfoDialog sweetAlertDialog);
    }


}
