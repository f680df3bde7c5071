/*
 * Shows DruloEkmParameter records in the fixed measurement list-item layout, one row each, with
 * start time, end time, minimum pressure limit and maximum pressure limit. Callers fill the list
 * with add, may reorder it with sortItems, and remove entries by position or all at once. Each
 * change calls notifyDataSetChanged. The two label strings passed to the constructor replace the
 * layout's labels when a row is first inflated.
 */
package de.zalderen.fast_connections.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.zalderen.fast_connections.R;
import de.zalderen.fast_connections.model.DateUtils;
import de.zalderen.fast_connections.model.ioDevices.drulo.DruloEkmParameter;

import java.util.ArrayList;
import java.util.Collections;

public class DruloEkmItemAdapter extends BaseAdapter {

	private ArrayList<DruloEkmParameter> druloEkmDataSets;

	private LayoutInflater layoutInflater;

	private int viewResourceID;
	
	private String minPressureLimitLable;
	
	private String maxPressureLimitLable;

	public DruloEkmItemAdapter(Context context,
							   String minPressureLimitLable,
							   String maxPressureLimitLable) {
		super();
		// This layout is reused: its interval field shows the minimum limit, and its
		// measuring-values field shows the maximum limit.
		this.viewResourceID = R.layout.list_view_item_measurement;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		druloEkmDataSets = new ArrayList<DruloEkmParameter>();

		this.minPressureLimitLable = minPressureLimitLable;
		this.maxPressureLimitLable = maxPressureLimitLable;
	}

	public void clear() {
		druloEkmDataSets.clear();
		notifyDataSetChanged();
	}

	public void removeDruloEkmDataSet(int position) {
		// position must be in range, or ArrayList.remove throws IndexOutOfBoundsException.
		druloEkmDataSets.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * Appends at the end without sorting and returns false for an entry already present by equals.
	 * Call sortItems afterwards to restore order.
	 */
	public boolean add(DruloEkmParameter druloEkmParameter) {
		boolean added = false;
		if (!druloEkmDataSets.contains(druloEkmParameter)) {
			added = druloEkmDataSets.add(druloEkmParameter);
			notifyDataSetChanged();
		}
		return added;
	}

	/**
	 * Sorts by the natural ordering of DruloEkmParameter. Lists with zero or one item are left
	 * alone and trigger no redraw.
	 */
	public void sortItems() {
		if (druloEkmDataSets.size() > 1) {
			Collections.sort(druloEkmDataSets);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return druloEkmDataSets.size();
	}

	@Override
	public DruloEkmParameter getItem(int position) {
		return druloEkmDataSets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(viewResourceID, null);
			convertView.setOnLongClickListener(null);
			convertView.setLongClickable(false);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.startTimeTextView = (TextView) convertView
					.findViewById(R.id.tv_list_view_item_start_time);
			viewHolder.endTimeTextView = (TextView) convertView
					.findViewById(R.id.tv_list_view_item_end_time);
			viewHolder.minPressureLimitTextView = (TextView) convertView
					.findViewById(R.id.tv_list_view_item_interval_time);
			// The labels are the same for every row, so they are set only on inflation, not on
			// each bind; a label view missing from the layout is skipped.
			TextView minPressureLimitLableView = (TextView) convertView
					.findViewById(R.id.tv_list_view_item_interval_time_label);
			if (minPressureLimitLableView != null) {
				minPressureLimitLableView.setText(minPressureLimitLable);
			}
			TextView maxPressureLimitLableView = (TextView) convertView
					.findViewById(R.id.tv_list_view_item_measuring_values_label);
			if (maxPressureLimitLableView != null) {
				maxPressureLimitLableView.setText(maxPressureLimitLable);
			}
			viewHolder.maxPressureLimitTextView = (TextView) convertView
					.findViewById(R.id.tv_list_view_item_measuring_values);

			convertView.setTag(viewHolder);
		}

		final DruloEkmParameter druloEkmParameter = getItem(position);

		final ViewHolder viewHolder = (ViewHolder) convertView.getTag();

		// getItem returns null only if a null entry was added; in that case every field shows "?".
		if (druloEkmParameter != null) {
			// Both times pass through getTime before the shared DateUtils instance formats them.
			viewHolder.startTimeTextView.setText(DateUtils.getInstance()
					.formatDateTime(druloEkmParameter.getRealStartingTime().getTime()));
			viewHolder.endTimeTextView.setText(DateUtils.getInstance()
					.formatDateTime(druloEkmParameter.getRealEndingTime().getTime()));
			viewHolder.minPressureLimitTextView.setText(Integer
					.toString(druloEkmParameter.getMinPressureLimit()));
			viewHolder.maxPressureLimitTextView.setText(Integer
					.toString(druloEkmParameter.getMaxPressureLimit()));
		} else {
			viewHolder.startTimeTextView.setText("?");
			viewHolder.endTimeTextView.setText("?");
			viewHolder.minPressureLimitTextView.setText("?");
			viewHolder.maxPressureLimitTextView.setText("?");
		}

		return convertView;
	}

	private static class ViewHolder {
		TextView startTimeTextView;

		TextView endTimeTextView;

		TextView minPressureLimitTextView;

		TextView maxPressureLimitTextView;
	}
}
