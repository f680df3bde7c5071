/*
 * Shows a modal dialog with a title, a scrollable body text and one or two buttons, and animates
 * itself in on start and out before it closes. Setters store their values in fields and push them
 * to the views once those exist, and onCreate replays the stored values, so the dialog can be
 * configured before or after it is shown. A button click first gives the listener a button code
 * and the current body text, then starts the exit animation; cancel() takes the same animated
 * path. The dialog only really closes when the exit animation ends, through the superclass cancel
 * or dismiss, picked by a shared flag.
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

import de.zalderen.artprogressdialog.R;
import de.zalderen.artprogressdialog.model.OptAnimationLoader;

public class SweetScrollableTextViewDialog extends Dialog implements View.OnClickListener {

    /**
     * View modes for the constructor or setViewMode: 0 hides the cancel button, and any other
     * value shows it.
     */
    public static final int VIEW_MODE_SINGEL_BUTTON = 0;
    public static final int VIEW_MODE_TWICE_BUTTON = 1;
    private View mDialogView;
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private Animation mOverlayOutAnim;
    private TextView mContentTextView;
    private TextView mTitleTextView;
    private Button mConfirmButton;
    private Button mCancelButton;
    /**
     * Set by dismissWithAnimation and read when the exit animation ends, to choose between the
     * superclass cancel and dismiss.
     */
    private boolean mCloseFromCancel;

    private String mContentText;
    private String mTitleText;
    private String mConfirmButtonText;
    private String mCancelButtonText;
    private int mViewMode;
    private OnYesNoClickListener mYesNoClickListener;

    public SweetScrollableTextViewDialog(Context context) {
        this(context, VIEW_MODE_SINGEL_BUTTON);
    }

    public SweetScrollableTextViewDialog(Context context, int viewMode) {
        super(context, R.style.alert_dialog);

        // Back press cancels the dialog, but a touch outside does not; cancelling goes through the
        // overridden cancel, so it also animates out first.
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        this.mViewMode = viewMode;

        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_out);
        // When the exit animation ends, the content view is hidden and the real close is posted to
        // the view's message queue, so it runs after this animation callback has returned.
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
                            // Calls the superclass directly, because this class's cancel would
                            // only start the exit animation again instead of closing.
                            SweetScrollableTextViewDialog.super.cancel();
                        } else {
                            SweetScrollableTextViewDialog.super.dismiss();
                        }
                    }
                });
            }
        });

        // Fades the whole window rather than a view: alpha goes from 1 to 0 as interpolatedTime
        // goes from 0 to 1, so 0.25 into the 120 ms run gives alpha 0.75. It has no view of its
        // own to change; starting it on the confirm button in dismissWithAnimation is what drives
        // its frames.
        mOverlayOutAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (SweetScrollableTextViewDialog.this.getWindow() != null) {
                    WindowManager.LayoutParams wlp = SweetScrollableTextViewDialog.this.getWindow().getAttributes();
                    wlp.alpha = 1 - interpolatedTime;
                    SweetScrollableTextViewDialog.this.getWindow().setAttributes(wlp);
                }
            }
        };
        mOverlayOutAnim.setDuration(120);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.scrollable_text_view_dialog);
        if (getWindow() != null) {
            // Both animations run on this content view, and onStart and the dismiss path use it
            // unchecked, so showing or closing the dialog needs a window here.
            this.mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        }
        mTitleTextView = findViewById(R.id.title_text);
        mContentTextView = findViewById(R.id.tv_scrollable_content);
        mConfirmButton = findViewById(R.id.confirm_button);
        mCancelButton = findViewById(R.id.cancel_button);

        mConfirmButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);

        // Replays values set before the views existed; a null text leaves the layout's own text in
        // place.
        setViewMode(mViewMode);
        setTitleText(mTitleText);
        setContentText(mContentText);
        setCancelButtonText(mCancelButtonText);
        setConfirmButtonText(mConfirmButtonText);

    }

    /**
     * Stores the mode even before onCreate; the cancel button's visibility changes now only if the
     * views exist, otherwise when onCreate replays it.
     */
    public SweetScrollableTextViewDialog setViewMode(int viewMode) {
        mViewMode = viewMode;
        if (viewMode == VIEW_MODE_SINGEL_BUTTON) {
            if (mCancelButton != null) mCancelButton.setVisibility(View.GONE);
        } else {
            if (mCancelButton != null) mCancelButton.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Like the other text setters, null is stored but does not clear the view, which keeps its
     * earlier text.
     */
    public SweetScrollableTextViewDialog setCancelButtonText(String text) {
        mCancelButtonText = text;
        if (mCancelButton != null && mCancelButtonText != null) {
            mCancelButton.setText(mCancelButtonText);
        }
        return this;
    }

    public SweetScrollableTextViewDialog setConfirmButtonText(String text) {
        mConfirmButtonText = text;
        if (mConfirmButton != null && mConfirmButtonText != null) {
            mConfirmButton.setText(mConfirmButtonText);
        }
        return this;
    }

    public SweetScrollableTextViewDialog setTitleText(String text) {
        mTitleText = text;
        if (mTitleTextView != null && mTitleText != null) {
            mTitleTextView.setText(mTitleText);
        }
        return this;
    }

    public SweetScrollableTextViewDialog setContentText(String contentText) {
        mContentText = contentText;
        if (mContentTextView != null && mContentText != null) {
            mContentTextView.setText(mContentText);
        }
        return this;
    }

    /**
     * Optional; with no listener, both buttons only animate the dialog out.
     */
    public SweetScrollableTextViewDialog setClickListener(OnYesNoClickListener listener) {
        this.mYesNoClickListener = listener;
        return this;
    }


    /**
     * Listener notified when the confirm or cancel button of the dialog is clicked.
     */
    public interface OnYesNoClickListener {

        int BUTTON_POSITIVE = -1;
        int BUTTON_NEGATIVE = -2;

        /**
         * whichButton is BUTTON_POSITIVE for confirm and BUTTON_NEGATIVE for cancel, the same
         * values DialogInterface uses; contentValue is the body text at click time.
         */
        void onClick(SweetScrollableTextViewDialog sweetTextViewDialog, int whichButton, String contentValue);
    }

    /**
     * The listener runs before the exit animation starts, so it can still read or change the open
     * dialog. Both id tests are made, but a click matches at most one when the two buttons have
     * distinct ids.
     */
    public void onClick(View v) {
        if (v.getId() ==  mCancelButton.getId()) {
            if (mYesNoClickListener != null) {
                mYesNoClickListener.onClick(SweetScrollableTextViewDialog.this, SweetScrollableTextViewDialog.OnYesNoClickListener.BUTTON_NEGATIVE, getContentValues());
                dismissWithAnimation();
            } else {
                dismissWithAnimation();
            }
        }
        if (v.getId() ==  mConfirmButton.getId()) {
            if (mYesNoClickListener != null) {
                mYesNoClickListener.onClick(SweetScrollableTextViewDialog.this, SweetScrollableTextViewDialog.OnYesNoClickListener.BUTTON_POSITIVE, getContentValues());
                dismissWithAnimation();
            } else {
                dismissWithAnimation();
            }
        }
    }

    // Show the Dialog
    @Override
    protected void onStart() {
        // A previous animated close left the view GONE and the window alpha near 0, so both are
        // reset here; without this, a reshown instance would stay invisible.
        mDialogView.setVisibility(View.VISIBLE);
        if (getWindow() != null) {
            WindowManager.LayoutParams wlp = getWindow().getAttributes();
            wlp.alpha = 1;
            getWindow().setAttributes(wlp);
        }
        mDialogView.startAnimation(mModalInAnim);
    }


    @Override
    public void cancel() {
        // Back press and direct callers both land here, so cancelling animates first and ends in
        // the superclass cancel.
        dismissWithAnimation(true);
    }

    /**
     * The Method {@link SweetScrollableTextViewDialog#dismissWithAnimation()} execute an animation and dismiss the {@link SweetScrollableTextViewDialog}.
     */
    public void dismissWithAnimation() {
        dismissWithAnimation(false);
    }

    private void dismissWithAnimation(boolean fromCancel) {
        // The flag must be set before the animations start, since the modal-out end listener reads
        // it to choose cancel or dismiss.
        mCloseFromCancel = fromCancel;
        mConfirmButton.startAnimation(mOverlayOutAnim);
        mDialogView.startAnimation(mModalOutAnim);
    }

    /**
     * Returns the body text as it is shown now, or an empty string before onCreate has found the
     * view.
     */
    private String getContentValues(){
        if (mContentTextView != null) {
            return mContentTextView.getText().toString();
        } else {
            return "";
        }
    }
}
