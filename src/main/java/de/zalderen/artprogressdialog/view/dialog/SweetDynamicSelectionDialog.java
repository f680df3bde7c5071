/*
 * Shows a titled, animated list dialog whose rows can be picked one at a time or, with
 * MULTI_SELECTION_TYPE, many at a time with select-all, deselect-all and invert actions. Setters
 * keep their values in fields, so they can be called before onCreate, which inflates the layout
 * and replays them. setSelectionType then builds the SelectionListAdapter and the
 * ItemLoadingHandler. Items given to setAddItem wait in the handler and move into the adapter when
 * its message is handled. Closing plays a modal-out animation plus a window fade, and only the end
 * of that animation calls the real Dialog cancel or dismiss, while list scroll events go on to an
 * optional OnScrollListener.
 */
package de.zalderen.artprogressdialog.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import de.zalderen.artprogressdialog.R;
import de.zalderen.artprogressdialog.model.OptAnimationLoader;
import de.zalderen.artprogressdialog.model.SelectionListAdapter;

import java.util.ArrayList;

/**
 * module: artprogressdialog
 *
 * artprogressdialog
 *
 * Source: SweetDynamicSelectionDialog.java
 *
 * diese Klasse erzeugt eine dynamisch befüllbare Liste in einem MalterialDesign
 * Single- oder Multiselection Bereich
 * (MULTI_SELECTION_TYPE = 1, SINGEL_SELECTION_TYPE = 0;).
 * - Listenelemente werden über setAddItem(String item) gesammelt
 * (hier itemStringArrayList) und über den ItemLoadingHandler in die Liste übernommen.
 * Über setScrollListener(OnScrollListener onScrollListener) wird bei einem
 * Scrollvorgang der registrierte OnScrollListener benachrichtigt.
 *
 */
public class SweetDynamicSelectionDialog extends Dialog implements View.OnClickListener, AbsListView.OnScrollListener {

    /**
     * Values for mSelectionTyp. setSelectionType builds a single-choice adapter only for 0 and a
     * multi-choice one for any other value, while onCreate shows the bulk-action texts only for
     * exactly 1.
     */
    public static final int MULTI_SELECTION_TYPE = 1;
    public static final int SINGEL_SELECTION_TYPE = 0;

    /**
     * Root content view of the window, found in onCreate; both the enter and the exit animation
     * run on it, so onStart and the closing path need onCreate to have run first.
     */
    private View mDialogView;
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private Animation mOverlayOutAnim;
    /**
     * Set by dismissWithAnimation and read when the exit animation ends, to choose between the
     * real cancel and the real dismiss.
     */
    private boolean mCloseFromCancel;

    private TextView mTitleTextView;
    private Button mCancelButton;
    private Button mConfirmButton;
    private TextView mSelectAllTextView;
    private TextView mDeselectAllTextView;
    private TextView mInvertSelectionTextView;
    /**
     * Kept so that texts given before onCreate can be applied once the views exist.
     */
    private String mTitleText;
    private String mCancelText;
    private String mConfirmText;
    private ListView itemsListView;
    private SelectionListAdapter mSelectionListAdapter;

    /**
     * Current selection mode; onCreate uses the constructor value and setSelectionType may replace
     * it.
     */
    private int mSelectionTyp;
    private OnScrollListener mOnScrollListener;
    /**
     * Created by the first setSelectionType call that finds the list view, then kept across later
     * type changes so items still queued in it are delivered to the new adapter.
     */
    private ItemLoadingHandler mItemLoadingHandler;
    private OnYesNoClickListener mYesNoClickListener;

    public SweetDynamicSelectionDialog(Context context) {
        this(context, SINGEL_SELECTION_TYPE);
    }

