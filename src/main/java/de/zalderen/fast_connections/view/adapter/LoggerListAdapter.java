package de.zalderen.fast_connections.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 
 * <h1>LoggerListAdapter</h1>
 * 
 * Adapter for a ListView whose rows show a serial number text view, <br>
 * a logger image view and a delete image view. <p>
 * 
 * A click on the delete image view removes the item from the list. <br>
 * If an {@link OnItemRemoveEventListener} is set, it is called with the removed item.
 * 
 */
public class LoggerListAdapter extends BaseAdapter implements View.OnClickListener {
	// all fields and labels will be set by constructor or the setter method
	private ArrayList<LoggerListAdapterItem> loggerListItems;
	/**
	 * Null until set. Removals then happen without a callback.
	 */
	private OnItemRemoveEventListener onItemRemoveEventListener;
	private int viewResourceID;
	private int textViewID;
	private int iconImageViewID;
	private int deleteImageViewID;
	private LayoutInflater layoutInflater;

	/**
	 * The IDs must name views inside the given layout. The delete image view is required, because
	 * getView registers the click listener on it.
	 */
	public LoggerListAdapter(Context context, int viewResourceID, int textViewID, int iconImageViewID, int deleteImageViewID) {
		this.viewResourceID = viewResourceID;
		this.textViewID = textViewID;
		this.iconImageViewID = iconImageViewID;
		this.deleteImageViewID = deleteImageViewID;
		this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loggerListItems = new ArrayList<LoggerListAdapterItem>();
	}

	/**
	 * Add a item of the class LoggerListAdapterItem to the individual LoggerListAdapter Class loggerListItems.
	 * 
	 * @param adapterItem LoggerListAdapterItem item (container with all needed data)
	 * @return boolean - operation successful
	 */
	public synchronized boolean addItem(LoggerListAdapterItem adapterItem) {
		// Duplicates are not rejected. Use contains first when an item may already be present.
		if (loggerListItems != null && adapterItem != null) {
			boolean result = loggerListItems.add(adapterItem);
			// Refresh View with model data
			this.notifyDataSetChanged();
			return result;
		}
		return false;
	}

	/**
	 * Add a item of the class LoggerListAdapterItem to the individual LoggerListAdapter Class loggerListItems.
	 * 
	 * @param index position where the LoggerListAdapterItem should be inserted in loggerListItems list
	 * @param adapterItem LoggerListAdapterItem item (container with all needed data)
	 * @return boolean - operation successful
	 */
	public synchronized boolean addItem(int index, LoggerListAdapterItem adapterItem) {
		if (loggerListItems != null && adapterItem != null) {
			// The index must lie in 0..size, or ArrayList throws IndexOutOfBoundsException.
			loggerListItems.add(index, adapterItem);
			// Refresh View with model data
			this.notifyDataSetChanged();
			return true;
		}
		return false;
	}

	/**
	 * Removes the item at the given index.
	 * 
	 * @param index the index of the item to remove
	 * @param notifyData true to refresh the view afterwards
	 * @return the removed item, or null if the list is empty
	 */
	public LoggerListAdapterItem remove(int index, boolean notifyData) {
		// Returns null only when the list is empty. notifyData false allows several removals to be
		// batched with a single refresh.
		if (loggerListItems != null && loggerListItems.size() > 0) {
			LoggerListAdapterItem item = loggerListItems.remove(index);
			if (notifyData) {
				this.notifyDataSetChanged();
			}
			return item;
		}
		return null;
	}

	/**
	 * Gets the loggerListItems items of the individual LoggerListAdapter Class.
	 * 
	 * @return the loggerListItems
	 */
	public ArrayList<LoggerListAdapterItem> getLoggerListItems() {
		// Returns the adapter's own list. Changes made through it must be followed by
		// notifyDataSetChanged, or the view will show stale rows.
		return loggerListItems;
	}

