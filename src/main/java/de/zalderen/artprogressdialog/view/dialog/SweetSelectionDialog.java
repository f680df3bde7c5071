/*
 * Shows a modal list dialog in which the user picks one item with radio buttons or several with
 * check boxes; the mode is fixed when the dialog is constructed. Setters store the title, button
 * texts and items in fields. setSelectableItems rebuilds the item views whenever the views exist,
 * and onCreate replays all stored values, so items may be given before or after show. In multi
 * mode, three extra text views select all, deselect all or invert the check boxes. Confirm and
 * cancel call the listener with a button code, then run the same animated close as cancel();
 * callers read the choice through getSelectedIndexes, which inspects the live views.
 */
package de.zalderen.artprogressdialog.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import de.zalderen.artprogressdialog.R;
import de.zalderen.artprogressdialog.model.OptAnimationLoader;

import java.util.ArrayList;
import java.util.List;

public class SweetSelectionDialog extends Dialog implements View.OnClickListener {

    /**
     * Pass this as selectedIndex to start with nothing checked; any index outside the item range
     * has the same effect.
     */
    public static final int NO_INDEX_SELECT = -1;
    /**
     * Selection types; setSelectableItems treats every value other than MULTI_SELECTION_TYPE as
     * single selection.
     */
    public static final int SINGEL_SELECTION_TYPE = 0;
    public static final int MULTI_SELECTION_TYPE = 1;

    private View mDialogView;
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private Animation mOverlayOutAnim;
    private ScrollView mScrollViewRadioGroup;
    private ScrollView mScrollViewCheckBoxGroup;
    private RadioGroup mRadioGroup;
    private LinearLayout mCheckBoxGroup;
    private Button mConfirmButton;
    private Button mCancelButton;
    private TextView mTitleTextView;
    private TextView mSelectAllTextView;
    private TextView mDeselectAllTextView;
    private TextView mInvertSelectionTextView;

    /**
     * Set by dismissWithAnimation and read in the exit animation's end listener to pick the
     * superclass cancel or dismiss.
     */
    private boolean mCloseFromCancel;
    private CharSequence[] mSelectableItems;
    private String mTitleText;
    private String mConfirmText;
    private String mCancelText;
    private int mSelectionTyp;
    /**
     * Index to pre-check, kept so that onCreate can rebuild the items; it is 0 until
     * setSelectableItems is called.
     */
    private int mSelectedIndex;
    private OnYesNoClickListener mYesNoClickListener;


    public SweetSelectionDialog(Context context) {
        this(context, SINGEL_SELECTION_TYPE);
    }

