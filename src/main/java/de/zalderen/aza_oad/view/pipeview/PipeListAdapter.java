/*
 * Adapts the mixed list of drawn pipe items to a list view, showing only the straight pipe
 * sections and skipping flanges and any other item type. getCount and getItem walk the list passed
 * to the constructor on every call, so they see whatever it holds at that moment. Each row
 * inflates a four-column layout once and caches its text views in a ViewHolder tag. bindView then
 * fills the row with the material name, length, diameter and speed of sound.
 */
package de.zalderen.aza_oad.view.pipeview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.zalderen.aza_oad.R;

import java.util.ArrayList;

public class PipeListAdapter extends BaseAdapter {

    private final LayoutInflater layoutInflater;
    private final ArrayList<PipeItem> drawableList;
    private final String[] pipeMaterialNames;

    public PipeListAdapter(ArrayList<PipeItem> drawableList, LayoutInflater layoutInflater,
                           String[] pipeMaterialNames) {
        this.drawableList = drawableList;
        this.layoutInflater = layoutInflater;
        this.pipeMaterialNames = pipeMaterialNames;
    }

    @Override
    public int getCount() {
        // Counts pipe sections only, so a null or empty list gives 0, and so does a list holding
        // only flanges.
        int count = 0;
        if (drawableList != null && drawableList.size() > 0) {
            for (PipeItem pipeItem : drawableList) {
                if (pipeItem instanceof PipeItemPipeSection) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        if (drawableList != null && drawableList.size() > 0) {
            int count = 0;
            for (PipeItem pipeItem : drawableList) {
                if (pipeItem instanceof PipeItemPipeSection) {
                    count++;
                    if (count == position + 1) {
                        return pipeItem;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position among pipe sections, not an index into the full item list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // The row is inflated without a parent. The holder is stored as its tag, so recycled
            // rows skip the findViewById lookups.
            convertView = layoutInflater.inflate(R.layout.pipe_section_item_row, null, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.textView1 = convertView.findViewById(R.id.tv_pipe_section_item_row_one);
            viewHolder.textView2 = convertView.findViewById(R.id.tv_pipe_section_item_row_two);
            viewHolder.textView3 = convertView.findViewById(R.id.tv_pipe_section_item_row_three);
            viewHolder.textView4 = convertView.findViewById(R.id.tv_pipe_section_item_row_four);
            convertView.setTag(viewHolder);
        }

        bindView((ViewHolder) convertView.getTag(), position);

        return convertView;
    }

    private void bindView(ViewHolder viewHolder, int position) {
        // The size check is against the full list, which holds at least as many items as there are
        // pipe sections.
        if (drawableList != null && drawableList.size() > position && pipeMaterialNames != null) {
            PipeItemPipeSection pipeItem = (PipeItemPipeSection)getItem(position);
            // The material index has to be a valid index into pipeMaterialNames.
            viewHolder.textView1.setText(pipeMaterialNames[pipeItem.getPipeMaterialIndex()]);
            viewHolder.textView2.setText(String.valueOf(pipeItem.getPipeLength()));
            viewHolder.textView3.setText(String.valueOf(pipeItem.getPipeDiameter()));
            viewHolder.textView4.setText(String.valueOf(pipeItem.getPipeSpeedOfSound()));
        }
    }

    public static class ViewHolder {
        public TextView textView1;
        public TextView textView2;
        public TextView textView3;
        public TextView textView4;
    }

}
