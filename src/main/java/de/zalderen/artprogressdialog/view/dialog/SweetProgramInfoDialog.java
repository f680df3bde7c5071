/*
 * Builds an animated "program info" dialog that shows a title, program version, company name,
 * phone number and internet address, each with its own label, plus one confirm button. Each setter
 * stores its text in a field and also pushes it to the view once the views exist, so callers may
 * configure the dialog before or after it is shown. onCreate inflates the layout, looks up the
 * views, replays the stored texts and then turns the phone and internet values into links
 * according to the mode given to the constructor. onStart plays the slide-in animation. Closing by
 * the button or by cancel first fades the window and plays the slide-out animation, and only that
 * animation's end performs the real dismiss or cancel.
 */
package de.zalderen.artprogressdialog.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.TextView;

import de.zalderen.artprogressdialog.R;
import de.zalderen.artprogressdialog.model.OptAnimationLoader;

public class SweetProgramInfoDialog extends Dialog implements View.OnClickListener {
    /**
     * Weder die Telefonnummer noch die Internetadresse werden als Link angezeigt.
     */
    public static final int SELACTABLE_MODE_NONE = 0;

    /**
     * Die Telefonnummer wird als anklickbarer Link angezeigt, die Internetadresse nicht.
     */
    public static final int SELACTABLE_MODE_PHONE_NUMBER = 1;

    /**
     * Die Internetadresse wird als anklickbarer Link angezeigt, die Telefonnummer nicht.
     */
    public static final int SELACTABLE_MODE_INTERNET_ADDRESS = 2;

    /**
     * Telefonnummer und Internetadresse werden als anklickbare Links angezeigt.
     */
    public static final int SELACTABLE_MODE_INTERNET_AND_PHONE = 3;


    /**
     * Callback for the confirm button; it runs before the dialog starts its closing animation.
     */
    public interface OnClickListener {
        void onClick(SweetProgramInfoDialog sweetProgramInfoDialog);
    }

    /**
     * Each text element has a view field and a string field: the view is null until onCreate, and
     * the string keeps the last value set so onCreate can apply it.
     */
    private TextView mTitleTextView;
    private String mTitleText;

    private TextView mProgramVersionLableTextView;
    private String mProgramVersionLableText;
    private TextView mProgramVersionValueTextView;
    private String mProgramVersionValueText;
    private TextView mCompanyNameLableTextView;
    private String mCompanyNameLableText;
    private TextView mCompanyNameValueTextView;
    private String mCompanyNameValueText;
    private TextView mPhoneLableTextView;
    private String mPhoneLableText;
    private TextView mPhoneValueTextView;
    private String mPhoneValueText;
    private TextView mInternetLableTextView;
    private String mInternetLableText;
    private TextView mInternetValueTextView;
    private String mInternetValueText;

    private Button mConfirmButton;
    private String mConfirmButtonText;

    /**
     * May stay null; onClick then just closes the dialog.
     */
    private SweetProgramInfoDialog.OnClickListener mOnClickListener;

    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private Animation mOverlayOutAnim;
    private View mDialogView;
    /**
     * Set by dismissWithAnimation and read when the slide-out animation ends, to choose between
     * the superclass cancel and dismiss.
     */
    private boolean mCloseFromCancel;

    /**
     * Values other than the four SELACTABLE_MODE constants fall into the default branch in
     * onCreate and behave like SELACTABLE_MODE_NONE.
     */
    private int mSelactableMode;

    /**
     * Dieser Konstruktor erzeugt einen ProgramInfoDialog mit dem Selectablemode: SELACTABLE_MODE_NONE.
     *
     * @param context - Kontext für den der Dialog erzeugt werden soll
     */
    public SweetProgramInfoDialog(Context context) {
        this(context, SELACTABLE_MODE_NONE);
    }

