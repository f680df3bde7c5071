/*
 * Fills a list with measurement data sets, one row per set, showing start time, end time, interval
 * and number of measured values. The adapter owns its list. setDruloZkmParameters appends the
 * non-null sets from a parameter object, add either appends a new set or copies values into an
 * equal one already present, and sortItems orders the list by the sets' natural order. Each of
 * these redraws the list through notifyDataSetChanged, except sortItems on fewer than two sets and
 * setDruloZkmParameters, which always notifies. getView reuses rows through a ViewHolder kept in
 * each row's tag.
 */
package de.zalderen.fast_connections.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.zalderen.fast_connections.R;
import de.zalderen.fast_connections.model.DateUtils;
import de.zalderen.fast_connections.model.ioDevices.drulo.DruloZkmDataSet;
import de.zalderen.fast_connections.model.ioDevices.drulo.DruloZkmParameter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Die Klasse stellt den Adapter für die Measurement Liste der Drulo anzuzeigen
 */

public class DruloZkmItemAdapter extends BaseAdapter{


    /**
     * View-Items
     */
    private LayoutInflater layoutInflater;

    /**
     * Rows in display order. add avoids equal duplicates, but setDruloZkmParameters does not check
     * for them.
     */
    private ArrayList<DruloZkmDataSet> druloZkmDataSets;

    private int viewResourceID = R.layout.list_view_item_measurement;

    public DruloZkmItemAdapter(Context context){

        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        druloZkmDataSets = new ArrayList<>();
    }

    /**
     * Appends rather than replaces, so call clear first to avoid repeated rows. Only indices 0 to
     * validMeasurements-1 are read: with 3 valid measurements and index 1 returning null, two rows
     * are added.
     */
    public void setDruloZkmParameters(DruloZkmParameter druloZkmParameters) {

        int validMeasurements = druloZkmParameters.getValidMeasurements();

        for(int i=0; i<validMeasurements; i++){

            DruloZkmDataSet druloZkmDataSet = druloZkmParameters.getDruloZkmDataSet(i);

            if(druloZkmDataSet != null)
                druloZkmDataSets.add(druloZkmDataSet);
        }

        notifyDataSetChanged();
    }

    public void clear() {
        druloZkmDataSets.clear();
        notifyDataSetChanged();
    }

    /**
     * A position outside 0 to size-1 throws IndexOutOfBoundsException.
     */
    public void removeDruloZkmDataSet(int pos){
        druloZkmDataSets.remove(pos);
        notifyDataSetChanged();
    }

    /**
     * Returns true only when a set is appended. Equality is decided by equals. An equal set
     * already present is updated in place with the incoming values, keeps its position in the
     * list, and false is returned.
     */
    public boolean add(DruloZkmDataSet druloZkmDataSet) {

        if(!druloZkmDataSets.contains(druloZkmDataSet)) {

            boolean result = druloZkmDataSets.add(druloZkmDataSet);
            notifyDataSetChanged();

            return result;
        }
        else{

            // indexOf uses the same equals as contains, so the index found here is never -1.
            DruloZkmDataSet sortedDruloZkmDataSet = druloZkmDataSets.get(druloZkmDataSets.indexOf(druloZkmDataSet));

            if(sortedDruloZkmDataSet != null) {
                sortedDruloZkmDataSet.setIntervallTime(druloZkmDataSet.getIntervalTime());
                sortedDruloZkmDataSet.setTemperatureValue(druloZkmDataSet.getTemperatureValue());
                sortedDruloZkmDataSet.setNumberOfMeasuredValue(druloZkmDataSet.getNumberOfMeasuredValue());
                // The incoming set's real starting time becomes the stored starting time.
                sortedDruloZkmDataSet.setStartingTime(druloZkmDataSet.getRealStartingTime());
                sortedDruloZkmDataSet.setInfoText(druloZkmDataSet.getInfoText());

                notifyDataSetChanged();
            }

            return false;
        }
    }

    /**
     * Collections.sort needs DruloZkmDataSet to be Comparable. Lists of zero or one element are
     * left alone and no redraw is triggered.
     */
    public void sortItems(){
        //Liste sortieren
        if(druloZkmDataSets.size() > 1)
        {
            Collections.sort(druloZkmDataSets);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return druloZkmDataSets.size();
    }

    @Override
    public DruloZkmDataSet getItem(int position) {
        return druloZkmDataSets.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so ids shift after remove or sortItems.
        return i;
    }


    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        ViewHolder holder = null;

        // Only newly inflated rows build a holder. Recycled rows already carry one in their tag,
        // which the line after getItem reads back in both cases.
        if(view ==  null) {

            view = layoutInflater.inflate(viewResourceID, null);
            view.setOnLongClickListener(null);
            view.setLongClickable(false);

            holder = new ViewHolder();
            holder.startTimeTextView = view.findViewById(R.id.tv_list_view_item_start_time);
            holder.endTimeTextView = view.findViewById(R.id.tv_list_view_item_end_time);
            holder.intervalTimeTextView = view.findViewById(R.id.tv_list_view_item_interval_time);
            holder.valuesTextView = view.findViewById(R.id.tv_list_view_item_measuring_values);

            view.setTag(holder);
        }

        DruloZkmDataSet item = getItem(position);
        holder = (ViewHolder) view.getTag();

        if(item != null){

            // The getTime() values of the start and end times are formatted by the shared
            // DateUtils instance.
            holder.startTimeTextView.setText(DateUtils.getInstance().formatDateTime(item.getRealStartingTime().getTime()));
            holder.endTimeTextView.setText(DateUtils.getInstance().formatDateTime(item.getRealEndingTime().getTime()));
            holder.intervalTimeTextView.setText(Integer.toString(item.getIntervalTime()));
            holder.valuesTextView.setText(Integer.toString(item.getNumberOfMeasuredValue()));
        }
        else{

            // A null entry in the list shows "?" in all four fields.
            holder.startTimeTextView.setText("?");
            holder.endTimeTextView.setText("?");
            holder.intervalTimeTextView.setText("?");
            holder.valuesTextView.setText("?");
        }

        return view;
    }

    /**
     * Caches a row's four TextViews, so findViewById runs once per inflated row.
     */
    private static class ViewHolder {

        TextView startTimeTextView;
        TextView endTimeTextView;
        TextView intervalTimeTextView;
        TextView valuesTextView;
    }

}