    public SweetDynamicSelectionDialog(Context context, int selectionTyp) {
        super(context, R.style.alert_dialog);
        // Being cancelable lets the back key call cancel, which this class routes through the exit
        // animation; a touch outside does not close the dialog.
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        mSelectionTyp = selectionTyp;
        // Both loaded animations are cast to AnimationSet, so the modal_in and modal_out resources
        // must be animation sets.
        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_out);
        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The content is hidden, and the real close is posted to the view's queue so it
                // runs after this animation callback has returned rather than inside it.
                mDialogView.setVisibility(View.GONE);
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The super calls are needed because this class's own cancel would start
                        // the exit animation again; Dialog.cancel also notifies a cancel listener,
                        // Dialog.dismiss does not.
                        if (mCloseFromCancel) {
                            SweetDynamicSelectionDialog.super.cancel();
                        } else {
                            SweetDynamicSelectionDialog.super.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Fades the whole window rather than transforming the view it runs on: alpha goes from 1
        // to 0 over 120 ms, so an interpolatedTime of 0.25 gives an alpha of 0.75.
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
        setContentView(R.layout.dynamic_selection_dialog);
        if (getWindow() != null) {
            mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        }
        itemsListView = findViewById(R.id.lv_dialog_selection_list);
        mTitleTextView = findViewById(R.id.title_text);
        mConfirmButton = findViewById(R.id.confirm_button);
        mConfirmButton.setOnClickListener(this);
        mCancelButton = findViewById(R.id.cancel_button);
        mCancelButton.setOnClickListener(this);
        mSelectAllTextView = findViewById(R.id.tv_selcet_all);
        mDeselectAllTextView = findViewById(R.id.tv_deselect_all);
        mInvertSelectionTextView = findViewById(R.id.tv_invert_selection);

        // The bulk-action texts get this dialog as click listener only in multi mode; in any other
        // mode they are hidden, and later setSelectionType calls do not change this.
        if (mSelectionTyp == MULTI_SELECTION_TYPE) {
            mSelectAllTextView.setOnClickListener(this);
            mDeselectAllTextView.setOnClickListener(this);
            mInvertSelectionTextView.setOnClickListener(this);
        } else {
            mSelectAllTextView.setVisibility(View.GONE);
            mDeselectAllTextView.setVisibility(View.GONE);
            mInvertSelectionTextView.setVisibility(View.GONE);
        }

        // Replays values set before creation; the setSelectionType call here is what first creates
        // the adapter and the item handler, since only now is itemsListView non-null.
        setTitleText(mTitleText);
        setCancelButtonText(mCancelText);
        setConfirmButtonText(mConfirmText);
        setSelectionType(mSelectionTyp);
    }

    /**
     * A null text is stored but leaves the view's current text unchanged.
     */
    public SweetDynamicSelectionDialog setTitleText(String text) {
        mTitleText = text;
        if (mTitleTextView != null && text != null) {
            mTitleTextView.setText(text);
        }
        return this;
    }

    /**
     * Queues the item (null is dropped) and posts an ADD_ITEM message, on whose handling every
     * queued item moves into the adapter on the handler's thread. The handler exists only once
     * setSelectionType has run with the list view present, as onCreate does. The empty Bundle just
     * marks the message, since addPendingItems ignores any other payload.
     */
    public void setAddItem(String item) {
        mItemLoadingHandler.addItem(item);
        // Bundle to transfer data to the thread via a Handler
        Bundle msgBundle = new Bundle();
        Message msg = mItemLoadingHandler.obtainMessage(ItemLoadingHandler.ADD_ITEM,
                msgBundle);
//        set event now
        mItemLoadingHandler.sendMessage(msg);
    }


    public SweetDynamicSelectionDialog setCancelButtonText(String text) {
        mCancelText = text;
        if (mCancelButton != null && text != null) {
            mCancelButton.setText(text);
        }
        return this;
    }

    public SweetDynamicSelectionDialog setConfirmButtonText(String text) {
        mConfirmText = text;
        if (mConfirmButton != null && text != null) {
            mConfirmButton.setText(text);
        }
        return this;
    }

    public SweetDynamicSelectionDialog setClickListener(OnYesNoClickListener yesNoClickListener) {
        mYesNoClickListener = yesNoClickListener;
        return this;
    }
    public SweetDynamicSelectionDialog setScrollListener(OnScrollListener scrollListener) {
        mOnScrollListener = scrollListener;
        return this;
    }

    /**
     * Swaps in a fresh adapter: Clear is called on the old one, the new one is built with true for
     * single mode and false otherwise, and the handler is pointed at it. Before onCreate only the
     * mode is stored.
     */
    public SweetDynamicSelectionDialog setSelectionType(int selectionType) {
        mSelectionTyp = selectionType;
        if (itemsListView != null) {
            if (mSelectionListAdapter != null) {
                mSelectionListAdapter.Clear();
            }
            if (mSelectionTyp == SINGEL_SELECTION_TYPE) {
                mSelectionListAdapter = new SelectionListAdapter(getContext(), true);
            } else {
                mSelectionListAdapter = new SelectionListAdapter(getContext(), false);
            }
            if (mItemLoadingHandler == null) {
                mItemLoadingHandler = new ItemLoadingHandler(mSelectionListAdapter);
            } else {
                mItemLoadingHandler.setSelectionListAdapter(mSelectionListAdapter);
            }
            itemsListView.setAdapter(mSelectionListAdapter);
            // The dialog itself listens to scrolling and forwards the events to mOnScrollListener.
            itemsListView.setOnScrollListener(this);
        }
        return this;
    }

