package de.zalderen.aza_oad.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ViewFlipper;

import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialogFactory;
import de.zalderen.aza_oad.R;
import de.zalderen.fast_connections.model.DateUtils;
import de.zalderen.fast_connections.model.Utility;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * @see Dialog
 * Dialog to select a date and time, not before the minimum date (default 1.1.1970)
 */

public class DialogDateTimePicker extends Dialog implements View.OnClickListener {

    /**
     * Static calendar for temporary objects
     */
    private static final Calendar cal = Calendar.getInstance();
    /**
     * Header String "Attention"
     */
    private static String titelAttentionString;
    /**
     * Header String "Date auswählen"
     */
    private static String dateString;
    /**
     * Header String "Time auswählen"
     */
    private static String timeString;
    /**
     * String "max date reached"
     */
    private static String maxDateReachedString;
    /**
     * String "please chose date after actual date"
     */
    private static String dateAfterActDateString;
    /**
     * Titel text view dialog
     */
    private final TextView titelTextView;
    /**
     * To set minimum date
     */
    private final Calendar minDate;
    /**
     * @see CalendarView
     */
    private final CalendarView calendarView;
    /**
     * An event callback for the form to the caller
     */
    private final InterfaceDialogCloseEvent eventListener;
    /**
     * @see ViewFlipper
     */
    private ViewFlipper viewFlipper;
    /**
     * Header week time etc
     */
    private TextView headlineTextView;
    /**
     * Switches headline to next on click right clicks
     */
    private TextView nextHeadlineTextView;
    /**
     * Switches headline to previous on click left click
     */
    private TextView previousHeadlineTextView;
    /**
     * Text line to display actual year of selected data
     */
    private TextView yearTextView;
    /**
     * Text next year to next further on year in calendarview on click
     */
    private TextView nextYearTextView;
    /**
     * Text next year to set date on previous year
     */
    private TextView previousYearTextView;
    /**
     * Picker for the time of day
     */
    private TimePicker timePicker;
    /**
     * Set if a warning dialog is display
     */
    private boolean lockFlag;
    /**
     * Send dialog cancel button
     */
    private Button cancelButton;
    /**
     * Send dialog ok / use button
     */
    private Button useButton;

