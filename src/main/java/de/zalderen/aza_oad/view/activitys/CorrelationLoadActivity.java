/*
 * Shows stored correlation measurements in three flipper pages: a paged list of results grouped
 * under time section headers, a grid of five charts for one result, and a single enlarged chart
 * with sound playback and email export. onCreate loads the first page of instance dates from
 * DbTransactionManager, and scrolling to the list end loads further pages. A background task reads
 * the previews and posts each one as a message to a single static ItemLoadingHandler, which adds
 * rows, section headers and charts to the adapters on its looper thread. Items without a computed
 * correlation are computed in the background and saved back. A flag guarded by a mutex keeps only
 * one page load running at a time.
 */
package de.zalderen.aza_oad.view.activitys;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.FileProvider;

import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialogFactory;
import de.zalderen.aza_oad.R;
import de.zalderen.aza_oad.model.correlation.CorrItemListViewAdapter;
import de.zalderen.aza_oad.model.correlation.CorrItemPreview;
import de.zalderen.aza_oad.model.correlation.CorrItemSection;
import de.zalderen.aza_oad.model.correlation.CorrelationItemV2;
import de.zalderen.aza_oad.model.correlation.charts.CorrelationChart;
import de.zalderen.aza_oad.model.correlation.charts.LoadingChart;
import de.zalderen.aza_oad.model.correlation.charts.SignalGridViewAdapter;
import de.zalderen.aza_oad.model.correlation.charts.SpectrumChart;
import de.zalderen.aza_oad.model.correlation.charts.TimeSignalChart;
import de.zalderen.aza_oad.model.db.DbTransactionManager;
import de.zalderen.aza_oad.model.exception.ExceptionWrapper;
import de.zalderen.aza_oad.model.wav.WaveFileUtilities;
import de.zalderen.fast_connections.model.DateUtils;
import de.zalderen.fast_connections.model.Exceptions.DetailExceptionMessage;
import de.zalderen.fast_connections.model.MyApplication;
import de.zalderen.fast_connections.model.PreferenceManager;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.ioDevices.bidi.EntryItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class CorrelationLoadActivity extends AbstractBluetoothActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    // ------- Attribute    -------------------------------------------------------------------------------------------------
    private static final int ITEMS_TO_LOAD = 15;
    /**
     * Lock for correlationLoadingFlag, which the scroll listener reads and the page load task's
     * onPostExecute clears.
     */
    private final Object correlationFlagMutex = new Object();
    /**
     * Shared by every instance of this activity. It is built with the no-argument Handler
     * constructor, so it posts to the looper of the thread that initializes this class, and each
     * onCreate rebinds it to the newest activity and adapters.
     */
    private final static ItemLoadingHandler itemLoadingHandler = new CorrelationLoadActivity.ItemLoadingHandler();

    /**
     * Page 0 is the correlation list, page 1 the chart grid and page 2 the enlarged single chart;
     * back navigation steps through them in reverse.
     */
    private ViewFlipper viewFlipper;
    private TextView backTextView;
    private ListView correlationListView;
    private SignalGridViewAdapter signalGridViewAdapter;
    private CorrItemListViewAdapter correlationItemV2Adapter;
    /**
     * Attached to the list end only while a page load task runs.
     */
    private View listLoadingFooterView;
    private Button playButton;
    private Button emailButton;
    /**
     * Item whose charts are on page 1 or 2; it is set to null when the user returns to the list.
     */
    private CorrelationItemV2 selectedCorrelationItemV2;
    /**
     * Grid position of the chart on page 2, which getEntryItem maps to a logger; it is set to -1
     * on leaving page 2, so play then finds no entry.
     */
    private int selectedSignalChartIndex;

    /**
     * True while loadCorrelationItemV2Items has a task running; it is read and written only
     * through the synchronized accessors.
     */
    private boolean correlationLoadingFlag;
    /**
     * Paging cursor holding the last instance date of the latest page; null means the end was
     * reached and scrolling loads no more.
     */
    private Calendar lastDate;
    /**
     * These three arrays are static, so the first onCreate in the process reads and parses the
     * resources and later instances reuse them.
     */
    private static String[] materials;
    private static int[] heightPassFilter;
    private static int[] lowPassFilter;


    public static final String NEW_ITEMS_AVAILABLE_ON_DB = "NEW_ITEMS_AVAILABLE_ON_DB";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_correlation_load);

        // Binding the shared handler to this instance first makes messages from tasks started here
        // land on this activity's adapters.
        itemLoadingHandler.setContext(this);
        listLoadingFooterView = getLayoutInflater().inflate(R.layout.list_loading_footer, null, false);
        // Each resource entry is reduced to its digits by Utility.extractDigits and parsed as an
        // int; Integer.parseInt throws a NumberFormatException if that text is not a valid int,
        // which would abort onCreate.
        if (heightPassFilter == null) {
            String[] tmp = getResources().getStringArray(R.array.correlation_heig_pass_filter);
            heightPassFilter = new int[tmp.length];
            for (int i = 0; i < tmp.length; i++) {
                heightPassFilter[i] = Integer.parseInt(Utility.extractDigits(tmp[i]));
            }
        }

        if (lowPassFilter == null) {
            String[] tmp = getResources().getStringArray(R.array.correlation_low_pass_filter);
            lowPassFilter = new int[tmp.length];
            for (int i = 0; i < tmp.length; i++) {
                lowPassFilter[i] = Integer.parseInt(Utility.extractDigits(tmp[i]));
            }
        }

        if (materials == null) {
            materials = getResources().getStringArray(R.array.correlation_pipe_material_names);
        }

        backTextView = (TextView) findViewById(R.id.tv_activity_correlation_load_back);
        if (backTextView != null) {
            backTextView.setOnClickListener(this);
        }

        viewFlipper = (ViewFlipper) findViewById(R.id.vf_activity_correlation_load);

        GridView gridView = (GridView) findViewById(R.id.gv_activity_correlation_load);
        if (gridView != null) {
            // The grid adapter is also handed to the handler, which fills it with charts when a
            // list item is opened.
            signalGridViewAdapter = new SignalGridViewAdapter(this);
            gridView.setAdapter(signalGridViewAdapter);
            gridView.setOnItemClickListener(this);

            itemLoadingHandler.setSignalGridViewAdapter(signalGridViewAdapter);
        }


        correlationListView = (ListView) findViewById(R.id.lv_activity_correlation_load);
        if (correlationListView != null) {
            registerForContextMenu(correlationListView);
            correlationItemV2Adapter = new CorrItemListViewAdapter(this);

            String text = Utility.getStringValue(this, R.string.correlation_load_titel);
            // The first row is a section header with the page title; the handler adds later
            // headers only when the grouping minute changes.
            correlationItemV2Adapter.addItem(new CorrItemSection(text));

            // Before KitKat a ListView accepts footers only if one existed when setAdapter was
            // called. A footer is added and removed around setAdapter so that
            // loadCorrelationItemV2Items can add and remove the loading footer later.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                correlationListView.addFooterView(listLoadingFooterView);
                correlationListView.setAdapter(correlationItemV2Adapter);
                correlationListView.removeFooterView(listLoadingFooterView);
            } else {
                correlationListView.setAdapter(correlationItemV2Adapter);
            }
            correlationListView.setOnItemClickListener(this);
            itemLoadingHandler.setCorrelationItemV2ListViewAdapter(correlationItemV2Adapter);
            correlationListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                // Latest values reported by onScroll, kept so onScrollStateChanged can tell
                // whether the last row is visible.
                private int firstVisibleItem, visibleItemCount, totalItemCount;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Nothing is loaded after the end was reached, when lastDate is null, or while
                    // a page is still loading.
                    if (lastDate != null && !CorrelationLoadActivity.this.isCorrelationLoadingFlag()) {
                        // Example: with 40 rows, the first visible at 30 and 10 visible, 30 + 10
                        // equals 40, so the end is on screen and the next page is requested once
                        // scrolling stops.
                        if (firstVisibleItem + visibleItemCount == totalItemCount && scrollState == SCROLL_STATE_IDLE) {
                            // The cursor is the start value of the query. The last returned date
                            // becomes the next cursor and the first is passed to the preview load.
                            ArrayList<Long> correlationInstanceDates = DbTransactionManager.getInstance().loadCorrelationItemV2InstanceDates(getContentResolver(), ITEMS_TO_LOAD, lastDate.getTimeInMillis());
                            if (correlationInstanceDates != null && correlationInstanceDates.size() > 0) {
                                lastDate.setTimeInMillis(correlationInstanceDates.get(correlationInstanceDates.size() - 1));
                                loadCorrelationItemV2Items(ITEMS_TO_LOAD, correlationInstanceDates.get(0));
                            } else {
                                // A null or empty result marks the end of the data and stops all
                                // further paging.
                                lastDate = null;
                            }
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    this.firstVisibleItem = firstVisibleItem;
                    this.visibleItemCount = visibleItemCount;
                    this.totalItemCount = totalItemCount;
                }
            });
        }

        playButton = (Button) findViewById(R.id.bt_activity_correlation_load_play);
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }

        emailButton = (Button) findViewById(R.id.bt_activity_correlation_load_email);
        if (emailButton != null) {
            emailButton.setOnClickListener(this);
        }


        // itemLoadingHandler is a static final field and is never null here; the check matters
        // only for a layout without the list view.
        if (correlationListView != null && correlationItemV2Adapter != null && itemLoadingHandler != null) {
            // The first page starts at 0L.
            ArrayList<Long> correlationInstanceDates = DbTransactionManager.getInstance().loadCorrelationItemV2InstanceDates(getContentResolver(), ITEMS_TO_LOAD, 0L);

            if (lastDate == null) {
                // If the first query returns nothing, lastDate keeps the current time from
                // getInstance, and the scroll listener queries from that value.
                lastDate = GregorianCalendar.getInstance();
            }

            // Korrelationen laden
            if (correlationInstanceDates != null && correlationInstanceDates.size() > 0) {
                lastDate.setTimeInMillis(correlationInstanceDates.get(correlationInstanceDates.size() - 1));
                loadCorrelationItemV2Items(ITEMS_TO_LOAD, correlationInstanceDates.get(0));
            }

        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);

        String headline = Utility.getStringValue(this, R.string.context_menu_headline);
        menu.setHeaderTitle(headline);

        // The delete entry is offered only for rows holding a CorrelationItemV2 or a
        // CorrItemPreview, so section headers get a menu with just the title. Item id 3 is the
        // value onContextItemSelected checks.
        if (correlationItemV2Adapter != null) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            String delete = Utility.getStringValue(this, R.string.context_menu_delete);

            if (correlationItemV2Adapter.getItem(info.position) instanceof CorrelationItemV2) {
                menu.add(view.getId(), 3, 3, delete);
            } else if (correlationItemV2Adapter.getItem(info.position) instanceof CorrItemPreview) {
                menu.add(view.getId(), 3, 3, delete);
            }
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        if (info != null) {
            int itemId = item.getItemId();
            // info.id is used as the adapter index of the row to delete.
            long selectedPosition = info.id;
            if (itemId == 3) {

                // The adapter item is captured before the dialog opens, so the confirmation
                // callback acts on the row that was long-pressed.
                final Object obj = correlationItemV2Adapter.getItem((int) selectedPosition);
                String title = Utility.getStringValue(this, R.string.pc_dialog_titel_attention);
                String msg = Utility.getStringValue(this, R.string.message_clear_data_definitely);
                String textYes = Utility.getStringValue(this, R.string.button_yes);
                String textNo = Utility.getStringValue(this, R.string.button_no);
                // Deletion runs only after the user confirms with the positive button.
                SweetAlertDialogFactory.showWarningYesNoDialog(CorrelationLoadActivity.this, title, msg, textYes, textNo, new SweetAlertDialogFactory.OnYesNoClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog, int clickBtn) {
                        if (clickBtn == DialogInterface.BUTTON_POSITIVE) {
                            // Auf Ja geklickt

                            if (obj instanceof CorrelationItemV2) {
                                // The row is removed from the adapter on the UI thread first. The
                                // database delete runs in a background task only if the adapter
                                // actually held the item. Full items are deleted by object,
                                // previews by their item id.
                                if (correlationItemV2Adapter.removeItem((CorrelationItemV2) obj)) {
                                    new AsyncTask<Void, Void, Void>() {
                                        @Override
                                        protected Void doInBackground(Void... voids) {
                                            DbTransactionManager.getInstance().deleteCorrelationItemV2FromDb(CorrelationLoadActivity.this.getContentResolver(), (CorrelationItemV2) obj);
                                            return null;
                                        }
                                    }.execute();
                                }
                            } else if (obj instanceof CorrItemPreview) {
                                if (correlationItemV2Adapter.removeItem((CorrItemPreview) obj)) {
                                    new AsyncTask<Void, Void, Void>() {
                                        @Override
                                        protected Void doInBackground(Void... voids) {
                                            DbTransactionManager.getInstance().deleteCorrelationItemV2FromDb(CorrelationLoadActivity.this.getContentResolver(), ((CorrItemPreview) obj).getItemID());
                                            return null;
                                        }
                                    }.execute();
                                }
                            }
                        }
                    }
                });
                return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // The back label moves the flipper back one page. From the enlarged chart it stops
        // playback and clears the chart index; from the grid it clears the selected item; on the
        // list it clears the stop-on-pause setting and finishes the activity.
        if (backTextView != null && backTextView.getId() == view.getId()) {
            if (viewFlipper != null && viewFlipper.getDisplayedChild() == 2) {
                selectedSignalChartIndex = -1;
                Utility.stopSoundFile();
                viewFlipper.setDisplayedChild(1);
            } else if (viewFlipper != null && viewFlipper.getDisplayedChild() == 1) {
                selectedCorrelationItemV2 = null;
                viewFlipper.setDisplayedChild(0);
            } else {
                setStopBtOnActivityPause(false);
                finish();
            }
        }
        // Play uses the selected chart position to pick logger A or B; with no selected item or an
        // index of -1, nothing is played.
        if (playButton != null && playButton.getId() == view.getId()) {
            final EntryItem entryItem = getEntryItem(selectedCorrelationItemV2, selectedSignalChartIndex);
            if (entryItem != null) {
                playSoundFile(entryItem);
            }
        }
        // Email exports both loggers' time signals as WAV files, stopping playback first; nothing
        // is sent unless both loggers are present.
        if (emailButton != null && emailButton.getId() == view.getId()) {
            if (selectedCorrelationItemV2 != null) {
                Utility.stopSoundFile();
                final EntryItem entryItemA = selectedCorrelationItemV2.getLoggerItemA();
                final EntryItem entryItemB = selectedCorrelationItemV2.getLoggerItemB();
                if (entryItemA != null && entryItemB != null) {
                    ArrayList<EntryItem> items = new ArrayList<>();
                    items.add(entryItemA);
                    items.add(entryItemB);
                    createEmail(items);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Same three-step navigation as the back label, except that on the list page the default
        // back handling runs.
        if (viewFlipper != null && viewFlipper.getDisplayedChild() == 2) {
            selectedSignalChartIndex = -1;
            Utility.stopSoundFile();
            viewFlipper.setDisplayedChild(1);
        } else if (viewFlipper != null && viewFlipper.getDisplayedChild() == 1) {
            selectedCorrelationItemV2 = null;
            viewFlipper.setDisplayedChild(0);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Only the instance the handler is currently bound to unbinds it, so destroying an older
        // instance after a newer onCreate leaves the newer binding intact. The handler's methods
        // skip their work while context or adapters are null.
        if (itemLoadingHandler.context == this) {
            itemLoadingHandler.setContext(null);
            itemLoadingHandler.setCorrelationItemV2ListViewAdapter(null);
            itemLoadingHandler.setSignalGridViewAdapter(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // DateUtils is a singleton; it gets this activity as context before super.onResume, ahead
        // of the date formatting done by the handler and the export.
        DateUtils.getInstance().setContext(this);
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
        final Object obj = adapterView.getAdapter().getItem(position);
        if (obj instanceof CorrelationItemV2) {
            final CorrelationItemV2 tmp = (CorrelationItemV2) obj;
            // Only computed items whose analog correlation did not fail open the grid. Five
            // LoadingChart placeholders are shown, one for each chart that loadSignalChartItems
            // sends, and each arriving chart replaces one of them.
            if (tmp.isCorrelationComputed() && !tmp.isComputeAnalogCorrelationFail()) {
                selectedCorrelationItemV2 = tmp;
                signalGridViewAdapter.clear();
                signalGridViewAdapter.addItem(new LoadingChart(this));
                signalGridViewAdapter.addItem(new LoadingChart(this));
                signalGridViewAdapter.addItem(new LoadingChart(this));
                signalGridViewAdapter.addItem(new LoadingChart(this));
                signalGridViewAdapter.addItem(new LoadingChart(this));
                viewFlipper.setDisplayedChild(1);
                loadSignalChartItems(tmp);
            }
        } else if (obj instanceof CorrItemPreview) {
            CorrItemPreview itemPreview = (CorrItemPreview) obj;
            if (!itemPreview.isComputeAnalogCorrelationFail()) {
                // A preview carries no signal data, so the full item is read from the database on
                // the UI thread; if it cannot be loaded the click is ignored.
                selectedCorrelationItemV2 = DbTransactionManager.getInstance().loadCorrelationItemV2(getContentResolver(), itemPreview.getItemID());
                if (selectedCorrelationItemV2 == null) {
                    return;
                }
                signalGridViewAdapter.clear();
                signalGridViewAdapter.addItem(new LoadingChart(this));
                signalGridViewAdapter.addItem(new LoadingChart(this));
                signalGridViewAdapter.addItem(new LoadingChart(this));
                signalGridViewAdapter.addItem(new LoadingChart(this));
                signalGridViewAdapter.addItem(new LoadingChart(this));
                viewFlipper.setDisplayedChild(1);
                loadSignalChartItems(selectedCorrelationItemV2);
            }
        } else if (obj instanceof SpectrumChart) {
            // Spectrum charts have no sound export, so play and email are hidden on the detail
            // page.
            selectedSignalChartIndex = position;
            emailButton.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
            // The chart view is taken out of its grid cell because a View can have only one
            // parent; adding it to the detail layout while it is still attached would throw an
            // IllegalStateException.
            View chart = (View) obj;
            ViewParent viewParent = chart.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(chart);
            }
            TextView titelTextView = (TextView) findViewById(R.id.tv_activity_correlation_load_detail_title);
            titelTextView.setText(((SpectrumChart) obj).getTitle());
            LinearLayout layout = (LinearLayout) findViewById(R.id.lin_lay_activity_correlation_load_detail);
            layout.removeAllViews();
            layout.addView(chart);
            viewFlipper.setDisplayedChild(2);
        } else if (obj instanceof TimeSignalChart) {
            // Time signal charts can be played and emailed, so both buttons are shown.
            selectedSignalChartIndex = position;
            emailButton.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);
            View chart = (View) obj;
            ViewParent viewParent = chart.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(chart);
            }
            TextView titelTextView = (TextView) findViewById(R.id.tv_activity_correlation_load_detail_title);
            titelTextView.setText(((TimeSignalChart) obj).getTitle());
            LinearLayout layout = (LinearLayout) findViewById(R.id.lin_lay_activity_correlation_load_detail);
            layout.removeAllViews();
            layout.addView(chart);
            viewFlipper.setDisplayedChild(2);
        } else if (obj instanceof CorrelationChart) {
            // The correlation chart opens FullCorrelationActivity, passing only the item id under
            // CORRELATION_ITEMS_ID, after clearing the stop-on-pause setting.
            if (selectedCorrelationItemV2 != null) {
                setStopBtOnActivityPause(false);
                Intent intent = new Intent(this, FullCorrelationActivity.class);
                intent.putExtra("CORRELATION_ITEMS_ID", selectedCorrelationItemV2.getItemID());
                startActivity(intent);
            }
        }

    }

    // ------- Intern -------------------------------------------------------------------------------------------------
    public boolean isCorrelationLoadingFlag() {
        synchronized (correlationFlagMutex) {
            return correlationLoadingFlag;
        }
    }

    /**
     * Writes go through the same mutex as isCorrelationLoadingFlag, so a read never sees a partly
     * published value from another thread.
     */
    public void setCorrelationLoadingFlag(boolean correlationLoadingFlag) {
        synchronized (correlationFlagMutex) {
            this.correlationLoadingFlag = correlationLoadingFlag;
        }
    }

    private void loadCorrelationItemV2Items(final int maxItemCount, final long date) {
        // The callers in this class are onCreate and the scroll listener, both on the UI thread,
        // so no other page load can start between this check and the set.
        if (!isCorrelationLoadingFlag()) {
            setCorrelationLoadingFlag(true);
            // The footer stays until onPostExecute removes it, whether the load succeeded or
            // threw.
            correlationListView.addFooterView(listLoadingFooterView);

            new AsyncTask<Void, Object, Object>() {
                @Override
                protected Object doInBackground(Void... params) {
                    try {
                        // loadCorrItemPreview calls the listener once per item on this background
                        // thread. Each item reaches the adapters through a handler message, not
                        // directly from here.
                        DbTransactionManager.getInstance().loadCorrItemPreview(CorrelationLoadActivity.this.getContentResolver(), maxItemCount, date, new DbTransactionManager.OnCorrelationItemV2LoadListener() {
                            @Override
                            public void onItemLoadedEvent(CorrItemPreview item) {
                                // Computed items, and uncomputed items whose computation failed,
                                // are shown as light previews. Any other item is still uncomputed,
                                // so the full item is loaded and sent as ADD_CORRELATION_ITEM_V2,
                                // which makes the handler start its computation.
                                if(item.isCorrelationComputed()) {
                                    Bundle data = new Bundle();
                                    data.putParcelable(CorrelationLoadActivity.ItemLoadingHandler.CORRELATION_PREVIEW, item);
                                    Message msg = itemLoadingHandler.obtainMessage(CorrelationLoadActivity.ItemLoadingHandler.ADD_CORRELATION_PREVIEW, data);
                                    itemLoadingHandler.sendMessage(msg);

                                }else if(!item.isCorrelationComputed() && item.isComputeAnalogCorrelationFail()) {
                                    Bundle data = new Bundle();
                                    data.putParcelable(CorrelationLoadActivity.ItemLoadingHandler.CORRELATION_PREVIEW, item);
                                    Message msg = itemLoadingHandler.obtainMessage(CorrelationLoadActivity.ItemLoadingHandler.ADD_CORRELATION_PREVIEW, data);
                                    itemLoadingHandler.sendMessage(msg);
                                }else{
                                    CorrelationItemV2 loadedItem = DbTransactionManager.getInstance().loadCorrelationItemV2(CorrelationLoadActivity.this.getContentResolver(), item.getItemID());
                                    if(loadedItem != null) {
                                        Bundle data = new Bundle();
                                        data.putParcelable(CorrelationLoadActivity.ItemLoadingHandler.CORRELATION_ITEM_V2, loadedItem);
                                        Message msg = itemLoadingHandler.obtainMessage(CorrelationLoadActivity.ItemLoadingHandler.ADD_CORRELATION_ITEM_V2, data);
                                        itemLoadingHandler.sendMessage(msg);
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        // The exception is returned instead of thrown, so onPostExecute can show
                        // it on the UI thread.
                        return e;
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Object result) {
                    correlationListView.removeFooterView(listLoadingFooterView);
                    // Clearing the flag lets the next scroll to the end start another page.
                    setCorrelationLoadingFlag(false);
                    if (result instanceof Exception) {
                        showExceptionDialog((Exception) result);
                    }
                }
            }.execute();
        }
    }

    private void loadSignalChartItems(final CorrelationItemV2 correlationItemV2) {
        String labelTime = Utility.getStringValue(this, R.string.correlation_chart_lable_time);
        String labelPower = Utility.getStringValue(this, R.string.correlation_chart_lable_spectrum);
        // The placeholders are replaced literally rather than formatted: for network numbers 12
        // and 34, "%1$d" becomes "12" and "%2$d" becomes "34".
        String labelCorr = Utility.getStringValue(this, R.string.correlation_chart_lable_correlation).replace("%1$d", String.valueOf(correlationItemV2.getNetworkNumberLoggerA())).replace("%2$d", String.valueOf(correlationItemV2.getNetworkNumberLoggerB()));

        // Five messages go out in a fixed order: time A, time B, spectrum A, spectrum B,
        // correlation. getEntryItem maps positions 0 and 2 to logger A and positions 1 and 3 to
        // logger B, following this A-then-B order. The handler processes them after the current
        // click returns.
        Bundle timeA = new Bundle();
        timeA.putString(ItemLoadingHandler.SIGNAL_CHART_LABEL, labelTime + " " + correlationItemV2.getNetworkNumberLoggerA());
        timeA.putDoubleArray(ItemLoadingHandler.SIGNAL_CHART_VALUES, correlationItemV2.getTimeSignalA());
        itemLoadingHandler.sendMessage(itemLoadingHandler.obtainMessage(ItemLoadingHandler.ADD_SIGNAL_CHART_TIME, timeA));

        Bundle timeB = new Bundle();
        timeB.putString(ItemLoadingHandler.SIGNAL_CHART_LABEL, labelTime + " " + correlationItemV2.getNetworkNumberLoggerB());
        timeB.putDoubleArray(ItemLoadingHandler.SIGNAL_CHART_VALUES, correlationItemV2.getTimeSignalB());
        itemLoadingHandler.sendMessage(itemLoadingHandler.obtainMessage(ItemLoadingHandler.ADD_SIGNAL_CHART_TIME, timeB));

        Bundle pA = new Bundle();
        pA.putString(ItemLoadingHandler.SIGNAL_CHART_LABEL, labelPower + " " + correlationItemV2.getNetworkNumberLoggerA());
        pA.putDoubleArray(ItemLoadingHandler.SIGNAL_CHART_VALUES, correlationItemV2.getPowerSpectrumA());
        itemLoadingHandler.sendMessage(itemLoadingHandler.obtainMessage(ItemLoadingHandler.ADD_SIGNAL_CHART_SPECTRUM, pA));

        Bundle pB = new Bundle();
        pB.putString(ItemLoadingHandler.SIGNAL_CHART_LABEL, labelPower + " " + correlationItemV2.getNetworkNumberLoggerB());
        pB.putDoubleArray(ItemLoadingHandler.SIGNAL_CHART_VALUES, correlationItemV2.getPowerSpectrumB());
        itemLoadingHandler.sendMessage(itemLoadingHandler.obtainMessage(ItemLoadingHandler.ADD_SIGNAL_CHART_SPECTRUM, pB));

        Bundle correlation = new Bundle();
        correlation.putString(ItemLoadingHandler.SIGNAL_CHART_LABEL, labelCorr);
        correlation.putDoubleArray(ItemLoadingHandler.SIGNAL_CHART_VALUES, correlationItemV2.getCorrelation());
        // Only the correlation message carries the evaluated flag; addCorrelationChart ignores a
        // bundle without it.
        correlation.putBoolean(ItemLoadingHandler.SIGNAL_CHART_EVALUATED, correlationItemV2.isCorrelationEvaluated());
        itemLoadingHandler.sendMessage(itemLoadingHandler.obtainMessage(ItemLoadingHandler.ADD_SIGNAL_CHART_CORRELATION, correlation));

    }

    /**
     * Returns null for a null item and for positions outside 0 to 3, which covers the correlation
     * chart at 4 and the -1 set after leaving the detail page.
     */
    private EntryItem getEntryItem(final CorrelationItemV2 itemV2, final int selectedSignalChartIndex) {
        if (itemV2 != null) {
            switch (selectedSignalChartIndex) {
                case 0:
                    return itemV2.getLoggerItemA();
                case 1:
                    return itemV2.getLoggerItemB();
                case 2:
                    return itemV2.getLoggerItemA();
                case 3:
                    return itemV2.getLoggerItemB();
            }
        }
        return null;
    }

    private void playSoundFile(final EntryItem entryItem) {
        // A progress dialog covers the WAV creation; onPostExecute closes it before it either
        // shows the error or starts playback.
        startProcessDialog(Utility.getStringValue(this, R.string.pc_dialog_titel_wait), Utility.getStringValue(this, R.string.pc_dialog_update_program_data));

        new AsyncTask<Void, Object, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    File emailTmpFolder = MyApplication.getEmailFolder();
                    // Every playback writes to the same file name in the email folder, so each
                    // play replaces the previous temporary file.
                    return prepareAndCreateWaveFile(emailTmpFolder.getAbsolutePath() + "/" + "Corr_time_signal_temp" + ".wav", entryItem);
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                stopProcessDialog();
                if (result instanceof Exception) {
                    showExceptionDialog((Exception) result);
                } else {
                    try {
                        // The background result is the content Uri from prepareAndCreateWaveFile;
                        // playback errors are caught and shown in the same dialog as creation
                        // errors.
                        Utility.playSoundFile(getApplicationContext(), (Uri) result);
                    } catch (Exception e) {
                        showExceptionDialog(e);
                    }
                }
            }
        }.execute();
    }

    private void createEmail(final ArrayList<EntryItem> entryItems) {
        startProcessDialog(Utility.getStringValue(this, R.string.pc_dialog_titel_wait), Utility.getStringValue(this, R.string.pc_dialog_update_program_data));
        // The email folder is emptied on the UI thread before the task runs, so it holds only the
        // files of this export.
        MyApplication.clearEmailFolder();
        new AsyncTask<Void, Object, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    File emailTmpFolder = MyApplication.getEmailFolder();
                    ArrayList<Uri> uris = new ArrayList<>();
                    for (EntryItem entryItem : entryItems) {
                        // Entries without correlation time info or result are skipped. The file
                        // name combines the logger network number with the measuring start day,
                        // formatted as yyyy_MM_dd.
                        if (entryItem != null && entryItem.getCorrelationTimeInfo() != null && entryItem.getCorrelationResult() != null) {
                            String filename = "Corr_time_signal_" + entryItem.getLoggerNetworkNumber() + "_" + DateUtils.getInstance().formatDate("yyyy_MM_dd", entryItem.getCorrelationTimeInfo().getStartMeassuringTime()) + ".wav";
                            Uri uri = prepareAndCreateWaveFile(emailTmpFolder.getAbsolutePath() + "/" + filename, entryItem);
                            if (uri != null) {
                                uris.add(uri);
                            }
                        }
                    }
                    // A null Uri from a failed file creation is left out; if the list ends up
                    // empty, onPostExecute opens no email screen.
                    return uris;
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                stopProcessDialog();
                if (result instanceof Exception) {
                    showExceptionDialog((Exception) result);
                } else if (result instanceof ArrayList) {
                    ArrayList<Uri> uris = (ArrayList<Uri>) result;
                    if (uris.size() > 0) {
                        sendEmail(CorrelationLoadActivity.this, uris);
                    }
                }
            }
        }.execute();
    }

    /**
     * The Uri list goes as EXTRA_STREAM to the app's own EmailActivity, together with a subject, a
     * body and the last used export address. The subject and body both end with the current date
     * and time. The stop-on-pause setting is cleared before leaving, as on the other routes out of
     * this activity.
     */
    private synchronized void sendEmail(Context context, ArrayList<Uri> filePath) {
        String date = DateUtils.getInstance().formatDateTime(System.currentTimeMillis());
        Intent intent = new Intent(context, EmailActivity.class);
        intent.putExtra(Intent.EXTRA_STREAM, filePath);
        intent.putExtra("INTENT_PARAMETER_EMAIL_SUBJECT", Utility.getStringValue(context, R.string.email_sending_subject_value_two) + " " + date);
        intent.putExtra("INTENT_PARAMETER_EMAIL_BODY", Utility.getStringValue(context, R.string.email_sending_message_two) + " " + date);
        intent.putExtra("INTENT_PARAMETER_EMAIL_ADDRESS", PreferenceManager.getInstance().getLastExportEmailAddress());

        setStopBtOnActivityPause(false);
        context.startActivity(intent);

    }

    /**
     * Builds a 16-bit stereo WAV at 8000 samples per second from the entry's correlation time
     * signal and returns a FileProvider content Uri. It returns null when WaveFileUtilities
     * returns no bytes or the file cannot be created.
     */
    private synchronized Uri prepareAndCreateWaveFile(final String fileName, final EntryItem entryItem) throws IllegalArgumentException, IllegalStateException, IOException {
        int[] stereoValues = entryItem.getCorrelationTimeSignal();
        // Each mono sample is written twice to form interleaved left and right channels: samples
        // [5, -3] become [5, 5, -3, -3].
        int soundValues[] = new int[stereoValues.length * 2];
        for (int i = 0; i < stereoValues.length; i++) {
            soundValues[i * 2 + 0] = stereoValues[i];
            soundValues[i * 2 + 1] = stereoValues[i];
        }

        short soundValuesNew[] = new short[soundValues.length];
        for (int i = 0; i < soundValues.length; i++) {
            // The cast keeps only the low 16 bits, so values outside -32768 to 32767 wrap: 40000
            // becomes -25536.
            soundValuesNew[i] = (short) soundValues[i];
        }

        byte[] bytes = WaveFileUtilities.createSoundFile16BitAsByteArray(8000, soundValuesNew, entryItem);
        if (bytes != null) {
            File file = new File(fileName);

            // An existing file is replaced; if it cannot be deleted, no file is written
            boolean created = false;
            if (!file.exists() || file.delete()) {
                // mkdirs creates any missing folders before createNewFile; a false return from
                // createNewFile also leads to a null result.
                file.getParentFile().mkdirs();
                created = file.createNewFile();
            }
            if (!created) {
                return null;
            }

            // The false flag opens the file for overwriting rather than appending; close runs in
            // finally, so the stream is released even when the write throws.
            FileOutputStream fos = new FileOutputStream(file, false);
            try {
                fos.write(bytes);
                fos.flush();
            } finally {
                fos.close();
            }

            // The authority must match a FileProvider declared as the package name plus
            // ".provider" in the manifest, or getUriForFile throws an IllegalArgumentException.
            return FileProvider.getUriForFile(CorrelationLoadActivity.this, CorrelationLoadActivity.this.getApplicationContext().getPackageName() + ".provider", file);
        }
        return null;
    }

    // ------- Klassen    -------------------------------------------------------------------------------------------------
    private static class ItemLoadingHandler extends Handler {

        // Konstanten
        public static final String CORRELATION_ITEM_V2 = "CORRELATION_ITEM_V2";
        public static final String CORRELATION_PREVIEW = "CORRELATION_PREVIEW";
        /**
         * Bundle keys for chart messages: the label text, the double values and, for the
         * correlation chart only, the evaluated flag.
         */
        public static final String SIGNAL_CHART_LABEL = "SIGNAL_CHART_LABEL";
        public static final String SIGNAL_CHART_VALUES = "SIGNAL_CHART_VALUES";
        public static final String SIGNAL_CHART_EVALUATED = "SIGNAL_CHART_EVALUATED";

        /**
         * Message what codes dispatched by handleMessage; any other code goes to the default
         * Handler handling.
         */
        public static final int ADD_CORRELATION_PREVIEW = 0;
        public static final int ADD_CORRELATION_ITEM_V2 = 1;
        public static final int ADD_SIGNAL_CHART_TIME = 2;
        public static final int ADD_SIGNAL_CHART_SPECTRUM = 3;
        public static final int ADD_SIGNAL_CHART_CORRELATION = 4;

        // Attribute
        private Context context;
        /**
         * Set through the setters and null while no activity is bound; every add method checks
         * these before using them.
         */
        private CorrItemListViewAdapter correlationItemV2ListViewAdapter;
        private SignalGridViewAdapter signalGridViewAdapter;
        /**
         * Minute-truncated time of the last row added, used to decide when a new section header is
         * needed; 0L means no row has been added since the list adapter was set.
         */
        private long correlationDate;
        /**
         * Reused by removeDateParts so that each call does not create a new Calendar; it is used
         * only from handleMessage.
         */
        private Calendar calendar;

        // Konstruktoren
        public ItemLoadingHandler() {
            super();
        }

        // Öffentlich
        public void setContext(final Context context) {
            this.context = context;
        }

        public void setCorrelationItemV2ListViewAdapter(CorrItemListViewAdapter correlationItemV2ListViewAdapter) {
            this.correlationItemV2ListViewAdapter = correlationItemV2ListViewAdapter;
            // Resetting correlationDate makes the first row added to a new adapter join the title
            // section created in onCreate instead of getting its own header.
            this.correlationDate = 0L;
        }

        public void setSignalGridViewAdapter(SignalGridViewAdapter signalGridViewAdapter) {
            this.signalGridViewAdapter = signalGridViewAdapter;
        }

        @Override
        public void handleMessage(Message msg) {
            // The payload of every message is the Bundle passed as obj to obtainMessage, not
            // Message.getData; each add method ignores an obj that is not a Bundle.
            int what = msg.what;
            switch (what) {
                case ADD_CORRELATION_PREVIEW: {
                    addCorrelationPreview(msg.obj);
                    break;
                }
                case ADD_CORRELATION_ITEM_V2: {
                    addCorrelationItemV2(msg.obj);
                    break;
                }
                case ADD_SIGNAL_CHART_TIME: {
                    addTimeSignalChart(msg.obj);
                    break;
                }
                case ADD_SIGNAL_CHART_SPECTRUM: {
                    addSpectrumChart(msg.obj);
                    break;
                }
                case ADD_SIGNAL_CHART_CORRELATION: {
                    addCorrelationChart(msg.obj);
                    break;
                }
                default: {
                    super.handleMessage(msg);
                }
            }
        }

        public void showExceptionDialog(Context context, Exception e) {
            // No dialog is shown while no context is bound; the message and details come from
            // ExceptionWrapper.
            if (context != null) {
                DetailExceptionMessage exceptionMessage = ExceptionWrapper.getExceptionMessage(e, context);
                String button = Utility.getStringValue(context, R.string.button_detailes);
                SweetAlertDialogFactory.showErrorDetailDialog(context, Utility.getStringValue(context, R.string.pc_dialog_titel_error), exceptionMessage.getMessage(), button, exceptionMessage.getDetails(), "OK", button);
            }
        }

        // Intern
        private void addCorrelationPreview(Object message) {
            if (message instanceof Bundle) {
                if (correlationItemV2ListViewAdapter != null && context != null) {
                    Bundle data = (Bundle) message;
                    Parcelable parcelable = data.getParcelable(CORRELATION_PREVIEW);
                    if (parcelable instanceof CorrItemPreview) {
                        CorrItemPreview item = (CorrItemPreview) parcelable;
                        // Rows are grouped by minute. Items at 10:15:30 and 10:15:50 both reduce
                        // to 10:15:00 and share a section, while 10:16:05 reduces to 10:16:00 and
                        // adds a header, showing the formatted date and time, before the item.
                        long measureDate = removeDateParts(item.getCorrelationTime());
                        if (correlationDate == 0L) {
                            correlationDate = measureDate;
                        } else if (correlationDate != measureDate) {
                            correlationDate = measureDate;
                            String str = DateUtils.getInstance().formatDateTime(correlationDate);
                            correlationItemV2ListViewAdapter.addItem(new CorrItemSection(str));
                        }
                        correlationItemV2ListViewAdapter.addItem(item);
                    }
                }
            }
        }

        private void addCorrelationChart(Object message) {
            if (message instanceof Bundle) {
                if (signalGridViewAdapter != null && context != null) {
                    Bundle data = (Bundle) message;
                    if (data.containsKey(SIGNAL_CHART_LABEL) && data.containsKey(SIGNAL_CHART_VALUES) && data.containsKey(SIGNAL_CHART_EVALUATED)) {
                        boolean vaild = data.getBoolean(SIGNAL_CHART_EVALUATED);
                        String label = data.getString(SIGNAL_CHART_LABEL);
                        double[] values = data.getDoubleArray(SIGNAL_CHART_VALUES);

                        // Each arriving chart first drops one LoadingChart, so the five
                        // placeholders from onItemClick are replaced one by one.
                        signalGridViewAdapter.removeLoadingItem();
                        signalGridViewAdapter.addItem(new CorrelationChart(context, values, vaild, label));
                    }

                }
            }
        }

        private void addSpectrumChart(Object message) {
            if (message instanceof Bundle) {
                if (signalGridViewAdapter != null && context != null) {
                    Bundle data = (Bundle) message;
                    if (data.containsKey(SIGNAL_CHART_LABEL) && data.containsKey(SIGNAL_CHART_VALUES)) {
                        String label = data.getString(SIGNAL_CHART_LABEL);
                        double[] values = data.getDoubleArray(SIGNAL_CHART_VALUES);

                        signalGridViewAdapter.removeLoadingItem();
                        signalGridViewAdapter.addItem(new SpectrumChart(context, values, label));
                    }

                }
            }
        }

        private void addTimeSignalChart(Object message) {
            if (message instanceof Bundle) {
                if (signalGridViewAdapter != null && context != null) {
                    Bundle data = (Bundle) message;
                    if (data.containsKey(SIGNAL_CHART_LABEL) && data.containsKey(SIGNAL_CHART_VALUES)) {
                        String label = data.getString(SIGNAL_CHART_LABEL);
                        double[] values = data.getDoubleArray(SIGNAL_CHART_VALUES);

                        signalGridViewAdapter.removeLoadingItem();
                        signalGridViewAdapter.addItem(new TimeSignalChart(context, values, label));
                    }

                }
            }
        }

        private void addCorrelationItemV2(Object message) {
            if (message instanceof Bundle) {
                if (correlationItemV2ListViewAdapter != null && context != null) {
                    Bundle data = (Bundle) message;
                    Parcelable parcelable = data.getParcelable(CORRELATION_ITEM_V2);
                    if (parcelable instanceof CorrelationItemV2) {
                        CorrelationItemV2 item = (CorrelationItemV2) parcelable;
                        // Grouping follows the same minute rule as addCorrelationPreview, so
                        // previews and full items share headers.
                        long measureDate = removeDateParts(item.getCorrelationTime());
                        if (correlationDate == 0L) {
                            correlationDate = measureDate;
                        } else if (correlationDate != measureDate) {
                            correlationDate = measureDate;
                            String str = DateUtils.getInstance().formatDateTime(correlationDate);
                            correlationItemV2ListViewAdapter.addItem(new CorrItemSection(str));
                        }
                        correlationItemV2ListViewAdapter.addItem(item);

                        // The item is listed before its computation runs; computeNewCorrelations
                        // calls notifyDataSetChanged when it finishes, so the list is redrawn with
                        // the updated item.
                        if (!item.isCorrelationComputed()) {
                            computeNewCorrelations(item);
                        }
                    }
                }
            }
        }

        /**
         * Clears only seconds and milliseconds in the default time zone: 10:15:42.500 becomes
         * 10:15:00.000.
         */
        private long removeDateParts(long value) {
            if (calendar == null) {
                calendar = GregorianCalendar.getInstance();
            }
            calendar.setTimeInMillis(value);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            return calendar.getTimeInMillis();
        }

        private void computeNewCorrelations(final CorrelationItemV2 correlationItemV2) {
            new AsyncTask<Void, Object, Object>() {
                @Override
                protected Object doInBackground(Void... params) {
                    try {
                        // The fifth entries of the two filter arrays parsed in onCreate are the
                        // levels for every automatic computation. Arrays with fewer than five
                        // entries cause an ArrayIndexOutOfBoundsException, which is returned as
                        // the task result.
                        int lowPassLvl = lowPassFilter[4];
                        int heightPassLvl = heightPassFilter[4];
                        correlationItemV2.computeAnalogCorrelation(lowPassLvl, heightPassLvl);
                        // The computed item is saved through the bound context's content resolver,
                        // so later loads find it already computed.
                        DbTransactionManager.getInstance().saveCorrelationItemV2(context.getContentResolver(), correlationItemV2);
                        return null;
                    } catch (Exception e) {
                        return e;
                    }
                }

                @Override
                protected void onPostExecute(Object result) {
                    // The list is refreshed after a failure as well as after a success.
                    if (result instanceof Exception) {
                        showExceptionDialog(context, (Exception) result);
                    }
                    if (correlationItemV2ListViewAdapter != null) {
                        correlationItemV2ListViewAdapter.notifyDataSetChanged();
                    }
                }
            }.execute();
        }
    }

}
