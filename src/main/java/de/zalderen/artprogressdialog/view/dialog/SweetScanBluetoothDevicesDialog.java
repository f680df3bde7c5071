/*
 * A cancelable dialog that lists devices from an adapter supplied by the caller, with a title, a
 * progress wheel, a scan button and a cancel button. The caller drives scanning: onScanButtonClick
 * asks it to start a scan, and it reports back through setScanState. While a scan runs, the title
 * is swapped for the searching text, the scan button is disabled and the wheel is shown. Setters
 * store values in fields and onCreate replays them into the views. Closing plays modal_out and a
 * window fade before the real dismiss or cancel. Tapping a row passes the adapter's item to
 * OnItemSelectedListener and leaves the dialog open.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.zalderen.artprogressdialog.R;
import de.zalderen.artprogressdialog.model.OptAnimationLoader;
import de.zalderen.artprogressdialog.model.ProgressHelper;
import de.zalderen.artprogressdialog.view.ProgressWheel;

public class SweetScanBluetoothDevicesDialog extends Dialog implements View.OnClickListener {

    //Scan State
    public static final int SCAN_IS_RUNNING = 0;
    public static final int SCAN_IS_STOPPED = 1;

    /**
     * Starting texts are non-null, so the replay in onCreate writes them over the layout's labels
     * unless the caller set other texts first.
     */
    private static final String EMPTY_TEXT="";


    //Views
    private TextView mTitleTextView;
    private Button mScanButton;
    private Button mCancelButton;
    private ListView mDevicesListView;
    private BaseAdapter mDeviceListViewAdapter;


    //ProgressHelper
    private ProgressHelper mProgressHelper;


    private View mDialogView;


    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private Animation mOverlayOutAnim;
    private OnClickListener onClickListener;
    private OnItemSelectedListener onItemSelectedListener;


    private String mCancelButtonText;
    private String mScanButtonText;
    private String mTitleText;
    private String mSearchingText;
    private int mScanState;

    private boolean mCloseFromCancel;


    public SweetScanBluetoothDevicesDialog(Context context) {

        // Uses the 50-percent style. A back press cancels through the animated cancel override,
        // but an outside touch does not.
        super(context, R.style.alert_dialog_50_percent);
        setCancelable(true);
        setCanceledOnTouchOutside(false);


        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_out);
        // When modal_out ends, the content is hidden and the real close is posted, then performed
        // with super so the animated cancel override is not entered again.
        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {

                mDialogView.setVisibility(View.GONE);
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {

                        if (mCloseFromCancel) {
                            SweetScanBluetoothDevicesDialog.super.cancel();
                        } else {

                            SweetScanBluetoothDevicesDialog.super.dismiss();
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


        // Fades the window alpha from 1 to 0 over 120 ms while attached to a view.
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


        this.mProgressHelper = new ProgressHelper(getContext());

        // The dialog starts in the stopped state: scan enabled, wheel hidden.
        this.mScanState = SCAN_IS_STOPPED;

        this.mCancelButtonText = EMPTY_TEXT;

        this.mScanButtonText = EMPTY_TEXT;

        this.mTitleText = EMPTY_TEXT;

        this.mSearchingText = EMPTY_TEXT;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.scan_bluetooth_devices_dialog);


        if (getWindow() != null) {

            mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);

        }

        this.mTitleTextView = (TextView) findViewById(R.id.title_text);

        this.mDevicesListView = (ListView) findViewById(R.id.lv_devices);

        // The item is looked up by position in the stored adapter. Rows are ignored while the
        // adapter or listener is unset, or when the item is null, and the dialog stays open.
        this.mDevicesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (mDeviceListViewAdapter != null && onItemSelectedListener != null) {

                    Object o = mDeviceListViewAdapter.getItem(position);
                    if (o != null) {

                        onItemSelectedListener.onItemSelected(SweetScanBluetoothDevicesDialog.this, o);
                    }
                }
            }
        });

        this.mScanButton = (Button) findViewById(R.id.bt_scan_bt_devices_scan);
        if (this.mScanButton != null) {

            this.mScanButton.setOnClickListener(this);
        }
        this.mCancelButton = (Button) findViewById(R.id.bt_scan_bt_devices_dialog_cancel);
        if (this.mCancelButton != null) {

            this.mCancelButton.setOnClickListener(this);

        }

        // The wheel exists only after setContentView, so it is attached to the helper here rather
        // than in the constructor.
        this.mProgressHelper.setProgressWheel((ProgressWheel) findViewById(R.id.progress_wheel));
        this.mProgressHelper.getProgressWheel().setBarColor(ContextCompat.getColor(getContext(), R.color.material_deep_teal_50));
        this.mProgressHelper.getProgressWheel().setBarWidth(3);


        // The title is replayed before the scan state, so a dialog shown while a scan is running
        // ends up showing the searching text.
        setTitleText(this.mTitleText);
        setCancelButtonText(this.mCancelButtonText);
        setScanButtonText(this.mScanButtonText);
        setScanState(this.mScanState);
        setListViewAdapter(this.mDeviceListViewAdapter);
    }


    public SweetScanBluetoothDevicesDialog setTitleText(String text) {

        this.mTitleText = text;
        if (this.mTitleTextView != null && text != null) {

            this.mTitleTextView.setText(this.mTitleText);
        }
        return this;
    }

    /**
     * Only stores the text. It appears the next time setScanState(SCAN_IS_RUNNING) is called.
     */
    public SweetScanBluetoothDevicesDialog setSerchingText(String text){

        this.mSearchingText =text;
        return this;
    }


    public SweetScanBluetoothDevicesDialog setScanButtonText(String text) {

        this.mScanButtonText = text;
        if (this.mScanButton != null && text != null) {

            this.mScanButton.setText(this.mScanButtonText);
        }
        return this;
    }


    public SweetScanBluetoothDevicesDialog setCancelButtonText(String text) {

        this.mCancelButtonText = text;
        if (this.mCancelButton != null && text != null) {

            this.mCancelButton.setText(this.mCancelButtonText);
        }
        return this;
    }

    public SweetScanBluetoothDevicesDialog setOnClickListener(OnClickListener listener) {

        this.onClickListener = listener;
        return this;
    }


    public SweetScanBluetoothDevicesDialog setOnItemSelectedListener(OnItemSelectedListener listener) {

        this.onItemSelectedListener = listener;
        return this;
    }

    /**
     * Nothing changes on screen until onCreate has found the scan button; until then the state is
     * only stored. Running disables the scan button, shows the searching text in teal and makes
     * the wheel visible. Stopped enables the button, restores the stored title in the headline
     * colour and makes the wheel INVISIBLE.
     */
    public SweetScanBluetoothDevicesDialog setScanState(int state) {

        this.mScanState = state;
        if (this.mScanButton != null) {
            switch (state) {

                case SCAN_IS_RUNNING:
                    this.mScanButton.setEnabled(false);

                    // The searching text is written to the view only, so the stopped branch
                    // later shows whatever title was last set.
                    if (this.mTitleTextView != null && this.mSearchingText != null) this.mTitleTextView.setText(this.mSearchingText);
                    this.mTitleTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.material_deep_teal_50));
                    if (this.mProgressHelper.getProgressWheel() != null) {

                        this.mProgressHelper.getProgressWheel().setVisibility(View.VISIBLE);
                    }
                    break;

                case SCAN_IS_STOPPED:
                    this.mScanButton.setEnabled(true);
                    // If the stored title is null, setTitleText writes nothing and the searching
                    // text stays on screen.
                    setTitleText(this.mTitleText);
                    this.mTitleTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.headline_text_color));
                    if (this.mProgressHelper.getProgressWheel() != null) {

                        this.mProgressHelper.getProgressWheel().setVisibility(View.INVISIBLE);
                    }
                    break;
            }
        }
        return this;
    }

    /**
     * Null clears only the field and leaves the ListView's current adapter in place. The rows
     * stay, but row taps stop being reported.
     */
    public SweetScanBluetoothDevicesDialog setListViewAdapter(BaseAdapter adapter) {

        this.mDeviceListViewAdapter = adapter;
        if (this.mDeviceListViewAdapter != null && this.mDevicesListView != null) {

            this.mDevicesListView.setAdapter(this.mDeviceListViewAdapter);
        }
        return this;
    }

    /**
     * Reads the adapter from the ListView rather than the field, so it returns null before
     * onCreate even if an adapter has been set.
     */
    public BaseAdapter getListViewAdapter() {

        if (this.mDevicesListView != null) {

            return (BaseAdapter) this.mDevicesListView.getAdapter();

        } else {

            return null;
        }
    }

    @Override
    protected void onStart() {

        mDialogView.setVisibility(View.VISIBLE);
        if (getWindow() != null) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1;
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

        this.mCloseFromCancel = fromCancel;
        // Stores the flag for the end listener, drives the window fade on the cancel button and
        // plays modal_out on the content.
        mCancelButton.startAnimation(mOverlayOutAnim);
        mDialogView.startAnimation(mModalOutAnim);
    }


    /**
     * Cancel notifies the listener and then closes. Scan only notifies, leaving the caller to
     * start the scan and call setScanState.
     */
    @Override
    public void onClick(View v) {

        if (this.mCancelButton != null) {

            if (this.mCancelButton.getId() == v.getId()) {


                if (this.onClickListener != null) {

                    this.onClickListener.onCancelButtonClick(this);
                    dismissWithAnimation();
                } else {

                    dismissWithAnimation();
                }
            }
        }
        if (this.mScanButton != null) {

            if (this.mScanButton.getId() == v.getId()) {

                if (this.onClickListener != null) {

                    this.onClickListener.onScanButtonClick(this);
                }
            }
        }
    }


    public interface OnClickListener {

        void onCancelButtonClick(SweetScanBluetoothDevicesDialog dialog);

        void onScanButtonClick(SweetScanBluetoothDevicesDialog dialog);

    }

    /**
     * Receives the raw adapter item, so the caller casts it to whatever type its adapter holds.
     */
    public interface OnItemSelectedListener {

        void onItemSelected(SweetScanBluetoothDevicesDialog dialog, Object o);
    }



}
