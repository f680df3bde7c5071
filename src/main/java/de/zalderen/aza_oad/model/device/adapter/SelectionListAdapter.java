/*
 * Backs a list view in which each entry shows a check box (multi-selection) or a radio button
 * (single-selection) beside its text, with rows built in code rather than inflated. The
 * constructor turns the given objects into ListItem entries holding display text, original index
 * and a checked flag. getView binds these entries to recycled rows, onClick changes their flags,
 * and the bulk methods and getSelectedItems rewrite or read them. Each row's button carries its
 * current position as a tag, which is how a click finds its entry.
 */
package de.zalderen.aza_oad.model.device.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AcousticLogger;

import java.util.ArrayList;

public class SelectionListAdapter extends BaseAdapter implements View.OnClickListener
{
    /**
     * Fixed at construction: true builds radio-button rows with one selection at a time, false
     * builds check-box rows.
     */
    private final boolean singelSelectionFlag;
    private final float fontSize;
    private final ArrayList<ListItem> itemList;

    /**
     * Position of the entry last checked by a single-selection click, or -1 for none; only onClick
     * updates it, so the bulk methods leave it as it was.
     */
    private int lastSelection;

    /**
     * Entries start unchecked and keep the order of items. A null element reaches the last branch
     * and throws NullPointerException when toString is called on it.
     */
    public SelectionListAdapter(final Object[] items, final int fontSize, final boolean singelSelectionFlag)
    {
        this.singelSelectionFlag = singelSelectionFlag;
        this.lastSelection = -1;

        itemList = new ArrayList(items.length);
        this.fontSize = (float) fontSize;

        for (int i = 0; i < items.length; i++)
        {
            if (items[i] instanceof String)
            {
                itemList.add(new ListItem(false, i, (String) items[i]));
            } else if (items[i] instanceof AcousticLogger)
            {
                AcousticLogger acousticLogger = (AcousticLogger) items[i];

                // A logger shows as "network - serial", e.g. network 3 and serial 1042 give "3 -
                // 1042".
                String text = acousticLogger.getNetworkNumber() + " - " + acousticLogger.getSerialNumber();

                itemList.add(new ListItem(false, i, text));
            } else if(items[i] instanceof SelectionListItem)
            {
                String text = ((SelectionListItem) items[i]).getListTitel();
                itemList.add(new ListItem(false, i, text));
            }
            else
            {
                itemList.add(new ListItem(false, i, items[i].toString()));
            }
        }
    }

    public void selectAllItem()
    {
        // The null and size checks skip the refresh when there is nothing to change.
        if (itemList != null && itemList.size() > 0)
        {
            // arrayPosition equals the entry's own index in itemList, so
            // itemList.get(listItem.arrayPosition) is the loop entry itself.
            for (ListItem listItem : itemList)
            {
                itemList.get(listItem.arrayPosition).checked = true;
            }
            notifyDataSetChanged();
        }
    }

    public void unSelectAllItem()
    {
        if (itemList != null && itemList.size() > 0)
        {
            for (ListItem listItem : itemList)
            {
                itemList.get(listItem.arrayPosition).checked = false;
            }

            notifyDataSetChanged();
        }
    }