    public SweetSelectionDialog(Context context, int selectionTyp) {
        super(context, R.style.alert_dialog);

        setCancelable(true);
        setCanceledOnTouchOutside(false);

        this.mSelectionTyp = selectionTyp;

        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_out);
        // At the end of the exit animation, the view is hidden and the real close is posted to the
        // view's queue, so it runs after this callback returns.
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
                            // Goes to the superclass, because this class's cancel would start the
                            // exit animation again instead of closing.
                            SweetSelectionDialog.super.cancel();
                        } else {
                            SweetSelectionDialog.super.dismiss();
                        }
                    }
                });
            }
        });

        // Fades the window: alpha is 1 minus interpolatedTime, so halfway through the 120 ms run
        // the window is at 0.5. It is driven by being started on the confirm button in
        // dismissWithAnimation.
        mOverlayOutAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (SweetSelectionDialog.this.getWindow() != null) {
                    WindowManager.LayoutParams wlp = SweetSelectionDialog.this.getWindow().getAttributes();
                    wlp.alpha = 1 - interpolatedTime;
                    SweetSelectionDialog.this.getWindow().setAttributes(wlp);
                }
            }
        };
        mOverlayOutAnim.setDuration(120);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.selection_dialog);

        if (getWindow() != null) {
            mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        }

        mTitleTextView = findViewById(R.id.title_text);
        mScrollViewRadioGroup = findViewById(R.id.scroll_view_radio_group_content);
        mScrollViewCheckBoxGroup = findViewById(R.id.scroll_view_check_box_group_content);
        mRadioGroup = findViewById(R.id.selection_radio_button_group_content);
        mCheckBoxGroup = findViewById(R.id.selection_linear_layout_content);
        mConfirmButton = findViewById(R.id.confirm_button);
        mConfirmButton.setOnClickListener(this);
        mCancelButton = findViewById(R.id.cancel_button);
        mCancelButton.setOnClickListener(this);
        mSelectAllTextView = findViewById(R.id.tv_selcet_all);
        mDeselectAllTextView = findViewById(R.id.tv_deselect_all);
        mInvertSelectionTextView = findViewById(R.id.tv_invert_selection);

        // The bulk actions work only on check boxes, so in single mode they are hidden and get no
        // click listener.
        if (mSelectionTyp == MULTI_SELECTION_TYPE){
            mSelectAllTextView.setOnClickListener(this);
            mDeselectAllTextView.setOnClickListener(this);
            mInvertSelectionTextView.setOnClickListener(this);
        } else {
            mSelectAllTextView.setVisibility(View.GONE);
            mDeselectAllTextView.setVisibility(View.GONE);
            mInvertSelectionTextView.setVisibility(View.GONE);
        }

        setTitleText(mTitleText);
        // Builds the item views now that the containers exist; any earlier call only stored the
        // items and index.
        setSelectableItems(mSelectableItems, mSelectedIndex);
        setCancelText(mCancelText);
        setConfirmText(mConfirmText);
    }

    public String getTitleText() {
        return mTitleText;
    }

    public SweetSelectionDialog setTitleText(String text) {
        mTitleText = text;
        if (mTitleTextView != null && mTitleText != null) {
            mTitleTextView.setText(mTitleText);
        }
        return this;
    }

    /**
     * Converts the numbers to decimal text and delegates, so {5, 10} becomes {"5", "10"}. A null
     * or empty array returns without touching the stored items or the views.
     */
    public SweetSelectionDialog setSelectableItems(int[] selectable_items, int selectedIndex) {
        if (selectable_items != null && selectable_items.length > 0) {
            String[] items = new String[selectable_items.length];
            for (int i = 0; i < selectable_items.length; i++) {
                items[i] = Integer.toString(selectable_items[i]);
            }
            return setSelectableItems(items, selectedIndex);
        }
        return this;
    }

    public SweetSelectionDialog setSelectableItems(CharSequence[] selectable_items , int selectedIndex) {
        this.mSelectableItems = selectable_items;
        this.mSelectedIndex = selectedIndex;

        // Item views are built only once every container exists, that is after onCreate; before
        // that, the call only stores the items and index.
        if (mSelectableItems != null && mScrollViewCheckBoxGroup != null && mScrollViewRadioGroup != null && mRadioGroup != null && mCheckBoxGroup != null) {
            int padding_10 = getContext().getResources().getDimensionPixelSize(R.dimen.icon_padding_left);
            // getDimension returns pixels, so the text size is set with COMPLEX_UNIT_PX below,
            // which keeps it from being scaled a second time.
            float textSize = getContext().getResources().getDimension(R.dimen.text_view_content_text_textSize);
            int hex = getContext().getResources().getColor(R.color.headline_text_color);
            // Clearing first matters because this method runs again from onCreate and may be
            // called repeatedly; without it, the items would be appended again.
            mRadioGroup.removeAllViews();
            mCheckBoxGroup.removeAllViews();

           if (mSelectionTyp != MULTI_SELECTION_TYPE) {
               mScrollViewCheckBoxGroup.setVisibility(View.GONE);
               mScrollViewRadioGroup.setVisibility(View.VISIBLE);
               mRadioGroup.setVisibility(View.VISIBLE);
               mCheckBoxGroup.setVisibility(View.GONE);

               for (CharSequence item : this.mSelectableItems) {
                   RadioButton rb = new RadioButton(getContext());
                   rb.setGravity(Gravity.START | Gravity.FILL_VERTICAL);
                   rb.setPadding(padding_10, 0, 0, 0);
                   rb.setText(item);
                   rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                   rb.setTextColor(hex);
                   mRadioGroup.addView(rb);
               }

               // Checks the button at mSelectedIndex; -1 or an index past the end leaves every
               // button unchecked.
               for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
                   if(i == mSelectedIndex ) {
                       ((RadioButton) mRadioGroup.getChildAt(i)).setChecked(true);
                       break;
                   }
               }
           } else {
               mScrollViewCheckBoxGroup.setVisibility(View.VISIBLE);
               mScrollViewRadioGroup.setVisibility(View.GONE);
               mRadioGroup.setVisibility(View.GONE);
               mCheckBoxGroup.setVisibility(View.VISIBLE);

               for (CharSequence item : this.mSelectableItems) {
                   CheckBox cb = new CheckBox(getContext());
                   cb.setGravity(Gravity.START | Gravity.FILL_VERTICAL);
                   cb.setPadding(padding_10, 0, 0, 0);
                   cb.setText(item);
                   cb.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                   cb.setTextColor(hex);        // For change all Text color use resource
                   // Before the add, the child count equals this box's index, so selectedIndex 2
                   // checks the third box; at most one box starts checked.
                   if(mCheckBoxGroup.getChildCount() == mSelectedIndex) cb.setChecked(true);
                   mCheckBoxGroup.addView(cb);
               }

           }
        }
        return this;
    }

    public SweetSelectionDialog setCancelText(String text) {
        mCancelText = text;
        if (mCancelButton != null && mCancelText != null) {
            mCancelButton.setText(mCancelText);
        }
        return this;
    }

    public SweetSelectionDialog setConfirmText(String text) {
        mConfirmText = text;
        if (mConfirmButton != null && mConfirmText != null) {
            mConfirmButton.setText(mConfirmText);
        }
        return this;
    }

    public SweetSelectionDialog setClickListener(OnYesNoClickListener listener) {
        this.mYesNoClickListener = listener;
        return this;
    }


    @Override
    protected void onStart() {
        // Resets visibility and alpha, which an earlier animated close left at GONE and near 0, so
        // a reshown instance is visible again.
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
        // Back press and direct callers land here, so cancelling animates first and ends in the
        // superclass cancel.
        dismissWithAnimation(true);
    }

    /**
     * The Method {@link SweetSelectionDialog#dismissWithAnimation()} execute an animation and dismiss the {@link SweetSelectionDialog}.
     */
    public void dismissWithAnimation() {
        dismissWithAnimation(false);
    }

    private void dismissWithAnimation(boolean fromCancel) {
        // The flag has to be set before the animations start, because their end listener reads it.
        mCloseFromCancel = fromCancel;
        mConfirmButton.startAnimation(mOverlayOutAnim);
        mDialogView.startAnimation(mModalOutAnim);
    }


    /**
     * Select or deselect all check boxes in the scrolling view.
     * @param selection true for select all, false for deselect all
     */
    private void setSelection(boolean selection){
        for (int i = 0; i < mCheckBoxGroup.getChildCount(); i++) {
            ((CheckBox) mCheckBoxGroup.getChildAt(i)).setChecked(selection);
        }
    }


    /**
     * Flips every box, so checked {0, 2} out of four boxes becomes {1, 3}.
     */
    private void setInverteSelection() {
        for (int i = 0; i < mCheckBoxGroup.getChildCount(); i++) {
            CheckBox checkBox = ((CheckBox) mCheckBoxGroup.getChildAt(i));
            if (checkBox.isChecked()){
                checkBox.setChecked(false);
            } else {
                checkBox.setChecked(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The listener runs before the exit animation, so it can still call getSelectedIndexes on
        // the live views. Every id test below is made; in single mode the three bulk views have no
        // click listener, so their branches are not reached from them.
        if (v.getId() == mCancelButton.getId()) {
            if (mYesNoClickListener != null) {
                mYesNoClickListener.onClick(SweetSelectionDialog.this, OnYesNoClickListener.BUTTON_NEGATIVE);
                dismissWithAnimation();
            } else {
                dismissWithAnimation();
            }
        }
        if (v.getId() == mConfirmButton.getId()) {
            if (mYesNoClickListener != null) {
                mYesNoClickListener.onClick(SweetSelectionDialog.this, OnYesNoClickListener.BUTTON_POSITIVE);
                dismissWithAnimation();
            } else {
                dismissWithAnimation();
            }
        }
        // These act on check boxes only, which exist only in multi mode, where the layout for
        // radio items is empty.
        if (v.getId() == mSelectAllTextView.getId()){
            setSelection(true);
        }
        if (v.getId() == mDeselectAllTextView.getId()){
           setSelection(false);
        }
        if (v.getId() == mInvertSelectionTextView.getId()){
            setInverteSelection();
        }
    }


    /**
     * Get the selected indices of the list and return
     * them as an array. When nothing is selected, null is returned.
     *
     * @return An array of indices.
     */
    public int[] getSelectedIndexes() {

          if (mSelectionTyp == SINGEL_SELECTION_TYPE) {

              // A ScrollView holds a single direct child, and this code takes that child as the
              // radio group, so the layout must nest the group directly inside it.
              RadioGroup rg = (RadioGroup) mScrollViewRadioGroup.getChildAt(0);

              for (int i = 0; i < rg.getChildCount(); i++) {

                  RadioButton radioButton = (RadioButton) rg.getChildAt(i);
                  // Returns a one-element array holding the checked index; a radio group has at
                  // most one checked button.
                  if (radioButton.isChecked()) return new int[]{i};
              }

          } else if (mSelectionTyp == MULTI_SELECTION_TYPE) {
              List<Integer> items = new ArrayList<>();

              // Same assumption as above: the check-box layout must be the scroll view's direct
              // child.
              LinearLayout layout = (LinearLayout) mScrollViewCheckBoxGroup.getChildAt(0);

              for (int i = 0; i < layout.getChildCount(); i++) {
                  CheckBox checkBox = ((CheckBox) layout.getChildAt(i));
                  if (checkBox.isChecked()) {
                      items.add(i);
                  }
              }

              // Indices are collected in ascending order, so boxes 0 and 3 checked gives {0, 3};
              // with none checked, this branch falls through to null.
              if (items.size() > 0) {
                  int[] indices = new int[items.size()];

                  for (int i = 0; i < items.size(); i++) {
                      indices[i] = items.get(i);
                  }
                  return indices;
              }
          }
        // Reached when nothing is checked, or when the type matches neither selection constant.
        return null;
    }


    public interface OnYesNoClickListener {
        int BUTTON_POSITIVE = -1;
        int BUTTON_NEGATIVE = -2;

        /**
         * whichButton is BUTTON_POSITIVE (-1) for confirm or BUTTON_NEGATIVE (-2) for cancel. No
         * selection is passed, so read it with getSelectedIndexes inside the callback, before the
         * dialog closes.
         */
        void onClick(SweetSelectionDialog sweetSelectionDialog, int whichButton);
    }
}
