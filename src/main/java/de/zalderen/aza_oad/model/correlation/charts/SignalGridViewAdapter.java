/*
 * Adapter for a grid of chart tiles. It keeps an ordered list of SignalChart objects, and each
 * tile shows the chart's title with its thumbnail bitmap drawn above the text. addItem and clear
 * refresh the grid through notifyDataSetChanged. removeLoadingItem takes out a loading
 * placeholder.
 */
package de.zalderen.aza_oad.model.correlation.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.zalderen.aza_oad.R;
import de.zalderen.fast_connections.model.Utility;

import java.util.ArrayList;

public class SignalGridViewAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	private final ArrayList<SignalChart> signalChartArrayList;
	/**
	 * Shared across all adapters and created only once: a linear, endlessly repeating full turn
	 * around the view's centre, lasting 2500 ms per turn.
	 */
	private static RotateAnimation rotaterotateAnimation;

	public SignalGridViewAdapter(final Context context) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		signalChartArrayList = new ArrayList<>();

		if(rotaterotateAnimation == null){
			rotaterotateAnimation = new RotateAnimation(0, 360, 	Animation.RELATIVE_TO_SELF,
					0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotaterotateAnimation.setInterpolator(new LinearInterpolator());
			rotaterotateAnimation.setRepeatCount(Animation.INFINITE);
			rotaterotateAnimation.setDuration(2500);

		}

	}

	public void addItem(final SignalChart item) {
		signalChartArrayList.add(item);
		notifyDataSetChanged();
	}

	/**
	 * Removes only the first LoadingChart found and returns true; returns false if the list holds
	 * none. Unlike addItem and clear, it does not call notifyDataSetChanged.
	 */
	public synchronized boolean removeLoadingItem() {
		for (int i = 0; i < signalChartArrayList.size(); i++) {
			if (signalChartArrayList.get(i) instanceof LoadingChart){
				signalChartArrayList.remove(i);
				return true;
			}
		}
		return false;
	}

	public void clear() {
		signalChartArrayList.clear();
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return signalChartArrayList.size();
	}

	@Override
	public Object getItem(final int position) {
		return signalChartArrayList.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// Ids are plain positions, so an item's id changes when items before it are removed.
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {

		final ViewHolder holder;
		View resultView;

		// A new tile is inflated only when there is no recycled view; recycled views bring their
		// ViewHolder through the tag, which avoids repeated findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			resultView = mInflater.inflate(R.layout.grid_view_tile, null);
			holder.titelTextView = resultView.findViewById(R.id.tv_grid_view_label);
			resultView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			resultView = convertView;
		}
		SignalChart chart = signalChartArrayList.get(position);

		holder.titelTextView.setText(chart.getTitle());
		// Loading tiles return the gear bitmap here, while regular charts return an exported
		// thumbnail or null.
		final Bitmap chartBitmap = chart.getChartBitmap();
		if(chartBitmap != null){
			final Drawable chartDrawable= Utility.getDrawableFromBitmap(holder.titelTextView.getResources(), chartBitmap);
			holder.titelTextView.setCompoundDrawables(null, chartDrawable,null, null);
		}else{
			// The drawable is cleared explicitly, so a recycled tile does not keep the previous
			// chart's image.
			holder.titelTextView.setCompoundDrawables(null, null,null, null);
		}

		return resultView;
	}

	private static class ViewHolder {
		public TextView titelTextView;
	}

}
