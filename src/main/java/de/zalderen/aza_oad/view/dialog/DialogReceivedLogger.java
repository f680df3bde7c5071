/*
 * Shows the latest readings of an acoustic logger in a dialog that hides itself again after a
 * delay. updateAcousticLoggerInfo shows the dialog, cancels any pending auto-hide, fills the views
 * through setInfoToGUI and then posts the hide runnable on a static Handler. Because show() runs
 * onCreate on the first call, the view fields are looked up before setInfoToGUI first touches
 * them. Closing by hide, dismiss, dismissal or the settings button removes the pending runnable,
 * and the settings button also passes the serial and displayed number to the registered listener.
 */
package de.zalderen.aza_oad.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.zalderen.aza_oad.R;
import de.zalderen.fast_connections.model.DateUtils;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AcousticLogger;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AzLoggerLevel;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.LevelDate;

import java.util.HashMap;

public class DialogReceivedLogger extends Dialog implements View.OnClickListener {

    /**
     * Static, so one Handler serves every instance; removeCallbacks matches the runnable by
     * identity, so each dialog only cancels its own pending hide.
     */
    private static final Handler TIME_DELAY_HANDLER = new Handler();
    /**
     * Auto-hide delay in milliseconds (8 seconds).
     */
    private static final long TIME_DELAY = 8000;

    /**
     * Number that is displayed and passed to the listener: the logger's network number, or its
     * serial number when the network number is -999.
     */
    private int networkNumber;
    private int serialNumber;
    /**
     * Posted by updateAcousticLoggerInfo; hides only if the dialog is still visible when the delay
     * has passed.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                hide();
            }
        }
    };

    /**
     * LinearLayout in this the background resource needs to be changed
     */
    private LinearLayout leakStateLinearLayout;
    /** shows the network number */
    private TextView networkNumberTextView;
    /** date of last received time */
    private TextView receiveDateTextViewOne;
    /** time of last received time */
    private TextView receiveDateTextViewTwo;
    /** Date of last at leak detection */
    private TextView levelDateTextView;
    /** TextView in this Level will be setz */
    private TextView levelTextView;
    /** Button will be shown if network id is correct */
    private Button settingsButton;
    /** ImageView for critical battery */
    private ImageView batteryAlertImageView;
    /** ImageView for wakeable State */
    private ImageView wakeableImageView;
    /** shows an information text from logger */
    private TextView infoFieldTextView;
    /** interface for onCloseForSettingsEvent */
    private OnCloseForSettingsEventListener onCloseForSettingsEventListener;

