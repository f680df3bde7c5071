/*
 * Shows acoustic loggers as a two-part table. A left list holds per-logger columns, and a right
 * list holds one column per day, counting back fourteen days from the newest level date in the
 * database; scroll and touch forwarding keep the right side in step with the left. Rows come from
 * DbTransactionManager in pages of fifteen on AsyncTasks: each row is queued in
 * ItemLoadingHandler, and a message makes the main thread move the queue into the shared adapter.
 * A tag on the list label switches between all stored loggers, which can be filtered, and received
 * loggers; each switch clears the adapter and resets the row offset. A synchronized loading flag
 * blocks mode switches, paging, header toggles and live inserts while a load runs, and the row
 * offset tells the next page where to start.
 */
package de.zalderen.aza_oad.view.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialogFactory;
import de.zalderen.aza_oad.R;
import de.zalderen.aza_oad.model.db.DbTransactionManager;
import de.zalderen.aza_oad.model.db.OnFilterStateChangedEventListener;
import de.zalderen.aza_oad.view.dialog.FilterSettingsDialog;
import de.zalderen.aza_oad.view.table.DriveByEasyAdapter;
import de.zalderen.aza_oad.view.table.DriveByHorizontalScrollView;
import de.zalderen.aza_oad.view.table.Filter.DataTableFilterInterface;
import de.zalderen.fast_connections.model.DateUtils;
import de.zalderen.fast_connections.model.PreferenceManager;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AcousticLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Acts as its own listener for clicks, long clicks, touches, scrolling, item clicks and filter
 * changes. Each callback tells its source apart by comparing view IDs. Receiving, Bluetooth state
 * and mainFrameLayout come from AbstractDriveByActivity.
 */