    public void invertSelection()
    {
        if (itemList != null && itemList.size() > 0)
        {
            for (ListItem listItem : itemList)
            {
                // Each entry is flipped on its own: checked, unchecked, checked becomes unchecked,
                // checked, unchecked.
                itemList.get(listItem.arrayPosition).checked = !itemList.get(listItem.arrayPosition).checked;
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Collects the positions of checked entries in ascending order, e.g. {0, 2} when the first and
     * third are checked; gives null, not an empty array, when nothing is checked.
     */
    public int[] getSelectedItems()
    {
        int[] result = null;

        if (itemList != null && itemList.size() > 0)
        {
            ArrayList<Integer> outputList = new ArrayList<>();
            for (ListItem listItem : itemList)
            {
                if (itemList.get(listItem.arrayPosition).checked)
                {
                    outputList.add(listItem.arrayPosition);
                }
            }

            if (outputList.size() > 0)
            {
                result = new int[outputList.size()];

                for (int i = 0; i < outputList.size(); i++)
                {
                    result[i] = outputList.get(i);
                }
            }
        }

        return result;
    }

    @Override
    public int getCount()
    {

        if (itemList != null)
        {
            return itemList.size();
        } else
        {
            return 0;
        }
    }

    @Override
    public Object getItem(int position)
    {
        if (itemList != null)
        {
            return itemList.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A row is built only when no recycled view is given; the holder stored as its tag lets
        // later binds reuse the same button and text view.
        if (convertView == null)
        {

            if (singelSelectionFlag)
            {
                convertView = new LinearLayout(parent.getContext());
                SingelViewHolder singelViewHolder = createSingleSelectionListView(convertView);

                convertView.setTag(singelViewHolder);

            } else
            {
                convertView = new LinearLayout(parent.getContext());
                MultiViewHolder multiViewHolder = createMultiSelectionListView(convertView);

                convertView.setTag(multiViewHolder);
            }
        }

        // A recycled row keeps the holder type it was built with, so the holder type decides which
        // button to update.
        if (convertView.getTag() instanceof SelectionListAdapter.SingelViewHolder)
        {
            SingelViewHolder viewHolder = (SingelViewHolder) convertView.getTag();
            viewHolder.radioButton1.setChecked(itemList.get(position).checked);
            // The tag is rewritten on every bind because a recycled row may now show another
            // position; onClick reads this tag.
            viewHolder.radioButton1.setTag(position);
            viewHolder.textView2.setText(itemList.get(position).text);
        } else
        {
            MultiViewHolder viewHolder = (MultiViewHolder) convertView.getTag();
            viewHolder.checkBox1.setChecked(itemList.get(position).checked);
            viewHolder.checkBox1.setTag(position);
            viewHolder.textView2.setText(itemList.get(position).text);
        }

        return convertView;
    }

    private MultiViewHolder createMultiSelectionListView(View convertView)
    {
        // The row and its button both report to this adapter. The row's tag is the holder and the
        // button's tag is an Integer position, which is how onClick tells the two apart.
        convertView.setOnClickListener(this);
        CheckBox checkBox = new CheckBox(convertView.getContext());

        // Long clicks on the button are turned off so that only short clicks change the selection.
        checkBox.setOnLongClickListener(null);
        checkBox.setLongClickable(false);
        checkBox.setOnClickListener(this);

        TextView textView = new TextView(convertView.getContext());

        textView.setTextSize(fontSize);


        ((LinearLayout) convertView).addView(checkBox);
        ((LinearLayout) convertView).addView(textView);

        MultiViewHolder viewHolder = new MultiViewHolder();

        viewHolder.checkBox1 = checkBox;
        viewHolder.textView2 = textView;

        return viewHolder;
    }


    private SingelViewHolder createSingleSelectionListView(View convertView)
    {
        convertView.setOnClickListener(this);
        RadioButton radioButton = new RadioButton(convertView.getContext());

        radioButton.setOnLongClickListener(null);
        radioButton.setLongClickable(false);
        radioButton.setOnClickListener(this);

        TextView textView = new TextView(convertView.getContext());

        textView.setTextSize(fontSize);


        ((LinearLayout) convertView).addView(radioButton);
        ((LinearLayout) convertView).addView(textView);

        SingelViewHolder viewHolder = new SingelViewHolder();

        viewHolder.radioButton1 = radioButton;
        viewHolder.textView2 = textView;

        return viewHolder;
    }

    /**
     * The holder checks must come first: a row's tag is a holder, so the later Integer-tag
     * branches only see direct button clicks.
     */
    @Override
    public void onClick(View v)
    {
        //row callback
        if (v.getTag() instanceof MultiViewHolder)
        {
            CheckBox checkBox = ((MultiViewHolder) v.getTag()).checkBox1;

            int pos = (int) checkBox.getTag();

            itemList.get(pos).checked = !itemList.get(pos).checked;

            notifyDataSetChanged();
        } else if (v.getTag() instanceof SingelViewHolder)
        {
            RadioButton radioButton = ((SingelViewHolder) v.getTag()).radioButton1;

            int pos = (int) radioButton.getTag();

            // The previous choice is cleared first. Clicking the already selected row clears it
            // and then sets it again, so that row stays selected.
            if (lastSelection > -1)
            {
                itemList.get(lastSelection).checked = false;
            }

            if (!itemList.get(pos).checked)
            {
                itemList.get(pos).checked = true;
                lastSelection = pos;
            }

            notifyDataSetChanged();

            //item call back
        } else if (v instanceof CheckBox && v.getTag() instanceof Integer)
        {
            // A direct check-box click copies the box's own new state into the entry; no refresh
            // is needed because the box already shows that state.
            CheckBox cb = (CheckBox) v;
            itemList.get((int) cb.getTag()).checked = cb.isChecked();
        } else if (v instanceof RadioButton && v.getTag() instanceof Integer)
        {
            RadioButton rb = (RadioButton) v;

            // Unlike a row click, a direct radio click always checks the clicked entry; the
            // refresh redraws the previously chosen button as unchecked.
            if (lastSelection > -1)
            {
                itemList.get(lastSelection).checked = false;
            }
            int pos = (int) rb.getTag();
            itemList.get(pos).checked = true;

            lastSelection = pos;

            notifyDataSetChanged();
        }
    }

    private static class MultiViewHolder
    {
        public CheckBox checkBox1;
        public TextView textView2;
    }

    private static class SingelViewHolder
    {
        public RadioButton radioButton1;
        public TextView textView2;
    }

    /**
     * arrayPosition is the index in the constructor's items array, and checked is the only field
     * that changes afterwards.
     */
    private class ListItem
    {
        private final int arrayPosition;
        private final String text;
        private boolean checked;


        public ListItem(boolean checked, int arrayPosition, String text)
        {
            this.checked = checked;
            this.arrayPosition = arrayPosition;
            this.text = text;
        }
    }
}
