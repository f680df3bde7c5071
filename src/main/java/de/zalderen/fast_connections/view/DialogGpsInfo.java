/*
 * Shows the latest location fix in a dialog while location updates run. The constructor starts the
 * GpsListener instance with this dialog as the fix listener. betterLocationAvailable then fills
 * the views with provider, time, latitude and longitude in DMS with hemisphere labels, and
 * altitude. dismiss stops the listener, and both buttons report to OnDialogActionEventListener
 * before dismissing. A gpsProviderDisabled call shows an OK message once, and confirming that
 * message cancels this dialog.
 */
package de.zalderen.fast_connections.view;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import de.zalderen.fast_connections.R;
import de.zalderen.fast_connections.model.DateUtils;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.gps.GpsListener;
import de.zalderen.fast_connections.model.gps.InterfaceLocationFixListener;
import de.zalderen.fast_connections.model.gps.LocationConverter;
import de.zalderen.fast_connections.view.event.OnDialogActionEventListener;

public class DialogGpsInfo extends Dialog implements View.OnClickListener, InterfaceLocationFixListener {

    private Button closeButton;
    private Button acceptButton;

    private OnDialogActionEventListener onDialogActionEventListener;
    // *****************GPS refs********************
    private TextView sourceTextView;
    private TextView timeTextView;
    private TextView latitudeTextView;
    private TextView latitudeDirectionTextView;
    private TextView longitudeTextView;
    private TextView longitudeDirectionTextView;
    private TextView altitudeTextView;

    /**
     * Makes sure only the first gpsProviderDisabled call on this dialog shows the message. Nothing
     * in this class resets it.
     */
    private boolean gpsDisabled = false;


    public DialogGpsInfo(Context context) {
        super(context, R.style.AppTheme_Dialog_Light_40_percent);

        // Updates are started before onCreate. A fix that arrives before the views exist finds the
        // fields null and is skipped by the null checks in setGpsCoordinatesToGUI.
        startGPS();
    }

    private void stopGPS() {
        // Stops the same GpsListener.getInstance() object that startGPS started, whoever else is
        // using it.
        if (GpsListener.getInstance().isReceivingStarted()) {
            GpsListener.getInstance().stop();
        }
    }

