/*
 * Shows the stored level history of one acoustic logger as a bar chart and lets the user edit the
 * logger's info text and GPS position. onCreate reads the serial and network number from the
 * intent, wires the views and calls loadAcousticLoggerData. Its background task loads the logger
 * and a fourteen-day window of levels, and the result fills the labels, the date fields and a
 * newly built chart. Picking a from or to date runs handleOnDateSet, which orders the two dates
 * into minDate and maxDate and reloads levels into the existing bar series. Info text and
 * coordinate edits are written back by saveAcousticLoggerInfo on a background task, and
 * acousticLogger, chart, minDate and maxDate are shared by all these steps.
 */
package de.zalderen.aza_oad.view.activitys;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talverex.lorvidex.TChart;
import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.events.ChartEvent;
import com.talverex.lorvidex.events.ChartMotionListener;
import com.talverex.lorvidex.styles.Bar;
import com.talverex.lorvidex.styles.MarksStyle;
import com.talverex.lorvidex.styles.Series;
import com.talverex.lorvidex.styles.StringList;

import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialogFactory;
import de.zalderen.artprogressdialog.view.dialog.SweetInputInfoTextMultiLineDialog;
import de.zalderen.aza_oad.R;
import de.zalderen.aza_oad.model.db.DbTransactionManager;
import de.zalderen.fast_connections.model.DateUtils;
import de.zalderen.fast_connections.model.Exceptions.DetailExceptionMessage;
import de.zalderen.fast_connections.model.Exceptions.ExceptionWrapper;
import de.zalderen.fast_connections.model.PreferenceManager;
import de.zalderen.fast_connections.model.ProgramPermission;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.gps.LocationConverter;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AcousticLogger;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AzLoggerLevel;
import de.zalderen.fast_connections.view.DialogGpsInfo;
import de.zalderen.fast_connections.view.event.OnDialogActionEventListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Handles its own clicks and date picks: onClick tells the views apart by id, and onDateSet
 * receives the result of whichever date picker was opened last.
 */