	/**
	 * Clear LoggerListAdapter
	 */
	public synchronized void clearAdapterItem() {
		if (loggerListItems != null && loggerListItems.size() > 0) {
			loggerListItems.clear();
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Checks if the list contains the specified element.
	 * 
	 * @param object the element to check
	 * @return true, if the element exists, else false
	 */
	public boolean contains(LoggerListAdapterItem object) {
		// Matches by LoggerListAdapterItem.equals, which compares serial number, network ID and
		// network device ID only.
		if (loggerListItems != null && loggerListItems.contains(object)) {
			return true;
		}
		return false;
	}

	// //////////////// Listener Inner Interface ///////////////////////////

	/**
	 * Listener that is called when an item was removed by a click on its delete image view.
	 */
	public interface OnItemRemoveEventListener {
		public void onItemRemoveEvent(LoggerListAdapterItem deletedLogger);
	}

	/**
	 * Sets the listener that is called when an item was removed.
	 * 
	 * @param onItemRemoveEventListener The listener this class should call on
	 */
	public void setOnItemRemoveEventListener(OnItemRemoveEventListener onItemRemoveEventListener) {
		this.onItemRemoveEventListener = onItemRemoveEventListener;
	}

	// //////////////// Listener OnClick Method ////////////////////////////

	@Override
	public void onClick(View v) {
		// Only delete image views are registered here. Their tag holds the row position set by the
		// last getView.
		int row = (Integer) v.getTag();

		// A position at or beyond the current size is ignored. This can happen when the tag is
		// older than the latest removal.
		if (loggerListItems != null && loggerListItems.size() > row) {
			LoggerListAdapterItem item = loggerListItems.remove(row);// remove the current selected item
			// The list is refreshed before the listener runs, so the listener already sees the
			// shortened list.
			this.notifyDataSetChanged();
			if (onItemRemoveEventListener != null) {
				onItemRemoveEventListener.onItemRemoveEvent(item);
			}
		}

	}

	// //////////////// Override BaseAdapter Methods ///////////////////////
	@Override
	public int getCount() {
		return loggerListItems == null ? 0 : loggerListItems.size();
	}

	@Override
	public Object getItem(int position) {
		return loggerListItems == null ? null : loggerListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// on first run initialise convert view and its holder with all needed widgets
			convertView = layoutInflater.inflate(viewResourceID, null);

			// no long click handling on the rows
			convertView.setOnLongClickListener(null);
			convertView.setLongClickable(false);

			ViewHolder holder = new ViewHolder();
			holder.serialNumberTextView = (TextView) convertView.findViewById(textViewID);
			holder.loggerImageView = (ImageView) convertView.findViewById(iconImageViewID);
			holder.deleteImageView = (ImageView) convertView.findViewById(deleteImageViewID);
			// One listener serves all rows. The row is identified by the position tag, not by the
			// view.
			holder.deleteImageView.setOnClickListener(this); // set to LoggerListAdapter (implemented OnClickListener)
			convertView.setTag(holder);// store the Holder in the row view
		}

		LoggerListAdapterItem item = loggerListItems.get(position);

		// getting holder to fill the current view
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// get the serial number as string
		String serialNumber = Integer.toString(item.getSerialNumber());
		holder.serialNumberTextView.setText(serialNumber);

		// check if LoggerList Item has an icon
		if (item.getIcon() != null) {
			holder.loggerImageView.setImageBitmap(item.getIcon());
		} else {
			holder.loggerImageView.setImageDrawable(null);
		}

		// set View Visibility (value in LoggerListAdapterItem)
		if (item.isDelete()) {
			holder.deleteImageView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the icon's space, so rows with and without the delete icon keep the
			// same layout.
			holder.deleteImageView.setVisibility(View.INVISIBLE);
		}
		// the position is read back in onClick
		holder.deleteImageView.setTag(position);

		return convertView;
	}

	// ///////////////// Inner Classes ///////////////////////////////

	private static class ViewHolder {
		TextView serialNumberTextView;
		ImageView loggerImageView;
		ImageView deleteImageView;
	}
}
