package de.zalderen.fast_connections.view.adapter;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/**
 * 
 * <h1>IconArrayAdapter</h1>
 * 
 * Extends {@link ArrayAdapter}<String> with an icon beside each text and a radio button
 * for single selection.
 *
 */
public class IconArrayAdapter extends ArrayAdapter<String> implements View.OnClickListener {

	private List<Integer> images;
	private String[] items;
	private boolean[] checked;

	/**
	 * Items and images are paired by position. Images must be at least as long as items, because
	 * getView indexes images and checked with positions counted from items.
	 */
	public IconArrayAdapter(Context context, String[] items, Integer[] images) {
		super(context, android.R.layout.select_dialog_item, items);
		this.items = items;
		this.images = Arrays.asList(images);
		this.checked = new boolean[images.length];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new RelativeLayout(parent.getContext());
			convertView.setLayoutParams(new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
			// Padding is given in raw pixels, not dp.
			convertView.setPadding(10, 0, 10, 0);
			// listen to every click on the ListView Layout
			convertView.setOnClickListener(this);
			// create a ViewHolder with radiobutton first and add to the convertView
			SingleViewHolder singleViewHolder = new SingleViewHolder();
			singleViewHolder.radioButton1 = new RadioButton(convertView.getContext());
			// no long click handling on the radio button
			singleViewHolder.radioButton1.setOnLongClickListener(null);
			singleViewHolder.radioButton1.setLongClickable(false);
			// The radio button handles its own click, so it needs the listener as well as the row.
			singleViewHolder.radioButton1.setOnClickListener(this);

			singleViewHolder.textView2 = new TextView(convertView.getContext());
			// vertical gravity
			singleViewHolder.textView2.setGravity(Gravity.CENTER_VERTICAL);
			// 1. add text view and vertical align left
			RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            param1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			param1.addRule(RelativeLayout.CENTER_VERTICAL);
			((RelativeLayout) convertView).addView(singleViewHolder.textView2, param1);
			// 2. add radio button and vertical align right
			RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            param2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			param2.addRule(RelativeLayout.CENTER_VERTICAL);
			((RelativeLayout) convertView).addView(singleViewHolder.radioButton1, param2);

			// store the holder in the row view
			convertView.setTag(singleViewHolder);
		}

		if (convertView.getTag() instanceof SingleViewHolder) {
			SingleViewHolder viewHolder = (SingleViewHolder) convertView.getTag();
			if (checked[position]) {
				viewHolder.radioButton1.setChecked(true);
				// The position tag is rewritten on every bind because rows are recycled. onClick
				// reads it back.
				viewHolder.radioButton1.setTag(position);
			} else {
				viewHolder.radioButton1.setChecked(false);
				viewHolder.radioButton1.setTag(position);
			}

	        // From API 17 the icon goes on the start side, so it follows right-to-left layouts.
	        // Older versions always put it on the left.
	        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
	            viewHolder.textView2.setCompoundDrawablesRelativeWithIntrinsicBounds(images.get(position), 0, 0, 0);
	        } else {
	            viewHolder.textView2.setCompoundDrawablesWithIntrinsicBounds(images.get(position), 0, 0, 0);
	        }

			// Converts 12 dp to pixels. For example, a density of 2.0 gives 24 px.
			int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources().getDisplayMetrics());
			viewHolder.textView2.setCompoundDrawablePadding(pixels);
			viewHolder.textView2.setText(items[position]);
		}

		return convertView;
	}

	/**
	 * Mark the item at the given position as selected and all others as not selected.
	 * 
	 * @param position the position
	 */
	public void setChecked(int position) {
		for (int i = 0; i < this.checked.length; i++) {
			// At most one entry ends up true. A position outside the range clears every selection.
			this.checked[i] = i == position;
		}
		notifyDataSetChanged();
	}

	/**
	 * Gets the selected index and return -1 if nothing is selected.
	 * 
	 * @return the selected index
	 */
	public int getSelectedIndex() {
		// Returns the first checked index. setChecked keeps at most one entry checked.
		for (int i = 0; i < this.checked.length; i++) {
			if (checked[i]) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onClick(View v) {
		// A row carries its holder as tag, and a radio button carries its Integer position. This
		// is how the two click sources are told apart.
		if (v.getTag() instanceof SingleViewHolder) {
			// click on the row: position is stored on its radio button
			int position = (Integer) ((SingleViewHolder) v.getTag()).radioButton1.getTag();
			setChecked(position); // selects this position and unselects all others
		}
		else if (v instanceof RadioButton && v.getTag() instanceof Integer) {
			// click on the radio button itself
			int position = (Integer) v.getTag();
			setChecked(position); // selects this position and unselects all others
		}
	}

	private static class SingleViewHolder {
		public TextView textView2;
		public RadioButton radioButton1;
	}
}
