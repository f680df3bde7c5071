package de.zalderen.fast_connections.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * <h1>SelectionListAdapter</h1>
 * 
 * SelectionListAdapter with own ListView Layout<br>
 * extends BaseAdapter and set a listener to Radio Button, Check Box
 * 
 *
 */
public class SelectionListAdapter extends BaseAdapter implements View.OnClickListener {
	private ArrayList<ListItem> itemList;
	private boolean singelSelectionFlag;
	private int lastSelection;
	private float fontSize;

	/**
	 * Instantiates a new selection list adapter.
	 * 
	 * @param fileList the list items; only String entries are shown
	 * @param textSize the text size
	 * @param singleSelection the single selection
	 */
	public SelectionListAdapter(Object[] fileList, int textSize, boolean singleSelection) {
		// Non-String entries are skipped, but each ListItem keeps its index in the original array.
		// For example, {"a", 5, "b"} gives list entries with arrayPosition 0 and 2 at list indices
		// 0 and 1.
		singelSelectionFlag = singleSelection;
		// -1 means no radio selection has been made yet.
		lastSelection = -1;
		this.itemList = new ArrayList<ListItem>(fileList.length);
		// Applied with TextView.setTextSize, which reads the value as sp.
		this.fontSize = textSize;
		for (int i = 0; i < fileList.length; i++) {
			Object oItem = fileList[i];
			if (oItem instanceof String) {
				this.itemList.add(new ListItem(false, i, (String) oItem));
			}
		}

	}

