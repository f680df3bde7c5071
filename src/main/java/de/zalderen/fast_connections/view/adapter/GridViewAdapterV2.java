package de.zalderen.fast_connections.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.zalderen.fast_connections.model.Utility;

import java.util.ArrayList;

/**
 * <h1>GridViewAdapterV2</h1>
 * Grid view adapter (extends {@link BaseAdapter}) that shows a description text with an optional image above it.
 * The item layout is given by its resource ID and the ID of the TextView on it.
 */
public class GridViewAdapterV2 extends BaseAdapter {
	private ArrayList<GridViewAdapterItem> gridViewAdapterItems; // the real List which hold the items
	private int viewResourceID; // the Layout ID
	private int textViewID; // the ID of the TextView on the Layout
	private LayoutInflater vi;

	/**
	 * Instantiates a new grid view adapter v2.
	 * 
	 */
	public GridViewAdapterV2(Context context, int viewResourceID, int textViewID) {
		this.viewResourceID = viewResourceID;
		this.textViewID = textViewID;
		vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		gridViewAdapterItems = new ArrayList<GridViewAdapterItem>();
	}

	/**
	 * Returns false and leaves the list unchanged for a null item. Otherwise it appends and
	 * refreshes the grid.
	 */
	public synchronized boolean addItem(GridViewAdapterItem chartView) {
		if (gridViewAdapterItems != null && chartView != null) {
			boolean b = this.gridViewAdapterItems.add(chartView);
			this.notifyDataSetChanged();
			return b;
		}
		return false;
	}

	/**
	 * The index must lie in 0..size, as ArrayList.add requires, or an IndexOutOfBoundsException is
	 * thrown.
	 */
	public synchronized boolean addItem(int index, GridViewAdapterItem chartView) {
		if (gridViewAdapterItems != null && chartView != null) {
			this.gridViewAdapterItems.add(index, chartView);
			this.notifyDataSetChanged();
			return true;
		}
		return false;
	}

	/**
	 * Returns null only when the list is empty. Pass notifyData false to remove several items and
	 * notify once afterwards.
	 */
	public GridViewAdapterItem remove(int index, boolean notifyData) {
		if (gridViewAdapterItems != null && gridViewAdapterItems.size() > 0) {
			GridViewAdapterItem item = gridViewAdapterItems.remove(index);
			if (notifyData) {
				this.notifyDataSetChanged();
			}
			return item;
		}
		return null;

	}

	/**
	 * Clear the Adapter items. important: Notify Data Set Changed is called, if the gridViewAdapterItems List is not null and the size greater 0
	 * @see #notifyDataSetChanged()
	 */
	public synchronized void clearChartViewItems() {
		if (gridViewAdapterItems != null && gridViewAdapterItems.size() > 0) {
			gridViewAdapterItems.clear();
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return this.gridViewAdapterItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null on an empty list. Otherwise the position must be within 0..size-1.
		if (gridViewAdapterItems != null && gridViewAdapterItems.size() > 0) {
			return gridViewAdapterItems.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The ID is the position, so IDs shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = vi.inflate(viewResourceID, null);
			// no long click handling on grid items
			convertView.setOnLongClickListener(null);
			convertView.setLongClickable(false);

			ViewHolder h = new ViewHolder();
			h.textView = (TextView) convertView.findViewById(textViewID);
			convertView.setTag(h);

		}

		GridViewAdapterItem item = gridViewAdapterItems.get(position);
		ViewHolder holder = (ViewHolder) convertView.getTag();

		holder.textView.setText(item.getDescription());

		Bitmap itemImage = item.getImage();
		if (itemImage != null) {
			Drawable dr = Utility.getDrawableFromBitmap(holder.textView.getResources(), itemImage);
			// image is shown above the text
			holder.textView.setCompoundDrawables(null, dr, null, null);
		} else {
			holder.textView.setCompoundDrawables(null, null, null, null);
		}

		// dim the items while the grid view is disabled
		if (parent != null) {
			// Alpha is set in both branches because a recycled view may still carry the dimmed
			// value from an earlier bind.
			if (parent.isEnabled()) {
				holder.textView.setAlpha(1.0f);
			} else {
				holder.textView.setAlpha(0.4f);
			}
		}
		return convertView;

	}

	// ///////////////// Inner Classes ///////////////////////////////
	private static class ViewHolder {
		public TextView textView;

	}

}
