/*
 * Backs a ListView of devices in a firmware update, mixing section header rows with device rows.
 * Callers fill the list through addItem, removeItem and clear, and the list is asked to redraw
 * after a change. getItemViewType sorts each entry by isSection into one of two row types. getView
 * inflates the matching layout once per recycled row, caches its child views in a ViewHolder tag
 * and then fills them from the entry. Status icons come from three bitmaps that are loaded once
 * and shared by every adapter instance.
 */
package de.zalderen.aza_oad.model.firmware;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.zalderen.aza_oad.R;
import de.zalderen.fast_connections.model.DateUtils;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.firmware.UpdateDeviceInterface;

import java.util.ArrayList;

public class UpdateDeviceAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    /**
     * Entries in display order; positions from the list index straight into this list, so a
     * position must be below its size.
     */
    private final ArrayList<UpdateDeviceInterface> updateDeviceArrayList;

    // Setzten der Type wurden nur
    // 2 Typen definiert.
    private final static int TYPE_SEPARATOR = 0;
    /**
     * Row type ids returned by getItemViewType; they must stay in the range 0 to
     * getViewTypeCount() - 1, here 0 and 1.
     */
    private final static int TYPE_ITEM = 1;


    /**
     * Static, so only the first adapter built decodes these bitmaps and later ones reuse them; the
     * check mark shows a true state, the cancel icon a false one, and the warning icon marks
     * entries that need attention.
     */
    private static Bitmap yesBitmap;
    private static Bitmap notBitmap;
    private static Bitmap exceptionBitmap;



    /**
     * The Context supplies the inflater, is handed to the shared DateUtils instance and is used to
     * load the status bitmaps only while they are still null.
     */
    public UpdateDeviceAdapter(Context context){
        super();

        mInflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        updateDeviceArrayList = new ArrayList<UpdateDeviceInterface>();

        DateUtils.getInstance().setContext(context);
        if(yesBitmap == null)
            yesBitmap = Utility.loadBitmap(context, R.drawable.ic_check_ok);
        if(notBitmap == null)
            notBitmap = Utility.loadBitmap(context, R.drawable.ic_chancel);
        if(exceptionBitmap == null)
            exceptionBitmap = Utility.loadBitmap(context, R.drawable.ic_ab_warning_black);
    }

    /**
     * Appends the entry unless an equal one (by equals) is already held, and redraws only then; a
     * duplicate returns false.
     */
    public boolean addItem(final UpdateDeviceInterface updateDevice) {
        boolean result = false;
        if(!updateDeviceArrayList.contains(updateDevice)) {
            result = updateDeviceArrayList.add(updateDevice);
            notifyDataSetChanged();
        }
        return result;
    }

    /**
     * Removes the first equal entry and returns whether one was found; the list is asked to redraw
     * even when nothing was removed.
     */
    public boolean removeItem(UpdateDeviceInterface updateDevice){
        boolean result = false;
        if(updateDeviceArrayList.contains(updateDevice)){
            result = updateDeviceArrayList.remove(updateDevice);
        }
        notifyDataSetChanged();
        return result;
    }

    /**
     * An empty list skips the redraw.
     */
    public void clear(){
        if(updateDeviceArrayList.size() > 0) {
            updateDeviceArrayList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Section entries map to TYPE_SEPARATOR and all others to TYPE_ITEM; the list uses this to
     * offer getView only recycled rows of the same type, so the holder in the tag has the views
     * this entry needs.
     */
    @Override
    public int getItemViewType(int position) {
        int result = TYPE_SEPARATOR;
        if(!updateDeviceArrayList.get(position).isSection())
            result = TYPE_ITEM;
        return result;
    }

    /**
     * Must equal the number of distinct values getItemViewType can return.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return updateDeviceArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return updateDeviceArrayList.get(position);
    }

    /**
     * The id is the position itself, so ids shift when entries before it are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A row is inflated only when no recycled row is offered; otherwise the cached holder is
     * reused and its views are overwritten, so each field must be set on every call to clear
     * values left by the earlier entry.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null)
        {
            int itemType = getItemViewType(position);
            holder = new ViewHolder();

            // Abfragen nach dem Type um die entsprechende View
            // auf zu blasen.
            switch(itemType){
                case TYPE_SEPARATOR:
                    // Inflated with a null parent, so the row is not attached to the list here.
                    convertView = mInflater.inflate(R.layout.list_correlation_section, null);
                    holder.descriptionTextView = (TextView)convertView.findViewById(R.id.tv_list_correlation_section_titel);
                    break;
                case TYPE_ITEM:
                    convertView = mInflater.inflate(R.layout.list_update_device_entry, null);
                    holder.deviceTypeTextView = (TextView)convertView.findViewById(R.id.tv_list_update_device_device_type);
                    holder.deviceIDTextView = (TextView) convertView.findViewById(R.id.tv_list_update_device_device_ID);
                    holder.hardwareVersionTextView = (TextView) convertView.findViewById(R.id.tv_list_update_device_hardware_version);
                    holder.oldSoftwareVersionTextView = (TextView) convertView.findViewById(R.id.tv_list_update_device_old_sw_version);
                    holder.newSoftwareVersionTextView = (TextView) convertView.findViewById(R.id.tv_list_update_device_new_sw_version);
                    holder.awakenImageView = (ImageView) convertView.findViewById(R.id.iv_list_update_device_connection_state);
                    holder.updatedImageView = (ImageView) convertView.findViewById(R.id.iv_list_update_device_entry_state);
                    break;
            }
            // Stored on the row so later calls for the same recycled row skip the findViewById
            // lookups.
            convertView.setTag(holder);
        }
        else{
            holder = (ViewHolder)convertView.getTag();
        }


        UpdateDeviceInterface udi = updateDeviceArrayList.get(position);

        // Item rows fill only the entry views and section rows only the description view, matching
        // what was looked up when the row was inflated.
        if (!udi.isSection()) {
            holder.deviceTypeTextView.setText("");
            holder.deviceIDTextView.setText(udi.getID());
            holder.hardwareVersionTextView.setText(udi.getHardwareVersionAsString());
            holder.oldSoftwareVersionTextView.setText(udi.getOldSoftwareVersionAsString());
            holder.newSoftwareVersionTextView.setText(udi.getNewSoftwareVersionAsString());
            if(udi.isUpdated())
                holder.updatedImageView.setImageBitmap(yesBitmap);
            else
                holder.updatedImageView.setImageBitmap(notBitmap);

            // Both status images use the shared check mark for true and the cancel icon for false.
            if(udi.isDeviceWakeup())
                holder.awakenImageView.setImageBitmap(yesBitmap);
            else
                holder.awakenImageView.setImageBitmap(notBitmap);

            // The warning icon goes above the device type text; the else branch clears it because
            // a recycled row may still carry it from an earlier entry.
            if(udi.isAttention()){
                Drawable drawable = Utility.getDrawableFromBitmap(holder.deviceTypeTextView.getResources(), exceptionBitmap);
                holder.deviceTypeTextView.setCompoundDrawables(null, drawable, null, null);
            }else{
                holder.deviceTypeTextView.setCompoundDrawables(null, null, null, null);
            }

        } else {
            holder.descriptionTextView.setText(udi.getDescription());
        }


        return convertView;
    }


    /**
     * Cached child views of one row; a section row sets only descriptionTextView and an item row
     * only the other seven, so the unused ones stay null.
     */
    private static class ViewHolder {
        TextView descriptionTextView;

        TextView deviceTypeTextView;
        TextView deviceIDTextView;
        TextView hardwareVersionTextView;
        TextView oldSoftwareVersionTextView;
        TextView newSoftwareVersionTextView;
        ImageView awakenImageView;
        ImageView updatedImageView;
    }

}
