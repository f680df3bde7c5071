/*
 * Feeds two linked list views from one list of acoustic loggers. getView tells the two apart by
 * the parent's id and builds a seven-column info row for the first list or a fourteen-column daily
 * level row for the second. Loggers are added, refreshed, removed or cleared through the public
 * methods, and each change calls notifyDataSetChanged. The list ids, column widths and actual date
 * have to be set before rows are built: widths are applied only when a row is created, and the
 * date anchors the level columns.
 */
package de.zalderen.aza_oad.view.table;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.zalderen.aza_oad.R;
import de.zalderen.fast_connections.model.DateUtils;
import de.zalderen.fast_connections.model.PreferenceManager;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AcousticLogger;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AzLoggerLevel;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.LevelDate;

import java.util.ArrayList;
import java.util.Calendar;

public class DriveByEasyAdapter extends BaseAdapter {

    /**
     * Shown in a cell that has no value: no receive time, no level list, or no level for a given
     * day.
     */
    private final static String NO_LEVEL_VALUE_STRING = "---";

    private final Context context;
    private final ArrayList<AcousticLogger> acousticLoggerList;
    private final LayoutInflater layoutInflater;
    private final TableRow.LayoutParams textViewParams;
    /**
     * Epoch millis of the chosen day at 04:00 local time. The first daily level column is read for
     * this instant.
     */
    private long actualDate;
    private int listViewOneID;
    private int listViewTwoID;
    private int textViewWidthTwo;
    /**
     * Widths of the info-row columns, indexed by column. A null array or a missing entry leaves
     * the inflated width.
     */
    private int[] textViewWidthOne;
    private final int redColor;
    private final int blackColor;


    public DriveByEasyAdapter(Context context, TableRow.LayoutParams textViewParams) {
        super();
        this.context = context;
        this.textViewParams = textViewParams;
        acousticLoggerList = new ArrayList<>();
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        redColor = ContextCompat.getColor(context, R.color.error_state_red);
        blackColor = ContextCompat.getColor(context, R.color.Black);
    }

