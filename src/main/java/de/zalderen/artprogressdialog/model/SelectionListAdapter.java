/*
 * A list adapter that shows text entries either as radio buttons (single selection) or as check
 * boxes (multiple selection), chosen once in the constructor. Each entry's checked state lives in
 * ListItem, not in the widgets. getView copies that state into recycled rows and stores the row
 * position in the widget's tag. onClick reads the tag back to update ListItem, and in single mode
 * it unchecks the previously selected row through lastSelection. The bulk selection methods and
 * getSelectedItems work only on ListItem state and redraw through notifyDataSetChanged.
 */
package de.zalderen.artprogressdialog.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RadioButton;

import de.zalderen.artprogressdialog.R;

import java.util.ArrayList;

public class SelectionListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Fixed at construction, so recycled rows always match the layout getView chooses from this
     * flag.
     */
    private boolean singelSelectionFlag;

    private ArrayList<ListItem> itemList;

    /**
     * Index of the checked radio row, or -1 when there is none; the single-selection click paths
     * use it to uncheck the previous row.
     */
    private int lastSelection;

    private LayoutInflater layoutInflater;

    private class ListItem {
        private boolean checked;
        /**
         * Equals the item's index in itemList, because addItem assigns it from the list size; the
         * bulk methods look items up by it.
         */
        private int arrayPosition;
        private String text;

        public ListItem(boolean checked, int arrayPosition, String text) {
            super();
            this.checked = checked;
            this.arrayPosition = arrayPosition;
            this.text = text;
        }

    }



    /**
     * Caches the widget found in an inflated row so that getView does not search for it again.
     */
    private static class MultiViewHolder {

        public CheckBox checkBox1;
    }

    private static class SingleViewHolder {

        public RadioButton radioButton1;
    }

    /**
     * Also resets lastSelection, since an old index would point past the emptied list.
     */
    public void Clear() {
        itemList.clear();
        lastSelection = -1;
        this.notifyDataSetChanged();
    }

    public void addItem(String entry) {
        ListItem tmpItem = new ListItem(false, this.itemList.size(), entry);

        if (!this.itemList.contains(tmpItem)) {
            this.itemList.add(tmpItem);
            this.notifyDataSetChanged();
        }

    }

    public void selectAllItem() {
        if (itemList != null) {
            if (itemList.size() > 0) {
                for (ListItem item : itemList) {
                    itemList.get(item.arrayPosition).checked = true;
                }
                this.notifyDataSetChanged();
            }
        }
    }

    public void unSelectAllItem() {
        if (itemList != null) {
            if (itemList.size() > 0) {
                for (ListItem item : itemList) {
                    itemList.get(item.arrayPosition).checked = false;
                }
                this.notifyDataSetChanged();
            }
        }
    }

    public void invertSelection() {
        if (itemList != null) {
            if (itemList.size() > 0) {
                for (ListItem item : itemList) {
                    if (itemList.get(item.arrayPosition).checked)
                        itemList.get(item.arrayPosition).checked = false;
                    else
                        itemList.get(item.arrayPosition).checked = true;
                }

                this.notifyDataSetChanged();
            }
        }

    }

    /**
     * Returns the indices of checked items in list order, or null rather than an empty array when
     * the list is empty or nothing is checked.
     */
    public int[] getSelectedItems() {
        int[] rtn = null;
        if (itemList != null)
            if (itemList.size() > 0) {
                ArrayList<Integer> items = new ArrayList<Integer>();
                for (ListItem item : itemList) {
                    if (itemList.get(item.arrayPosition).checked) {
                        items.add(item.arrayPosition);
                    }
                }

                if (items.size() > 0) {
                    rtn = new int[items.size()];

                    for (int i = 0; i < items.size(); i++) {
                        rtn[i] = items.get(i);
                    }
                }

            }
        return rtn;
    }

    @Override
    public int getCount() {
        if (itemList != null)
            return itemList.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        if (itemList != null)
            return itemList.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        MultiViewHolder holder1 = null;
        SingleViewHolder holder2 = null;

        // Only a newly inflated row is wired with this adapter as click listener, and long clicks
        // are disabled on its button.
        if (v == null) {
            if (singelSelectionFlag) {
                v = layoutInflater.inflate(R.layout.radio_button_item, parent, false);
                holder2 = new SingleViewHolder();
                holder2.radioButton1 = (RadioButton) v.findViewById(R.id.lv_item_radio_button);
                holder2.radioButton1.setOnLongClickListener(null);
                holder2.radioButton1.setLongClickable(false);
                holder2.radioButton1.setOnClickListener(this);
                v.setTag(holder2);
            } else {
                v = layoutInflater.inflate(R.layout.check_box_item, parent, false);
                holder1 = new MultiViewHolder();
                holder1.checkBox1 = (CheckBox) v.findViewById(R.id.lv_item_check_box);
                holder1.checkBox1.setOnLongClickListener(null);
                holder1.checkBox1.setLongClickable(false);
                holder1.checkBox1.setOnClickListener(this);

                v.setTag(holder1);
            }

        }

        // Every row, new or recycled, is refreshed from the item at this position; the position
        // tag is what onClick uses to find the item.
        if (v.getTag() instanceof SingleViewHolder) {
            holder2 = (SingleViewHolder) v.getTag();

            holder2.radioButton1.setChecked(itemList.get(position).checked);
            holder2.radioButton1.setTag(position);
            holder2.radioButton1.setText(itemList.get(position).text);

        } else {
            holder1 = (MultiViewHolder) v.getTag();

            holder1.checkBox1.setChecked(itemList.get(position).checked);
            holder1.checkBox1.setTag(position);
            holder1.checkBox1.setText(itemList.get(position).text);
        }
        return v;
    }

    /**
     * lastSelection starts at -1, so the first radio click has no previous row to clear.
     */
    public SelectionListAdapter(Context context, boolean singleSelection) {
        singelSelectionFlag = singleSelection;
        lastSelection = -1;
        itemList = new ArrayList<ListItem>();

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The buttons registered in getView carry their row position as tag, so their clicks reach the
     * CheckBox or RadioButton branch; the first two branches handle a view whose tag is a view
     * holder.
     */
    @Override
    public void onClick(View v) {

        if (v.getTag() instanceof MultiViewHolder) {
            MultiViewHolder holder = (MultiViewHolder) v.getTag();

            int index = (int) holder.checkBox1.getTag();

            if (itemList.get(index).checked)
                itemList.get(index).checked = false;
            else
                itemList.get(index).checked = true;

            notifyDataSetChanged();

        } else if (v.getTag() instanceof SingleViewHolder) {
            SingleViewHolder holder = (SingleViewHolder) v.getTag();

            int index = (int) holder.radioButton1.getTag();

            if (lastSelection > -1)
                itemList.get(lastSelection).checked = false;

            if (!itemList.get(index).checked) {
                itemList.get(index).checked = true;
                lastSelection = index;
            }
            notifyDataSetChanged();
        } else if (v instanceof CheckBox) {
            if (v.getTag() instanceof Integer) {
                CheckBox checkBox = (CheckBox) v;
                int index = (int) checkBox.getTag();

                // The check box has already toggled itself when the listener runs, so its state is
                // copied as it is, and no redraw is needed because the widget already shows it.
                itemList.get(index).checked = checkBox.isChecked();
            }

        } else if (v instanceof RadioButton) {
            if (v.getTag() instanceof Integer) {
                RadioButton radioButton = (RadioButton) v;

                // Unchecks the previous radio row before checking this one, then redraws so the
                // old row's button updates; e.g. clicking rows 2 then 5 leaves only row 5 checked.
                if (lastSelection > -1)
                    itemList.get(lastSelection).checked = false;

                int index = (int) radioButton.getTag();

                itemList.get(index).checked = true;

                lastSelection = index;

                notifyDataSetChanged();
            }
        }

    }

}
