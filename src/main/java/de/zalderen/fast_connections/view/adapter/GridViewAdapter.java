/*
 * Supplies grid cells that each show an item's description and bitmap, optionally running a
 * loading animation. Items live in an internal list. The add and clear methods are synchronized
 * and notify the view. remove can skip notification, so several removals can be made before one
 * notifyDataSetChanged. getView reuses cells through a ViewHolder tag and starts or clears the
 * shared animation according to each item's isLoadingAnimationShown.
 */
package de.zalderen.fast_connections.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class GridViewAdapter extends BaseAdapter {

	/**
	 * Inflater taken from the constructor's context.
	 */
	private LayoutInflater vi;
	private ArrayList<GridViewAdapterItem> chartViewItems;
	private int textViewID;
	private int imageViewID;
	private int viewResourceID;
	/**
	 * One Animation instance shared by every animated cell. It stays null until
	 * setLoadingAnimation is called.
	 */
	private Animation animation;

	public GridViewAdapter(Context context, int viewResourceID, int textViewID, int imageViewID) {
		super();

		this.viewResourceID = viewResourceID;
		this.textViewID = textViewID;
		this.imageViewID = imageViewID;

	    vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    
	    chartViewItems = new ArrayList<GridViewAdapterItem>();
	}
	
	/**
	 * A null item is rejected with false. Otherwise it is appended and the grid refreshed.
	 */
	public synchronized boolean addItem(GridViewAdapterItem chartViewItem)
	{
		if(null == chartViewItems || null == chartViewItem)
			return false;
		
		boolean result = chartViewItems.add(chartViewItem);
		notifyDataSetChanged();

		return result;
	}

	/**
	 * Inserts at pos and shifts later items. A pos outside 0 to size throws
	 * IndexOutOfBoundsException.
	 */
	public synchronized boolean addItem(int pos, GridViewAdapterItem chartViewItem)
	{
		if(null == chartViewItems || null == chartViewItem)
			return false;

		chartViewItems.add(pos, chartViewItem);
		notifyDataSetChanged();
		
		return true;
	}
	
	/**
	 * Returns null on an empty list. With notifyAdapter false, the caller must call
	 * notifyDataSetChanged itself.
	 */
	public GridViewAdapterItem remove(int pos, boolean notifyAdapter)
	{
		if(null == chartViewItems || chartViewItems.size() <= 0)
			return null;

		final GridViewAdapterItem item = chartViewItems.remove(pos);
		
		if(notifyAdapter)
			notifyDataSetChanged();

		return item;
	}

	public synchronized void clearChartViewItems()
	{
		// Notifies only when items were actually removed.
		if(null != chartViewItems && chartViewItems.size() > 0)
		{
			chartViewItems.clear();
			notifyDataSetChanged();
		}
	}
	
	public void setLoadingAnimation(Animation animation)
	{
		this.animation = animation;
	}

	@Override
	public int getCount() 
	{
		return chartViewItems.size();
	}

	@Override
	public Object getItem(int position) 
	{
		// An empty list yields null instead of throwing.
		if(null == chartViewItems || chartViewItems.size() <= 0)
			return null;
		return chartViewItems.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup)
	{
		
		ViewHolder holder = null;
		
		if(null == view)
		{
			view = vi.inflate(viewResourceID, null);
			// New cells have long clicks disabled.
			view.setOnLongClickListener(null);
			view.setLongClickable(false);
			holder = new ViewHolder();
			holder.textView = (TextView) view.findViewById(textViewID);
			holder.imageView = (ImageView) view.findViewById(imageViewID);
			
			view.setTag(holder);
		}

		GridViewAdapterItem item = chartViewItems.get(position);

		holder = (ViewHolder) view.getTag();
		holder.textView.setText(item.getDescription());
		holder.imageView.setImageBitmap(item.getImage());

		// A recycled cell must drop its animation when the new item shows none. Otherwise it would
		// keep the animation set for its earlier item.
		if (item.isLoadingAnimationShown())
		{
			// Without a loading animation set, a loading item shows only its image.
			if (null != animation)
				holder.imageView.startAnimation(animation);
		}
		else
			holder.imageView.setAnimation(null);

		return view;
	}
	
	 private static class ViewHolder {
		 TextView textView;
		 ImageView imageView;
	 }
	 
}
