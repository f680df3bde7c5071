/*
 * Shows SendingListItem entries, each in a row inflated from a layout with two texts and an icon.
 * getView builds a row and its ViewHolder once, and bindView then fills the row from the item at
 * that position. A null entry shows a fixed error text and the cancel icon instead. clear empties
 * the list and refreshes the view.
 */
package de.zalderen.aza_oad.model.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.zalderen.aza_oad.R;
import de.zalderen.fast_connections.model.Utility;

import java.util.ArrayList;

public class SendingListAdapter extends BaseAdapter
{

    /**
     * Holds the caller's list itself rather than a copy, so the caller's changes show here after a
     * refresh, and clear() also empties the caller's list.
     */
    private final ArrayList<SendingListItem> list;
    private final LayoutInflater layoutInflater;

    /**
     * Read once from resources and used for both texts of a null entry.
     */
    private final String errorString;

    public SendingListAdapter(Context context, ArrayList<SendingListItem> list)
    {
        // A null list becomes an empty one, so the other methods never see null.
        if (list != null)
        {
            this.list = list;
        } else
        {
            this.list = new ArrayList<>();
        }

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        errorString = Utility.getStringValue(context, R.string.sending_logger_list_titel_two);
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        if (convertView == null)
        {
            // The view lookups run once per new row and are cached in the tag for later binds.
            convertView = layoutInflater.inflate(R.layout.send_logger_item_row, null);

            ViewHolder viewHolder = new ViewHolder();

            viewHolder.textView1 = (TextView) convertView.findViewById(R.id.tv_sending_logger_item_row_cell_one);
            viewHolder.textView2 = (TextView) convertView.findViewById(R.id.tv_sending_logger_item_row_cell_two);
            viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.iv_sending_logger_item_icon_one);

            convertView.setTag(viewHolder);
        }

        bindView((ViewHolder) convertView.getTag(), position);

        return convertView;
    }

    private void bindView(ViewHolder viewHolder, final int pos)
    {
        // A position past the end of the list leaves the row's contents unchanged.
        if (list.size() > pos)
        {
            SendingListItem item = list.get(pos);
            if (item != null)
            {
                viewHolder.textView1.setText(list.get(pos).getInfoTextOne());
                viewHolder.textView2.setText(list.get(pos).getInfoTextTwo());
                viewHolder.imageView1.setImageResource(item.getIconID());
            } else
            {
                // item is null
                viewHolder.textView1.setText(errorString);
                viewHolder.textView2.setText(errorString);
                viewHolder.imageView1.setImageResource(R.drawable.ic_chancel);
            }
        }
    }


    /**
     * Empties the shared list and then refreshes, so the view shows no rows.
     */
    public synchronized void clear()
    {
        if (list != null)
        {
            list.clear();

            notifyDataSetChanged();
        }
    }

    public static class ViewHolder
    {
        public TextView textView1;
        public TextView textView2;
        public ImageView imageView1;
    }
}