    /**
     * @param context         - Kontext für den der Dialog erzeugt werden soll
     * @param selactableMode- Kann sein: SELACTABLE_MODE_NONE, SELACTABLE_MODE_PHONE_NUMBER,
     *                        SELACTABLE_MODE_INTERNET_ADDRESS, SELACTABLE_MODE_INTERNET_AND_PHONE
     */
    public SweetProgramInfoDialog(Context context, int selactableMode) {
        super(context, R.style.alert_dialog);
        // The back key cancels the dialog, which goes through the overridden cancel and its
        // animation, while a touch outside the dialog does not close it.
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        mSelactableMode = selactableMode;

        // The casts require both animation resources to load as AnimationSet; any other Animation
        // type makes the cast throw a ClassCastException.
        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(
                getContext(), R.anim.modal_in
        );

        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(
                getContext(), R.anim.modal_out
        );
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
                // The close is posted instead of run directly, so it happens after the animation
                // callback has returned. Calling the superclass methods skips the overridden
                // cancel, which would otherwise start the closing animation again instead of
                // closing.
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCloseFromCancel) {
                            SweetProgramInfoDialog.super.cancel();
                        }
                        else {
                            SweetProgramInfoDialog.super.dismiss();
                        }
                    }
                });
            }
        });

        // dialog overlay fade out
        mOverlayOutAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The window alpha falls linearly as the animation runs: at interpolatedTime 0.25
                // it is 0.75, and at 1 it is 0, so the whole window fades out.
                if (getWindow() != null) {
                    WindowManager.LayoutParams wlp = getWindow().getAttributes();
                    wlp.alpha = 1 - interpolatedTime;
                    getWindow().setAttributes(wlp);
                }
            }
        };
        // In milliseconds; the fade is independent of the slide-out animation's own duration.
        mOverlayOutAnim.setDuration(120);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.programm_info_dialog);

        if (getWindow() != null) {
            // The content frame is the view that the in and out animations move, and the end
            // listener hides it.
            mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        }

        mTitleTextView = findViewById(R.id.title_text);
        mProgramVersionLableTextView = findViewById(R.id.tv_dialog_program_info_prog_version_lable);
        mProgramVersionValueTextView = findViewById(R.id.tv_dialog_program_info_prog_version);
        mCompanyNameLableTextView = findViewById(R.id.tv_dialog_program_info_company_lable);
        mCompanyNameValueTextView = findViewById(R.id.tv_dialog_program_info_company_name);
        mPhoneLableTextView = findViewById(R.id.tv_dialog_program_info_phone_lable);
        mPhoneValueTextView = findViewById(R.id.tv_dialog_program_info_phone);
        mInternetLableTextView = findViewById(R.id.tv_dialog_program_info_homepage_lable);
        mInternetValueTextView = findViewById(R.id.tv_dialog_program_info_homepage);

        mInternetValueTextView.setTextIsSelectable(false);

        mConfirmButton = findViewById(R.id.confirm_button);
        mConfirmButton.setOnClickListener(this);

        // Replays texts that were set before the views existed; a null field leaves the layout's
        // default text in place.
        setTitleText(mTitleText);
        setProgramVersionLableText(mProgramVersionLableText);
        setProgramVersionValueText(mProgramVersionValueText);
        setCompanyNameLableText(mCompanyNameLableText);
        setCompanyNameValueText(mCompanyNameValueText);
        setPhoneLableText(mPhoneLableText);
        setPhoneValueText(mPhoneValueText);
        setInternetLableText(mInternetLableText);
        setInternetValueText(mInternetValueText);
        setConfirmButtonText(mConfirmButtonText);

        // Links je nach gewähltem Modus setzen
        switch (mSelactableMode) {
            default:
            case SELACTABLE_MODE_NONE:
                setPhoneValueTextSelectable(false);
                setInternetValueTextSelectable(false);
                break;
            case SELACTABLE_MODE_PHONE_NUMBER:
                setPhoneValueTextSelectable(true);
                setInternetValueTextSelectable(false);
                break;
            case SELACTABLE_MODE_INTERNET_ADDRESS:
                setPhoneValueTextSelectable(false);
                setInternetValueTextSelectable(true);
                break;
            case SELACTABLE_MODE_INTERNET_AND_PHONE:
                setPhoneValueTextSelectable(true);
                setInternetValueTextSelectable(true);
                break;
        }
    }

    /**
     * Wandelt die Telefonnummer in einen anklickbaren Link um.
     *
     * @param canBeSelacted - true, wenn der Link gesetzt werden soll
     */
    private void setPhoneValueTextSelectable(boolean canBeSelacted) {

        // Linkify scans the text currently in the view, so this only works after the phone value
        // has been applied above. Passing false adds nothing and does not remove links that
        // already exist.
        int flag = Linkify.PHONE_NUMBERS;

        if (mPhoneValueTextView != null && canBeSelacted) {
            Linkify.addLinks(mPhoneValueTextView, flag);
        }

    }

    /**
     * Wandelt die Internetadresse in einen anklickbaren Link um.
     *
     * @param canBeSelacted - true, wenn der Link gesetzt werden soll
     */
    private void setInternetValueTextSelectable(boolean canBeSelacted) {

        // Like the phone case, links are only added here from onCreate; a value set later through
        // setInternetValueText replaces the text and is shown without a link.
        int flag = Linkify.WEB_URLS;

        if (mInternetValueTextView != null && canBeSelacted) {
            Linkify.addLinks(mInternetValueTextView, flag);
        }
    }

    /**
     * @param text - Text der Internetadresse
     */
    public SweetProgramInfoDialog setInternetValueText(String text) {
        // Every setter follows this pattern: it always stores the value, updates the view only
        // when the view exists and the text is not null, and returns this for chaining. A null
        // argument therefore clears the stored value but keeps the text already on screen.
        mInternetValueText = text;
        if (mInternetValueTextView != null && text != null) {
            mInternetValueTextView.setText(text);
        }
        return this;
    }

    /**
     * @param text - Label für die Internetadresse
     */
    public SweetProgramInfoDialog setInternetLableText(String text) {
        mInternetLableText = text;
        if (mInternetLableTextView != null && text != null) {
            mInternetLableTextView.setText(text);
        }
        return this;
    }

    /**
     * @param text - Label für den Firmennamen
     */
    public SweetProgramInfoDialog setCompanyNameLableText(String text) {
        mCompanyNameLableText = text;
        if (mCompanyNameLableTextView != null && text != null) {
            mCompanyNameLableTextView.setText(text);
        }
        return this;
    }

    /**
     * @param text - Programmversion
     */
    public SweetProgramInfoDialog setProgramVersionValueText(String text) {
        mProgramVersionValueText = text;
        if (mProgramVersionValueTextView != null && text != null) {
            mProgramVersionValueTextView.setText(text);
        }
        return this;
    }

    /**
     * @param text - Label für die Programmversion.
     */
    public SweetProgramInfoDialog setProgramVersionLableText(String text) {
        mProgramVersionLableText = text;
        if (mProgramVersionLableTextView != null && text != null) {
            mProgramVersionLableTextView.setText(text);
        }
        return this;
    }

    /**
     * @param text - Label für die Telefonnumer.
     */
    public SweetProgramInfoDialog setPhoneLableText(String text) {
        mPhoneLableText = text;
        if (mPhoneLableTextView != null && text != null) {
            mPhoneLableTextView.setText(text);
        }
        return this;
    }

    /**
     * @param text - Firmenname
     */
    public SweetProgramInfoDialog setCompanyNameValueText(String text) {
        mCompanyNameValueText = text;
        if (mCompanyNameValueTextView != null && text != null) {
            mCompanyNameValueTextView.setText(text);
        }
        return this;
    }

    /**
     * @param text - Dialogtitle
     */
    public SweetProgramInfoDialog setTitleText(String text) {
        mTitleText = text;
        if (mTitleTextView != null && text != null) {
            mTitleTextView.setText(text);
        }
        return this;
    }

    /**
     * @param text - Telefonnumern
     */
    public SweetProgramInfoDialog setPhoneValueText(String text) {
        mPhoneValueText = text;
        if (mPhoneValueTextView != null && text != null) {
            mPhoneValueTextView.setText(text);
        }
        return this;
    }

    /**
     * @param text - OK-Buttontitle
     */
    public SweetProgramInfoDialog setConfirmButtonText(String text) {
        mConfirmButtonText = text;
        if (mConfirmButton != null && text != null) {
            mConfirmButton.setText(text);
        }
        return this;
    }

    /**
     * @param yesNoClickListener - Listener für OK-Button
     */
    public SweetProgramInfoDialog setClickListener(SweetProgramInfoDialog.OnClickListener yesNoClickListener) {
        this.mOnClickListener = yesNoClickListener;
        return this;
    }

    @Override
    protected void onStart() {
        // Runs on every start of the dialog, so each show plays the slide-in animation again.
        mDialogView.startAnimation(mModalInAnim);
    }

    /**
     * The real Dialog.cancel() will be invoked async-ly after the animation finishes.
     */
    @Override
    public void cancel() {
        // Back presses and other callers of cancel are routed through the closing animation, and
        // the listener on mModalOutAnim makes the actual superclass cancel call.
        dismissWithAnimation(true);
    }

    public void dismissWithAnimation() {
        dismissWithAnimation(false);
    }

    /**
     * Starting mOverlayOutAnim on the confirm button only drives its applyTransformation, which
     * changes the window alpha and leaves the Transformation unchanged, so the button itself is
     * not moved. Both animations start together, and the flag must be set before the slide-out
     * animation ends.
     */
    private void dismissWithAnimation(boolean fromCancel) {
        this.mCloseFromCancel = fromCancel;
        mConfirmButton.startAnimation(mOverlayOutAnim);
        mDialogView.startAnimation(mModalOutAnim);
    }

    @Override
    public void onClick(View v) {
        // When a listener is set it runs first, and the dialog then closes with the dismiss path,
        // not the cancel path, in both branches.
        if (v.getId() == R.id.confirm_button) {
            if (mOnClickListener != null) {
                mOnClickListener.onClick(SweetProgramInfoDialog.this);
                dismissWithAnimation();
            }
            else {
                dismissWithAnimation();
            }
        }
    }

}