    public void startGPS() {

        // If receiving has already started, start is skipped, so this dialog is not passed to the
        // GpsListener in that case.
        if (!GpsListener.getInstance().isReceivingStarted()) {
            GpsListener.getInstance().start(getContext(), this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_gps_info);
        setCancelable(true);

        String empty = Utility.getStringValue(getContext(), R.string.empty_text);
        // DateUtils gets the context here, before setGpsCoordinatesToGUI calls formatDateTime.
        DateUtils.getInstance().setContext(getContext());

        // create Button
        closeButton = (Button) findViewById(R.id.bt_dialog_gps_info_abort);

        // The back key stays able to close the dialog only when the layout has no close button.
        // The accept button is looked up only when a close button exists.
        if (closeButton != null) {
            setCancelable(false);
            closeButton.setOnClickListener(this);

            acceptButton = (Button) findViewById(R.id.bt_dialog_gps_info_accept);

            if (acceptButton != null)
                acceptButton.setOnClickListener(this);
        }


        sourceTextView = (TextView) findViewById(R.id.tv_dialog_gps_info_source);
        if (sourceTextView != null) {
            sourceTextView.setText(empty);
        }

        timeTextView = (TextView) findViewById(R.id.tv_dialog_gps_info_time);
        if (timeTextView != null) {
            timeTextView.setText(empty);
        }

        latitudeTextView = (TextView) findViewById(R.id.tv_dialog_gps_info_latitude);
        if (latitudeTextView != null) {
            // Latitude shows a waiting text until the first fix, while every other value starts
            // empty.
            String waitingString = getContext().getString(R.string.dialog_gps_info_wate_for_signal);
            latitudeTextView.setText(waitingString);
        }

        latitudeDirectionTextView = (TextView) findViewById(R.id.tv_dialog_gps_info_latitude_north_sout);
        if (latitudeDirectionTextView != null) {
            latitudeDirectionTextView.setText(empty);
        }

        longitudeTextView = (TextView) findViewById(R.id.tv_dialog_gps_info_longitude);
        if (longitudeTextView != null) {
            longitudeTextView.setText(empty);
        }

        longitudeDirectionTextView = (TextView) findViewById(R.id.tv_dialog_gps_info_longitude_west_east);
        if (longitudeDirectionTextView != null) {
            longitudeDirectionTextView.setText(empty);
        }

        altitudeTextView = (TextView) findViewById(R.id.tv_dialog_gps_info_altitude);
        if (altitudeTextView != null) {
            altitudeTextView.setText(empty);
        }


    }

    @Override
    public void dismiss() {
        // Dialog.cancel also ends in dismiss, so the buttons, the back key and the GPS-off message
        // all stop updates here.
        stopGPS();
        super.dismiss();
    }

    /**
     * Set new Coordinates to textviews
     */
    public void setGpsCoordinatesToGUI(final Location location) {
        // location must be non-null. betterLocationAvailable filters out null before calling this
        // method.
        if (sourceTextView != null) {
            String provider = location.getProvider();

            if (provider != null) {
                if (provider.equals(LocationManager.GPS_PROVIDER)) {
                    String gpsString = getContext().getString(R.string.dialog_gps_info_provider_gps);
                    sourceTextView.setText(gpsString);
                } else if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
                    String networkString = getContext().getString(R.string.dialog_gps_info_provider_network);
                    sourceTextView.setText(networkString);
                } else {
                    sourceTextView.setText(provider);
                }
            } else {
                sourceTextView.setText("?");
            }
        }

        if (timeTextView != null) {
            timeTextView.setText(DateUtils.getInstance().formatDateTime(location.getTime()));
        }

        if (latitudeTextView != null) {
            String compassDirection;
            double latitude = location.getLatitude();

            // The sign moves into the label, and only the magnitude goes to decimalToDMS. For
            // example, -33.5 shows the south label with 33.5 converted.
            if (latitude < 0) {
                compassDirection = getContext().getString(R.string.dialog_gps_info_south_lable);
                latitude = latitude * (-1);
            } else
                compassDirection = getContext().getString(R.string.dialog_gps_info_north_lable);

            latitudeTextView.setText(LocationConverter.decimalToDMS(latitude));

            if (latitudeDirectionTextView != null) {
                latitudeDirectionTextView.setText(compassDirection);
            }
        }

        if (longitudeTextView != null) {
            String compassDirection;
            double longitude = location.getLongitude();

            // Same split as latitude: a negative longitude takes the west label and is made
            // positive.
            if (longitude < 0) {
                compassDirection = getContext().getString(R.string.dialog_gps_info_west_lable);
                longitude = longitude * (-1);
            } else
                compassDirection = getContext().getString(R.string.dialog_gps_info_east_lable);

            longitudeTextView.setText(LocationConverter.decimalToDMS(longitude));

            if (longitudeDirectionTextView != null) {
                longitudeDirectionTextView.setText(compassDirection);
            }
        }

        if (altitudeTextView != null) {
            String altitudeString = LocationConverter.decimalFormat.format(location.getAltitude());
            altitudeString = altitudeString + " " + Utility.getStringValue(getContext(), R.string.unit_meter_short);
            altitudeTextView.setText(altitudeString);
        }
    }


    @Override
    public void onClick(View v) {

        // The two button checks are independent and compare view ids. The listener hears the
        // action before dismiss stops updates.
        if (closeButton != null)
            if (closeButton.getId() == v.getId()) {

                if (onDialogActionEventListener != null)
                    onDialogActionEventListener.onDialogAction(Dialog.BUTTON_NEGATIVE);

                dismiss();
            }

        if (acceptButton != null)
            if (acceptButton.getId() == v.getId()) {

                if (onDialogActionEventListener != null)
                    onDialogActionEventListener.onDialogAction(Dialog.BUTTON_POSITIVE);

                dismiss();
            }

    }

    @Override
    public void betterLocationAvailable(Location bestLocation) {
        if (bestLocation != null)
            setGpsCoordinatesToGUI(bestLocation);
    }

    private void showGpsNotRunningMessage() {
        final Context context = getContext();

        String message = context.getString(R.string.pc_dialog_message_gps_off);
        String title = context.getString(R.string.pc_dialog_titel_attention);

        final OnDialogActionEventListener onClickListener = new OnDialogActionEventListener() {

            @Override
            public void onDialogAction(final int which) {
                // Confirming the GPS-off message cancels this dialog too, which leads through
                // dismiss to stopGPS.
                cancel();
            }
        };
        Utility.showOKDialog(onClickListener, message, title, context);
    }

    public Location getCurrentLocation() {
        // Reads from the GpsListener instance, not from the views, so it can differ from what the
        // dialog shows.
        return GpsListener.getInstance().getCurrentLocation();
    }


    // ****************************** G E T / S E T ******************************

    public void setOnDialogActionEventListener(final OnDialogActionEventListener onDialogActionEventListener) {
        this.onDialogActionEventListener = onDialogActionEventListener;
    }

    @Override
    public void gpsProviderDisabled() {
        if (!gpsDisabled) {
            gpsDisabled = true;
            showGpsNotRunningMessage();
        }
    }

    public boolean isReceivingStarted() {
        return GpsListener.getInstance().isReceivingStarted();
    }
}
