/*
 * Shows a modal dialog with a title, a NumberPicker between optional prefix and suffix labels, and
 * confirm and cancel buttons. Each setter stores its value and updates a view only after onCreate
 * has looked that view up, so setters can be chained before show(); onCreate then replays the
 * stored values. Confirm passes the picker's current value to the OnYesNoClickListener. Each close
 * plays the modal-out and window-fade animations before the dialog is really dismissed or
 * cancelled.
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
import android.widget.NumberPicker;
import android.widget.TextView;

import de.zalderen.artprogressdialog.R;
import de.zalderen.artprogressdialog.model.OptAnimationLoader;

public class SweetNumberPickerDialog extends Dialog implements View.OnClickListener {

    private TextView mTitleTextView;
    private Button mConfirmButton;
    private Button mCancelButton;
    private TextView mSuffixLabelTextView;
    private TextView mPrefixLabelTextView;
    private NumberPicker mNumberPicker;

    private String mTitleText;
    private String mConfirmButtonText;
    private String mCancelButtonText;
    private String mSuffixLabelText;
    private String mPrefixLabelText;
    /**
     * Picker range and starting value; each is 0 until set.
     */
    private int numberPickerMinValue, numberPickerMaxValue, numberPickerSelectedValue;


    private View mDialogView;
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private Animation mOverlayOutAnim;
    /**
     * Tells the end of the modal-out animation whether to finish with cancel or dismiss.
     */
    private boolean mCloseFromCancel;

    private OnYesNoClickListener mOnYesNoClickListener;

    public SweetNumberPickerDialog(Context context) {
        super(context, R.style.alert_dialog);

        setCancelable(true);
        // Cancelable, so the back key reaches the overridden cancel() and the dialog closes with
        // the animation; touches outside are ignored.
        setCanceledOnTouchOutside(false);


        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_out);
        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mDialogView.setVisibility(View.GONE);
                // Posted so the real close runs after this animation callback returns.
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCloseFromCancel) {
                            // Goes through super because cancel() in this class is overridden to
                            // start the out animation, so calling it again would loop back into
                            // it.
                            SweetNumberPickerDialog.super.cancel();

                        } else {
                            SweetNumberPickerDialog.super.dismiss();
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
                    // Over 120 ms the window alpha falls from 1 to 0, e.g. it is 0.5 halfway
                    // through.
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

        setContentView(R.layout.number_picker_dialog);
        if (getWindow() != null) {
            mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
            // Keeps the soft keyboard hidden when the dialog opens.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }


        mTitleTextView = (TextView) findViewById(R.id.title_text);
        mPrefixLabelTextView = (TextView) findViewById(R.id.tv_prefix_label);
        mNumberPicker = (NumberPicker) findViewById(R.id.nt_number_picker);
         if(mNumberPicker !=null){
             // Lets scrolling past the maximum continue at the minimum, and the reverse.
             mNumberPicker.setWrapSelectorWheel(true);
         }
        mSuffixLabelTextView = (TextView) findViewById(R.id.tv_suffix_label);

        mConfirmButton = (Button) findViewById(R.id.confirm_button);
        if(mConfirmButton !=null){
            mConfirmButton.setOnClickListener(this);
        }

        mCancelButton = (Button) findViewById(R.id.cancel_button);
        if(mCancelButton !=null){
            mCancelButton.setOnClickListener(this);
        }

        // Replays stored values; min and max are applied before the selected value so that the
        // picker has its intended range when the value is set.
        setTitleText(mTitleText);
        setPrefixLabelText(mPrefixLabelText);
        setSuffixLabelText(mSuffixLabelText);
        setCancelButtonText(mCancelButtonText);
        setConfirmButtonText(mConfirmButtonText);
        setNumberPickerMinValue(numberPickerMinValue);
        setNumberPickerMaxValue(numberPickerMaxValue);
        setNumberPickerSelectedValue(numberPickerSelectedValue);
     }


    public SweetNumberPickerDialog setConfirmButtonText(String text){
        this.mConfirmButtonText = text;
        if(mConfirmButton != null && text != null)
            mConfirmButton.setText(mConfirmButtonText);
        return this;
    }

    public SweetNumberPickerDialog setCancelButtonText(String text){
        this.mCancelButtonText = text;
        if(mCancelButton != null && text != null)
            mCancelButton.setText(mCancelButtonText);
        return this;
    }


    /**
     * Unlike the prefix, a null suffix clears the label and removes it from the layout; a non-null
     * suffix makes it visible again.
     */
    public SweetNumberPickerDialog setSuffixLabelText(String text){
        this.mSuffixLabelText = text;
        if(mSuffixLabelTextView != null){
            if(text != null){
                mSuffixLabelTextView.setText(mSuffixLabelText);
                mSuffixLabelTextView.setVisibility(View.VISIBLE);
            }else{
                mSuffixLabelTextView.setText("");
                mSuffixLabelTextView.setVisibility(View.GONE);
            }
        }
        return this;
    }

    public SweetNumberPickerDialog setPrefixLabelText(String text){
        this.mPrefixLabelText = text;
        // A null prefix leaves whatever text the layout or an earlier call set.
        if(mPrefixLabelTextView != null && text != null){
            mPrefixLabelTextView.setText(mPrefixLabelText);

        }
        return this;
    }

    public SweetNumberPickerDialog setTitleText(String text){
        this.mTitleText = text;
        if(mTitleTextView != null && text != null)
            mTitleTextView.setText(mTitleText);
        return this;
    }

    /**
     * Before onCreate the value is only stored; after it, the value goes straight to the picker.
     */
    public SweetNumberPickerDialog setNumberPickerMinValue(int numberPickerMinValue) {
        this.numberPickerMinValue = numberPickerMinValue;

        if(mNumberPicker != null){
            mNumberPicker.setMinValue( numberPickerMinValue);
        }
        return this;
     }

    public SweetNumberPickerDialog setNumberPickerMaxValue(int numberPickerMaxValue) {
        this.numberPickerMaxValue = numberPickerMaxValue;
        if(mNumberPicker != null){
            mNumberPicker.setMaxValue( numberPickerMaxValue);
        }
        return this;
    }

    public SweetNumberPickerDialog setNumberPickerSelectedValue(int numberPickerSelectedValue) {
        this.numberPickerSelectedValue = numberPickerSelectedValue;
        if(mNumberPicker != null){
            mNumberPicker.setValue( numberPickerSelectedValue);
        }
        return this;
    }

    public SweetNumberPickerDialog setClickListener(OnYesNoClickListener clickListener) {
        mOnYesNoClickListener = clickListener;
        return this;
    }

    @Override
    protected void onStart() {
        // Plays the slide-in on the content frame found in onCreate each time the dialog starts.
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
        // The window fade is started on the confirm button only so that it runs; its
        // transformation changes the window alpha, not the button.
        mConfirmButton.startAnimation(mOverlayOutAnim);
        mDialogView.startAnimation(mModalOutAnim);
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by their layout ids, so this works even when a button lookup in
        // onCreate returned null.
        if(v.getId() == R.id.cancel_button){
            if(mOnYesNoClickListener !=null){
                mOnYesNoClickListener.onClick(this,OnYesNoClickListener.BUTTON_NEGATIVE,OnYesNoClickListener.BUTTON_POSITIVE);
                dismissWithAnimation();
            }else {
                dismissWithAnimation();
            }
        }
        if(v.getId() == R.id.confirm_button){
            if(mOnYesNoClickListener !=null){
                // Confirm passes the picker's current value to the listener, then starts the close
                // animation.
                mOnYesNoClickListener.onClick(this,OnYesNoClickListener.BUTTON_POSITIVE,getNumberPickerValue());
                dismissWithAnimation();

            }else {
                dismissWithAnimation();
            }
        }

    }

    private int getNumberPickerValue(){
        if(mNumberPicker != null){
            return mNumberPicker.getValue();
        }
        // -1 stands for a layout without a picker; NumberPicker does not accept a negative
        // minimum, so a real picker value cannot be -1.
        return -1;
    }

    /**
     * Callback that receives the clicked button and, on confirm, the selected number.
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
        void onClick(SweetNumberPickerDialog dialog, int which, int value);
    }
}
