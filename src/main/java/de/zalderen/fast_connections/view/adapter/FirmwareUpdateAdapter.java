/*
 * Renders firmware updates as rows reading "version -- description", tinting each row by its
 * update state. The list comes from outside and is held by reference. setUpdateList swaps it
 * without notifying, so the caller must trigger a refresh. getView inflates only when no recycled
 * view is given, saving the text view's background colour at that point. bindView restores that
 * colour for rows whose state is neither DEPRECATED nor TEST.
 */
package de.zalderen.fast_connections.view.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.zalderen.fast_connections.model.firmware.FirmwareUpdate;

import java.util.ArrayList;

public class FirmwareUpdateAdapter extends BaseAdapter{

    /*****************
     * Views
     */
    private LayoutInflater layoutInflater;

    //Array mit Firmware Updates und Möglichkeiten
    private ArrayList<FirmwareUpdate> updateList;

    /**
     * Layout inflated for each new row.
     */
    private int spinnerResourceID;

    /**
     * Id of the TextView inside that layout that shows the update.
     */
    private int textViewResourceID;

    //Standard-Hintergrundfarbe
    private int oldBackgroundColor;


    public FirmwareUpdateAdapter(ArrayList<FirmwareUpdate> updateList, LayoutInflater layoutInflater, int spinnerResourceID, int textViewResourceID) {
        this.updateList = updateList;
        this.layoutInflater = layoutInflater;
        this.spinnerResourceID = spinnerResourceID;
        this.textViewResourceID = textViewResourceID;
    }

    /**
     * Update-Liste setzen
     * @param updateList
     */
    public void setUpdateList(ArrayList<FirmwareUpdate> updateList){
        // No notifyDataSetChanged here.
        this.updateList = updateList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        if(updateList != null)
            return updateList.size();

        return 0;
    }

    @Override
    public Object getItem(int position) {

        if(updateList != null)
            return updateList.get(position);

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

        if (convertView == null) {

            convertView = layoutInflater.inflate(spinnerResourceID, null);

            holder = new ViewHolder();
            holder.textView =((TextView) convertView.findViewById(textViewResourceID));

            // Hintergrundfarbe speichern
            convertView.setTag(holder);
            // The background must be a ColorDrawable or null. Null falls back to white. The shared
            // colour field is overwritten each time a row is inflated.
            ColorDrawable cd = (ColorDrawable) holder.textView.getBackground();

            if(cd != null)
                oldBackgroundColor = cd.getColor();
            else
                oldBackgroundColor = Color.WHITE;
        }

        bindView( (ViewHolder) convertView.getTag(), position);
        return convertView;
    }

    private void bindView(ViewHolder holder, int position) {

        // Reads updateList directly, so the list must be non-null whenever getCount is above zero.
        FirmwareUpdate update = updateList.get(position);

        String str = update.getVersionString() + " -- " + update.getDescription();
        holder.textView.setText(str);

        // updateState must not be null, because equals is called on it. The comparison is
        // case-sensitive.
        String updateState = update.getUpdateState();

        // Both special states get opaque colours. Every other state resets to the saved colour,
        // because a recycled row would otherwise keep the tint of the row it showed before.
        if(updateState.equals("DEPRECATED"))
            holder.textView.setBackgroundColor(Color.argb(255 , 255 , 220 , 107));
        else if(updateState.equals("TEST"))
            holder.textView.setBackgroundColor(Color.argb(255 , 255 , 43 , 57));
        else
            holder.textView.setBackgroundColor(oldBackgroundColor);

    }

    private static class ViewHolder {
        public TextView textView;
    }

}