    /**
     * @param context         the context of the dialog
     * @param onCloseListener callback for the close and cancel events
     */
    public DialogDateTimePicker(Context context, InterfaceDialogCloseEvent onCloseListener) {
        // The static calendar and label strings are shared by every instance. Each construction
        // overwrites the labels, and getDateTime returns the same calendar object each time.
        super(context, R.style.AppTheme_Dialog_No_title);
        setContentView(R.layout.dialog_datetime_picker);

        // The context is set only once, so a later dialog with another context keeps the first
        // one.
        if (!DateUtils.getInstance().isContextSet())
            DateUtils.getInstance().setContext(context);

        titelAttentionString = Utility.getStringValue(context, R.string.pc_dialog_titel_attention);
        dateString = Utility.getStringValue(context, R.string.dialog_date_time_picker_date_lable);
        timeString = Utility.getStringValue(context, R.string.dialog_date_time_picker_time_lable);
        maxDateReachedString = Utility.getStringValue(context, R.string.dialog_date_time_picker_max_date);
        dateAfterActDateString = Utility.getStringValue(context, R.string.dialog_date_time_picker_date_avter);
        eventListener = onCloseListener;

        //set minimum date to 1.1.1970
        minDate = new GregorianCalendar(1970, Calendar.JANUARY, 1, 0, 0, 1);

        titelTextView = (TextView) findViewById(R.id.tv_dialog_datetime_picker_titel);
        calendarView = (CalendarView) findViewById(R.id.cv_dialog_datetime_picker);
        if (calendarView != null) {
            final Context con = getContext();
            calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                @Override
                public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                    // Date changes raised while the dialog is not showing are ignored.
                    if (isShowing()) {
                        // Only the date fields are replaced. The time of day left in the shared
                        // calendar by its last use also takes part in the comparison with minDate.
                        cal.set(Calendar.YEAR, year);
                        cal.set(Calendar.MONTH, month);
                        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // A date before minDate makes the calendar jump to now, or to minDate if that is later.
                        if (cal.before(minDate)) {//if before minimum date
                            // lockFlag is set before the warning opens, so further early dates
                            // reset the calendar without stacking more warnings.
                            if (!lockFlag) {
                                lockFlag = true;
                                calendarView.setDate(Math.max(System.currentTimeMillis(), minDate.getTimeInMillis()));
                                //show the warning only once until it is closed
                                SweetAlertDialogFactory.showWarningDialog(con, titelAttentionString, dateAfterActDateString, "OK",
                                        new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                // The flag is cleared only through the OK button.
                                                lockFlag = false;
                                            }
                                        });
                            }
                        }
                        // Runs after a possible reset, so the title shows the date actually kept.
                        updateDialogTitel();
                    }
                }
            });

            timePicker = (TimePicker) findViewById(R.id.tp_dialog_datetime_picker);
            if (timePicker != null) {
                // 24-hour view is only ever switched on. Otherwise the picker's own default stays.
                if (DateFormat.is24HourFormat(getContext()))
                    timePicker.setIs24HourView(true);

                timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                    @Override
                    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                        updateDialogTitel();
                    }
                });
            }

            viewFlipper = (ViewFlipper) findViewById(R.id.vs_dialog_datetime_picker);
            headlineTextView = (TextView) findViewById(R.id.tv_dialog_datetime_picker_head_line);
            if (headlineTextView != null)
                setHeadlineText(dateString);

            nextHeadlineTextView = (TextView) findViewById(R.id.tv_dialog_datetime_picker_head_line_n);
            if (nextHeadlineTextView != null)
                nextHeadlineTextView.setOnClickListener(this);

            previousHeadlineTextView = (TextView) findViewById(R.id.tv_dialog_datetime_picker_head_line_p);
            if (previousHeadlineTextView != null)
                previousHeadlineTextView.setOnClickListener(this);

            yearTextView = (TextView) findViewById(R.id.tv_dialog_datetime_picker_year);

            nextYearTextView = (TextView) findViewById(R.id.tv_dialog_datetime_picker_year_n);
            if (nextYearTextView != null)
                nextYearTextView.setOnClickListener(this);

            previousYearTextView = (TextView) findViewById(R.id.tv_dialog_datetime_picker_year_p);
            if (previousYearTextView != null)
                previousYearTextView.setOnClickListener(this);

            cancelButton = (Button) findViewById(R.id.bt_dialog_datetime_picker_cancel);
            if (cancelButton != null)
                cancelButton.setOnClickListener(this);

            useButton = (Button) findViewById(R.id.bt_dialog_datetime_picker_ok);
            if (useButton != null)
                useButton.setOnClickListener(this);

            //set year
            updateYearTextLine(System.currentTimeMillis());
            //set title
            updateDialogTitel();

            //switch to the next pane and update the headline
            if (viewFlipper != null) {
                // If the flipper holds two panes, showNext and showPrevious both toggle between
                // child 0 (date) and child 1 (time), because ViewFlipper wraps around.
                viewFlipper.showNext();
                switchView(viewFlipper.getDisplayedChild());
            }

            //hide year selection line
            LinearLayout layout = (LinearLayout) findViewById(R.id.lin_layout_dialog_datetime_picker_year);
            // The whole year row is GONE. enableYearSeceltion only changes its children, so they
            // stay hidden while this container stays hidden.
            if (layout != null)
                layout.setVisibility(View.GONE);

        }
    }

    private void updateDialogTitel() {
        // This local variable refers to the same shared static calendar.
        Calendar cal = getDateTime();
        if (cal != null) {
            if (titelTextView != null) {
                titelTextView.setText(DateUtils.getInstance().formatDateTime(cal.getTimeInMillis()));
            }
        }
    }

    private void setHeadlineText(String text) {
        if (headlineTextView != null) {
            headlineTextView.setText(text);
        }
    }

    private void updateYearTextLine(long milliseconds) {
        // The argument only decides the year when there is no calendar view. Otherwise the
        // calendar view's date replaces it.
        cal.setTimeInMillis(milliseconds);
        int year = cal.get(Calendar.YEAR);
        if (calendarView != null) {
            cal.setTimeInMillis(calendarView.getDate());
            year = cal.get(Calendar.YEAR);
        }

        if (yearTextView != null)
            yearTextView.setText(String.valueOf(year));
    }

    /**
     * 1 is the time pane and 0 the date pane. Any other index shows a placeholder headline.
     */
    private void switchView(int child) {
        switch (child) {
            case 1:
                setHeadlineText(timeString);
                enableYearSeceltion(false);
                break;
            case 0:
                setHeadlineText(dateString);
                if (calendarView != null)
                    updateYearTextLine(calendarView.getDate());
                enableYearSeceltion(true);
                break;
            default:
                setHeadlineText(" - - - ");
                enableYearSeceltion(false);
                break;
        }
    }

    /**
     * Show year parts in line for ore not change calender mode set
     *
     * @param enable true to show the year selection, false to hide it
     */
    private void enableYearSeceltion(boolean enable) {
        // INVISIBLE keeps the views' space in the layout, unlike GONE.
        if (enable) {
            if (yearTextView != null)
                yearTextView.setVisibility(View.VISIBLE);
            if (nextYearTextView != null)
                nextYearTextView.setVisibility(View.VISIBLE);
            if (previousYearTextView != null)
                previousYearTextView.setVisibility(View.VISIBLE);
        } else {
            if (yearTextView != null)
                yearTextView.setVisibility(View.INVISIBLE);
            if (nextYearTextView != null)
                nextYearTextView.setVisibility(View.INVISIBLE);
            if (previousYearTextView != null)
                previousYearTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Set maximum date to select in calendar view
     * default is {@code 01/01/2100 00:00:00 GMT}
     *
     * @param date the maximum date in the from viewed {@link CalendarView}.
     * It is invalid to limit the maximum date to a date before
     * the current minimum date.
     */
    public void setMaxDate(long date) {
        // Only forwarded to the calendar view. handleNextYearClick reads the limit back from it.
        if (calendarView != null)
            calendarView.setMaxDate(date);
    }

    /**
     * Set minimum date to select
     *
     * @param time -> delault set to 1.1.1970 in millis
     */
    public void setMinDate(long time) {
        // minDate is changed in place. It is checked only in the date-change listener, not against
        // the date already selected.
        minDate.setTimeInMillis(time);
    }

    /**
     * Get selected date and time over {@link CalendarView} and  {@link TimePicker}
     * If one of them is null the current date or time is kept
     *
     * @return the shared calendar holding the selected date and time
     */
    private Calendar getDateTime() {
        // Without a calendar view, the current date is used.
        cal.setTimeInMillis(System.currentTimeMillis());//fallback if no calendar view is available

        if (calendarView != null)
            cal.setTimeInMillis(calendarView.getDate());

        //add time.
        if (timePicker != null) {
            int hour;
            int minute;
            // getHour and getMinute exist from API 23. Older versions use getCurrentHour and
            // getCurrentMinute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                hour = timePicker.getHour();
                minute = timePicker.getMinute();
            } else {
                hour = timePicker.getCurrentHour();
                minute = timePicker.getCurrentMinute();
            }
            cal.set(Calendar.HOUR_OF_DAY, hour);
            cal.set(Calendar.MINUTE, minute);
            // The result is a whole minute, e.g. 14:05 gives 14:05:00.000. Without a time picker,
            // the seconds from the calendar view or from now remain.
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
        }
        return cal;
    }

    @Override
    public void onClick(View view) {
        // The checks are separate ifs comparing view ids, so a view sharing an id with several
        // fields triggers each matching action.
        if (previousHeadlineTextView != null && previousHeadlineTextView.getId() == view.getId()) {
            if (viewFlipper != null) {
                viewFlipper.showPrevious();
                switchView(viewFlipper.getDisplayedChild());
            }
        }
        if (nextHeadlineTextView != null && nextHeadlineTextView.getId() == view.getId()) {
            if (viewFlipper != null) {
                viewFlipper.showNext();
                switchView(viewFlipper.getDisplayedChild());
            }
        }

        if (previousYearTextView != null && previousYearTextView.getId() == view.getId()) {
            handlePreviousYearClick();
        }
        if (nextYearTextView != null && nextYearTextView.getId() == view.getId()) {
            handleNextYearClick();
        }

        if (cancelButton != null && cancelButton.getId() == view.getId()) {
            if (eventListener != null)
                eventListener.actionPreformedDialogCancelEvent();
            dismiss();
        }
        if (useButton != null && useButton.getId() == view.getId()) {
            if (eventListener != null)
                eventListener.actionPreformedDialogCloveEvent(new DateTimeDialogCloseEvent(null, (Calendar) getDateTime().clone()));
            dismiss();
        }
    }

    private void handleNextYearClick() {
        if (calendarView != null) {
            cal.setTimeInMillis(calendarView.getDate());
            // Calendar.add clamps the day, e.g. 29 Feb 2024 plus one year gives 28 Feb 2025.
            cal.add(Calendar.YEAR, 1);
            Calendar maxCal = Calendar.getInstance();
            maxCal.setTimeInMillis(calendarView.getMaxDate());
            // The year must stay strictly before the maximum. A result equal to the maximum is
            // refused with a warning.
            if (cal.before(maxCal)) {
                long timeInMillis = cal.getTimeInMillis();
                calendarView.setDate(timeInMillis);
                updateYearTextLine(timeInMillis);
            } else {
                SweetAlertDialogFactory.showWarningDialog(getContext(), titelAttentionString, maxDateReachedString, "OK");
            }
        }
    }

    private void handlePreviousYearClick() {
        if (calendarView != null) {
            cal.setTimeInMillis(calendarView.getDate());
            // Neither minDate nor a lower limit of the calendar view is checked here.
            cal.add(Calendar.YEAR, -1);
            long timeInMillis = cal.getTimeInMillis();
            calendarView.setDate(timeInMillis);
            updateYearTextLine(timeInMillis);
        }
    }
}
