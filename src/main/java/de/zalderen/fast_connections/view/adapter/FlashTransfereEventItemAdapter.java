/*
 * Shows flash transfer events as text rows, each made from the event's toString. The list is
 * passed in by reference and kept as given. Changes the caller makes to it appear after
 * notifyDataSetChanged is called. Rows are recycled through a ViewHolder held in the view's tag.
 */
package de.zalderen.fast_connections.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.zalderen.fast_connections.model.firmware.FlashTransferEventItem;

import java.util.ArrayList;

public class FlashTransfereEventItemAdapter extends BaseAdapter{


    /*****************
     * Views
     */
    private LayoutInflater layoutInflater;

    //Liste der Flash-Transfer Ereignisse
    private ArrayList<FlashTransferEventItem> eventItemArrayList;

    /**
     * Layout inflated for each new row.
     */
    private int layoutResourceID;

    /**
     * Id of the TextView inside that layout.
     */
    private int textViewResourceID;


    public FlashTransfereEventItemAdapter(ArrayList<FlashTransferEventItem> eventItemArrayList, LayoutInflater layoutInflater, int layoutResourceID, int textViewResourceID) {
        this.eventItemArrayList = eventItemArrayList;
        this.layoutInflater = layoutInflater;
        this.layoutResourceID = layoutResourceID;
        this.textViewResourceID = textViewResourceID;
    }

    @Override
    public int getCount() {

        // A null list means zero rows.
        if(eventItemArrayList != null)
            return eventItemArrayList.size();

        return 0;
    }

    @Override
    public Object getItem(int position) {

        if(eventItemArrayList != null)
            return eventItemArrayList.get(position);

        // With a null list this returns Integer 0 rather than null.
        return 0;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Only new rows are inflated and given a holder. Recycled rows reuse the holder already in
        // their tag.
        if (convertView == null) {

            convertView = layoutInflater.inflate(layoutResourceID, null);

            holder = new ViewHolder();
            holder.textView =((TextView) convertView.findViewById(textViewResourceID));

            convertView.setTag(holder);
        }

        bindView( (ViewHolder) convertView.getTag(), position);
        return convertView;
    }

    private void bindView(ViewHolder holder, int position) {

        // The row text comes only from the event's toString.
        String str = eventItemArrayList.get(position).toString();
        holder.textView.setText(str);
    }

    private static class ViewHolder {
        public TextView textView;
    }

}
