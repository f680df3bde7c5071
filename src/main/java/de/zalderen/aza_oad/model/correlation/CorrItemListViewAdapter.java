/*
 * Supplies a list view with correlation rows and section headers, all kept in one ordered list.
 * addItem and removeItem change that list and refresh the view. getView picks one of two row
 * layouts by isSection, keeps the found child views in a ViewHolder stored as the row's tag, and
 * then fills the row from the item. Both the status bitmaps and the rotation animation are static:
 * the first adapter built loads them, and every later adapter and row shares them.
 */
package de.zalderen.aza_oad.model.correlation;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.zalderen.aza_oad.R;
import de.zalderen.fast_connections.model.DateUtils;
import de.zalderen.fast_connections.model.Utility;

import java.util.ArrayList;

public class CorrItemListViewAdapter extends BaseAdapter {

    public static final int TYPE_ITEM = 1;

    /**
     * Type values must stay within 0 to getViewTypeCount() minus one, so 0 and 1 fit the count of
     * 2.
     */
    public static final int TYPE_SEPARATOR = 0;
    private static Bitmap loadingBitmap;
    private static Bitmap correlationEvaluatedBitmap;
    private static Bitmap correlationNotEvaluatedBitmap;
    private final LayoutInflater mInflater;
    private final ArrayList<CorrItemInterface> correlationItemList;
    /**
     * One animation object is shared by every row whose icon spins, so all pending icons turn in
     * step.
     */
    private static RotateAnimation rotateAnimation = null;

    public CorrItemListViewAdapter(Context context) {
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        correlationItemList = new ArrayList<>();
        // Built once: a full turn from 0 to 360 degrees about the view's centre (0.5, 0.5
        // relative), at constant speed, 2500 ms per turn, repeating without end.
        if (rotateAnimation == null) {
            rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
            rotateAnimation.setDuration(2500);
        }
        if (loadingBitmap == null){
            loadingBitmap = Utility.loadBitmap(context, R.drawable.ic_ab_zahnrad_black);
        }
        if (correlationEvaluatedBitmap == null){
            correlationEvaluatedBitmap = Utility.loadBitmap(context, R.drawable.ic_check_ok);
        }
        if (correlationNotEvaluatedBitmap == null){
            correlationNotEvaluatedBitmap = Utility.loadBitmap(context, R.drawable.ic_chancel);
        }
    }

    public void addItem(final CorrItemInterface corrItem) {
        correlationItemList.add(corrItem);
        notifyDataSetChanged();
    }

    /**
     * Items are matched with equals. An absent item gives false, and the view is still told the
     * data changed.
     */
    public boolean removeItem(final CorrItemInterface corrItem){
        boolean res = false;
        if (correlationItemList.contains(corrItem)){
            res = correlationItemList.remove(corrItem);
        }
        notifyDataSetChanged();
        return res;
    }


    @Override
    public int getItemViewType(int position
    ) {
        // The list view reuses convertView only for rows of the same type, so a header view is
        // never handed back for an entry row or the other way round.
        return correlationItemList.get(position).isSection() ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getCount() {
        return correlationItemList.size();
    }

    @Override
    public Object getItem(int position
    ) {
        return correlationItemList.get(position);
    }

    @Override
    public View getView(int position,
                        View convertView,
                        ViewGroup parent
    ) {
        ViewHolder holder;
        // The holder is filled only when a new view is inflated. A reused view brings its own
        // holder through the tag.
        if (convertView == null) {
            final int rowType = getItemViewType(position);
            holder = new ViewHolder();
            switch (rowType) {
                case TYPE_SEPARATOR:
                    convertView = mInflater.inflate(R.layout.list_correlation_section, null);
                    holder.titelTextView = (TextView)convertView.findViewById(R.id.tv_list_correlation_section_titel);
                    break;
                case TYPE_ITEM:
                default:
                    convertView = mInflater.inflate(R.layout.list_correlation_entry, null);
                    holder.stateImageView = (ImageView)convertView.findViewById(R.id.iv_list_correlation_entry_state);
                    holder.titelTextView = (TextView)convertView.findViewById(R.id.tv_list_correlation_entry_titel);
                    holder.correlationDescription = (TextView)convertView.findViewById(R.id.tv_list_correlation_entry_description);
                    holder.correlationTime = (TextView)convertView.findViewById(R.id.tv_list_correlation_entry_time);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // A header row sets only the title, because its layout holds no time, description or icon
        // views.
        final CorrItemInterface cii = correlationItemList.get(position);
        if (!cii.isSection()) {
            holder.titelTextView.setText(cii.getTitle());
            holder.correlationTime.setText(DateUtils.getInstance().formatDateTime(cii.getCorrelationTime()));
            holder.correlationDescription.setText(cii.getDescription());
            // Status icon, for example: computed and evaluated shows the check bitmap; computed
            // but not evaluated shows the cancel bitmap; not computed with the analog failure flag
            // set shows a still gear; otherwise the gear spins as pending. Any animation left on a
            // reused view is cleared before a still icon is shown.
            if (cii.isCorrelationComputed()){
                holder.stateImageView.clearAnimation();
                if (cii.isCorrelationEvaluated()){
                    holder.stateImageView.setImageBitmap(correlationEvaluatedBitmap);
                }else{
                    holder.stateImageView.setImageBitmap(correlationNotEvaluatedBitmap);
                }
            }else if (cii.isComputeAnalogCorrelationFail()){
                holder.stateImageView.clearAnimation();
                holder.stateImageView.setImageBitmap(loadingBitmap);
            }else{
                holder.stateImageView.setImageBitmap(loadingBitmap);
                holder.stateImageView.startAnimation(rotateAnimation);
            }
        } else {
            holder.titelTextView.setText(cii.getTitle());
        }
        return convertView;

    }

    @Override
    public long getItemId(int position
    ) {
        // The id is the position itself, so ids move when an earlier item is removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two type constants that getItemViewType returns.
        return 2;
    }

    private static class ViewHolder {

        public boolean section;
        public TextView titelTextView;
        public TextView correlationDescription;
        public TextView correlationTime;
        public ImageView stateImageView;
    }
}
