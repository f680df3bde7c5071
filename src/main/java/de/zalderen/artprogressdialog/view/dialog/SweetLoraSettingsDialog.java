/*
 * Shows an animated dialog for editing LoRa settings: read-only device EUI, device address and
 * on/off rows, a choice between ABP and OTAA, and two hex edit fields whose labels and stored
 * values change with the chosen protocol. The chained setters store each value in a field and push
 * it to its view only once the views exist, so they can be called before the dialog is shown.
 * onCreate binds the views and replays the stored texts, applying the protocol selection last.
 * Switching protocol saves the fields' current text into the other protocol's stored values before
 * loading the new one. Confirm builds a SettingValues from the live fields plus the inactive
 * protocol's stored values, and every close runs an out-animation before the real dismiss or
 * cancel.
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
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import de.zalderen.artprogressdialog.R;
import de.zalderen.artprogressdialog.model.HexFormatInputFilter;
import de.zalderen.artprogressdialog.model.OptAnimationLoader;

public class SweetLoraSettingsDialog extends Dialog implements View.OnClickListener {

    private static final String EMPTY_TEXT = "";

    /**
     * Filter for the first edit field; its limit of 32 is never changed in this class.
     */
    private final HexFormatInputFilter valueOneHexFormatInputFilter = new HexFormatInputFilter(32);

    /**
     * Filter for the second edit field; setAbpSelected sets it to 32 and setOtaaelected sets it to
     * 16, so its limit follows the chosen protocol.
     */
    private final HexFormatInputFilter valueTwoHexFormatInputFilter = new HexFormatInputFilter(32);

    /**
     * Played on the content view in onStart.
     */
    private final AnimationSet mModalInAnim;

    /**
     * Its end listener performs the real dismiss or cancel, so it must run to the end for the
     * dialog to close.
     */
    private final AnimationSet mModalOutAnim;

    /**
     * Fades the whole window rather than a single view, because applyTransformation writes the
     * window's alpha.
     */
    private final Animation mOverlayOutAnim;

    /**
     * The window's content view, looked up in onCreate; onStart and the close animation both use
     * it, so they rely on onCreate having run first.
     */
    private View mDialogView;

    private TextView mTitleTextView;

    private TextView mDevEuiLabelTextView;

    private TextView mDevEuiValueTextView;

    private TextView mDevAddressLabelTextView;

    private TextView mDevAddressValueTextView;

    private TextView mLoarOnOffLabelTextView;

    private TextView mLoarOnOffValueTextView;

    private TextView mValueOneLabelTextView;

    private TextView mValueTwoLabelTextView;

    private TextView mAnswerModeStateLabelTextView;

    private TextView mAnswerModeLabelTextView;

    private RadioButton mProtocolAbpRadioButton;

    private RadioButton mProtocolOtaaRadioButton;

    private SwitchCompat mAnswerModeOnOffSwitchCompat;

    private OnImportExportClickListener mImportExportClickListener;

    private ImageView mImportExportImageView;

    private EditText mValueOneEditText;

    private EditText mValueTwoEditText;

    private Button mConfirmButton;

    private Button mCancelButton;

    private OnYesNoClickListener mYesNoClickListener;

    private String mCancelText;

    private String mTitleText;

    private String mConfirmText;

    private String mDevEuiLabelText;

    private String mDevEuiValueText;

    private String mDevAddressLabelText;

    private String mDevAddressValueText;

    private String mLoraOnOffValueText;

    private String mLoraOnOffLabelText;

    private String mProtocolOtaaLabelText;

    private String mProtocolAbpLabelText;

    private String mAbpApplicationSessionKeyLabelText;

    private String mAbpNetworkSessionKeyLabelText;

    private String mAbpAnswerModeLabelText;

    /**
     * Answer mode state, kept even while OTAA is shown so it survives a switch back to ABP and is
     * always passed into SettingValues.
     */
    private boolean abpAnswerModeOnBoolean;

    private String mOtaaApplicationKeyLabelText;

    private String mOtaaJoinEuiLabelText;

    private String mAbpApplicationSessionKeyValueText;

    private String mAbpNetworkSessionKeyValueText;

    private String mOtaaApplicationKeyValueText;

    private String mOtaaJoinEuiValueText;

    /**
     * Together with the OTAA flag, records which protocol is active; the two select methods keep
     * at most one of them true, and both are false until one is called.
     */
    private boolean selectAbpProtocolBoolean;

    private boolean selectOtaaProtocolBoolean;

    private String mOnLabelText;

    private String mOffLabelText;

    /**
     * Set by dismissWithAnimation and read when the out-animation ends, to pick between the real
     * cancel and dismiss.
     */
    private boolean mCloseFromCancel;

    public SweetLoraSettingsDialog(Context context) {
        // Not cancelable by touching outside, but still cancelable with back, which goes through
        // the overridden cancel and so is animated too.
        super(context, R.style.alert_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        // The cast requires the modal_in and modal_out resources to load as animation sets.
        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_out);

        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the content view so it does not flash back at full size between the end of
                // the animation and the actual dismiss.
                mDialogView.setVisibility(View.GONE);
                // Posting runs the close after this animation callback has returned, not from
                // inside it.
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCloseFromCancel) {
                            // Calls the superclass methods directly because cancel is overridden
                            // here to start this animation, and calling it again would loop.
                            SweetLoraSettingsDialog.super.cancel();
                        } else {
                            SweetLoraSettingsDialog.super.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mOverlayOutAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (getWindow() == null) return;
                WindowManager.LayoutParams wmlp = getWindow().getAttributes();
                // Alpha runs from 1 down to 0 across the animation; for example, at
                // interpolatedTime 0.25 the window is at 0.75.
                wmlp.alpha = 1 - interpolatedTime;
                getWindow().setAttributes(wmlp);
            }
        };
        // 120 ms fade.
        mOverlayOutAnim.setDuration(120);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lora_settings_dialog);
        if (getWindow() != null) {
            // Remains null if there is no window; onStart and dismissWithAnimation use it without
            // a check.
            mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        }
        mValueOneEditText = findViewById(R.id.et_lora_settings_value_one);
        mValueTwoEditText = findViewById(R.id.et_lora_settings_value_two);

        mValueOneEditText.setSingleLine(true);
        mValueTwoEditText.setSingleLine(true);

        // NEXT on the first field moves focus to the second, and DONE on the second closes the
        // keyboard.
        mValueOneEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mValueTwoEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Asks the keyboard for capital letters and no suggestions, which suits hex key entry.
        mValueOneEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        mValueTwoEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        // The filters are installed before any text is loaded below, so the values replayed from
        // the setters pass through them too.
        mValueOneEditText.setFilters(new InputFilter[]{valueOneHexFormatInputFilter});
        mValueTwoEditText.setFilters(new InputFilter[]{valueTwoHexFormatInputFilter});

        mTitleTextView = findViewById(R.id.title_text);
        mDevEuiLabelTextView = findViewById(R.id.tv_lora_settings_dev_eui_lable);
        mDevEuiValueTextView = findViewById(R.id.tv_lora_settings_dev_eui_value);
        mDevAddressLabelTextView = findViewById(R.id.tv_lora_settings_dev_addr_lable);
        mDevAddressValueTextView = findViewById(R.id.tv_lora_settings_dev_addr_value);
        mLoarOnOffLabelTextView = findViewById(R.id.tv_lora_settings_on_off_lable);
        mLoarOnOffValueTextView = findViewById(R.id.tv_lora_settings_on_off_value);

        mValueOneLabelTextView = findViewById(R.id.tv_lora_settings_value_one_label);
        mValueTwoLabelTextView = findViewById(R.id.tv_lora_settings_value_two_label);

        mAnswerModeStateLabelTextView = findViewById(R.id.tv_lora_settings_switch_answer_mode_state_lable);
        mAnswerModeLabelTextView = findViewById(R.id.tv_lora_settings_answer_mode_lable);

        mProtocolAbpRadioButton = findViewById(R.id.rb_lora_settings_abp);
        mProtocolAbpRadioButton.setOnClickListener(this);
        mProtocolOtaaRadioButton = findViewById(R.id.rb_lora_settings_otaa);
        mProtocolOtaaRadioButton.setOnClickListener(this);

        mAnswerModeOnOffSwitchCompat = findViewById(R.id.sw_lora_settings_answer_mode);
        mAnswerModeOnOffSwitchCompat.setOnClickListener(this);

        mConfirmButton = findViewById(R.id.confirm_button);
        mConfirmButton.setOnClickListener(this);
        mCancelButton = findViewById(R.id.cancel_button);
        mCancelButton.setOnClickListener(this);
        mImportExportImageView = findViewById(R.id.iv_import_export);
        mImportExportImageView.setOnClickListener(this);
        // Replays the values given to the chained setters before the dialog was created, now that
        // the views exist.
        setTitleText(mTitleText);
        setCancelButtonText(mCancelText);
        setConfirmButtonText(mConfirmText);


        setDevEuiLabelText(mDevEuiLabelText);
        setDevEuiValueText(mDevEuiValueText);

        setDevAddressLabelText(mDevAddressLabelText);
        setDevAddressValueText(mDevAddressValueText);

        setLoraOnOffLabelText(mLoraOnOffLabelText);
        setLoraOnOffValueText(mLoraOnOffValueText);

        setProtocolAbpLabelText(mProtocolAbpLabelText);
        setProtocolOtaaLabelText(mProtocolOtaaLabelText);

        setAbpApplicationSessionKeyLabelText(mAbpApplicationSessionKeyLabelText);
        setAbpNetworkSessionKeyLabelText(mAbpNetworkSessionKeyLabelText);

        setOtaaApplicationKeyLabelText(mOtaaApplicationKeyLabelText);
        setOtaaJoinEuiLabelText(mOtaaJoinEuiLabelText);

        setAbpAnswerModeLabelText(mAbpAnswerModeLabelText);

        setAbpApplicationSessionKeyValueText(mAbpApplicationSessionKeyValueText);
        setAbpNetworkSessionKeyValueText(mAbpNetworkSessionKeyValueText);

        setOtaaApplicationKeyValueText(mOtaaApplicationKeyValueText);
        setOtaaJoinEuiValueText(mOtaaJoinEuiValueText);
        setImportExportClickListener(mImportExportClickListener);
        // Selection comes last because it overwrites the protocol-dependent labels and fields and
        // sets the second field's length limit; if neither protocol was chosen, those views keep
        // whatever the conditional setters above left.
        if (selectAbpProtocolBoolean) {
            setAbpSelected();
        } else if (selectOtaaProtocolBoolean) {
            setOtaaelected();
        }
    }


    /**
     * Protocol-dependent setters like this one always store the value but only write it into a
     * view when their protocol's radio button is checked, so the other protocol's value waits
     * until a select method loads it.
     */
    public SweetLoraSettingsDialog setOtaaJoinEuiValueText(String otaaJoinEuiValueText) {
        mOtaaJoinEuiValueText = otaaJoinEuiValueText;

        if (mProtocolOtaaRadioButton != null && mProtocolOtaaRadioButton.isChecked()) {
            // Under OTAA the second field holds the join EUI, and a null value hides the field.
            setTextToEditText(mValueTwoEditText, mOtaaJoinEuiValueText);
        }
        return this;
    }

    public SweetLoraSettingsDialog setOtaaApplicationKeyValueText(String otaaApplicationKeyValueText) {
        mOtaaApplicationKeyValueText = otaaApplicationKeyValueText;
        if (mProtocolOtaaRadioButton != null && mProtocolOtaaRadioButton.isChecked()) {
            // Under OTAA the first field holds the application key.
            setTextToEditText(mValueOneEditText, mOtaaApplicationKeyValueText);
        }
        return this;
    }

    public SweetLoraSettingsDialog setAbpNetworkSessionKeyValueText(String abpNetworkSessionKeyValueText) {
        mAbpNetworkSessionKeyValueText = abpNetworkSessionKeyValueText;
        if (mProtocolAbpRadioButton != null && mProtocolAbpRadioButton.isChecked()) {
            // Under ABP the second field holds the network session key.
            setTextToEditText(mValueTwoEditText, mAbpNetworkSessionKeyValueText);
        }
        return this;
    }

    public SweetLoraSettingsDialog setAbpApplicationSessionKeyValueText(String abpApplicationSessionKeyValueText) {
        mAbpApplicationSessionKeyValueText = abpApplicationSessionKeyValueText;
        if (mProtocolAbpRadioButton != null && mProtocolAbpRadioButton.isChecked()) {
            // Under ABP the first field holds the application session key.
            setTextToEditText(mValueOneEditText, mAbpApplicationSessionKeyValueText);
        }
        return this;
    }

    /**
     * Updates the state label and switch only while ABP is checked; setOnLabelText or
     * setOffLabelText must be called first, or the state label is hidden because its text is null.
     */
    public SweetLoraSettingsDialog setAbpAnswerModeOn(boolean modeON) {
        abpAnswerModeOnBoolean = modeON;
        if (mProtocolAbpRadioButton != null && mProtocolAbpRadioButton.isChecked()) {
            if (abpAnswerModeOnBoolean) {
                setTextToTextView(mAnswerModeStateLabelTextView, mOnLabelText);
            } else {
                setTextToTextView(mAnswerModeStateLabelTextView, mOffLabelText);
            }
            if (mAnswerModeOnOffSwitchCompat != null) {
                // Setting checked from code does not fire the switch's click listener, so this
                // cannot call back into onClick.
                mAnswerModeOnOffSwitchCompat.setChecked(abpAnswerModeOnBoolean);
            }
        }
        return this;
    }

    /**
     * Only stored; it takes effect at the next setAbpAnswerModeOn call.
     */
    public SweetLoraSettingsDialog setOffLabelText(String confirmText) {
        mOffLabelText = confirmText;
        return this;
    }

    public SweetLoraSettingsDialog setOnLabelText(String confirmText) {
        mOnLabelText = confirmText;
        return this;
    }

    /**
     * The answer-mode label shares its view with the ABP state only; OTAA never writes it.
     */
    public SweetLoraSettingsDialog setAbpAnswerModeLabelText(String confirmText) {
        mAbpAnswerModeLabelText = confirmText;
        if (mProtocolAbpRadioButton != null && mProtocolAbpRadioButton.isChecked()) {
            setTextToTextView(mAnswerModeLabelTextView, mAbpAnswerModeLabelText);
        }
        return this;
    }

    /**
     * The value-two label shows this text under OTAA and the network session key label under ABP.
     */
    public SweetLoraSettingsDialog setOtaaJoinEuiLabelText(String confirmText) {
        mOtaaJoinEuiLabelText = confirmText;
        if (mProtocolOtaaRadioButton != null && mProtocolOtaaRadioButton.isChecked()) {
            setTextToTextView(mValueTwoLabelTextView, mOtaaJoinEuiLabelText);
        }
        return this;
    }

    /**
     * The value-one label shows this text under OTAA and the application session key label under
     * ABP.
     */
    public SweetLoraSettingsDialog setOtaaApplicationKeyLabelText(String confirmText) {
        mOtaaApplicationKeyLabelText = confirmText;
        if (mProtocolOtaaRadioButton != null && mProtocolOtaaRadioButton.isChecked()) {
            setTextToTextView(mValueOneLabelTextView, mOtaaApplicationKeyLabelText);
        }
        return this;
    }

    public SweetLoraSettingsDialog setAbpNetworkSessionKeyLabelText(String confirmText) {
        mAbpNetworkSessionKeyLabelText = confirmText;
        if (mProtocolAbpRadioButton != null && mProtocolAbpRadioButton.isChecked()) {
            setTextToTextView(mValueTwoLabelTextView, mAbpNetworkSessionKeyLabelText);
        }
        return this;
    }

    public SweetLoraSettingsDialog setAbpApplicationSessionKeyLabelText(String confirmText) {
        mAbpApplicationSessionKeyLabelText = confirmText;
        if (mProtocolAbpRadioButton != null && mProtocolAbpRadioButton.isChecked()) {
            setTextToTextView(mValueOneLabelTextView, mAbpApplicationSessionKeyLabelText);
        }
        return this;
    }

    public SweetLoraSettingsDialog setProtocolOtaaLabelText(String protocolOtaaLabelText) {
        mProtocolOtaaLabelText = protocolOtaaLabelText;
        // Radio labels apply whatever the protocol; a null label hides that radio button.
        setTextToRadioButton(mProtocolOtaaRadioButton, protocolOtaaLabelText);
        return this;
    }
    public SweetLoraSettingsDialog setProtocolAbpLabelText(String protocolAbpLabelText) {
        mProtocolAbpLabelText = protocolAbpLabelText;
        setTextToRadioButton(mProtocolAbpRadioButton, protocolAbpLabelText);
        return this;
    }

    /**
     * Protocol-independent rows such as this one are written straight away once the views exist,
     * and a null value hides the row's view.
     */
    public SweetLoraSettingsDialog setLoraOnOffValueText(String confirmText) {
        mLoraOnOffValueText = confirmText;
        setTextToTextView(mLoarOnOffValueTextView, confirmText);
        return this;
    }

    public SweetLoraSettingsDialog setLoraOnOffLabelText(String confirmText) {
        mLoraOnOffLabelText = confirmText;
        setTextToTextView(mLoarOnOffLabelTextView, confirmText);
        return this;
    }

    public SweetLoraSettingsDialog setDevAddressValueText(String confirmText) {
        mDevAddressValueText = confirmText;
        setTextToTextView(mDevAddressValueTextView, confirmText);
        return this;
    }

    public SweetLoraSettingsDialog setDevAddressLabelText(String confirmText) {
        mDevAddressLabelText = confirmText;
        setTextToTextView(mDevAddressLabelTextView, confirmText);
        return this;
    }

    public SweetLoraSettingsDialog setDevEuiValueText(String confirmText) {
        mDevEuiValueText = confirmText;
        setTextToTextView(mDevEuiValueTextView, confirmText);
        return this;
    }

    public SweetLoraSettingsDialog setDevEuiLabelText(String confirmText) {
        mDevEuiLabelText = confirmText;
        setTextToTextView(mDevEuiLabelTextView, confirmText);
        return this;
    }

    /**
     * Set the cancel button text
     */
    public SweetLoraSettingsDialog setCancelButtonText(String text) {
        // Unlike the row setters, a null text here leaves the button's current text in place
        // instead of hiding it.
        mCancelText = text;
        if (mCancelButton != null && mCancelText != null) {
            mCancelButton.setText(mCancelText);
        }
        return this;
    }

    /**
     * Set the confirm button text
     */
    public SweetLoraSettingsDialog setConfirmButtonText(String text) {
        mConfirmText = text;

        if (mConfirmButton != null && mConfirmText != null) {
            mConfirmButton.setText(mConfirmText);
        }
        return this;
    }

    /**
     * Set the Dialog title text
     */
    public SweetLoraSettingsDialog setTitleText(String text) {
        // A null title keeps the layout's own title text.
        mTitleText = text;

        if (mTitleTextView != null && mTitleText != null) {
            mTitleTextView.setText(mTitleText);
        }
        return this;
    }

    /**
     * sets the dialog views for select the abp protocol and load values
     */
    public SweetLoraSettingsDialog setAbpSelected() {
        // The flags are set first so that onCreate can replay the selection if this is called
        // before the views exist.
        selectAbpProtocolBoolean = true;
        selectOtaaProtocolBoolean = false;
        if (mProtocolOtaaRadioButton != null) {
            mProtocolOtaaRadioButton.setChecked(false);
        }
        if (mProtocolAbpRadioButton != null) {
            mProtocolAbpRadioButton.setChecked(true);
        }
        // Swaps in the ABP labels for the two shared edit fields and the answer-mode row.
        setTextToTextView(mValueOneLabelTextView, mAbpApplicationSessionKeyLabelText);
        setTextToTextView(mValueTwoLabelTextView, mAbpNetworkSessionKeyLabelText);
        setTextToTextView(mAnswerModeLabelTextView, mAbpAnswerModeLabelText);

        // Replays the stored answer mode into the switch and state label now that the ABP radio
        // button is checked.
        setAbpAnswerModeOn(abpAnswerModeOnBoolean);

        // Set before the values are loaded, because the text loaded goes through the filter with
        // whatever limit is active. The limit also governs later edits.
        valueTwoHexFormatInputFilter.setMaxLength(32);
        // Loads ABP's stored values; any text the user typed under OTAA must already be saved, as
        // onClick does before calling this.
        setTextToEditText(mValueOneEditText, mAbpApplicationSessionKeyValueText);
        setTextToEditText(mValueTwoEditText, mAbpNetworkSessionKeyValueText);

        // The answer-mode views end up invisible after the selection, even though
        // setAbpAnswerModeOn above just wrote their text.
        if (mAnswerModeOnOffSwitchCompat != null) {
            mAnswerModeOnOffSwitchCompat.setVisibility(View.INVISIBLE);
        }
        if (mAnswerModeStateLabelTextView != null) {
            mAnswerModeStateLabelTextView.setVisibility(View.INVISIBLE);
        }
        if (mAnswerModeLabelTextView != null) {
            mAnswerModeLabelTextView.setVisibility(View.INVISIBLE);
        }

        return this;
    }

    /**
     * sets the dialog views for select the otaa protocol and load values
     */
    public SweetLoraSettingsDialog setOtaaelected() {
        // Mirrors setAbpSelected for OTAA, without the answer-mode step.
        selectAbpProtocolBoolean = false;
        selectOtaaProtocolBoolean = true;

        if (mProtocolOtaaRadioButton != null) {
            mProtocolOtaaRadioButton.setChecked(true);
        }
        if (mProtocolAbpRadioButton != null) {
            mProtocolAbpRadioButton.setChecked(false);
        }
        setTextToTextView(mValueOneLabelTextView, mOtaaApplicationKeyLabelText);
        setTextToTextView(mValueTwoLabelTextView, mOtaaJoinEuiLabelText);

        // Values pass through the filters with whatever limits are active at this point, because
        // the 16 below is set only afterwards.
        setTextToEditText(mValueOneEditText, mOtaaApplicationKeyValueText);
        setTextToEditText(mValueTwoEditText, mOtaaJoinEuiValueText);

        if (mAnswerModeOnOffSwitchCompat != null) {
            mAnswerModeOnOffSwitchCompat.setVisibility(View.INVISIBLE);
        }
        if (mAnswerModeStateLabelTextView != null) {
            mAnswerModeStateLabelTextView.setVisibility(View.INVISIBLE);
        }
        if (mAnswerModeLabelTextView != null) {
            mAnswerModeLabelTextView.setVisibility(View.INVISIBLE);
        }

        // Switches the second field's filter from the 32 used under ABP to 16 for OTAA.
        valueTwoHexFormatInputFilter.setMaxLength(16);
        return this;
    }

    public SweetLoraSettingsDialog setClickListener(OnYesNoClickListener clickListener) {
        mYesNoClickListener = clickListener;
        return this;
    }

    /**
     * The import/export icon is shown only while a listener is set; INVISIBLE rather than GONE
     * keeps the layout space it takes.
     */
    public SweetLoraSettingsDialog setImportExportClickListener(OnImportExportClickListener importExportClickListener) {
        mImportExportClickListener = importExportClickListener;
        if (mImportExportClickListener != null) {
            if (mImportExportImageView != null) {
                mImportExportImageView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mImportExportImageView != null) {
                mImportExportImageView.setVisibility(View.INVISIBLE);
            }
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id, so each of the checks below runs in turn and at most the
        // matching one acts.
        if (v.getId() == mCancelButton.getId()) {
            if (mYesNoClickListener != null) {
                // The negative callback receives null instead of values, and the dialog closes
                // whether or not a listener is set.
                mYesNoClickListener.onClick(SweetLoraSettingsDialog.this, OnYesNoClickListener.BUTTON_NEGATIVE, null);
                dismissWithAnimation();
            } else {
                dismissWithAnimation();
            }
        }
        if (v.getId() == mConfirmButton.getId()) {
            if (mYesNoClickListener != null) {
                // Values are read before dismissWithAnimation, while the edit fields still hold
                // the user's text.
                mYesNoClickListener.onClick(SweetLoraSettingsDialog.this, OnYesNoClickListener.BUTTON_POSITIVE, getSettingValues());
                dismissWithAnimation();
            } else {
                dismissWithAnimation();
            }
        }
        // The not-already-selected guard matters: tapping ABP while ABP is active would otherwise
        // save the ABP text into the OTAA values and then reload it as ABP.
        if (v.getId() == mProtocolAbpRadioButton.getId() && !selectAbpProtocolBoolean) {
            // Saves what the user typed under OTAA before setAbpSelected replaces the field
            // contents.
            mOtaaApplicationKeyValueText = getTextFromEditText(mValueOneEditText);
            mOtaaJoinEuiValueText = getTextFromEditText(mValueTwoEditText);
            setAbpSelected();
        }
        if (v.getId() == mProtocolOtaaRadioButton.getId() && !selectOtaaProtocolBoolean) {
            // Saves the typed ABP values before the OTAA values are loaded into the same fields.
            mAbpApplicationSessionKeyValueText = getTextFromEditText(mValueOneEditText);
            mAbpNetworkSessionKeyValueText = getTextFromEditText(mValueTwoEditText);
            setOtaaelected();
        }

        if (v.getId() == mAnswerModeOnOffSwitchCompat.getId()) {
            // The switch has already toggled when the click arrives, so its new state is copied
            // into the stored flag and the state label.
            setAbpAnswerModeOn(mAnswerModeOnOffSwitchCompat.isChecked());
        }

        if (v.getId() == mImportExportImageView.getId()) {
            if (mImportExportClickListener != null) {
                // Passes the stored device EUI value, not any edited text.
                mImportExportClickListener.onClick(SweetLoraSettingsDialog.this, mDevEuiValueText);
            }
        }
    }

    @Override
    protected void onStart() {
        // Starts the modal-in animation each time the dialog starts; relies on mDialogView found
        // in onCreate.
        mDialogView.startAnimation(mModalInAnim);
    }

    /**
     * The real Dialog.cancel() will be invoked async-ly after the animation finishes.
     */
    @Override
    public void cancel() {
        // Routes back presses and any other cancel through the animation; the real cancel runs
        // when the out-animation ends.
        dismissWithAnimation(true);
    }

    /**
     * The real Dialog.dismiss() will be invoked async-ly after the animation finishes.
     */
    public void dismissWithAnimation() {
        dismissWithAnimation(false);
    }

    /**
     * Both animations start together: the fade drives the window alpha through the confirm
     * button's drawing, while the content view plays the modal-out set whose end performs the
     * close.
     */
    private void dismissWithAnimation(boolean fromCancel) {
        mCloseFromCancel = fromCancel;
        mConfirmButton.startAnimation(mOverlayOutAnim);
        mDialogView.startAnimation(mModalOutAnim);
    }

    /**
     * set text, hides the view when the text is null
     */
    private void setTextToTextView(TextView textView, final String value) {
        if (textView != null) {
            if (value != null) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(value);
            } else {
                textView.setVisibility(View.GONE);
                textView.setText(EMPTY_TEXT);
            }
        }
    }

    /**
     * set text to edit field, hides the field when the text is null
     */
    private void setTextToEditText(EditText editText, final String value) {
        // The value is trimmed before display, so " AB12 " shows as "AB12", and it still passes
        // through the field's filter.
        if (editText != null) {
            if (value != null) {
                editText.setVisibility(View.VISIBLE);
                editText.setText(value.trim());
            } else {
                editText.setVisibility(View.GONE);
                editText.setText(EMPTY_TEXT);
            }
        }
    }

    /**
     * set text to radio button, hides the button when the text is null
     */
    private void setTextToRadioButton(RadioButton editText, final String value) {
        if (editText != null) {
            if (value != null) {
                editText.setVisibility(View.VISIBLE);
                editText.setText(value);
            } else {
                editText.setVisibility(View.GONE);
                editText.setText(EMPTY_TEXT);
            }
        }
    }

    /**
     * Get Text from edit text field without any whitespace
     */
    private String getTextFromEditText(EditText editText) {

        if (editText != null) {
            return editText.getText().toString().replaceAll("\\s+", "");
        } else {
            return EMPTY_TEXT;
        }

    }


    /**
     * The active protocol's keys come from the live edit fields and the inactive protocol's from
     * the values saved at the last switch; for example, with ABP active the OTAA key and join EUI
     * are the ones stored when the user left OTAA.
     */
    private SettingValues getSettingValues() {
        if (selectAbpProtocolBoolean) {
            return new SettingValues(
                    mDevEuiValueText,
                    mDevAddressValueText,
                    getTextFromEditText(mValueOneEditText),
                    getTextFromEditText(mValueTwoEditText),
                    mOtaaApplicationKeyValueText,
                    mOtaaJoinEuiValueText,
                    selectAbpProtocolBoolean,
                    selectOtaaProtocolBoolean,
                    abpAnswerModeOnBoolean
            );

        } else {
            // This branch also covers the case where neither protocol was selected, in which case
            // the live fields are reported as the OTAA values.
            return new SettingValues(
                    mDevEuiValueText,
                    mDevAddressValueText,
                    mAbpApplicationSessionKeyValueText,
                    mAbpNetworkSessionKeyValueText,
                    getTextFromEditText(mValueOneEditText),
                    getTextFromEditText(mValueTwoEditText),
                    selectAbpProtocolBoolean,
                    selectOtaaProtocolBoolean,
                    abpAnswerModeOnBoolean
            );
        }
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    public static class SettingValues {
        private String mDevEui = null;
        private String mDevAddress = null;
        private String mAbpApplicationSessionKey = null;
        private String mAbpNetworkSessionKey = null;
        private String mOtaaApplicationKey = null;
        private String mOtaaJoinEui = null;
        private boolean selectAbpProtocolBoolean = false;
        private boolean selectOtaaProtocolBoolean = false;
        private boolean abpAnswerModeOnBoolean = false;


        // Arguments follow the order used by getSettingValues: device identity, ABP keys, OTAA
        // keys, then the protocol flags and answer mode.
        public SettingValues(String devEui,
                             String devAddress,
                             String abpApplicationSessionKey,
                             String abpNetworkSessionKey,
                             String otaaApplicationKey,
                             String otaaJoinEui,
                             boolean selectAbpProtocolBoolean,
                             boolean selectOtaaProtocolBoolean,
                             boolean abpAnswerModeOnBoolean) {
            mDevEui = devEui;
            mDevAddress = devAddress;
            mAbpApplicationSessionKey = abpApplicationSessionKey;
            mAbpNetworkSessionKey = abpNetworkSessionKey;
            mOtaaApplicationKey = otaaApplicationKey;
            mOtaaJoinEui = otaaJoinEui;
            this.selectAbpProtocolBoolean = selectAbpProtocolBoolean;
            this.selectOtaaProtocolBoolean = selectOtaaProtocolBoolean;
            this.abpAnswerModeOnBoolean = abpAnswerModeOnBoolean;
        }

        public String getDevEui() {
            return mDevEui;
        }

        public String getDevAddress() {
            return mDevAddress;
        }

        public String getAbpApplicationSessionKey() {
            return mAbpApplicationSessionKey;
        }

        public String getAbpNetworkSessionKey() {
            return mAbpNetworkSessionKey;
        }

        public String getOtaaApplicationKey() {
            return mOtaaApplicationKey;
        }

        public String getOtaaJoinEui() {
            return mOtaaJoinEui;
        }

        public boolean isSelectAbpProtocolBoolean() {
            return selectAbpProtocolBoolean;
        }

        public boolean isSelectOtaaProtocolBoolean() {
            return selectOtaaProtocolBoolean;
        }

        public boolean isAbpAnswerModeOnBoolean() {
            return abpAnswerModeOnBoolean;
        }
    }


    /**
     * The button codes match the values of android.content.DialogInterface's BUTTON_NEGATIVE and
     * BUTTON_POSITIVE.
     */
    public interface OnYesNoClickListener {
        int BUTTON_NEGATIVE = -2;
        int BUTTON_POSITIVE = -1;

        /**
         * values is null for BUTTON_NEGATIVE and a fresh SettingValues for BUTTON_POSITIVE; the
         * dialog dismisses itself after this returns.
         */
        void onClick(SweetLoraSettingsDialog dialog, int button, SettingValues values);
    }

    public interface OnImportExportClickListener {
        /**
         * devEui is the stored device EUI value, which may be null if it was never set.
         */
        void onClick(SweetLoraSettingsDialog dialog, final String devEui);
    }

}
