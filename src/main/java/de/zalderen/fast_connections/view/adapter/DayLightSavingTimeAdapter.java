/*
 * Shows a list of DayLightSavingTime entries as one line of text per row, using a layout and
 * TextView ID supplied by the caller. getView inflates or reuses a row and passes it to bindView,
 * which asks each entry for its description using the adapter's Context.
 */
package de.zalderen.fast_connections.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.zalderen.fast_connections.R;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.ioDevices.bidi.summertime.DayLightSavingTime;

import java.util.ArrayList;

public class DayLightSavingTimeAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;

	/**
	 * Holds the list passed in, or a new empty list when null is passed, so getCount never sees
	 * null.
	 */
	private ArrayList<DayLightSavingTime> zonenList;

	private int viewResourceID;

	private int textViewResourceID;

	private String errorString;

	private Context context;

	public DayLightSavingTimeAdapter(Context context,
			ArrayList<DayLightSavingTime> zonenList, int viewResourceID,
			int textViewResourceID) {
		this.context = context;
		if (zonenList != null) {
			this.zonenList = zonenList;
		} else {
			this.zonenList = new ArrayList<DayLightSavingTime>();
		}
		this.layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.viewResourceID = viewResourceID;
		this.textViewResourceID = textViewResourceID;
		// The error title is looked up once here and is then shown for any null entry in the list.
		errorString = Utility.getStringValue(this.context,
				R.string.pc_dialog_titel_error);
	}

	@Override
	public int getCount() {
		return zonenList.size();
	}

	@Override
	public Object getItem(int pos) {
		return zonenList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = layoutInflater.inflate(viewResourceID, null);
			viewHolder = new ViewHolder();
			viewHolder.textView1 = (TextView) convertView
					.findViewById(textViewResourceID);

			convertView.setTag(viewHolder);
		}

		viewHolder = (ViewHolder) convertView.getTag();

		bindView(viewHolder, position);

		return convertView;
	}

	private void bindView(ViewHolder viewHolder, int position) {
		String description;

		// Skips a position beyond the list; the row then keeps whatever text it showed before.
		if (zonenList.size() > position) {

			DayLightSavingTime type = zonenList.get(position);
			if (type != null) {
				description = type.getDescription(context);
				// A null description is shown as "?".
				description = description == null ? "?" : description;
				viewHolder.textView1.setText(description);
			} else {
				viewHolder.textView1.setText(errorString);
			}
		}
	}

	private static class ViewHolder {
		public TextView textView1;
	}
}