    public void setActualDate(long actualDateInMilli) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(actualDateInMilli);
        // Calendar fields 11, 12, 13 and 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND. Any
        // time on a day therefore maps to 04:00:00.000 of that day in the default time zone, so
        // 17:35 and 02:10 on the same date both give 04:00.
        calendar.set(11, 4);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        actualDate = calendar.getTimeInMillis();
    }

    public void setTextViewWidthOne(int[] textViewWidthOne) {
        this.textViewWidthOne = textViewWidthOne;
    }

    public void setTextViewWidthTwo(int textViewWidthTwo) {
        this.textViewWidthTwo = textViewWidthTwo;
    }

    public void setListViewOneID(int listViewOneID) {
        this.listViewOneID = listViewOneID;
    }

    public void setListViewTwoID(int listViewTwoID) {
        this.listViewTwoID = listViewTwoID;
    }

    /**
     * Ignores null and any logger already in the list by equals. Otherwise it runs the drift check
     * with 420000, appends the logger at the end, and notifies only when something was added.
     */
    public void addAcouticLogger(AcousticLogger acousticLogger) {
        if (acousticLogger != null && !acousticLoggerList.contains(acousticLogger)) {
            acousticLogger.checkTimeDrift(420000);
            acousticLoggerList.add(acousticLogger);
            notifyDataSetChanged();
        }
    }

    /**
     * A new logger is checked with 425000 and placed at index 0. A logger already present keeps
     * its place: its logger time, receive time, high and low values, setAplyfication value, wakeup
     * mode and battery voltage are copied onto the stored instance, which is then checked again.
     * In both cases the lists refresh.
     */
    public void addAcouticLoggerAtFirst(AcousticLogger acousticLogger) {
        if (acousticLogger != null) {
            if (!acousticLoggerList.contains(acousticLogger)) {
                acousticLogger.checkTimeDrift(425000);
                acousticLoggerList.add(0, acousticLogger);
            } else {
                // indexOf uses the same equals as contains, so this finds the stored instance,
                // which may be a different object from the argument.
                final int pos = acousticLoggerList.indexOf(acousticLogger);
                AcousticLogger tmpLogger = acousticLoggerList.get(pos);
                if (tmpLogger != null) {
                    tmpLogger.setTimeLogger(acousticLogger.getTimeLogger());
                    tmpLogger.setDateTimeReciver(acousticLogger.getDateTimeReciver());
                    tmpLogger.setActualHigh(acousticLogger.getActualHigh());
                    tmpLogger.setActualLow(acousticLogger.getActualLow());
                    tmpLogger.setAplyfication(acousticLogger.getAplyfication());
                    tmpLogger.setWakeupMode(acousticLogger.getWakeupMode());
                    tmpLogger.setBatteryVoltage(acousticLogger.getBatteryVoltage());
                    tmpLogger.checkTimeDrift(425000);
                }
            }
            notifyDataSetChanged();
        }
    }

    public void removeAcousticLogger(AcousticLogger acousticLogger) {
        if (acousticLogger != null && acousticLoggerList.contains(acousticLogger)) {
            acousticLoggerList.remove(acousticLogger);
            notifyDataSetChanged();
        }
    }

    public boolean contains(AcousticLogger acousticLogger) {
        return acousticLoggerList.contains(acousticLogger);
    }

    /**
     * Returns the live list itself. Changes made through it do not call notifyDataSetChanged.
     */
    public ArrayList<AcousticLogger> getAcousticLoggerList() {
        return acousticLoggerList;
    }

    public void clear() {
        acousticLoggerList.clear();
        notifyDataSetChanged();
    }

    public int getCount() {
        return acousticLoggerList.size();
    }

    public Object getItem(int position) {
        return acousticLoggerList.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Returns a row only for the two registered list ids and null for any other parent. The casts
     * hold because each list view recycles only rows it received, and each list gets rows of its
     * own holder type.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if (parent.getId() == listViewOneID) {
            if (convertView == null) {
                convertView = initViewHolderDataOne();
            }
            bindView((ViewHolderDataOne) convertView.getTag(), position);
            return convertView;
        } else if (parent.getId() == listViewTwoID) {
            if (convertView == null) {
                convertView = initViewHolderDataTwo();
            }
            bindView((ViewHolderDataTwo) convertView.getTag(), position);
            return convertView;
        } else {
            return null;
        }
    }

    private void bindView(ViewHolderDataOne viewHolder, int position) {
        // Columns are 0 serial number, 1 leak-state colour swatch, 2 receive time, 3 amplification
        // arrow, 4 base level, 5 actual low and 6 actual high. Columns 2 to 6 appear only in the
        // long table version, which is read from preferences on every bind.
        AcousticLogger acousticLogger = acousticLoggerList.get(position);
        boolean longTableVersion = PreferenceManager.getInstance().isLongTableHeaderVersion();
        if (viewHolder.textViews.length > 0) {
            viewHolder.textViews[0].setText(String.valueOf(acousticLogger.getSerialNumber()));
        }
        if (viewHolder.textViews.length > 1) {
            // Two spaces give the swatch cell content. Its background, not its text, shows the
            // leak state: 0 green, 1 yellow, 2 red, anything else white.
            viewHolder.textViews[1].setText("  ");
            switch (acousticLogger.getLeakState()) {
                case 0:
                    viewHolder.textViews[1].setBackgroundResource(R.color.error_state_green);
                    break;
                case 1:
                    viewHolder.textViews[1].setBackgroundResource(R.color.error_state_yellow);
                    break;
                case 2:
                    viewHolder.textViews[1].setBackgroundResource(R.color.error_state_red);
                    break;
                default:
                    viewHolder.textViews[1].setBackgroundResource(R.color.White);
                    break;
            }
        }
        if (viewHolder.textViews.length > 2) {
            if (longTableVersion) {
                viewHolder.textViews[2].setVisibility(View.VISIBLE);
                if (acousticLogger.getDateTimeReciver() != null) {
                    String time = DateUtils.getInstance().formatTime(acousticLogger.getDateTimeReciver().getTime());
                    if (time != null) {
                        viewHolder.textViews[2].setText(time);
                        // Red time text marks a logger whose drift check found drift. Every other
                        // branch resets the colour to black, because a recycled row may still be
                        // red.
                        if (acousticLogger.isTimeDrift()) {
                            viewHolder.textViews[2].setTextColor(redColor);
                        } else {
                            viewHolder.textViews[2].setTextColor(blackColor);
                        }
                    } else {
                        viewHolder.textViews[2].setText(NO_LEVEL_VALUE_STRING);
                        viewHolder.textViews[2].setTextColor(blackColor);
                    }
                } else {
                    viewHolder.textViews[2].setText(NO_LEVEL_VALUE_STRING);
                    viewHolder.textViews[2].setTextColor(blackColor);
                }
            } else {
                viewHolder.textViews[2].setVisibility(View.GONE);
            }
        }
        if (viewHolder.textViews.length > 3) {
            if (longTableVersion) {
                viewHolder.textViews[3].setVisibility(View.VISIBLE);
                // Value 0 and value 1 each show their own character entity, decoded by
                // arrowString. Any other value shows "?".
                switch (acousticLogger.getAplyfication()) {
                    case 0:
                        viewHolder.textViews[3].setText(arrowString("&#8593;"));
                        break;
                    case 1:
                        viewHolder.textViews[3].setText(arrowString("&#8595;"));
                        break;
                    default:
                        viewHolder.textViews[3].setText("?");
                        break;
                }
            } else {
                viewHolder.textViews[3].setVisibility(View.GONE);
            }
        }
        if (viewHolder.textViews.length > 4) {
            if (longTableVersion) {
                viewHolder.textViews[4].setVisibility(View.VISIBLE);
                viewHolder.textViews[4].setText(String.valueOf(acousticLogger.getBaseLevel()));
            } else {
                viewHolder.textViews[4].setVisibility(View.GONE);
            }
        }
        if (viewHolder.textViews.length > 5) {
            if (longTableVersion) {
                viewHolder.textViews[5].setVisibility(View.VISIBLE);
                viewHolder.textViews[5].setText(String.valueOf(acousticLogger.getActualLow()));
            } else {
                viewHolder.textViews[5].setVisibility(View.GONE);
            }
        }
        if (viewHolder.textViews.length > 6) {
            if (longTableVersion) {
                viewHolder.textViews[6].setVisibility(View.VISIBLE);
                viewHolder.textViews[6].setText(String.valueOf(acousticLogger.getActualHigh()));
                // Returning here skips hiding column 6, so the GONE line runs only for the short
                // version.
                return;
            }
            viewHolder.textViews[6].setVisibility(View.GONE);
        }
    }

    /**
     * Column i shows the level for actualDate minus i days. With actualDate on the 15th at 04:00,
     * column 0 reads the 15th, column 1 the 14th and column 13 the 2nd.
     */
    private void bindView(ViewHolderDataTwo viewHolder, int position) {
        AcousticLogger acousticLogger = acousticLoggerList.get(position);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(actualDate);
        // A missing logger or an empty level list fills all fourteen cells with the placeholder,
        // without any date lookups.
        if (acousticLogger == null || acousticLogger.getLevel() == null || acousticLogger.getLevel().size() <= 0) {
            for (int i = 0; i < viewHolder.textViews.length; i++) {
                viewHolder.textViews[i].setText(NO_LEVEL_VALUE_STRING);
            }
            return;
        }
        // one column per day, going back from the actual date
        for (int i = 0; i < viewHolder.textViews.length; i++) {
            AzLoggerLevel azLoggerLevel = acousticLogger.getLevelForDate(new LevelDate(calendar.getTimeInMillis()));
            if (azLoggerLevel != null) {
                viewHolder.textViews[i].setText(String.valueOf(azLoggerLevel.getLevel()));
            } else {
                viewHolder.textViews[i].setText(NO_LEVEL_VALUE_STRING);
            }
            // Calendar field 5 is DATE, so each step moves back one calendar day and rolls across
            // month ends, for example from the 1st to the last day of the previous month.
            calendar.add(5, -1);
        }
    }

    private View initViewHolderDataOne() {
        ViewHolderDataOne viewHolderDataOne = new ViewHolderDataOne();
        TableRow tableRow = new TableRow(context);
        // The black row background shows wherever the shared layout params leave space around the
        // white cells.
        tableRow.setBackgroundColor(Color.BLACK);
        for (int i = 0; i < viewHolderDataOne.textViews.length; i++) {
            viewHolderDataOne.textViews[i] = createTextView();
            setTextViewWidth(i, viewHolderDataOne.textViews[i]);
            // Every cell of every row gets the same LayoutParams object that was passed to the
            // constructor.
            viewHolderDataOne.textViews[i].setLayoutParams(textViewParams);
            tableRow.addView(viewHolderDataOne.textViews[i]);
        }
        tableRow.setTag(viewHolderDataOne);
        return tableRow;
    }

    private View initViewHolderDataTwo() {
        ViewHolderDataTwo viewHolderDataTwo = new ViewHolderDataTwo();
        TableRow tableRow = new TableRow(context);
        tableRow.setBackgroundColor(Color.BLACK);
        for (int i = 0; i < viewHolderDataTwo.textViews.length; i++) {
            viewHolderDataTwo.textViews[i] = createTextView();
            viewHolderDataTwo.textViews[i].setWidth(textViewWidthTwo);
            viewHolderDataTwo.textViews[i].setLayoutParams(textViewParams);
            tableRow.addView(viewHolderDataTwo.textViews[i]);
        }
        tableRow.setTag(viewHolderDataTwo);
        return tableRow;
    }

    /**
     * Widths apply only when a row is created, so a later call to setTextViewWidthOne affects only
     * rows built after it.
     */
    private void setTextViewWidth(int position, TextView textView) {
        if (textViewWidthOne != null && position < textViewWidthOne.length) {
            textView.setWidth(textViewWidthOne[position]);
        }
    }

    @SuppressWarnings("deprecation")
    private String arrowString(String text) {
        // Android API 24 added the flags overload, and older versions fall back to the deprecated
        // single-argument call. Only the decoded plain text is kept, without any styling spans.
        if (Build.VERSION.SDK_INT >= 24) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString();
        }
        return Html.fromHtml(text).toString();
    }

    private TextView createTextView() {
        // Inflated with no parent, so layout params from the XML root are not applied. The callers
        // set textViewParams instead.
        TextView textView = (TextView) layoutInflater.inflate(R.layout.drive_by_text_view, null);
        textView.setBackgroundColor(Color.WHITE);
        return textView;
    }

    private static class ViewHolderDataOne {
        public final TextView[] textViews;

        private ViewHolderDataOne() {
            // Seven cells, matching the seven columns bound for the first list.
            this.textViews = new TextView[7];
        }
    }

    private static class ViewHolderDataTwo {
        public final TextView[] textViews;

        private ViewHolderDataTwo() {
            // Fourteen cells, one per day counted back from the actual date.
            this.textViews = new TextView[14];
        }
    }
}