public class LoggerChartActivity extends AbstractBluetoothActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    /**
     * Intent extra key for the logger's serial number, read with getIntExtra, so callers must put
     * an int.
     */
    public static final String INTENT_ADDON_LOGGER_SERIAL_NUMBER = "INTENT_ADDON_LOGGER_SERIAL_NUMBER";
    /**
     * Intent extra key for the logger's network number, read as an int like the serial number.
     */
    public static final String INTENT_ADDON_LOGGER_NETWORK_NUMBER = "INTENT_ADDON_LOGGER_NETWORK_NUMBER";

    /**
     * Stays null until the initial load returns a logger; the clear-GPS, GPS-dialog and
     * date-reload paths check for null before using it.
     */
    private AcousticLogger acousticLogger;

    private DialogGpsInfo dialogGpsInfo;
    private TextView backTextView;
    private TextView setGpsTextView;
    private TextView clearGpsTextView;
    private TextView gpsTextView;
    private TextView serialNumberTextView;
    private TextView receiveTimeTextView;
    private TextView infoTextView;
    private TextView infoTextTextView;

    private ImageButton fromDateImageButton;
    private ImageButton toDateImageButton;

    private EditText fromDateEditText;
    private EditText toDateEditText;

    private ProgramPermission programPermission;

    /**
     * Theme handed to every DatePickerDialog, chosen once in onCreate by SDK level.
     */
    private int mTimePickerDialoThemeID;
    /**
     * Created by createBarChart after the first successful load; before that it is null and
     * clearBarChart and the date reload skip the chart.
     */
    private TChart chart;
    /**
     * View id of the date button that opened the current picker, so handleOnDateSet can tell which
     * field gets the picked date.
     */
    private int activeTimeDialogID;
    /**
     * Upper end of the shown range in milliseconds; written by the load tasks on their worker
     * thread and read back on the UI thread to fill the to-date field.
     */
    private long maxDate;
    /**
     * Lower end of the shown range in milliseconds; kept less than or equal to maxDate by
     * handleOnDateSet and clamped to zero by the initial load.
     */
    private long minDate;

    /**
     * Static, so the one-second guard in onDateSet is shared by every instance of this activity,
     * not just the current one.
     */
    private static long timeStampOnDataSet;

    /**
     * Die Methode wird beim Erzeugen der Activität aufgerufen
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bind layout to this activity
        setContentView(R.layout.activity_logger_chart);
        // choose the date picker theme depending on the SDK level
        if (Build.VERSION.SDK_INT >= 23) {
            mTimePickerDialoThemeID = android.R.style.Theme_Material_Light_Dialog_NoActionBar;
        } else {
            mTimePickerDialoThemeID = android.app.AlertDialog.THEME_HOLO_LIGHT;
        }
        Intent intent = getIntent();
        // getIntExtra returns -1 when the extra is missing, so an absent number fails the positive
        // check below just like an explicit zero or negative value.
        int loggerSerialNumber = intent.getIntExtra(INTENT_ADDON_LOGGER_SERIAL_NUMBER, -1);
        int loggerNetworkNumber = intent.getIntExtra(INTENT_ADDON_LOGGER_NETWORK_NUMBER, -1);

        // Loading needs at least one positive number; a single valid number is enough. With
        // neither, the warning's OK button closes the screen and nothing is loaded.
        if (loggerSerialNumber <= 0 && loggerNetworkNumber <= 0) {
            String inputText = Utility.getStringValue(this, R.string.dialog_download_logger_empty_result);
            String okBtnText = "OK";
            String titelText = Utility.getStringValue(this, R.string.pc_dialog_titel_attention);
            SweetAlertDialogFactory.showWarningDialog(this, titelText, inputText, okBtnText, new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    setStopBtOnActivityPause(false);
                    finish();
                }
            });
        }else{
            // The permission helper is created only on this branch, so the GPS click paths rely on
            // the screen having passed the number check.
            programPermission = new ProgramPermission(this);
            DateUtils.getInstance().setContext(this);

            backTextView = (TextView) findViewById(R.id.tv_logger_chart_back_label);
            if (backTextView != null) {
                backTextView.setOnClickListener(this);
            }

            setGpsTextView = (TextView) findViewById(R.id.tv_logger_chart_start_gps);
            if (setGpsTextView != null) {
                // Without location support both GPS actions are hidden instead of disabled, and
                // their click listeners are never registered.
                if (programPermission.isLocationSupported()) {
                    setGpsTextView.setOnClickListener(this);
                } else {
                    setGpsTextView.setVisibility(View.INVISIBLE);
                }
            }

            clearGpsTextView = (TextView) findViewById(R.id.tv_logger_chart_clear_gps_coordinates);
            if (clearGpsTextView != null) {
                if (programPermission.isLocationSupported()) {
                    clearGpsTextView.setOnClickListener(this);
                } else {
                    clearGpsTextView.setVisibility(View.INVISIBLE);
                }
            }

            fromDateEditText = (EditText) findViewById(R.id.et_dialog_logger_chart_from_date);
            toDateEditText = (EditText) findViewById(R.id.et_dialog_logger_chart_to_date);

            fromDateImageButton = (ImageButton) findViewById(R.id.ib_dialog_logger_chart_from_date);
            if (fromDateImageButton != null) {
                fromDateImageButton.setOnClickListener(this);
            }
            toDateImageButton = (ImageButton) findViewById(R.id.ib_dialog_logger_chart_to_date);
            if (toDateImageButton != null) {
                toDateImageButton.setOnClickListener(this);
            }

            gpsTextView = (TextView) findViewById(R.id.tv_logger_chart_gps_coordinates_value);
            if (gpsTextView != null) {
                // The value labels start empty and are filled by setLoggerInfosToGUI once the
                // background load finishes.
                gpsTextView.setText("");
            }

            serialNumberTextView = (TextView) findViewById(R.id.tv_logger_chart_serial_number);
            if (serialNumberTextView != null) {
                serialNumberTextView.setText("");
            }

            receiveTimeTextView = (TextView) findViewById(R.id.tv_logger_chart_receive_time_value);
            if (receiveTimeTextView != null) {
                receiveTimeTextView.setText("");
            }

            infoTextView = (TextView) findViewById(R.id.tv_logger_chart_info_value);
            if (infoTextView != null) {
                infoTextView.setText("");
            }

            infoTextTextView = (TextView) findViewById(R.id.tv_logger_chart_info_text);
            if (infoTextTextView != null) {
                infoTextTextView.setOnClickListener(this);
            }

            // Runs asynchronously; the chart and the date fields are filled only when its
            // onPostExecute runs.
            loadAcousticLoggerData(loggerSerialNumber,loggerNetworkNumber);
        }
    }

    @Override
    protected void onStop() {
        // stop gps dialog
        if (dialogGpsInfo != null) {
            // Cancelling here stops a GPS dialog that is still open when the screen leaves the
            // foreground; a later tap on the GPS action goes through showGpsDialog again.
            if (dialogGpsInfo.isShowing()) {
                dialogGpsInfo.cancel();
            }
        }
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 240 is handled; results for any other code are ignored, as is an empty
        // grant array.
        if (requestCode == 240) {
            if (grantResults.length > 0) {
                // show the gps dialog if the location permission was granted
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showGpsDialog();
                } else {
                    String text = Utility.getStringValue(this, R.string.permission_gps);
                    String okBtnText = "OK";
                    String titelText = Utility.getStringValue(this, R.string.pc_dialog_titel_attention);
                    SweetAlertDialogFactory.showWarningDialog(this, titelText, text, okBtnText, new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // Unlike the close paths, which pass false, this path passes true
                            // before leaving for the application settings.
                            setStopBtOnActivityPause(true);
                            new ProgramPermission(LoggerChartActivity.this).openApplicationSettings();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each view is checked in its own if, so a click runs the branch of the view whose id
        // matches; the back branch finishes the screen.
        if (backTextView != null && backTextView.getId() == view.getId()) {
            setStopBtOnActivityPause(false);
            finish();
        }
        if (setGpsTextView != null && setGpsTextView.getId() == view.getId()) {
            // With the permission already granted the dialog opens directly; otherwise a request
            // is made and its answer arrives later in onRequestPermissionsResult.
            if (!programPermission.hasLocationPermission()) {
                // Called before the permission request, so the request's system dialog runs with
                // the false setting.
                setStopBtOnActivityPause(false);
                // if permission can't be requested show warning
                if (!programPermission.requestLocationPermissions()) {
                    String text = Utility.getStringValue(this, R.string.permission_gps);
                    String okBtnText = "OK";
                    String titelText = Utility.getStringValue(this, R.string.pc_dialog_titel_attention);
                    SweetAlertDialogFactory.showWarningDialog(this, titelText, text, okBtnText, new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            setStopBtOnActivityPause(true);
                            programPermission.openApplicationSettings();
                        }
                    });
                }
            } else {
                showGpsDialog();
            }
        }
        if (clearGpsTextView != null && clearGpsTextView.getId() == view.getId()) {
            // Nothing happens when no coordinates are stored, so the confirmation is only asked
            // for when there is something to clear.
            if (acousticLogger != null && acousticLogger.isGpsCoordinatesSet()) {
                String okBtnText = Utility.getStringValue(this, R.string.button_yes);
                String noBtnText = Utility.getStringValue(this, R.string.button_no);
                String titelText = Utility.getStringValue(this, R.string.pc_dialog_titel_attention);
                String inputText = Utility.getStringValue(view.getContext(), R.string.logger_detail_clear_gps_coordinates);
                SweetAlertDialogFactory.showWarningYesNoDialog(this, titelText, inputText, okBtnText, noBtnText, new SweetAlertDialogFactory.OnYesNoClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Clears first so the label shows the "no GPS set" text, then saves,
                            // which writes all four editable fields, including the now-cleared
                            // coordinates.
                            acousticLogger.clearGpsCoordinates();
                            setGpsCoordinatesToGUI(acousticLogger);
                            saveAcousticLoggerInfo(acousticLogger);
                        }
                    }
                });
            }
        }
        if (fromDateImageButton != null && fromDateImageButton.getId() == view.getId()) {
            // Opens on the date already in the field; if that text can't be parsed the picker
            // starts on today.
            Calendar calendar = getDateFromEditText(fromDateEditText);
            // Must be stored before show(), because onDateSet only receives the chosen day and not
            // the button that opened the picker.
            activeTimeDialogID = fromDateImageButton.getId();
            DatePickerDialog dialog = new DatePickerDialog(LoggerChartActivity.this, mTimePickerDialoThemeID, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            dialog.show();
        }
        if (toDateImageButton != null && toDateImageButton.getId() == view.getId()) {
            Calendar calendar = getDateFromEditText(toDateEditText);
            activeTimeDialogID = toDateImageButton.getId();
            DatePickerDialog dialog = new DatePickerDialog(LoggerChartActivity.this, mTimePickerDialoThemeID, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            dialog.show();
        }
        if (infoTextTextView != null && infoTextTextView.getId() == view.getId()) {
            String title = Utility.getStringValue(LoggerChartActivity.this, R.string.menu_info);
            String acceptButtonText = Utility.getStringValue(LoggerChartActivity.this, R.string.button_accept);
            String abortButtonText = Utility.getStringValue(LoggerChartActivity.this, R.string.button_abort);
            SweetInputInfoTextMultiLineDialog sweetInputInfoTextDialog = new SweetInputInfoTextMultiLineDialog(LoggerChartActivity.this);
            sweetInputInfoTextDialog.setTitleText(title).setCancelButtonText(abortButtonText).setConfirmButtonText(acceptButtonText);
            // Pre-filled with the logger's current info text; the dialog limits input to 200
            // characters.
            sweetInputInfoTextDialog.setInputLength(200).setInputText(acousticLogger.getInfoText());
            sweetInputInfoTextDialog.setClickListener(new SweetInputInfoTextMultiLineDialog.OnYesNoClickListener() {
                @Override
                public void onClick(SweetInputInfoTextMultiLineDialog sweetDialog, int which, String message) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // A null message leaves the stored text untouched, while an empty string
                        // is saved and clears it.
                        if (message != null) {
                            String infoText = message;
                            // the info text is limited to 200 characters
                            if (infoText.length() > 200) {
                                infoText = infoText.substring(0, 200);
                            }
                            // The model is updated before the save so the background task writes
                            // the new text; the label is refreshed right after the save starts.
                            acousticLogger.setInfoText(infoText);
                            saveAcousticLoggerInfo(acousticLogger);
                            infoTextView.setText(infoText);
                        }
                    }
                }
            }).show();
        }

    }

    /**
     * Callback of both date pickers; activeTimeDialogID decides which field the date goes to.
     */
    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // ignore repeated calls within one second
        if (Math.abs(timeStampOnDataSet - System.currentTimeMillis()) > 1000) {
            // Both branches make the same call, so a null picker is handled like any other.
            if (datePicker != null) {
                handleOnDateSet(year, month, day);
            } else {
                handleOnDateSet(year, month, day);
            }
        }
        timeStampOnDataSet = System.currentTimeMillis();
    }

    /**
     * Zeigt den GPS Dialog an
     */
    private void showGpsDialog() {
        // The dialog and its listener are built once and reused; later calls only restart GPS
        // reception on the existing instance.
        if (dialogGpsInfo == null) {
            dialogGpsInfo = new DialogGpsInfo(this);
            dialogGpsInfo.setOnDialogActionEventListener(new OnDialogActionEventListener() {
                @Override
                public void onDialogAction(int which) {
                    // Only the positive button stores a position, and only when the dialog has a
                    // current location and a logger is loaded.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        Location location = dialogGpsInfo.getCurrentLocation();
                        if (location != null && acousticLogger != null) {
                            // Old coordinates are cleared before latitude, longitude and altitude
                            // are set from the same Location, so all three come from one fix.
                            acousticLogger.clearGpsCoordinates();
                            acousticLogger.setLatitude(location.getLatitude());
                            acousticLogger.setLongitude(location.getLongitude());
                            acousticLogger.setAltitude(location.getAltitude());
                            saveAcousticLoggerInfo(acousticLogger);
                            setGpsCoordinatesToGUI(acousticLogger);
                        }
                    }
                }
            });
        } else {
            dialogGpsInfo.startGPS();
        }
        // If reception did not start, the dialog is cancelled instead of shown, so the user sees
        // nothing.
        if (dialogGpsInfo.isReceivingStarted()) {
            dialogGpsInfo.show();
        } else {
            dialogGpsInfo.cancel();
        }
    }

    /**
     * Writes the picked day into its field, then reads both fields back so the range always
     * reflects what the user sees, whichever picker was used.
     */
    private void handleOnDateSet(int year, int month, int day) {
            if (activeTimeDialogID == fromDateImageButton.getId()) {
                setDateToEditText(fromDateEditText, day, month, year);
            } else if (activeTimeDialogID == toDateImageButton.getId()) {
                setDateToEditText(toDateEditText, day, month, year);
            }
            // Both fields are parsed through the same DateUtils format that setDateToEditText
            // wrote them with.
            long fromDate = DateUtils.getInstance().parseDate(fromDateEditText.getText().toString());
            long toDate = DateUtils.getInstance().parseDate(toDateEditText.getText().toString());
            // The two dates are swapped when needed, so picking a from date later than the to date
            // still queries a valid range. For example, from = day D+4 and to = day D gives
            // minDate = D and maxDate = D+4.
            if (fromDate >= toDate) {
                maxDate = fromDate;
                minDate = toDate;
            } else {
                maxDate = toDate;
                minDate = fromDate;
            }
            // Without a loaded logger only the date fields and the range change; no query is made.
            if (acousticLogger != null) {
                String titel = Utility.getStringValue(this, R.string.pc_dialog_titel_wait);
                String message = Utility.getStringValue(this, R.string.pc_dialog_message_still_loading);
                startProcessDialog(titel, message);
                new AsyncTask<Void, Void, Object>() {
                    @Override
                    protected Object doInBackground(Void... voids) {

                        try {
                            // Widens the range to whole days: maxDate moves to 23:59:59.000 of its
                            // day and minDate to 00:00:00.001 of its day. A range of D to D+4 then
                            // covers five full days of levels.
                            Calendar c = new GregorianCalendar();
                            c.setTimeInMillis(maxDate);
                            c.set(Calendar.HOUR_OF_DAY, 23);
                            c.set(Calendar.MINUTE, 59);
                            c.set(Calendar.SECOND, 59);
                            c.set(Calendar.MILLISECOND, 0);
                            maxDate = c.getTimeInMillis();
                            c.setTimeInMillis(minDate);
                            c.set(Calendar.HOUR_OF_DAY, 0);
                            c.set(Calendar.MINUTE, 0);
                            c.set(Calendar.SECOND, 0);
                            c.set(Calendar.MILLISECOND, 1);
                            minDate = c.getTimeInMillis();
                            // The network number is cast to int for the query; the serial number
                            // is passed as stored.
                            return DbTransactionManager.getInstance().loadAzLevel(getContentResolver(), acousticLogger.getSerialNumber(), (int) acousticLogger.getNetworkNumber(), minDate, maxDate);
                        } catch (Exception e) {
                            return e;
                        }
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        // A failed query also empties the chart, so old bars are not shown for the
                        // new range.
                        if (o instanceof Exception) {
                            stopProcessDialog();
                            clearBarChart();
                            showExceptionDialog((Exception) o);
                        } else if (o instanceof List<?>) {
                            if (chart != null) {
                                // The levels go into the first series of the existing chart, and
                                // only if it is a Bar; with no chart yet they are dropped.
                                if (chart.getSeries(0) instanceof Bar) {
                                    Bar series = (Bar) chart.getSeries(0);
                                    List<AzLoggerLevel> azLevels = (List<AzLoggerLevel>) o;
                                    setLevelListToChar(series, azLevels);
                                }
                            }
                            stopProcessDialog();
                        } else {
                            stopProcessDialog();
                            clearBarChart();
                            String inputText = Utility.getStringValue(LoggerChartActivity.this, R.string.dialog_download_logger_empty_result);
                            String titel = Utility.getStringValue(LoggerChartActivity.this, R.string.pc_dialog_titel_attention);
                            SweetAlertDialogFactory.showWarningDialog(LoggerChartActivity.this, titel, inputText, "OK");
                        }
                    }
                }.execute();
            }
    }

    /**
     * Starts from the current instant and overwrites only day, month and year, so the time of day
     * stays the current time. The month is zero-based, as DatePicker delivers it.
     */
    private Calendar getDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);
        return calendar;
    }

    /**
     * A null field is ignored; otherwise the date is formatted with DateUtils so it can be parsed
     * back later by handleOnDateSet and getDateFromEditText.
     */
    private void setDateToEditText(EditText editTextSrc, int day, int month, int year) {
        if (editTextSrc != null) {
            Calendar timeDate = getDate(year, month, day);
            editTextSrc.setText(DateUtils.getInstance().formatDate(timeDate.getTimeInMillis()));
        }
    }

    /**
     * Setzt alle im Logger gespeicherten Daten zum GUI
     */
    private void setLoggerInfosToGUI(final AcousticLogger azLog, final List<AzLoggerLevel> azLevels) {
        // A null logger leaves the whole screen unchanged, chart included.
        if (azLog != null) {
            long networkNumber = azLog.getNetworkNumber();
            // -999 marks a logger without network number
            if (networkNumber == -999L) {
                serialNumberTextView.setText(String.valueOf(azLog.getSerialNumber()));
            } else {
                serialNumberTextView.setText(String.valueOf(networkNumber));
            }
            // The receive time is shown with both date and time, unlike the range fields, which
            // hold dates only.
            receiveTimeTextView.setText(DateUtils.getInstance().formatDateTime((azLog.getDateTimeReciver().getTime())));
            infoTextView.setText(azLog.getInfoText());
            setGpsCoordinatesToGUI(azLog);
            // Builds a new chart for the initial data set; later range changes reuse this chart
            // through setLevelListToChar.
            createBarChart(azLog.getLeakState(), azLevels);
        }
    }

    /**
     * Shows latitude and longitude separated by one space, or the "no GPS set" text; altitude is
     * stored but not shown.
     */
    private void setGpsCoordinatesToGUI(AcousticLogger azLog) {
        if (gpsTextView != null) {
            if (azLog.isGpsCoordinatesSet()) {
                // The capacity of 3 is only a starting size; the builder grows as the coordinate
                // strings are appended.
                StringBuilder stringBuilder = new StringBuilder(3);
                String latitude = parseGpsCoordinats(true, azLog.getLatitude());
                stringBuilder.append(latitude);
                stringBuilder.append(" ");
                String longitude = parseGpsCoordinats(false, azLog.getLongitude());
                stringBuilder.append(longitude);
                gpsTextView.setText(stringBuilder.toString());
            } else {
                String noGpsSet = Utility.getStringValue(LoggerChartActivity.this, R.string.logger_detail_no_gps_set);
                gpsTextView.setText(noGpsSet);
            }
        }
    }

    /**
     * Converts a signed decimal degree into degrees-minutes-seconds of its magnitude plus a
     * hemisphere label. For example, longitude -12.5 becomes decimalToDMS(12.5) followed by a
     * space and the west label.
     */
    private String parseGpsCoordinats(boolean isLatitude, double coordinat) {
        String sign;
        // Zero counts as non-negative, so a coordinate of 0 gets the north or east label.
        if (coordinat < 0) {
            if (isLatitude) {
                sign = Utility.getStringValue(LoggerChartActivity.this, R.string.dialog_gps_info_south_lable);
            } else {
                sign = Utility.getStringValue(LoggerChartActivity.this, R.string.dialog_gps_info_west_lable);
            }
            coordinat *= -1;
        } else {
            if (isLatitude) {
                sign = Utility.getStringValue(LoggerChartActivity.this, R.string.dialog_gps_info_north_lable);
            } else {
                sign = Utility.getStringValue(LoggerChartActivity.this, R.string.dialog_gps_info_east_lable);
            }
        }
        String coordinatString = LocationConverter.decimalToDMS(coordinat);
        return coordinatString + " " + sign;
    }

    /**
     * Builds the chart once: bar color from the leak state, fixed 0 to 110 value axis, no 3D,
     * walls, legend or header, and a listener that keeps zooms from getting too narrow. The chart
     * is appended to the chart layout.
     */
    private void createBarChart(int leakState, List<AzLoggerLevel> azLevel) {
        // Get the theme's colorBackground attribute.
        TypedArray a = getTheme().obtainStyledAttributes(new int[]{android.R.attr.colorBackground, android.R.attr.textColorPrimary});
        // If the theme does not define colorBackground, 0xFF00FF is used as the chart background.
        int backgroundColor = a.getColor(0, 0xFF00FF);
        a.recycle();

        // bar color depends on the leak state
        int chartColor;
        // Leak states 0, 1 and 2 map to green, yellow and red; any other value, including negative
        // ones, gets the light sky blue color.
        switch (leakState) {
            case 0:
                chartColor = ContextCompat.getColor(this, R.color.error_state_green);
                break;
            case 1:
                chartColor = ContextCompat.getColor(this, R.color.error_state_yellow);
                break;
            case 2:
                chartColor = ContextCompat.getColor(this, R.color.error_state_red);
                break;
            default:
                chartColor = ContextCompat.getColor(this, R.color.LightSkyBlue);
        }

        chart = new TChart(this);
        chart.getPanel().getBevel().setVisible(false);

        Bar series = new Bar();
        series.getBrush().setColor(new Color(chartColor));
        series.getPen().setVisible(false);
        // Levels are put into the series before it is added to the chart; an empty or null list
        // leaves the series empty.
        setLevelListToChar(series, azLevel);
        int fontSize = PreferenceManager.getInstance().getFontSizeDependsOnDensityDpi();
        chart.getAxes().getBottom().getLabels().getFont().setSize(fontSize);

        chart.addSeries(series);
        chart.getAspect().setView3D(false);
        chart.getWalls().setVisible(false);
        chart.getLegend().setVisible(false);
        chart.getAspect().setOrthogonal(false);
        chart.getHeader().setVisible(false);
        chart.getAxes().getBottom().getGrid().setVisible(false);
        chart.setBackground(new Color(backgroundColor));
        // Fixes the value axis range to 0 through 110 rather than scaling it to the data.
        chart.getAxes().getLeft().setMinMax(0, 110);

        chart.getZoom().setHistory(false);
        // prevent zooming the left axis to a range of two or less
        chart.addChartMotionListener(new ChartMotionListener() {

            // Last accepted axis range, starting at the fixed 0 to 110 set above; each listener
            // instance keeps its own copy.
            double oldMin = 0;
            double oldMax = 110;

            @Override
            public void zoomed(ChartEvent chartEvent) {
                double currentMinY = chart.getAxes().getLeft().getMinimum();
                double currentMaxY = chart.getAxes().getLeft().getMaximum();
                // A zoom whose visible span is 2 units or less is undone by restoring the last
                // accepted range. For example, zooming to 40 through 41.5 (span 1.5) is reverted,
                // while 40 through 45 (span 5) is accepted and remembered.
                if (Math.abs(currentMaxY - currentMinY) <= 2) {
                    chart.getAxes().getLeft().setMinimum(oldMin);
                    chart.getAxes().getLeft().setMaximum(oldMax);
                } else {
                    oldMin = currentMinY;
                    oldMax = currentMaxY;
                }
            }

            @Override
            public void unzoomed(ChartEvent chartEvent) {
            }

            @Override
            public void scrolled(ChartEvent chartEvent) {
            }
        });

        // The chart is added after any existing children of this layout, so each call to this
        // method appends one more chart view.
        LinearLayout layout = (LinearLayout) LoggerChartActivity.this.findViewById(R.id.layout_logger_chart_chart);
        layout.addView(chart);
    }

    /**
     * Empties only the first series and leaves the axes and zoom state as they are.
     */
    private void clearBarChart() {
        if (chart != null) {
            Series series = chart.getSeries(0);
            if (series != null) {
                series.clear();
            }
        }
    }

    /**
     * Replaces the series content with one bar per level, in list order; a null or empty list just
     * clears the series.
     */
    private void setLevelListToChar(Bar series, List<AzLoggerLevel> azLevel) {
        if (azLevel != null && azLevel.size() > 0) {
            // setting the xValues and the Keys for each column
            // initiating arrays for x values and marks for each column
            DateFormat dateFormat = SimpleDateFormat.getDateInstance();
            // Despite the name, xValues holds the level of each entry, which becomes the bar
            // height, while yValues holds the date label shown under it.
            int[] xValues = new int[azLevel.size()];
            StringList yValues = new StringList(azLevel.size());

            int i = 0;
            for (AzLoggerLevel azLoggerLevel : azLevel) {
                xValues[i] = azLoggerLevel.getLevel();
                // Index i ties each label to the bar at the same position, so labels and bars keep
                // the same order.
                yValues.add(i, dateFormat.format(azLoggerLevel.getLevelDate()));
                i++;
            }
            // setting the x values for each column
            series.clear();
            series.add(xValues);
            series.setLabels(yValues);
            // put x value on top of each bar column
            series.getMarks().setStyle(MarksStyle.VALUE);
            // setting the arrow color for each x value
            series.getMarks().getArrow().setColor(Color.BLACK);
            // font size for marks
            int fontSize = PreferenceManager.getInstance().getFontSizeDependsOnDensityDpi();
            series.getMarks().getFont().setSize(fontSize);
        } else {
            series.clear();
        }
    }

    /**
     * Falls back to the current date when the text is null or parseDate throws, so the picker
     * always has a date to open on.
     */
    private Calendar getDateFromEditText(EditText textFild) {
        if (textFild.getText() != null) {
            String dateString = textFild.getText().toString();
            try {
                long dateLong = DateUtils.getInstance().parseDate(dateString);
                Calendar calendar = GregorianCalendar.getInstance();
                calendar.setTimeInMillis(dateLong);
                return calendar;
            } catch (Exception e) {
                return GregorianCalendar.getInstance();
            }
        } else {
            return GregorianCalendar.getInstance();
        }
    }

    /**
     * Loads the logger and its recent levels off the UI thread. The task returns an Exception,
     * null when no logger is found, or an array whose element 0 is the logger and element 1 is the
     * level list, or null when the logger has no levels.
     */
    private void loadAcousticLoggerData(final int serialNumber, final int networkNumber) {
        String title = Utility.getStringValue(LoggerChartActivity.this, R.string.pc_dialog_titel_wait);
        String message = Utility.getStringValue(LoggerChartActivity.this, R.string.pc_dialog_message_still_loading);
        startProcessDialog(title, message);
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... voids) {
                try {
                    // Element 1 stays null when no newest level date exists; onPostExecute treats
                    // that as a logger without levels.
                    Object[] azLogger = new Object[2];
                    azLogger[0] = DbTransactionManager.getInstance().loadAcousticLogger(getContentResolver(), serialNumber, networkNumber);
                    if (azLogger[0] != null) {
                        Date date = DbTransactionManager.getInstance().loadNewestAzLevelDate(getContentResolver(), serialNumber, networkNumber);
                        if (date != null) {
                            // load the last 14 days up to the newest level
                            Calendar c = new GregorianCalendar();
                            c.setTimeInMillis(date.getTime());
                            c.set(Calendar.HOUR_OF_DAY, 23);
                            c.set(Calendar.MINUTE, 59);
                            c.set(Calendar.SECOND, 59);
                            c.set(Calendar.MILLISECOND, 0);
                            maxDate = c.getTimeInMillis();
                            // Going back 13 days from the newest day and then to that day's start
                            // covers 14 whole calendar days, the newest day included.
                            c.add(Calendar.DAY_OF_MONTH, -13);
                            c.set(Calendar.HOUR_OF_DAY, 0);
                            c.set(Calendar.MINUTE, 0);
                            c.set(Calendar.SECOND, 0);
                            c.set(Calendar.MILLISECOND, 1);
                            minDate = c.getTimeInMillis();
                            // Keeps the lower bound from going below zero milliseconds.
                            if (minDate < 0) {
                                minDate = 0;
                            }

                            azLogger[1] = DbTransactionManager.getInstance().loadAzLevel(getContentResolver(), serialNumber, networkNumber, minDate, maxDate);
                        }
                        return azLogger;
                    }
                    return null;
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object o) {
                // On a load error, the details button opens a second dialog, and both ways out
                // close the screen.
                if (o instanceof Exception) {
                    stopProcessDialog();
                    String titel = Utility.getStringValue(LoggerChartActivity.this, R.string.pc_dialog_titel_error);
                    final String detailString = Utility.getStringValue(LoggerChartActivity.this, R.string.button_detailes);
                    final DetailExceptionMessage ex = ExceptionWrapper.getExceptionMessage((Exception) o, LoggerChartActivity.this);
                    SweetAlertDialogFactory.showErrorYesNoDialog(LoggerChartActivity.this, titel, ex.getMessage(), "OK", detailString, new SweetAlertDialogFactory.OnYesNoClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog, int which) {
                            if (which == DialogInterface.BUTTON_NEGATIVE) {
                                SweetAlertDialogFactory.showOkDialog(LoggerChartActivity.this, detailString, ex.getDetails(), "OK", new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        setStopBtOnActivityPause(false);
                                        finish();
                                    }
                                });
                            } else {
                                setStopBtOnActivityPause(false);
                                finish();
                            }
                        }
                    });
                } else if (o instanceof Object[] && (((Object[]) o)[0] instanceof AcousticLogger)) {
                    acousticLogger = (AcousticLogger) ((Object[]) o)[0];
                    Object list = ((Object[]) o)[1];
                    if (list instanceof List<?>) {
                        setLoggerInfosToGUI(acousticLogger, (List<AzLoggerLevel>) list);
                    } else {
                        maxDate = System.currentTimeMillis();
                        minDate = System.currentTimeMillis() - 24 * 60 * 60 * 1000;
                        setLoggerInfosToGUI(acousticLogger, new ArrayList<AzLoggerLevel>());
                    }
                    // Runs after both branches so the date fields match the range that was loaded,
                    // or the default range when there were no levels.
                    fromDateEditText.setText(DateUtils.getInstance().formatDate(minDate));
                    toDateEditText.setText(DateUtils.getInstance().formatDate(maxDate));
                    stopProcessDialog();
                } else {
                    stopProcessDialog();
                    String titel = Utility.getStringValue(LoggerChartActivity.this, R.string.pc_dialog_titel_attention);
                    String inputText = Utility.getStringValue(LoggerChartActivity.this, R.string.dialog_download_logger_empty_result);
                    SweetAlertDialogFactory.showWarningDialog(LoggerChartActivity.this, titel, inputText, "OK", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            setStopBtOnActivityPause(false);
                            finish();
                        }
                    });
                }
            }
        }.execute();
    }

    /**
     * Starts a background update and shows a progress dialog until it ends. On success nothing
     * else is shown; a false result produces a warning, and an exception goes to
     * showExceptionDialog.
     */
    private void saveAcousticLoggerInfo(final AcousticLogger acousticLogger) {
        String notSavedText = Utility.getStringValue(LoggerChartActivity.this, R.string.pc_dialog_message_still_saving);
        String titel = Utility.getStringValue(LoggerChartActivity.this, R.string.pc_dialog_titel_wait);
        startProcessDialog(titel, notSavedText);
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... voids) {
                try {
                    // The initial capacity of 2 is only a starting size; the list grows to hold
                    // all four names.
                    ArrayList<String> fieldesToUpdate = new ArrayList<>(2);
                    // All four editable fields are written on every save, whichever one changed.
                    fieldesToUpdate.add("INFO_TEXT");
                    fieldesToUpdate.add("LATITUDE");
                    fieldesToUpdate.add("LONGITUDE");
                    fieldesToUpdate.add("ALTITUDE");
                    return DbTransactionManager.getInstance().updateAzLoggerFields(getContentResolver(), acousticLogger, fieldesToUpdate);
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object o) {
                stopProcessDialog();
                if (o instanceof Exception) {
                    showExceptionDialog((Exception) o);
                } else if (o instanceof Boolean) {
                    if (!(Boolean) o) {
                        String notSavedText = Utility.getStringValue(LoggerChartActivity.this, R.string.pc_dialog_message_not_network_saved);
                        String titel = Utility.getStringValue(LoggerChartActivity.this, R.string.pc_dialog_titel_attention);
                        SweetAlertDialogFactory.showWarningDialog(LoggerChartActivity.this, titel, notSavedText, "OK");
                    }
                }
            }
        }.execute();
    }
}