public class DriveByEasyV2Activity extends AbstractDriveByActivity implements
        View.OnClickListener, OnFilterStateChangedEventListener,
        View.OnTouchListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, View.OnLongClickListener {

    /**
     * Tag value on listVisualisationTextView while all stored loggers are shown. Together with
     * RECEIVE it is the only record of the current mode, read by clicks, scrolling, deletes and
     * long clicks.
     */
    private static final String LIST_VISUALISATION_TAG_DEVICE = "DEVICE";

    /**
     * Static, so it is shared by every instance of the activity. It is built together with the
     * filter icon, sized to the icon's bitmap and pinned to the bottom-left corner of the main
     * layout.
     */
    static private RelativeLayout.LayoutParams mainFrameLayoutParameterLeft;

    /**
     * Page size: each load asks the database for at most this many loggers after the current
     * offset.
     */
    private static final int ITEMS_TO_LOAD = 15;

    private static final String LIST_VISUALISATION_TAG_RECEIVE = "RECEIVE";
    /**
     * Guards loggerLoadingFlag, which is set before each background load and cleared in its
     * onPostExecute.
     */
    private final Object loggerLoadingFlagMutex = new Object();
    /**
     * Guards databaseRecordOffset, which background load callbacks increment while the main thread
     * resets or decrements it.
     */
    private final Object databaseRecordOffsetMutex = new Object();
    /**
     * Number of day columns in the right header, and also the number of days before the newest
     * date that a load's time window reaches back.
     */
    private static final int DATES_TO_LOAD = 14;
    /**
     * Count of rows loaded in the current mode, passed as the query offset so the next page
     * continues after them. For example, after two full pages it is 30, and the third load starts
     * at row 30.
     */
    private int databaseRecordOffset;
    private boolean loggerLoadingFlag;
    /**
     * Set while the list's context menu is open, so the long press that opened it does not also
     * start the chart activity through onItemClick.
     */
    private boolean isContextMenuShowing;
    /**
     * Set when a chart activity is launched, so a second tap cannot launch another one; onResume
     * clears it.
     */
    private boolean isChartViewing;
    private TableLayout headerOne;
    private TableLayout headerTwo;
    private TextView backTextView;
    private Button startButton;
    private Button stopButton;
    private SweetAlertDialog sweetAlertDialog;
    private TableLayout.LayoutParams tableRowParams;
    private TableRow.LayoutParams textViewParams;
    /**
     * Pixel size of one dp on this display. It is used as the gap between rows and cells, and it
     * is added to every measured column width.
     */
    private int scalingDensityPixel;
    private ListView dataListViewOne;
    private ListView dataListViewTwo;
    /**
     * Shared width of all day columns. It only ever grows, because initHeaderTwoTableRow takes the
     * maximum with its previous value.
     */
    private int dataTwoColumnsWidth;
    private DriveByEasyAdapter driveByEasyAdapter;
    private String[] masterListViewColumnNames;
    private View listLoadingFooterView;
    private Drawable folderDrawable;
    private Drawable wifiDrawable;
    private ArrayList<DataTableFilterInterface> filterList;
    /**
     * Static, so one icon is shared across activity instances. onPause drops the reference so that
     * the next viewFilterIcon builds a fresh icon for the current activity.
     */
    private static ImageView filterImageView;
    /**
     * Latest values from onScroll, kept so onScrollStateChanged can tell whether the last row is
     * visible when scrolling stops.
     */
    private int firstVisibleItem;
    private int totalItemCount;
    private int visibleItemCount;
    /**
     * Newest level date that the day columns count back from, or the current time when the
     * database has none.
     */
    private Date actualDate;
    private TextView listVisualisationTextView;
    /**
     * Collects loggers from the background load threads and adds them to the adapter when a
     * message reaches handleMessage. It is created with the no-argument Handler constructor in
     * onCreate, so it binds to the main thread's looper and adapter changes happen on the UI
     * thread. The message is only a signal; the data travels through the queue.
     */
    private static class ItemLoadingHandler extends Handler {
        static final int ADD_ACOUSTIC_LOGGER = 0;
        private final Object mutex = new Object();
        final DriveByEasyAdapter driveByEasyAdapter;
        private final Context context;
        private final ArrayList<AcousticLogger> acousticLoggers;
        ItemLoadingHandler(Context context, DriveByEasyAdapter driveByEasyAdapter) {
            this.context = context;
            this.driveByEasyAdapter = driveByEasyAdapter;
            acousticLoggers = new ArrayList<AcousticLogger>();
        }
        /**
         * Called on the loading thread. Null loggers are skipped, so the queue never holds null.
         */
        public void addAcousticLogger(AcousticLogger acousticLogger) {
            if (acousticLogger != null) {
                synchronized (mutex) {
                        acousticLoggers.add(acousticLogger);
                }
            }
        }
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ADD_ACOUSTIC_LOGGER:
                    // The Bundle in msg.obj is empty; it only has to be a Bundle for
                    // viewAcousticLogger to act.
                    viewAcousticLogger(msg.obj);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
        /**
         * Drains the whole queue for each message. If several rows were queued before the main
         * thread reached the first message, that message adds them all, and the later messages
         * find an empty queue and do nothing. Holding mutex across the loop and the clear stops a
         * background add from landing between them, where the clear would discard it unseen.
         */
        private synchronized void viewAcousticLogger(Object o) {
            if (o instanceof Bundle) {
                if (driveByEasyAdapter != null && context!= null) {
                    if (acousticLoggers.size() > 0) {
                        synchronized (mutex) {
                            for (int i=0; i< acousticLoggers.size(); i++) {
                                driveByEasyAdapter.addAcouticLogger(acousticLoggers.get(i));

                            }
                            if (acousticLoggers.size() > 0) {
                                acousticLoggers.clear();
                            }
                        }
                    }
                }
            }
        }
    }

    private ItemLoadingHandler itemLoadingHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_drive_by_v2);
        // DateUtils needs the context before the headers below format times and dates.
        DateUtils.getInstance().setContext(this);
        // Starts a background cleanup of received loggers from earlier days before the first page
        // loads.
        initReceivingLoggerList();
        if (getWindow().getWindowManager() != null) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindow().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            scalingDensityPixel = Utility.getPixelValueFromDPIValue(1.0f, displaymetrics.density);
        } else {
            scalingDensityPixel = Utility.getPixelValueFromDPIValue(1.0f, 1.0f);
        }
        // Footer shown at the bottom of both lists while a page loads; addFooterToListViews and
        // removeFooterfromListViews attach and detach it.
        listLoadingFooterView = getLayoutInflater().inflate(R.layout.list_loading_footer, null, false);
        folderDrawable = Utility.getDrawableFromBitmap(getResources(), Utility.loadBitmap(this, R.drawable.ic_ab_folder_black));
        wifiDrawable = Utility.getDrawableFromBitmap(getResources(), Utility.loadBitmap(this, R.drawable.ic_ab_wifi_black));
        tableRowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,TableLayout.LayoutParams.WRAP_CONTENT);
        // The one-dp bottom margin leaves a thin gap under each header row.
        tableRowParams.setMargins(0, 0, 0, scalingDensityPixel);
        textViewParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
        // The one-dp right margin separates neighbouring cells.
        textViewParams.setMargins(0, 0, scalingDensityPixel, 0);
        startButton = (Button) findViewById(R.id.bt_drive_by_v2_start);
        if (startButton != null) {
            startButton.setVisibility(View.VISIBLE);
            startButton.setOnClickListener(this);
        }
        stopButton = (Button) findViewById(R.id.bt_drive_by_v2_stop);
        if (stopButton != null) {
            stopButton.setVisibility(View.VISIBLE);
            stopButton.setOnClickListener(this);
        }
        backTextView = (TextView) findViewById(R.id.tv_drive_by_v2_label_back);
        if (backTextView != null) {
            backTextView.setOnClickListener(this);
        }
        listVisualisationTextView = (TextView) findViewById(R.id.tv_drive_by_v2_logger_list);
        if (listVisualisationTextView != null) {
            listVisualisationTextView.setOnClickListener(this);
            listVisualisationTextView.setTag(LIST_VISUALISATION_TAG_DEVICE);
        }
        headerOne = (TableLayout) findViewById(R.id.table_layout_drive_by_v2_header_one);
        if (headerOne != null) {
            headerOne.setOnClickListener(this);
            headerOne.setOnLongClickListener(this);
        }
        headerTwo = (TableLayout) findViewById(R.id.table_layout_drive_by_v2_header_two);
        if (headerTwo != null) {
            headerTwo.setOnClickListener(this);
            headerTwo.setOnLongClickListener(this);
        }
        DriveByHorizontalScrollView headerTwoHorizontalScrollView = (DriveByHorizontalScrollView) findViewById(R.id.horizontal_scroll_view_drive_by_v2_header_two);
        DriveByHorizontalScrollView dataTwoHorizontalScrollView = (DriveByHorizontalScrollView) findViewById(R.id.horizontal_scroll_view_drive_by_v2_data_two);
        if (headerTwoHorizontalScrollView != null && dataTwoHorizontalScrollView != null) {
            // Each scroll view is registered with the other, linking the horizontal position of
            // the day header and the day data.
            headerTwoHorizontalScrollView.setSlaveHorizontalScrollView(dataTwoHorizontalScrollView);
            dataTwoHorizontalScrollView.setSlaveHorizontalScrollView(headerTwoHorizontalScrollView);
        }
        // One adapter instance feeds both lists, so a clear, an insert or notifyDataSetChanged
        // updates both sides at once.
        driveByEasyAdapter = new DriveByEasyAdapter(this, textViewParams);
        dataListViewOne = (ListView) findViewById(R.id.lv_drive_by_v2_data_one);
        if (dataListViewOne != null) {
            // Before API level 19, ListView accepts addFooterView only before setAdapter. Adding
            // the footer first and removing it right away leaves the list able to take the footer
            // again on every later load.
            if (Build.VERSION.SDK_INT < 19) {
                dataListViewOne.addFooterView(listLoadingFooterView);
                dataListViewOne.setAdapter(driveByEasyAdapter);
                dataListViewOne.removeFooterView(listLoadingFooterView);
            } else {
                dataListViewOne.setAdapter(driveByEasyAdapter);
            }
            // Only the left list reports scrolling; onScroll moves the right list to match it.
            dataListViewOne.setOnScrollListener(this);
            dataListViewOne.setOnItemClickListener(this);
            driveByEasyAdapter.setListViewOneID(dataListViewOne.getId());
            // The context menu is registered on the left list only.
            registerForContextMenu(dataListViewOne);
        }
        dataListViewTwo = (ListView) findViewById(R.id.lv_drive_by_v2_data_two);
        if (dataListViewTwo != null) {
            if (Build.VERSION.SDK_INT < 19) {
                dataListViewTwo.addFooterView(listLoadingFooterView);
                dataListViewTwo.setAdapter(driveByEasyAdapter);
                dataListViewTwo.removeFooterView(listLoadingFooterView);
            } else {
                dataListViewTwo.setAdapter(driveByEasyAdapter);
            }
            // Touches on the right list are forwarded to the left list in onTouch, so dragging
            // either side scrolls both.
            dataListViewTwo.setOnTouchListener(this);
            dataListViewTwo.setOnItemClickListener(this);
            driveByEasyAdapter.setListViewTwoID(dataListViewTwo.getId());
        }
        masterListViewColumnNames = getResources().getStringArray(R.array.logger_table_colum_name);
        initHeaderOneTableRow();
        initHeaderTwoTableRow();
        // Must exist before the first load, because the load callbacks post to it.
        itemLoadingHandler = new ItemLoadingHandler(this, driveByEasyAdapter);
        // Paging starts at the first row, and loadAllAcousticLogger fills the first page of the
        // all-devices view that the DEVICE tag set above selects.
        databaseRecordOffset = 0;
        loadAllAcousticLogger();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Both flags are cleared on return, so a context menu or chart opened earlier no longer
        // blocks item clicks.
        isContextMenuShowing = false;
        isChartViewing = false;
        setMainFrameLayoutID(R.id.rel_lay_activity_drive_by_v2_main);
        // onPause removed the filter icon and dropped its reference, so the icon is rebuilt here
        // when filters are active and the all-devices view is shown.
        if (filterList != null && filterList.size() > 0 && listVisualisationTextView != null &&
                LIST_VISUALISATION_TAG_DEVICE.equals(listVisualisationTextView.getTag())) {
            viewFilterIcon();
        }
    }
    @Override
    protected void onPause() {
        hideFilterIcon();
        // Dropping the static reference keeps an icon built with this activity as its context from
        // being reattached by another instance.
        filterImageView = null;
        super.onPause();
    }

    /**
     * Width for a cell that must fit the wider of two strings: the larger text width measured with
     * this view's paint, plus left and right padding, plus one dp. For example, with text widths
     * of 40 and 55 pixels, padding of 8 on each side and 2 pixels per dp, the result is 55 + 16 +
     * 2 = 73. Returns 0 when any argument is null.
     */
    private float computeTextLength(TextView textView, String len1, String len2) {
        if (textView != null && len1 != null && len2 != null) {
            return Math.max(textView.getPaint().measureText(len1),textView.getPaint().measureText(len2)) +
                    textView.getPaddingLeft() + textView.getPaddingRight() +
                    (scalingDensityPixel);
        }
        return 0;
    }
    /**
     * Inflates the shared cell layout without a parent, so the caller must add the view to a row
     * itself.
     */
    private TextView getTextView(String text, int backgroundColor) {
        TextView textView =  (TextView)getLayoutInflater().inflate(R.layout.drive_by_text_view, null);
        textView.setBackgroundColor(backgroundColor);
        textView.setText(text);
        return textView;
    }

    /**
     * Builds the left header row and sizes each column to fit both the header text and a sample of
     * a typical value, then hands those widths to the adapter so data cells line up under the
     * header. Columns 0 and 1 are always shown; the rest appear only when the long header
     * preference is on. The adapter receives the whole width array, including hidden columns.
     * Columns past index 6 keep width 0 in the array and their natural width in the header.
     */
    private void initHeaderOneTableRow() {
        if (headerOne != null && masterListViewColumnNames != null && masterListViewColumnNames.length > 0) {
            int[] columnsWidth =  new int[masterListViewColumnNames.length];
            TableRow headerRow =  new TableRow(this);
            headerRow.setLayoutParams(tableRowParams);
            TextView textView;
            boolean isLongVersion = PreferenceManager.getInstance().isLongTableHeaderVersion();
            for (int i = 0; i < masterListViewColumnNames.length; i++) {
                textView = getTextView(masterListViewColumnNames[i], Color.LTGRAY);
                switch (i) {
                    case 0:
                        // A sample value per column fixes its width; column 0 also gets 3 extra
                        // pixels.
                        columnsWidth[0] = (int) computeTextLength(textView, "666666", textView.getText().toString()) + 3;
                        textView.setWidth(columnsWidth[0]);
                        break;
                    case 1:
                        columnsWidth[1] = (int) computeTextLength(textView, "66", textView.getText().toString());
                        textView.setWidth(columnsWidth[1]);
                        break;
                    case 2:
                        // A fixed time of 23:59:59, formatted the same way the cells show times,
                        // serves as the width sample for the time column.
                        String timeTest = DateUtils.getInstance().formatTime(new GregorianCalendar(2000, 1, 1, 23, 59, 59).getTime().getTime());
                        columnsWidth[2] = (int) computeTextLength(textView, timeTest, textView.getText().toString());
                        textView.setWidth(columnsWidth[2]);
                        break;
                    case 3:
                        columnsWidth[3] = (int) computeTextLength(textView, "9", textView.getText().toString());
                        textView.setWidth(columnsWidth[3]);
                        break;
                    case 4:
                        columnsWidth[4] = (int) computeTextLength(textView, "99", textView.getText().toString());
                        textView.setWidth(columnsWidth[4]);
                        break;
                    case 5:
                        columnsWidth[5] = (int) computeTextLength(textView, "99", textView.getText().toString());
                        textView.setWidth(columnsWidth[5]);
                        break;
                    case 6:
                        columnsWidth[6] = (int) computeTextLength(textView, "99", textView.getText().toString());
                        textView.setWidth(columnsWidth[6]);
                        break;
                    default:
                        break;
                }
                if (i < 2) {
                    textView.setLayoutParams(textViewParams);
                    headerRow.addView(textView);
                } else if (isLongVersion){
                    textView.setLayoutParams(textViewParams);
                    headerRow.addView(textView);
                }
            }
            // Replacing the old row lets this method run again when the header length is switched.
            if (headerOne.getChildCount() > 0) headerOne.removeAllViews();
            headerOne.addView(headerRow);
            // Measuring with an unspecified size (0) gives the row's natural width. That width
            // becomes the left list's width, so its cells sit under the header.
            headerOne.measure(0,0);
            if (dataListViewOne!= null) {
                dataListViewOne.getLayoutParams().width = headerOne.getMeasuredWidth();
            }
            if (driveByEasyAdapter != null) {
                driveByEasyAdapter.setTextViewWidthOne(columnsWidth);
                driveByEasyAdapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * Fills the right header with DATES_TO_LOAD dates, newest first, counting back one day at a
     * time from the newest level date. It then gives the adapter the start date and one shared
     * column width. On repeated calls the existing row and its text views are reused and only
     * their texts change, so the header is never duplicated.
     */
    private void initHeaderTwoTableRow() {
        if (headerTwo != null) {
            actualDate = DbTransactionManager.getInstance().loadNewestAzLevelDate(getContentResolver());
            if (actualDate == null) actualDate = new Date(System.currentTimeMillis());
            TableRow headerRow = null;
            if (headerTwo.getChildAt(0) instanceof TableRow) {
                headerRow =  (TableRow)headerTwo.getChildAt(0);
            } else {
                headerRow =  new TableRow(this);
                headerRow.setLayoutParams(tableRowParams);
            }
            TextView[] textViews = new TextView[DATES_TO_LOAD];
            Calendar calendar = new GregorianCalendar();
            calendar.setTimeInMillis(actualDate.getTime());
            // Normalizing to 00:00:01 of the same day makes each one-day step land on the previous
            // day at that same time, whatever hour the newest date had.
            calendar.set(Calendar.HOUR_OF_DAY,0);
            calendar.set(Calendar.MINUTE,0);
            calendar.set(Calendar.SECOND,1);
            calendar.set(Calendar.MILLISECOND,0);
            String dateString;
            for (int i = 0; i < DATES_TO_LOAD; i++) {
                dateString = DateUtils.getInstance().formatDate(calendar.getTimeInMillis());
                if (headerRow.getChildAt(i) instanceof  TextView) {
                    textViews[i] = (TextView)headerRow.getChildAt(i);
                    textViews[i].setText(dateString);
                } else {
                    textViews[i] = getTextView(dateString, Color.LTGRAY);
                    headerRow.addView(textViews[i]);
                }
                // Every day column gets the width of the widest date seen so far, compared against
                // the sample "99".
                dataTwoColumnsWidth = (int)Math.max(computeTextLength(textViews[i], dateString, "99"), dataTwoColumnsWidth);
                calendar.add(Calendar.DAY_OF_MONTH, -1);
            }
            for (int i = 0; i < DATES_TO_LOAD; i++) {
                textViews[i].setWidth(dataTwoColumnsWidth);
                textViews[i].setLayoutParams(textViewParams);
            }
            // The row is added only on the first call; on later calls it is already a child.
            if ( headerTwo.getChildCount() == 0) headerTwo.addView(headerRow);
            if (dataListViewTwo!= null) {
                // The right list takes the header's natural width so day cells line up with the
                // dates.
                headerTwo.measure(0,0);
                dataListViewTwo.getLayoutParams().width = headerTwo.getMeasuredWidth();
            }
            if (driveByEasyAdapter != null) {
                driveByEasyAdapter.setActualDate(actualDate.getTime());
                driveByEasyAdapter.setTextViewWidthTwo(dataTwoColumnsWidth);
                driveByEasyAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // No menu is built while receiving runs, so rows cannot be deleted or configured during
        // reception.
        if (!isLoggerReceivingRunning()) {
            super.onCreateContextMenu(menu, v, menuInfo);
            isContextMenuShowing = true;
            menu.setHeaderTitle(Utility.getStringValue(this, R.string.context_menu_headline));
            // Item 3, delete, appears for every row; item 4, settings, only for loggers with a
            // network number of 5000 or more. The list's view ID serves as the group ID.
            menu.add(v.getId(), 3, 3, Utility.getStringValue(this, R.string.context_menu_delete));
            if (!isLoggerReceivingRunning() && menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
                // info.position indexes the adapter's logger list directly.
                AcousticLogger logger = driveByEasyAdapter.getAcousticLoggerList().get(info.position);
                if ( logger != null && logger.getNetworkNumber() >= 5000) {
                    menu.add(v.getId(), 4, 4, Utility.getStringValue(this, R.string.context_menu_settings));
                }
            }
        }
    }
    @Override
    public void onContextMenuClosed(Menu menu) {
        super.onContextMenuClosed(menu);
        isContextMenuShowing = false;
    }
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final AdapterView.AdapterContextMenuInfo contextMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        if (contextMenuInfo != null) {
            int id = item.getItemId();
            // The row id, cast to int, is used as the index into the adapter's logger list.
            final AcousticLogger logger = driveByEasyAdapter.getAcousticLoggerList().get((int)contextMenuInfo.id);
            if (logger != null) {
                if (id == 3) {
                    SweetAlertDialogFactory.showYesNoDialog(DriveByEasyV2Activity.this,
                            Utility.getStringValue(DriveByEasyV2Activity.this, R.string.pc_dialog_titel_attention),
                            Utility.getStringValue(DriveByEasyV2Activity.this, R.string.message_delete_logger),
                            Utility.getStringValue(DriveByEasyV2Activity.this, R.string.button_yes),
                            Utility.getStringValue(DriveByEasyV2Activity.this, R.string.button_no),
                            new SweetAlertDialogFactory.OnYesNoClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog, int which) {
                                    // The deletion runs only when the dialog reports which equal
                                    // to -1.
                                    if(which == -1) {
                                        driveByEasyAdapter.removeAcousticLogger(logger);
                                        // With 15 rows loaded the offset drops to 14. After the
                                        // database delete, the 16th stored row has become the
                                        // 15th, at index 14, so the next page starts on it instead
                                        // of skipping it.
                                        changeDatabaseRecordOffset(-1);
                                        // Deletes from the database in the background. If the
                                        // newest date changes, it rebuilds the day header and
                                        // reloads the list.
                                        deleteAcousticLogger(logger);
                                    }
                                }
                            });
                    return true;
                } else if (id == 4) {
                    // The same call is made before every startActivity and finish in this class.
                    setStopBtOnActivityPause(false);
                    Intent sendDataIntent = new Intent(this, LoggerSetupActivity.class);
                    // The logger's network number is passed as an int under "LOGGER_TO_WAKEUP".
                    sendDataIntent.putExtra("LOGGER_TO_WAKEUP", (int)logger.getNetworkNumber());
                    startActivity(sendDataIntent);
                    return true;
                }
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // One handler for all clickable views. Each block compares IDs, so a view's click runs
        // only its own block.
        if (startButton != null) {
            if (startButton.getId() == v.getId()) {
                // Receiving starts only with a connected Bluetooth device and no load running. It
                // switches to the received view first, and that view's reload sets the loading
                // flag.
                if (isBluetoothDeviceConnected() && !isAcousticLoggerLoadingFlag()) {
                    if (!listVisualisationTextView.getTag().equals(LIST_VISUALISATION_TAG_RECEIVE)) {
                        loadReceivedDevicesFromDatabase();
                    }
                    startLoggerReceiving();
                }
            }
        }
        if (stopButton != null) {
            if (stopButton.getId() == v.getId()) {
                // ceTestIsRunning is cleared even when no device is connected.
                ceTestIsRunning = false;
                if (isBluetoothDeviceConnected()) {
                    stopLoggerReceiving();
                    // After stopping, the all-devices view returns unless it is already shown.
                    if (!listVisualisationTextView.getTag().equals(LIST_VISUALISATION_TAG_DEVICE)) {
                        loadAllDevicesFromDatabase();
                    }
                }
            }
        }
        if (backTextView != null) {
            if (backTextView.getId() == v.getId()) {
                // Receiving is stopped before the activity finishes.
                stopLoggerReceiving();
                setStopBtOnActivityPause(false);
                finish();
            }
        }
        if (headerOne != null) {
            if (headerOne.getId() == v.getId()) {
                // A click on either header toggles the left header between short and long; in
                // device mode, long presses are consumed by onLongClick instead.
                switchHeaderLength();
            }
        }
        if (headerTwo != null) {
            if (headerTwo.getId() == v.getId()) {
                switchHeaderLength();
            }
        }
        if (listVisualisationTextView != null) {
            // A mode switch is allowed only when nothing is receiving or loading, so the adapter
            // is never cleared under a running load.
            if (listVisualisationTextView.getId() == v.getId() &&
                    !isLoggerReceivingRunning() && !isAcousticLoggerLoadingFlag()) {
                if (listVisualisationTextView.getTag().equals(LIST_VISUALISATION_TAG_DEVICE)) {  // All Devices
                    loadReceivedDevicesFromDatabase();
                } else if (listVisualisationTextView.getTag().equals(LIST_VISUALISATION_TAG_RECEIVE)) {
                    loadAllDevicesFromDatabase();
                }
            }
        }
    }

    /**
     * Switches to all-devices mode: the label gets its tag and folder icon, the adapter is
     * cleared, the offset restarts at 0, and the first filtered page loads. Clearing and resetting
     * come before the load so the new page is not appended to the old mode's rows.
     */
    private void loadAllDevicesFromDatabase() {
        listVisualisationTextView.setTag(LIST_VISUALISATION_TAG_DEVICE);
        listVisualisationTextView.setCompoundDrawables(null, null, folderDrawable , null);
        driveByEasyAdapter.clear();
        synchronized (databaseRecordOffsetMutex) {
            databaseRecordOffset = 0;
        }
        loadAllAcousticLogger();
        if (filterList != null && filterList.size() > 0) viewFilterIcon();
    }
    /**
     * Switches to received mode with the wifi icon. The filter clause is not used for received
     * loggers, so the filter icon is hidden.
     */
    private void loadReceivedDevicesFromDatabase() {
        listVisualisationTextView.setTag(LIST_VISUALISATION_TAG_RECEIVE);
        listVisualisationTextView.setCompoundDrawables(null, null, wifiDrawable, null);
        driveByEasyAdapter.clear();
        synchronized (databaseRecordOffsetMutex) {
            databaseRecordOffset = 0;
        }
        loadReceivedAcousticLogger();
        hideFilterIcon();
    }
    /**
     * Ignored while a load runs. It flips the preference and rebuilds only the left header; the
     * day header is unchanged.
     */
    private void switchHeaderLength() {
        if (!isAcousticLoggerLoadingFlag()) {
            if (PreferenceManager.getInstance().isLongTableHeaderVersion()) {
                PreferenceManager.getInstance().setLongTableHeaderVersion(false);
            } else {
                PreferenceManager.getInstance().setLongTableHeaderVersion(true);
            }
            initHeaderOneTableRow();
        }
    }

    /**
     * Builds the filter icon once per reference, sized to its bitmap, and attaches it to the
     * bottom-left corner of the main layout. A long press on the icon opens the filter dialog with
     * this activity as its listener, which leads back to onFilterStateChangedEvent.
     */
    private void viewFilterIcon() {
        if (filterImageView == null) {
            Bitmap map = Utility.loadBitmap(this, R.drawable.ic_filter);
            int filterIconHeight = map.getHeight();
            int filterIconWidth = map.getWidth();
            filterImageView = new ImageView(this);
            filterImageView.setImageBitmap(map);
            filterImageView.setPadding(0,0,5,5);
            filterImageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    new FilterSettingsDialog(DriveByEasyV2Activity.this, DriveByEasyV2Activity.this).show();
                    return true;
                }
            });
            mainFrameLayoutParameterLeft = new RelativeLayout.LayoutParams(filterIconWidth, filterIconHeight);
            mainFrameLayoutParameterLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            mainFrameLayoutParameterLeft.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        if (mainFrameLayout == null) {
            mainFrameLayout = (RelativeLayout) findViewById(R.id.rel_lay_activity_drive_by_v2_main);
        }
        // addView throws when the view already has a parent, so the icon is attached only while
        // detached; repeated calls add it once.
        if (filterImageView.getParent() == null) {
            mainFrameLayout.addView(filterImageView, mainFrameLayoutParameterLeft);
        }
    }
    /**
     * Detaches the icon but keeps the instance, so viewFilterIcon can reattach it.
     */
    private void hideFilterIcon() {
        if (filterImageView != null) {
            if (filterImageView.getParent() != null) {
                ((ViewGroup) filterImageView.getParent()).removeView(filterImageView);
            }
        }
    }
    @Override
    public void onFilterStateChangedEvent(int state, ArrayList<DataTableFilterInterface> filter) {
        // 10: filter switched on
        if (state == 10) {
            // The previous list object is emptied before the new one replaces it.
            if (filterList != null) filterList.clear();
            filterList = filter;
            viewFilterIcon();
        } else {
            filterList = null;
            hideFilterIcon();
        }
        loadAllDevicesFromDatabase();
    }
    @Override
    public ArrayList<DataTableFilterInterface> getFilterList() {
        return filterList;
    }
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        dataListViewOne.dispatchTouchEvent(motionEvent);
        return false;
    }
    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        if ( databaseRecordOffset > 0 && !isAcousticLoggerLoadingFlag() &&
                firstVisibleItem + visibleItemCount == totalItemCount &&
                i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (listVisualisationTextView.getTag().equals(LIST_VISUALISATION_TAG_DEVICE)) {  // All Devices
                loadAllAcousticLogger();
            } else if (listVisualisationTextView.getTag().equals(LIST_VISUALISATION_TAG_RECEIVE)) {
                loadReceivedAcousticLogger();
            }
        }
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;
        View v = view.getChildAt(0);
        if (v != null) {
            dataListViewTwo.setSelectionFromTop(firstVisibleItem, v.getTop());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!isContextMenuShowing && !isChartViewing) {
            if (driveByEasyAdapter != null && position < driveByEasyAdapter.getCount()) {
                isChartViewing = true;
                AcousticLogger acousticLogger = (AcousticLogger) driveByEasyAdapter.getItem(position);
                setStopBtOnActivityPause(false);
                Intent sendDataIntent = new Intent(this, LoggerChartActivity.class);
                sendDataIntent.putExtra("INTENT_ADDON_LOGGER_NETWORK_NUMBER", (int) acousticLogger.getNetworkNumber());
                sendDataIntent.putExtra("INTENT_ADDON_LOGGER_SERIAL_NUMBER", acousticLogger.getSerialNumber());
                startActivity(sendDataIntent);
            }
        }
    }

    @Override
    public void newAcousticLoggerReceived(AcousticLogger acousticLogger) {
        if (!isAcousticLoggerLoadingFlag()) {
            if (actualDate == null) {
                initHeaderTwoTableRow();
            } else if (actualDate.before(acousticLogger.getDateTimeReciver())) {
                initHeaderTwoTableRow();
            }
            driveByEasyAdapter.addAcouticLoggerAtFirst(acousticLogger);
            driveByEasyAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Read by click, scroll, header and receive callbacks to skip their work while a load runs.
     */
    public boolean isAcousticLoggerLoadingFlag() {
        synchronized (loggerLoadingFlagMutex) {
            return loggerLoadingFlag;
        }
    }
    public void setAcousticLoggerLoadingFlag(boolean loggerLoadingFlag) {
        synchronized (loggerLoadingFlagMutex) {
            this.loggerLoadingFlag = loggerLoadingFlag;
        }
    }
    /**
     * Called with +1 from the background load callbacks for each row, and with -1 on the main
     * thread after a delete.
     */
    private void changeDatabaseRecordOffset(int delta) {
        synchronized (databaseRecordOffsetMutex) {
            databaseRecordOffset += delta;
        }
    }
    /**
     * Loads the next page of stored loggers matching the filters in the background. The offset is
     * read once at the start. Rows arrive one by one through the listener; each raises the offset
     * and posts to itemLoadingHandler, so the list fills while the query runs. The flag and footer
     * are set before the task starts and cleared in onPostExecute, on success or failure alike.
     */
    private void loadAllAcousticLogger() {
        setAcousticLoggerLoadingFlag(true);
        addFooterToListViews();
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    int offset = databaseRecordOffset;
                    Date date = DbTransactionManager.getInstance().loadNewestAzLevelDate(getContentResolver());
                    if (date != null) {
                        Calendar calendar = new GregorianCalendar();
                        calendar.setTimeInMillis(date.getTime());
                        calendar.set(Calendar.HOUR_OF_DAY,0);
                        calendar.set(Calendar.MINUTE,0);
                        calendar.set(Calendar.SECOND,1);
                        calendar.set(Calendar.MILLISECOND,0);
                        // Window start: 00:00:01 of the newest level date's day, moved back
                        // DATES_TO_LOAD days. For example, a newest date at 14:30 on day D gives
                        // 00:00:01 of day D−14, passed along with DATES_TO_LOAD.
                        calendar.add(Calendar.DAY_OF_MONTH, -DATES_TO_LOAD);
                        return DbTransactionManager.getInstance().loadAcousticLoggers(new DbTransactionManager.OnAcousticLoggerLoadListener() {
                            @Override
                            public void onItemLoadedEvent(AcousticLogger acousticLogger) {
                                changeDatabaseRecordOffset(1);
                                itemLoadingHandler.addAcousticLogger(acousticLogger);
                                Bundle dataBundle = new Bundle();
                                Message msg = itemLoadingHandler.obtainMessage(ItemLoadingHandler.ADD_ACOUSTIC_LOGGER, dataBundle);
                                itemLoadingHandler.sendMessage(msg);
                            }
                        }, getContentResolver(), getFilerWhereClause(), ITEMS_TO_LOAD, offset, calendar.getTimeInMillis(), DATES_TO_LOAD);
                    } else {
                        // Without any level date, the current time is passed with 0 days.
                        return DbTransactionManager.getInstance().loadAcousticLoggers(new DbTransactionManager.OnAcousticLoggerLoadListener() {
                            @Override
                            public void onItemLoadedEvent(AcousticLogger acousticLogger) {
                                changeDatabaseRecordOffset(1);
                                itemLoadingHandler.addAcousticLogger(acousticLogger);
                                Bundle dataBundle = new Bundle();
                                Message msg = itemLoadingHandler.obtainMessage(ItemLoadingHandler.ADD_ACOUSTIC_LOGGER, dataBundle);
                                itemLoadingHandler.sendMessage(msg);
                            }
                        }, getContentResolver(), getFilerWhereClause(), ITEMS_TO_LOAD, offset, System.currentTimeMillis(), 0);
                    }
                } catch (Exception e) {
                    // The exception is returned rather than thrown, so onPostExecute can show it
                    // on the main thread.
                    return e;
                }
            }
            @Override
            protected void onPostExecute(Object o) {
                setAcousticLoggerLoadingFlag(false);
                removeFooterfromListViews();
                if (o instanceof Exception) {
                    showExceptionDialog((Exception) o);
                }
            }
        }.execute();
    }
    /**
     * Same paging scheme as loadAllAcousticLogger, but for received loggers and without the filter
     * clause.
     */
    private void loadReceivedAcousticLogger() {
        setAcousticLoggerLoadingFlag(true);
        addFooterToListViews();
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    int offset = databaseRecordOffset;
                    Date date = DbTransactionManager.getInstance().loadNewestReceivedLoggerDate(getContentResolver());
                    if (date != null) {
                        Calendar calendar = new GregorianCalendar();
                        calendar.setTimeInMillis(date.getTime());
                        calendar.set(Calendar.HOUR_OF_DAY,0);
                        calendar.set(Calendar.MINUTE,0);
                        calendar.set(Calendar.SECOND,1);
                        calendar.set(Calendar.MILLISECOND,0);
                        calendar.add(Calendar.DAY_OF_MONTH, -DATES_TO_LOAD);
                        return DbTransactionManager.getInstance().loadReceivedLogger(new DbTransactionManager.OnAcousticLoggerLoadListener() {
                            @Override
                            public void onItemLoadedEvent(AcousticLogger acousticLogger) {
                                changeDatabaseRecordOffset(1);
                                itemLoadingHandler.addAcousticLogger(acousticLogger);
                                Bundle dataBundle = new Bundle();
                                Message msg = itemLoadingHandler.obtainMessage(ItemLoadingHandler.ADD_ACOUSTIC_LOGGER, dataBundle);
                                itemLoadingHandler.sendMessage(msg);
                            }
                        }, getContentResolver(), ITEMS_TO_LOAD, offset, calendar.getTimeInMillis(), DATES_TO_LOAD);
                    }
                    // Reached only when no received logger date exists. False is not an Exception,
                    // so onPostExecute just clears the flag and footer.
                    return false;
                } catch (Exception e) {
                    return e;
                }
            }
            @Override
            protected void onPostExecute(Object o) {
                setAcousticLoggerLoadingFlag(false);
                removeFooterfromListViews();
                if (o instanceof Exception) {
                    showExceptionDialog((Exception) o);
                }
            }
        }.execute();
    }
    /**
     * Shows a wait dialog, deletes the logger in the background, and then checks whether the
     * newest level date still falls on actualDate's day. Both times are normalized to 00:00:01 so
     * only the day is compared. The result is true when the day changed or when no level dates
     * remain.
     */
    private void deleteAcousticLogger(final AcousticLogger acousticLogger) {
        startProcessDialog(Utility.getStringValue(this, R.string.pc_dialog_titel_wait),
                Utility.getStringValue(this, R.string.pc_dialog_message_still_deleting));
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    DbTransactionManager.getInstance().deleteAzLoggerFromDb(getContentResolver(), acousticLogger);
                    Date date = DbTransactionManager.getInstance().loadNewestAzLevelDate(getContentResolver());
                    if (date != null) {
                        Calendar calendar = new GregorianCalendar();
                        calendar.setTimeInMillis(date.getTime());
                        calendar.set(Calendar.HOUR_OF_DAY,0);
                        calendar.set(Calendar.MINUTE,0);
                        calendar.set(Calendar.SECOND,1);
                        calendar.set(Calendar.MILLISECOND,0);
                        long millisFoundDate = calendar.getTimeInMillis();
                        calendar.setTimeInMillis(actualDate.getTime());
                        calendar.set(Calendar.HOUR_OF_DAY,0);
                        calendar.set(Calendar.MINUTE,0);
                        calendar.set(Calendar.SECOND,1);
                        calendar.set(Calendar.MILLISECOND,0);
                        return millisFoundDate != calendar.getTimeInMillis();
                    } else {
                        return true;
                    }
                } catch (Exception e) {
                    return  e;
                }
            }
            @Override
            protected void onPostExecute(Object o) {
                stopProcessDialog();
                if (o instanceof Exception) {
                    showExceptionDialog((Exception) o);
                } else if (o instanceof Boolean) {
                    // A new newest day rebuilds the day header, falling back to now when no date
                    // remains. In device mode it also reloads the list so rows match the new
                    // columns; in received mode only the header changes.
                    if ((Boolean) o) {
                        initHeaderTwoTableRow();
                        if (listVisualisationTextView != null && listVisualisationTextView.getTag().equals(LIST_VISUALISATION_TAG_DEVICE)) {
                            loadAllDevicesFromDatabase();
                        }
                    }
                }
            }
        }.execute();
    }
    /**
     * Both lists get the same footer view while a load runs.
     */
    private void addFooterToListViews() {
        dataListViewOne.addFooterView(listLoadingFooterView);
        dataListViewTwo.addFooterView(listLoadingFooterView);
    }
    private void removeFooterfromListViews() {
        dataListViewOne.removeFooterView(listLoadingFooterView);
        dataListViewTwo.removeFooterView(listLoadingFooterView);
    }


    /**
     * Bound to the main looper. A message with what 123456 and a data bundle replaces any current
     * result dialog with a new one: type 2 when key "1234567" holds true, and type 1 otherwise, a
     * missing key counting as false. Confirming the dialog clears ceTestIsRunning and dismisses
     * it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 123456) {
                if (msg.getData() != null) {
                    // The previous dialog is cancelled first, so only one is open at a time.
                    if (sweetAlertDialog != null) {
                        sweetAlertDialog.cancel();
                        sweetAlertDialog = null;
                    }
                    if (msg.getData().getBoolean("1234567", false)) {
                        sweetAlertDialog = new SweetAlertDialog(DriveByEasyV2Activity.this, 2, false);
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.setTitleText("GEHT").setContentText("Daten empfangen!!!").setConfirmText("OK");
                    } else {
                        sweetAlertDialog = new SweetAlertDialog(DriveByEasyV2Activity.this, 1, false);
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.setTitleText("FEHLER!!!!").setContentText("KEINE Daten empfangen!!!").setConfirmText("OK");
                    }
                    sweetAlertDialog.showCancelButton(false).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            ceTestIsRunning = false;
                            sweetAlertDialog.dismiss();
                        }
                    }).show();
                }
            }
        }
    };

    /**
     * Cleared by the stop button and by confirming the result dialog.
     */
    private boolean ceTestIsRunning = false;

    /**
     * In the background, deletes all received loggers when the newest one was not received today;
     * both times are normalized to 00:00:01 before comparing. Errors are ignored, and the loggers
     * are left as they are in that case.
     */
    private void initReceivingLoggerList() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Date date = DbTransactionManager.getInstance().loadNewestReceivedLoggerDate(getContentResolver());
                    if (date != null) {
                        Calendar calendar = new GregorianCalendar();
                        calendar.setTimeInMillis(date.getTime());
                        calendar.set(Calendar.HOUR_OF_DAY,0);
                        calendar.set(Calendar.MINUTE,0);
                        calendar.set(Calendar.SECOND,1);
                        calendar.set(Calendar.MILLISECOND,0);
                        long foundDateMillis = calendar.getTimeInMillis();
                        calendar.setTimeInMillis(System.currentTimeMillis());
                        calendar.set(Calendar.HOUR_OF_DAY,0);
                        calendar.set(Calendar.MINUTE,0);
                        calendar.set(Calendar.SECOND,1);
                        calendar.set(Calendar.MILLISECOND,0);
                        if (foundDateMillis != calendar.getTimeInMillis()) {
                            DbTransactionManager.getInstance().deleteReceivedLoggers(getContentResolver());
                        }
                    }
                } catch (Exception ignored) {

                }
                return null;
            }
        }.execute();
    }

    /**
     * Joins the non-null clauses of all filters with " AND "; for example, "a > 1", null and "b =
     * 2" give "a > 1 AND b = 2". Returns null when there are no filters or every clause is null or
     * blank.
     */
    private String getFilerWhereClause() {
        if (filterList != null && filterList.size() > 0) {
            String whereClause = "";
            String filterWhereClause;
            for (DataTableFilterInterface dtfi : filterList) {
                filterWhereClause = dtfi.getWhereClause();
                if (filterWhereClause != null) {
                    if (whereClause.equals("")) {
                        whereClause = filterWhereClause;
                    } else {
                        whereClause = whereClause + " AND " + filterWhereClause;
                    }
                }
            }
            if (!whereClause.trim().equals("")) return  whereClause;
        }
        return null;
    }

    @Override
    public boolean onLongClick(View v) {
        if (listVisualisationTextView.getTag().equals(LIST_VISUALISATION_TAG_DEVICE)) {  // All Devices
            if (headerOne != null) {
                if (headerOne.getId() == v.getId()) {
                    new FilterSettingsDialog(DriveByEasyV2Activity.this, DriveByEasyV2Activity.this).show();
                    return true;
                }
            }
            if (headerTwo != null) {
                if (headerTwo.getId() == v.getId()) {
                    new FilterSettingsDialog(DriveByEasyV2Activity.this, DriveByEasyV2Activity.this).show();
                    return true;
                }
            }
        }
        return false;
    }
}