    /**
     * Cancel by back key and touch outside is allowed; the DateUtils singleton gets a context only
     * once, so the first context given is the one kept.
     */
    public DialogReceivedLogger(Context context) {
        super(context, R.style.alert_dialog_70_percent);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        if (!DateUtils.getInstance().isContextSet()){
            DateUtils.getInstance().setContext(context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_logger_received);
        if (getWindow() != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        // Background of this layout is recoloured by leak state in setInfoToGUI.
        leakStateLinearLayout = (LinearLayout)findViewById(R.id.linLayout_dialog_logger_received);

        networkNumberTextView = findViewById(R.id.tv_dialog_logger_received_networknumber);
        if (networkNumberTextView != null){
            // Placeholders stay visible until setInfoToGUI fills the views; every lookup is
            // null-checked, and later uses check again.
            networkNumberTextView.setText("-----");
        }

        receiveDateTextViewOne = findViewById(R.id.tv_dialog_logger_received_receive_date_one);
        if (receiveDateTextViewOne != null){
            receiveDateTextViewOne.setText("--");
        }

        receiveDateTextViewTwo = findViewById(R.id.tv_dialog_logger_received_receive_date_two);
        if (receiveDateTextViewTwo != null){
            receiveDateTextViewTwo.setText("--");
        }

        levelDateTextView = findViewById(R.id.tv_dialog_logger_received_level_date);
        if (levelDateTextView != null){
            levelDateTextView.setText("--");
        }

        levelTextView = findViewById(R.id.tv_dialog_logger_received_level);
        if (levelTextView != null){
            levelTextView.setText("--");
        }

        settingsButton = findViewById(R.id.bt_dialog_logger_received_settings);
        if (settingsButton != null) {
            settingsButton.setOnClickListener(this);
        }

        infoFieldTextView = findViewById(R.id.tv_dialog_logger_received_info_text);
        if (infoFieldTextView != null){
            infoFieldTextView.setText("");
        }

        batteryAlertImageView = findViewById(R.id.iv_dialog_logger_received_battery);
        wakeableImageView = findViewById(R.id.iv_dialog_logger_received_wifi);

        // Removes the pending hide on every dismissal path, including cancel by back key or touch
        // outside.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                TIME_DELAY_HANDLER.removeCallbacks(runnable);
            }
        });
    }

    /**
     * Reacts only to the settings button's id; the auto-hide is cancelled first, and hide rather
     * than dismiss is used so the same dialog can be shown again by the next update.
     */
    @Override
    public void onClick(View v) {
        if (settingsButton != null){
            if (settingsButton.getId() == v.getId()){
                TIME_DELAY_HANDLER.removeCallbacks(runnable);
                // serialNumber is an int here and widens to the long parameter.
                if (onCloseForSettingsEventListener != null){ onCloseForSettingsEventListener.onCloseForSettingsEvent(serialNumber, networkNumber); }
                hide();
            }
        }
    }

    /**
     * Dropping the runnable first means no hide runs after the dialog has been closed.
     */
    @Override
    public void dismiss() {
        TIME_DELAY_HANDLER.removeCallbacks(runnable);
        super.dismiss();
    }

    @Override
    public void hide() {
        TIME_DELAY_HANDLER.removeCallbacks(runnable);
        super.hide();
    }

    /**
     * A null logger is ignored and nothing changes. Removing and then re-posting restarts the
     * delay: updates at 0 s and 5 s hide the dialog at 13 s, not at 8 s. The dialog is shown
     * before filling so onCreate has set the view fields.
     */
    public synchronized void updateAcousticLoggerInfo(final AcousticLogger acousticLogger){
        if (acousticLogger != null){
            this.show();
            TIME_DELAY_HANDLER.removeCallbacks(runnable);
            setInfoToGUI(acousticLogger);
            TIME_DELAY_HANDLER.postDelayed(runnable, TIME_DELAY);
        }
    }

    /**
     * Needs a non-null logger and a completed onCreate; updateAcousticLoggerInfo guarantees both.
     */
    private void setInfoToGUI(final AcousticLogger logger){
        /* init network number, -999 means no network number, then the serial number is used */
        if (logger.getNetworkNumber() != -999L){
            // The long is narrowed to int. The settings button only appears from 5000 upward: 5123
            // makes it visible, 4999 makes it invisible.
            networkNumber = (int)logger.getNetworkNumber();
            if (settingsButton != null) {
                if (networkNumber >= 5000) {
                    settingsButton.setVisibility(View.VISIBLE);
                } else {
                    settingsButton.setVisibility(View.INVISIBLE);
                }
            }
        }else {
            // With no network number the serial number is displayed and checked against the same
            // 5000 threshold.
            networkNumber = logger.getSerialNumber();
            if (settingsButton != null) {
                if (networkNumber >= 5000) {
                    settingsButton.setVisibility(View.VISIBLE);
                }else {
                    settingsButton.setVisibility(View.INVISIBLE);
                }
            }
        }
        // Taken from the logger in both branches above, so the listener always gets the real
        // serial number.
        serialNumber = logger.getSerialNumber();

        /* init background */
        if (leakStateLinearLayout != null) {

            // Leak state 0 gives green, 1 yellow, 2 red; any other value gives the light
            // background.
            switch (logger.getLeakState()) {
                case 0:
                    leakStateLinearLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.error_state_text_view_background_green));
                    break;

                case 1:
                    leakStateLinearLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.error_state_text_view_background_yellow));
                    break;

                case 2:
                    leakStateLinearLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.error_state_text_view_background_red));
                    break;

                default:
                    leakStateLinearLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.error_state_text_view_background_light));
                    break;
            }

        }

        /* init network number text */
        if (networkNumberTextView != null){
            networkNumberTextView.setText(String.valueOf(networkNumber));
        }

        // The same receive time in milliseconds feeds both views: the date in the first and the
        // medium time in the second.
        long dateMilliSecond = logger.getDateTimeReciver().getTime();
        /* init receive date TextView One */
        if (receiveDateTextViewOne != null){
            receiveDateTextViewOne.setText(DateUtils.getInstance().formatDate(dateMilliSecond));
        }
        /* init receive date TextView Two */
        if (receiveDateTextViewTwo != null){
            receiveDateTextViewTwo.setText(DateUtils.getInstance().formatTimeMedium(dateMilliSecond));
        }

        // INVISIBLE rather than GONE, so the icons keep their space and the layout does not shift
        // between updates.
        if (batteryAlertImageView != null){
            if (logger.isBatteryCritical()){
                batteryAlertImageView.setVisibility(View.VISIBLE);
            }else {
                batteryAlertImageView.setVisibility(View.INVISIBLE);
            }
        }

        if (wakeableImageView != null){
            if (logger.isWakable()){
                wakeableImageView.setVisibility(View.VISIBLE);
            }else {
                wakeableImageView.setVisibility(View.INVISIBLE);
            }
        }

        /* set info text to GUI */
        if (infoFieldTextView != null){
            infoFieldTextView.setText(logger.getInfoText());
        }

        // Only the map's values are used; the newest entry is chosen by its level date, not by its
        // key.
        HashMap<LevelDate, AzLoggerLevel> dateHashMap = logger.getLevel();
        if(dateHashMap != null){
            if (dateHashMap.size() > 0){

                // Every level entry is compared.
                int maxSize = dateHashMap.size();

                // Values come out in the HashMap's iteration order; all of them are compared.
                Object[] dates = dateHashMap.values().toArray();

                // Starts empty so the first value compared becomes the first candidate.
                AzLoggerLevel newestLevel = null;

                if (dates.length < maxSize){
                    maxSize = dates.length;
                }

                // A value replaces the candidate only if its date is strictly later. For dates
                // Monday, Wednesday, Tuesday the result is Wednesday; with equal dates the one met
                // first in the HashMap's order is kept.
                for (int i = 0; i < maxSize; i++){
                    if (newestLevel == null){
                        newestLevel = (AzLoggerLevel)dates[i];
                    }else {
                        if (newestLevel.getLevelDate().before(((AzLoggerLevel) dates[i]).getLevelDate()) == true) {
                            newestLevel = (AzLoggerLevel) dates[i];
                        }
                    }
                }
                if (levelTextView != null){
                    // Any non-empty map gives a candidate; this branch keeps the placeholder
                    // otherwise.
                    if (newestLevel != null){
                        levelTextView.setText(String.valueOf(newestLevel.getLevel()));
                    }else {
                        levelTextView.setText("--");
                    }
                }

                if (levelDateTextView != null){
                    if (newestLevel != null){
                        // Shows only the date of the newest level, without the time.
                        levelDateTextView.setText(DateUtils.getInstance().formatDate(newestLevel.getLevelDate().getTime()));
                    }else {
                        levelDateTextView.setText("----");
                    }
                }
            }else {
                // An empty map resets both views, so values from an earlier logger do not stay on
                // screen.
                if (levelTextView != null){
                    levelTextView.setText("--");
                }

                if (levelDateTextView != null){
                    levelDateTextView.setText("----");
                }
            }
        }else {
            // A null map is handled like an empty one.
            if (levelTextView != null){
                levelTextView.setText("--");
            }

            if (levelDateTextView != null){
                levelDateTextView.setText("----");
            }
        }
    }

    /**
     * set the interface instance
     * @param onCloseForSettingsEventListener -> OnCloseForSettingsEventListener
     */
    public void setOnCloseForSettingsEventListener(OnCloseForSettingsEventListener onCloseForSettingsEventListener){
        // Replaces any earlier listener; passing null stops the notification from the settings
        // button.
        this.onCloseForSettingsEventListener = onCloseForSettingsEventListener;
    }

    /**
     * Called from onClick before the dialog hides, with the serial number and the displayed number
     * (the network number or its serial fallback).
     */
    public interface OnCloseForSettingsEventListener{
        /**
         * this called if the Button will be clicked
         */
        void onCloseForSettingsEvent(long serialNumber, int networkNumber);
    }
}