    @Override
    protected void onStart() {
        // Starts the enter animation on the content view, which onCreate must already have found.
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
     * Both animations start together: the 120 ms window fade only uses the confirm button as the
     * view it runs on, while the modal-out on the content view ends by calling the real close.
     */
    private void dismissWithAnimation(boolean fromCancel) {
        mCloseFromCancel = fromCancel;
        mConfirmButton.startAnimation(mOverlayOutAnim);
        mDialogView.startAnimation(mModalOutAnim);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id; the listener, if any, runs before the closing animation starts,
        // and both buttons close the dialog either way.
        if (v.getId() == mCancelButton.getId()) {
            if (mYesNoClickListener != null) {
                mYesNoClickListener.onClick(SweetDynamicSelectionDialog.this, OnYesNoClickListener.BUTTON_NEGATIVE);
                dismissWithAnimation();
            } else {
                dismissWithAnimation();
            }
        }
        if (v.getId() == mConfirmButton.getId()) {
            if (mYesNoClickListener != null) {
                mYesNoClickListener.onClick(SweetDynamicSelectionDialog.this, OnYesNoClickListener.BUTTON_POSITIVE);
                dismissWithAnimation();
            } else {
                dismissWithAnimation();
            }
        }
        // The bulk-action texts only have this dialog as click listener in multi mode, so these
        // three branches are reached only there.
        if (v.getId() == mSelectAllTextView.getId()) {
            if (mSelectionListAdapter != null) {
                mSelectionListAdapter.selectAllItem();
            }
        }
        if (v.getId() == mDeselectAllTextView.getId()) {
            if (mSelectionListAdapter != null) {
                mSelectionListAdapter.unSelectAllItem();
            }
        }
        if (v.getId() == mInvertSelectionTextView.getId()) {
            if (mSelectionListAdapter != null) {
                mSelectionListAdapter.invertSelection();
            }
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * Delegates to the adapter; returns null before onCreate has created one.
     */
    public int[] getSelectedIndexes() {
        if (mSelectionListAdapter != null) {
            return mSelectionListAdapter.getSelectedItems();
        }
        return null;
    }

    /**
     *  Select buttons
     */
    public interface OnYesNoClickListener {
        /**
         * Same values as DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE.
         */
        int BUTTON_POSITIVE = -1;
        int BUTTON_NEGATIVE = -2;
        /**
         * Called with BUTTON_NEGATIVE for the cancel button and BUTTON_POSITIVE for the confirm
         * button, just before the dialog starts closing.
         */
        void onClick(SweetDynamicSelectionDialog dialog, int which);
    }
    /**
     *  Interface for Scroll-Interaction
     */
    public interface OnScrollListener {
        void onScrollStateChanged(int state);
        /**
         * Receives the first visible position, the visible count and the total item count from
         * AbsListView.onScroll, without the list view itself.
         */
        void onScroll(int index, int count, int total);
    }

    /**
     *  ItemLoadingHandler sorgt für die verzögerte Anzeige der Listenelemente im
     *  MalterialDesignBereich
     */

    private static class ItemLoadingHandler extends Handler {
        /**
         * Items queued by addItem and not yet handed to the adapter; both adding and draining hold
         * mutex.
         */
        private ArrayList<String> itemStringArrayList;
        private final Object mutex = new Object();
        /**
         * Adapter the queued items are delivered to; setSelectionType replaces it.
         */
        SelectionListAdapter selectionListAdapter;
        // sync item loading
        static final int ADD_ITEM = 0;

        /**
         * Uses the no-argument Handler constructor, so messages are handled on the looper of the
         * thread that builds it, which is the one running onCreate.
         */
        ItemLoadingHandler(SelectionListAdapter selectionListAdapter) {
            this.selectionListAdapter = selectionListAdapter;
            this.itemStringArrayList = new ArrayList<>();
        }

        public void setSelectionListAdapter(SelectionListAdapter selectionListAdapter) {
            this.selectionListAdapter = selectionListAdapter;
        }

        /**
         * Holding mutex keeps this add from running in the middle of the copy loop in
         * addPendingItems.
         */
        public void addItem(String item) {
            if (item != null) {
                synchronized (mutex) {
                    itemStringArrayList.add(item);
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ADD_ITEM:
                    addPendingItems(msg.obj);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }

        /**
         * Moves all queued items into the adapter in order, then empties the queue. With several
         * ADD_ITEM messages pending, the first drains everything: three setAddItem calls before
         * the looper runs give three messages, the first adds all three items and the other two
         * find the queue empty. A payload that is not a Bundle, or a missing adapter, leaves the
         * queue untouched.
         */
        private synchronized void addPendingItems(Object obj) {
            if (obj instanceof Bundle) {
                if (selectionListAdapter != null && itemStringArrayList.size() > 0) {
                    synchronized (mutex) {
                        for (int i = 0; i < itemStringArrayList.size(); i++) {
                            selectionListAdapter.addItem(itemStringArrayList.get(i));
                        }
                        if (itemStringArrayList.size() > 0) {
                            itemStringArrayList.clear();
                        }
                    }
                }
            }
        }
    }
}
