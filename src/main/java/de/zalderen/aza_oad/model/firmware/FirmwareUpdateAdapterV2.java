/*
 * Feeds a list with firmware updates shown as two kinds of rows, section headers and update
 * entries, chosen by each element's isSection flag. Elements are added, removed or cleared through
 * the adapter, which keeps them in insertion order and tells the list to redraw. getView inflates
 * a layout per row kind, caches its child views in a ViewHolder stored as the row's tag, and fills
 * it from the element. Entry rows get a title, the formatted update date, the state text, a
 * state-dependent background and an icon that spins while loading. Icons and the rotation are held
 * statically and created by the first constructor call that finds them null.
 */
package de.zalderen.aza_oad.model.firmware;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import de.zalderen.fast_connections.model.firmware.FirmwareUpdateAdapterV2Interface;

import java.util.ArrayList;

public class FirmwareUpdateAdapterV2 extends BaseAdapter {

    /**
     * Row kinds must lie in 0 to getViewTypeCount()-1, so the list recycles a row only into a
     * position of the same kind and the cached holder fits.
     */
    private static final int TYPE_SEPARATOR = 0;

    private static final int TYPE_ITEM = 1;

    /**
     * Shared by all adapter instances; loaded once when still null and kept for later instances.
     */
    private static Bitmap loadingBitmap;

    private static Bitmap evaluatedBitmap;

    private static Bitmap notEvaluatedBitmap;

    private static Bitmap saveBitmap;

    /**
     * One animation object is started on every loading icon, so all spinning icons share its
     * timing.
     */
    private static RotateAnimation rotateAnimation;

    private final ArrayList<FirmwareUpdateAdapterV2Interface> fullFirmwareUpdates;

    private final LayoutInflater mInflater;

    private static class ViewHolder {

        public ImageView loadingStateImageView;

        public TextView titelTextView;

        public TextView description;

        public TextView updateState;
    }

    public FirmwareUpdateAdapterV2(Context context) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        fullFirmwareUpdates = new ArrayList<FirmwareUpdateAdapterV2Interface>();

        // Gives the DateUtils singleton the context before getView formats update dates with it.
        DateUtils.getInstance().setContext(context);

        if (loadingBitmap == null)
            loadingBitmap = Utility.loadBitmap(context, R.drawable.ic_ab_zahnrad_black);
        if (evaluatedBitmap == null)
            evaluatedBitmap = Utility.loadBitmap(context, R.drawable.ic_check_ok);
        if (notEvaluatedBitmap == null)
            notEvaluatedBitmap = Utility.loadBitmap(context, R.drawable.ic_chancel);
        if (saveBitmap == null)
            saveBitmap = Utility.loadBitmap(context, R.drawable.ic_ab_save_white);