	/**
	 * Select all item in List View.
	 */
	public void selectAllItem() {
		if (itemList != null && itemList.size() > 0) {
			for (ListItem item : itemList) {
				item.checked = true;
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Un select all item in ListView.
	 */
	public void unSelectAllItem() {
		if (itemList != null && itemList.size() > 0) {
			for (ListItem item : itemList) {
				item.checked = false;
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Invert the current selection.
	 */
	public void invertSelection() {
		if (itemList != null && itemList.size() > 0) {
			for (ListItem item : itemList) {
				if (item.checked) {
					item.checked = false;
				} else {
					item.checked = true;
				}
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Gets the selected items from List View.
	 * 
	 * @return the selected items, if item are selected, else null
	 */
	public int[] getSelectedItems() {
		// Returns null, not an empty array, when nothing is selected or the list is empty.
		int[] selectedItems = null;
		if (itemList != null && itemList.size() > 0) {
			ArrayList<Integer> selectItem = new ArrayList<Integer>();
			for (ListItem item : itemList) {
				if (item.checked) {
					// The values are arrayPosition entries, meaning indexes into the constructor
					// array.
					selectItem.add(item.arrayPosition);
				}
			}
			if (selectItem.size() > 0) {
				selectedItems = new int[selectItem.size()];
				for (int i = 0; i < selectItem.size(); i++) {
					selectedItems[i] = selectItem.get(i);
				}
			}
		}

		return selectedItems;
	}

	// ///////////////////// Override BaseAdapter Methods /////////////////////////

	@Override
	public int getCount() {
		return itemList != null ? itemList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return itemList != null ? itemList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The flag is fixed after construction, so every row gets the same holder type.
			// getView relies on this in its else branch.
			if (singelSelectionFlag) {
				// single Selection
				convertView = new LinearLayout(parent.getContext());
				convertView.setTag(createSingleSelectionListView(convertView));
			} else {
				convertView = new LinearLayout(parent.getContext());
				convertView.setTag(createMultiSelectionListView(convertView));
			}
		}
		// store the position on the button, it is read back in onClick
		if (convertView.getTag() instanceof SingleViewHolder) {
			SingleViewHolder h = (SingleViewHolder) convertView.getTag();
			h.radioButton1.setChecked(itemList.get(position).checked);
			h.radioButton1.setTag(position);
			h.textView2.setText(itemList.get(position).text);
		} else {
			MultiViewHolder h = (MultiViewHolder) convertView.getTag();
			h.checkBox1.setChecked(itemList.get(position).checked);
			h.checkBox1.setTag(position);
			h.textView2.setText(itemList.get(position).text);
		}
		return convertView;
	}

	/**
	 * Creates the multi selection list view.
	 * 
	 * @param convertView the convert view
	 * @return the multi view holder
	 */
	private MultiViewHolder createMultiSelectionListView(View convertView) {
		// listen to every click on the ListView Layout
		convertView.setOnClickListener(this);
		// create a CheckBox first and add to the convertView
		CheckBox checkBox1 = new CheckBox(convertView.getContext());
		// no long click handling on the check box
		checkBox1.setOnLongClickListener(null);
		checkBox1.setLongClickable(false);
		checkBox1.setOnClickListener(this);
		// and now set the name label parameter for the CheckBox
		TextView textView2 = new TextView(convertView.getContext());
		textView2.setTextSize(fontSize);

		// add CheckBox and TextView
		((LinearLayout) convertView).addView(checkBox1);
		((LinearLayout) convertView).addView(textView2);
		// Add those created views to MultiViewHolder class
		MultiViewHolder holder = new MultiViewHolder();
		holder.checkBox1 = checkBox1;
		holder.textView2 = textView2;
		return holder;
	}

	/**
	 * Creates the single selection list view.
	 * 
	 * @param convertView the convert view
	 * @return the single view holder
	 */
	private SingleViewHolder createSingleSelectionListView(View convertView) {
		// listen to every click on the ListView Layout
		convertView.setOnClickListener(this);
		// create a radiobutton first and add to the convertView
		RadioButton radioButton1 = new RadioButton(convertView.getContext());

		// no long click handling on the radio button
		radioButton1.setOnLongClickListener(null);
		radioButton1.setLongClickable(false);

		radioButton1.setOnClickListener(this);
		// and now set the name label parameter for the Button
		TextView textView2 = new TextView(convertView.getContext());
		textView2.setTextSize(fontSize);

		((LinearLayout) convertView).addView(radioButton1); // add first the radio button than the text view
		((LinearLayout) convertView).addView(textView2);
		SingleViewHolder holder = new SingleViewHolder();
		holder.radioButton1 = radioButton1;
		holder.textView2 = textView2;
		return holder;
	}

	// //////////////// Listener OnClick Method ////////////////////////////
	@Override
	public void onClick(View v) {
		// A click on a multi-selection row toggles its entry.
		if (v.getTag() instanceof MultiViewHolder) {
			int selectedPosition = (Integer) ((MultiViewHolder) v.getTag()).checkBox1.getTag();
			if (itemList.get(selectedPosition).checked) {
				itemList.get(selectedPosition).checked = false;
			} else {
				itemList.get(selectedPosition).checked = true;
			}
			notifyDataSetChanged();
		} else if (v.getTag() instanceof SingleViewHolder) {
			// click on the row: position is stored on its radio button
			int selectedPosition = (Integer) ((SingleViewHolder) v.getTag()).radioButton1.getTag();
			// Clears the previous radio selection first. Clicking the already selected row sets it
			// again, so it stays selected.
			if (lastSelection > -1) {
				itemList.get(lastSelection).checked = false;
			}
			if (!itemList.get(selectedPosition).checked) {
				itemList.get(selectedPosition).checked = true;
				lastSelection = selectedPosition;
			}
			notifyDataSetChanged();
		}
		else if (v instanceof CheckBox && v.getTag() instanceof Integer) {
			int selectedPosition = (Integer) v.getTag();
			// The check box has already toggled itself. Its state is copied without a refresh,
			// since the view already shows it.
			itemList.get(selectedPosition).checked =  ((CheckBox )v).isChecked();
		} else if (v instanceof RadioButton && v.getTag() instanceof Integer) {
			// click on the radio button itself
			if (lastSelection > -1) {
				itemList.get(lastSelection).checked = false;
			}
			int selectedPosition = (Integer) v.getTag();
			// A radio button click always selects and never toggles off.
			itemList.get(selectedPosition).checked = true;
			lastSelection = selectedPosition;
			notifyDataSetChanged();
		}

	}

	// //////////////// Inner Classes ///////////////////////////////

	private static class MultiViewHolder {
		public CheckBox checkBox1;
		public TextView textView2;

	}

	private static class SingleViewHolder {
		public TextView textView2;
		public RadioButton radioButton1;
	}

	/**
	 * <h1>ListItem</h1>
	 * 
	 * This is the container list item for SelectionListAdapter
	 * required: <br>
	 * checked = CheckBox state | RadioButton state
	 * position = position of the entry in the array given to the constructor
	 * text = text of the ListView item
	 */
	private class ListItem {
		private boolean checked;
		private int arrayPosition;
		private String text;

		public ListItem(boolean checked, int position, String text) {
			this.checked = checked;
			this.arrayPosition = position;
			this.text = text;
		}
	}


}
