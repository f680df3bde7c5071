/*
 * Builds an alert dialog whose chainable setters store each value in a field and apply it only
 * once onCreate has found the views; onCreate then replays every stored value. With animation,
 * onStart scales the content view in, and cancel or dismissWithAnimation start the modal-out
 * animation and the window fade together. The modal-out listener hides the view and posts the real
 * close. mCloseFromCancel, set before the animation starts, tells that posted step whether to
 * cancel or dismiss. Without animation, or while the dialog is not showing, the close happens at
 * once.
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
import android.widget.ImageView;
import android.widget.TextView;

import de.zalderen.artprogressdialog.R;
import de.zalderen.artprogressdialog.model.OptAnimationLoader;
import de.zalderen.artprogressdialog.model.ProgressHelper;
import de.zalderen.artprogressdialog.view.ProgressWheel;

/**
 * Alert dialog with a title, a content text, a confirm button and an optional cancel button. The
 * alert type picks the icon above the title; the progress type shows a progress wheel instead of
 * the icon and of the confirm button. Setters store their values so they can be called before the
 * dialog is created.
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {

    /**
     * changeAlertType matches ERROR, SUCCESS, WARNING and PROGRESS; any other int, NORMAL_TYPE
     * included, takes the default branch that hides the icon.
     */
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int PROGRESS_TYPE = 5;

    /**
     * Kept so that onCreate can apply a type that was set before the views existed.
     */
    private int mAlertType;
    /**
     * With animation the dialog scales in on show and fades out on cancel and dismissWithAnimation.
     * Without it, it appears and closes at once, as the progress dialogs that are opened and closed
     * by the program need.
     */
    private boolean mWithAnimation;

    /**
     * The window's content view, found in onCreate and null before it; the animated paths check it
     * and otherwise close at once.
     */
    private View mDialogView;
    private TextView mTitleTextView;
    private TextView mContentTextView;
    private ImageView mAlertTypeImageView;
    private Button mConfirmButton;
    private Button mCancelButton;

    /**
     * Stored values that onCreate hands to the setters again.
     */
    private String mTitleText;
    private String mContentText;
    private String mConfirmText;
    private String mCancelText;
    private boolean mShowCancel;

    private OnSweetClickListener mConfirmClickListener;
    private OnSweetClickListener mCancelClickListener;

    /**
     * Created here, it gets its wheel only in onCreate.
     */
    private ProgressHelper mProgressHelper;

    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private Animation mOverlayOutAnim;
    /**
     * Written by dismissWithAnimation before the animation starts and read by the posted runnable
     * after it ends; a second close call during the animation overwrites it.
     */
    private boolean mCloseFromCancel;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    public SweetAlertDialog(Context context, boolean withAnimation) {
        this(context, NORMAL_TYPE, withAnimation);
    }

    public SweetAlertDialog(Context context, int alertType, boolean withAnimation) {
        super(context, R.style.alert_dialog);
        // The back key calls the overridden cancel(), so it also animates; a touch outside does
        // nothing.
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        mAlertType = alertType;
        mWithAnimation = withAnimation;
        mProgressHelper = new ProgressHelper(context);

        // The cast needs each resource to load as an animation set; anything else throws
        // ClassCastException here.
        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_out);
        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden so the content does not show again in full between the end of the
                // animation and the close; onStart makes it visible again.
                mDialogView.setVisibility(View.GONE);
                // Posted so the real close runs after this callback; the superclass methods are
                // used because the overridden cancel() would start the animation again.
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The superclass methods close without animation, so this call starts no
                        // new animation.
                        if (mCloseFromCancel) {
                            SweetAlertDialog.super.cancel();
                        } else {
                            SweetAlertDialog.super.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Fades the window alpha from 1 to 0 over 120 ms.
        mOverlayOutAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (getWindow() != null) {
                    WindowManager.LayoutParams wlp = getWindow().getAttributes();
                    // interpolatedTime runs from 0 to 1, so the alpha falls from 1 to 0; at 0.25
                    // the alpha is 0.75.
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
        // The layout must contain every id looked up below; a missing button would make
        // setOnClickListener throw.
        setContentView(R.layout.sweet_alert_dialog);

        if (getWindow() != null) {
            mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        }
        mTitleTextView = (TextView) findViewById(R.id.title_text);
        mContentTextView = (TextView) findViewById(R.id.content_text);
        mAlertTypeImageView = (ImageView) findViewById(R.id.iv_alert_type);
        mConfirmButton = (Button) findViewById(R.id.confirm_button);
        mConfirmButton.setOnClickListener(this);
        mCancelButton = (Button) findViewById(R.id.cancel_button);
        mCancelButton.setOnClickListener(this);
        // Until this call the helper has no wheel, and changeAlertType returns before touching it.
        mProgressHelper.setProgressWheel((ProgressWheel) findViewById(R.id.progress_wheel));

        // The replay order matters: a cancel text turns mShowCancel on, and showCancelButton then
        // applies the last stored choice, so an earlier showCancelButton(false) still wins only if
        // it was called after setCancelText.
        setTitleText(mTitleText);
        setContentText(mContentText);
        setConfirmText(mConfirmText);
        setCancelText(mCancelText);
        showCancelButton(mShowCancel);
        changeAlertType(mAlertType);
    }

    @Override
    protected void onStart() {
        // A previous fade left the window alpha at 0 and the out listener set the view to GONE;
        // both are reset before the scale-in starts.
        if (mWithAnimation && mDialogView != null) {
            WindowManager.LayoutParams wlp = getWindow().getAttributes();
            wlp.alpha = 1;
            getWindow().setAttributes(wlp);
            mDialogView.setVisibility(View.VISIBLE);
            mDialogView.startAnimation(mModalInAnim);
        }
    }

    /**
     * Switches the icon, or the progress wheel for PROGRESS_TYPE, also while the dialog is shown.
     */
    public void changeAlertType(int alertType) {
        mAlertType = alertType;
        // Before onCreate only the type is stored; onCreate calls this method again.
        if (mAlertTypeImageView == null) {
            return;
        }
        // Image, wheel and confirm button are first reset, so a switch from PROGRESS_TYPE back to
        // an icon type shows the image and the button again.
        mAlertTypeImageView.setVisibility(View.VISIBLE);
        mProgressHelper.getProgressWheel().setVisibility(View.GONE);
        mConfirmButton.setVisibility(View.VISIBLE);
        switch (alertType) {
            case ERROR_TYPE:
                mAlertTypeImageView.setImageResource(R.drawable.ic_alert_error);
                break;
            case SUCCESS_TYPE:
                mAlertTypeImageView.setImageResource(R.drawable.ic_alert_success);
                break;
            case WARNING_TYPE:
                mAlertTypeImageView.setImageResource(R.drawable.ic_alert_warning);
                break;
            case PROGRESS_TYPE:
                mAlertTypeImageView.setVisibility(View.GONE);
                mProgressHelper.getProgressWheel().setVisibility(View.VISIBLE);
                mConfirmButton.setVisibility(View.GONE);
                break;
            default:
                mAlertTypeImageView.setVisibility(View.GONE);
                break;
        }
    }

    public ProgressHelper getProgressHelper() {
        return mProgressHelper;
    }

    /**
     * A null or empty title hides the title view.
     */
    public SweetAlertDialog setTitleText(String text) {
        mTitleText = text;
        if (mTitleTextView != null) {
            mTitleTextView.setText(text);
            // A null text and "" both give GONE.
            mTitleTextView.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    /**
     * The dialog has no window title; the title that Dialog.setTitle is handed goes to the title
     * text.
     */
    @Override
    public void setTitle(CharSequence title) {
        // A null title stays null and so hides the title view.
        setTitleText(title == null ? null : title.toString());
    }

    /**
     * A null or empty content hides the content view.
     */
    public SweetAlertDialog setContentText(String text) {
        mContentText = text;
        if (mContentTextView != null) {
            mContentTextView.setText(text);
            mContentTextView.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        mConfirmText = text;
        // A null confirm text keeps the button text from the layout.
        if (mConfirmButton != null && text != null) {
            mConfirmButton.setText(text);
        }
        return this;
    }

    /**
     * A cancel text also shows the cancel button.
     */
    public SweetAlertDialog setCancelText(String text) {
        mCancelText = text;
        // A null text leaves the cancel button as it is; it does not hide it.
        if (text != null) {
            showCancelButton(true);
            if (mCancelButton != null) {
                mCancelButton.setText(text);
            }
        }
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean isShow) {
        mShowCancel = isShow;
        if (mCancelButton != null) {
            mCancelButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * Without a listener the button closes the dialog; with one the listener decides.
     */
    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        mCancelClickListener = listener;
        return this;
    }

    @Override
    public void cancel() {
        // Every cancel, from the back key or from code, goes through the animated close.
        dismissWithAnimation(true);
    }

    public void dismissWithAnimation() {
        dismissWithAnimation(false);
    }

    private void dismissWithAnimation(boolean fromCancel) {
        mCloseFromCancel = fromCancel;
        // isShowing keeps a dialog that is not on screen from waiting for an animation that would
        // not run; it is closed at once.
        if (mWithAnimation && mDialogView != null && isShowing()) {
            // The fade runs on the confirm button only so that its applyTransformation gets
            // called; the transformation changes the alpha of the whole window.
            mConfirmButton.startAnimation(mOverlayOutAnim);
            mDialogView.startAnimation(mModalOutAnim);
        } else if (fromCancel) {
            // The superclass is called because this class's cancel() would lead straight back
            // here.
            super.cancel();
        } else {
            super.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm_button) {
            // With a listener the dialog stays open until the listener closes it.
            if (mConfirmClickListener != null) {
                mConfirmClickListener.onClick(this);
            } else {
                dismissWithAnimation();
            }
        } else if (v.getId() == R.id.cancel_button) {
            // Without a listener the cancel button dismisses rather than cancels, so an
            // OnCancelListener of Dialog is not called.
            if (mCancelClickListener != null) {
                mCancelClickListener.onClick(this);
            } else {
                dismissWithAnimation();
            }
        }
    }
}
