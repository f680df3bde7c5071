/*
 * Shows a modal that the back key and outside touches cannot close, with a title that carries an
 * animated icon, a content text and one cancel button. Setters store their text in fields and
 * onCreate replays them, so they work before or after show. Showing scales the content in and
 * starts the icon animation; the cancel button calls the listener, stops the icon, then scales out
 * and fades the window before the real dismiss runs.
 */
package de.zalderen.artprogressdialog.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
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

/**
 * Nicht abbrechbarer Dialog mit animiertem Titelbild und einem
 * Abbrechen-Button
 */
public class SweetWakeupDialog extends Dialog implements View.OnClickListener {

    /**
     * Listener for Button / message select
     */
    public interface OnCancelClickListener {
	/**
	 * Click Event implementation for Button Cancel
	 * 
	 * @param dialog
	 *            Dialog itself
	 */
	public void onClick(SweetWakeupDialog dialog);
    }

    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private Animation mOverlayOutAnim;
    private AnimationDrawable alertAnimationDrawable;

    private TextView mTitleTextView;
    private TextView mContentTextView;
    private Button mCancelButton;
    private OnCancelClickListener onCancelClickListener;
    private View mDialogView;

    private String mTitleText;
    private String mContentText;
    private String mCancelText;
    private boolean mCloseFromCancel;

    public SweetWakeupDialog(Context context) {
	super(context, R.style.alert_dialog);
	// Only the cancel button or a direct call closes this dialog.
	setCancelable(false);
	setCanceledOnTouchOutside(false);

	mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
	mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_out);
	// The real dismiss or cancel waits until the scale-out ends and is posted so it runs after
	// this callback returns.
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
			    SweetWakeupDialog.super.cancel();
			} else {
			    SweetWakeupDialog.super.dismiss();
			}
		    }
		});

	    }
	});
	// Fades the window alpha from 1 to 0 over 120 ms while the scale-out runs.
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

	setContentView(R.layout.wakup_dialog);

	if (getWindow() != null) {
	    mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
	}

	mTitleTextView = (TextView) findViewById(R.id.title_text);
	if (mTitleTextView != null) {
	    // the top compound drawable of the title is the animated icon
	    Drawable[] compoundDrawables = mTitleTextView.getCompoundDrawables();
	    if (compoundDrawables.length > 1 && compoundDrawables[1] instanceof AnimationDrawable) {
		alertAnimationDrawable = (AnimationDrawable) compoundDrawables[1];
	    }
	}
	mContentTextView = (TextView) findViewById(R.id.content_text);
	mCancelButton = (Button) findViewById(R.id.cancel_button);
	mCancelButton.setOnClickListener(this);

	// Applies texts set before the views existed.
	setTitleText(mTitleText);
	setContentText(mContentText);
	setCancelButtonText(mCancelText);
    }

    public SweetWakeupDialog setCancelButtonText(String cancelTitle) {
	mCancelText = cancelTitle;
	if (mCancelButton != null && cancelTitle != null) {
	    mCancelButton.setText(cancelTitle);
	}

	return this;
    }

    public SweetWakeupDialog setContentText(String content) {
	mContentText = content;
	if (mContentTextView != null && content != null) {
	    mContentTextView.setText(content);
	}

	return this;
    }

    public SweetWakeupDialog setTitleText(String title) {
	mTitleText = title;
	if (mTitleTextView != null && title != null) {
	    mTitleTextView.setText(title);
	}

	return this;
    }

    /**
     * Set a custom click listener that is triggered when the cancel button is
     * clicked
     */
    public SweetWakeupDialog setOnCancelClickListener(OnCancelClickListener clickListener) {
	this.onCancelClickListener = clickListener;
	return this;
    }

    @Override
    protected void onStart() {
	// Restores visibility and full alpha left over from a previous dismiss so the dialog can be
	// shown again, then restarts the icon animation if it is stopped.
	mDialogView.setVisibility(View.VISIBLE);
	if (getWindow() != null) {
	    WindowManager.LayoutParams lpWhiteMask = getWindow().getAttributes();
	    lpWhiteMask.alpha = 1.0f;
	    getWindow().setAttributes(lpWhiteMask);
	}
	mDialogView.startAnimation(mModalInAnim);
	if (alertAnimationDrawable != null && !alertAnimationDrawable.isRunning()) {
	    alertAnimationDrawable.start();
	}
    }

    /**
     * The real Dialog.cancel() will be invoked async-ly after the animation
     * finishes.
     */
    @Override
    public void cancel() {
	// Routes a direct cancel call through the closing animation as well.
	dismissWithAnimation(true);
    }

    /**
     * The real Dialog.dismiss() will be invoked async-ly after the animation
     * finishes.
     */
    public void dismissWithAnimation() {
	dismissWithAnimation(false);
    }

    private void dismissWithAnimation(boolean fromCancel) {
	// Stops the icon before the closing animations so it does not keep running after the dialog is
	// gone.
	if (alertAnimationDrawable != null && alertAnimationDrawable.isRunning()) {
	    alertAnimationDrawable.stop();
	}
	this.mCloseFromCancel = fromCancel;
	mCancelButton.startAnimation(mOverlayOutAnim);
	mDialogView.startAnimation(mModalOutAnim);
    }

    /**
     * handles button clicks
     */
    @Override
    public void onClick(View v) {
	// The listener runs before the closing animation starts, and the dialog closes whether or not
	// a listener is set.
	if (v.getId() == mCancelButton.getId()) {
	    if (onCancelClickListener != null) {
		onCancelClickListener.onClick(this);
		dismissWithAnimation();

	    } else {
		dismissWithAnimation();
	    }

	}
    }

}