        if (rotateAnimation == null) {
            // Makes a full turn about the view's centre at constant speed, repeating without end,
            // one turn per 2500 ms.
            rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setDuration(2500);
        }
    }

    public boolean addItem(final FirmwareUpdateAdapterV2Interface firmwareUpdate) {

        boolean erg = false;
        // Duplicates by equals are rejected, and the list is only notified when something was
        // actually added.
        if (fullFirmwareUpdates.contains(firmwareUpdate) == false) {
            erg = fullFirmwareUpdates.add(firmwareUpdate);
            notifyDataSetChanged();
        }
        return erg;
    }

    public boolean removeItem(FirmwareUpdateAdapterV2Interface firmwareUpdate) {

        boolean erg = false;
        if (fullFirmwareUpdates.contains(firmwareUpdate)) {
            erg = fullFirmwareUpdates.remove(firmwareUpdate);
        }
        // Notifies the list even when nothing was removed.
        notifyDataSetChanged();
        return erg;
    }

    public void clear() {

        if (fullFirmwareUpdates.size() > 0) {
            fullFirmwareUpdates.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Linear scan that returns the first element with that ID, or null when none matches.
     */
    public FirmwareUpdateAdapterV2Interface getItemForFirmwareID(int firmwareID) {

        FirmwareUpdateAdapterV2Interface erg = null;
        for (FirmwareUpdateAdapterV2Interface fuavi : fullFirmwareUpdates) {
            if (fuavi.getFirmwareID() == firmwareID)
                return fuavi;
        }
        return erg;
    }

    @Override
    public int getItemViewType(int position) {
        return fullFirmwareUpdates.get(position).isSection()
                ? TYPE_SEPARATOR
                : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return fullFirmwareUpdates.size();
    }

    @Override
    public Object getItem(int position) {
        return fullFirmwareUpdates.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the ID, so IDs shift when elements are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only fresh rows are inflated; a recycled row reuses the holder kept in its tag.
        if (convertView == null) {
            int rowType = getItemViewType(position);
            holder = new ViewHolder();
            switch (rowType) {
                case TYPE_ITEM:
                    convertView = mInflater.inflate(R.layout.list_correlation_entry, null);
                    holder.loadingStateImageView = (ImageView) convertView.findViewById(R.id.iv_list_correlation_entry_state);
                    holder.titelTextView = (TextView) convertView.findViewById(R.id.tv_list_correlation_entry_titel);
                    holder.description = (TextView) convertView.findViewById(R.id.tv_list_correlation_entry_description);
                    holder.updateState = (TextView) convertView.findViewById(R.id.tv_list_correlation_entry_time);
                    break;

                case TYPE_SEPARATOR:
                    // Section rows get the save icon and a hidden date icon once, at inflation,
                    // because neither depends on the element.
                    convertView = mInflater.inflate(R.layout.list_correlation_section, null);
                    holder.titelTextView = (TextView) convertView.findViewById(R.id.tv_list_correlation_section_titel);
                    ((ImageView) convertView.findViewById(R.id.iv_list_correlation_section_state))
                            .setImageBitmap(saveBitmap);
                    ((ImageView) convertView.findViewById(R.id.iv_list_correlation_section_date)).setVisibility(View.INVISIBLE);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FirmwareUpdateAdapterV2Interface fuavi = fullFirmwareUpdates.get(position);
        if (!fuavi.isSection()) {

            holder.titelTextView.setText(fuavi.getTitle());

            holder.description.setText(DateUtils.getInstance().formatDateTime(fuavi.getUpdateDate()));

            String updateState = fuavi.getUpdateState();
            holder.updateState.setText(updateState);

            // A recycled row keeps its old background, so every branch sets one; the selection
            // blue wins over the DEPRECATED and TEST colours.
            if (!convertView.isSelected()) {
                if (updateState.equals("DEPRECATED")) {
                    convertView.setBackgroundColor(Color.argb(255, 255, 212, 128));
                } else if (updateState.equals("TEST")) {
                    convertView.setBackgroundColor(Color.argb(255, 255, 112, 77));
                } else {
                    convertView.setBackgroundColor(Color.TRANSPARENT);
                }
            } else {
                convertView.setBackgroundColor(Color.argb(255, 51, 153, 255));
            }

            // A loading exception wins over the loading flag and shows the cancel icon; clearing
            // the animation stops a spin left over from the row's previous use.
            if (fuavi.getLoadingException() == null) {
                if (fuavi.isLoading() == false) {
                    holder.loadingStateImageView.clearAnimation();
                    holder.loadingStateImageView.setImageBitmap(evaluatedBitmap);
                } else {
                    holder.loadingStateImageView.setImageBitmap(loadingBitmap);
                    holder.loadingStateImageView.startAnimation(rotateAnimation);
                }
            } else {
                holder.loadingStateImageView.clearAnimation();
                holder.loadingStateImageView.setImageBitmap(notEvaluatedBitmap);
            }
        } else {
            // Section rows carry only a title; a holder built from the section layout has no other
            // fields set.
            holder.titelTextView.setText(fuavi.getTitle());
        }

        return convertView;
    }
}
