/*
 * Offers a list of DruloMeasurementParameter entries to pick from, either one at a time with radio
 * buttons or several with check boxes, as chosen by the constructor flag. Rows are built in code
 * as a LinearLayout holding the button, a label and a database icon, which is shown when the entry
 * is saved. Clicks on a row or on its button all reach onClick, which updates the checked flags in
 * itemList and redraws. getSelectedItems then reports the checked positions.
 */
package de.zalderen.fast_connections.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import de.zalderen.fast_connections.R;
import de.zalderen.fast_connections.model.PreferenceManager;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.ioDevices.drulo.DruloMeasurementParameter;

import java.util.ArrayList;

public class DruloMeasurementParameterListSelectionAdapter extends BaseAdapter
		implements OnClickListener {

	/**
	 * Fixed for the adapter's life; decides which holder type getView builds.
	 */
	private boolean singelSelectionFlag;

	private float fontSize;


	/**
	 * Index of the item chosen in single-selection mode, or -1 when none is chosen; used to
	 * uncheck the previous choice.
	 */
	private int lastSelection;

	private ArrayList<ListItem> itemList;

	/**
	 * Static, so the icon is loaded on the first inflated row and then shared by every instance of
	 * this adapter.
	 */
	private static Drawable databaseBitmap;

	public DruloMeasurementParameterListSelectionAdapter(int fontSize,
			boolean singelSelectionFlag) {
		super();
		this.singelSelectionFlag = singelSelectionFlag;
		this.lastSelection = -1;
		this.itemList = new ArrayList<ListItem>();
		this.fontSize = fontSize;
	}

	/**
	 * Appends an unchecked item whose arrayPosition equals its index, and returns false without
	 * change when either argument is null. Items are only appended here and removed only by clear,
	 * so arrayPosition matches the index, which the select and query methods rely on.
	 */
	public boolean addDruloMeasurement(String text,
			DruloMeasurementParameter druloMeasurementParameter) {
		boolean result = false;

		if ((text != null) && (druloMeasurementParameter != null)) {

			int itemCount = itemList.size();

			itemList.add(itemCount, new ListItem(false, itemCount, text,
					druloMeasurementParameter));
			super.notifyDataSetChanged();
			result = true;
		}

		return result;
	}

	public void clear() {
		this.itemList.clear();
		this.lastSelection = -1;
		super.notifyDataSetChanged();
	}

	/**
	 * Checks every item; lastSelection is left as it was.
	 */
	public void selectAllItem() {
		if ((this.itemList != null) && (this.itemList.size() > 0)) {
			for (ListItem listItem : this.itemList) {
				this.itemList.get(listItem.arrayPosition).checked = true;
			}
			super.notifyDataSetChanged();
		}
	}

	public void unSelectAllItem() {
		if ((this.itemList != null) && (this.itemList.size() > 0)) {
			for (ListItem listItem : this.itemList) {
				this.itemList.get(listItem.arrayPosition).checked = false;
			}
			super.notifyDataSetChanged();
		}
	}

	/**
	 * Flips each item's flag; for example, [true, false, false] becomes [false, true, true].
	 */
	public void invertSelection() {
		if ((this.itemList != null) && (this.itemList.size() > 0)) {
			for (ListItem listItem : this.itemList) {
				this.itemList.get(listItem.arrayPosition).checked = !this.itemList
						.get(listItem.arrayPosition).checked;
			}
			super.notifyDataSetChanged();
		}
	}

	/**
	 * Returns the checked positions in ascending order. Returns null, never an empty array, when
	 * the list is empty or nothing is checked.
	 */
	public int[] getSelectedItems() {
		int[] result = null;

		if ((this.itemList != null) && (this.itemList.size() > 0)) {
			ArrayList<Integer> selectedItemsList = new ArrayList<Integer>();

			for (ListItem listItem : this.itemList) {
				if (this.itemList.get(listItem.arrayPosition).checked) {
					selectedItemsList.add(listItem.arrayPosition);
				}
			}
			if (selectedItemsList.size() > 0) {
				result = new int[selectedItemsList.size()];
				for (int i = 0; i < selectedItemsList.size(); i++) {
					result[i] = selectedItemsList.get(i);
				}
			}
		}

		return result;
	}

	@Override
	public int getCount() {
		int result = 0;

		if (itemList != null) {
			result = itemList.size();
		}
		return result;
	}

	@Override
	public DruloMeasurementParameter getItem(int position) {
		DruloMeasurementParameter druloMeasurementParameter = null;

		if (itemList != null) {
			ListItem listItem = itemList.get(position);
			if (listItem != null) {
				druloMeasurementParameter = listItem.druloMeasurementParameter;
			}
		}

		return druloMeasurementParameter;

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SingleViewHolder singleViewHolder = null;
		MultiViewHolder multiViewHolder = null;

		// Only new rows are built here; a reused row keeps the holder type it was built with.
		if (convertView == null) {
			Context context = parent.getContext();

			if (databaseBitmap == null) {
				databaseBitmap = Utility.getDrawable(context,
						R.drawable.ic_ab_save_black);
			}

			if (singelSelectionFlag) {
				convertView = new LinearLayout(parent.getContext());
				singleViewHolder = createSingleSelectionListView(convertView);
				convertView.setTag(singleViewHolder);
			} else {
				convertView = new LinearLayout(parent.getContext());
				multiViewHolder = createMultiSelectionListView(convertView);
				convertView.setTag(multiViewHolder);
			}
		}

		ListItem listItem = itemList.get(position);

		// The mode is read from the holder type in the tag. The button's tag is reset to the
		// current position on every bind, so onClick finds the right item for a recycled row.
		if (convertView.getTag() instanceof SingleViewHolder) {
			singleViewHolder = (SingleViewHolder) convertView.getTag();
			singleViewHolder.radioButton1.setChecked(listItem.checked);
			singleViewHolder.radioButton1.setTag(position);
			singleViewHolder.textView2.setText(listItem.text);
			if (listItem.isSavedInDB()) {
				singleViewHolder.textView3.setVisibility(View.VISIBLE);
			} else {
				singleViewHolder.textView3.setVisibility(View.GONE);
			}
		} else {
			multiViewHolder = (MultiViewHolder) convertView.getTag();
			multiViewHolder.checkBox1.setChecked(listItem.checked);
			multiViewHolder.checkBox1.setTag(position);
			multiViewHolder.textView2.setText(listItem.text);
			if (listItem.isSavedInDB()) {
				multiViewHolder.textView3.setVisibility(View.VISIBLE);
			} else {
				multiViewHolder.textView3.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	private MultiViewHolder createMultiSelectionListView(View convertView) {
		MultiViewHolder result = null;

		// Both the row and its button report to this adapter's onClick: a row click arrives with
		// the holder as its tag, a button click with the position as its tag.
		convertView.setOnClickListener(this);

		// CheckBox
		CheckBox checkBox;
		checkBox = new CheckBox(convertView.getContext());
		checkBox.setOnLongClickListener(null);
		checkBox.setLongClickable(false);
		checkBox.setOnClickListener(this);

		// name
		TextView textView;
		textView = new TextView(convertView.getContext());
		textView.setTextSize(
				TypedValue.COMPLEX_UNIT_SP,
				fontSize);

		// database
		TextView textView2;
		textView2 = new TextView(convertView.getContext());
		// Left padding is 5 times the system density from PreferenceManager, cast to int.
		textView2.setPadding((int) (5 * PreferenceManager.getInstance()
				.getSystemDensity()), 0, 0, 0);
		textView2.setCompoundDrawablesWithIntrinsicBounds(databaseBitmap, null,
				null, null);

		((LinearLayout) convertView).addView(checkBox);
		((LinearLayout) convertView).addView(textView);
		((LinearLayout) convertView).addView((View) textView2);
		((LinearLayout) convertView).setGravity(Gravity.CENTER_VERTICAL);

		result = new MultiViewHolder();
		result.checkBox1 = checkBox;
		result.textView2 = textView;
		result.textView3 = textView2;

		return result;
	}

	private SingleViewHolder createSingleSelectionListView(View convertView) {
		SingleViewHolder holder = null;

		convertView.setOnClickListener(this);

		// RadioButton
		RadioButton radioButton;
		radioButton = new RadioButton(convertView.getContext());
		radioButton.setOnLongClickListener(null);
		radioButton.setLongClickable(false);
		radioButton.setOnClickListener(this);

		// name
		TextView textView;
		textView = new TextView(convertView.getContext());
		textView.setTextSize(
				TypedValue.COMPLEX_UNIT_SP,
				fontSize);

		// database
		TextView textView2;
		textView2 = new TextView(convertView.getContext());
		textView2.setPadding((int) (5 * PreferenceManager.getInstance()
				.getSystemDensity()), 0, 0, 0);
		textView2.setCompoundDrawablesWithIntrinsicBounds(databaseBitmap, null,
				null, null);

		((LinearLayout) convertView).addView(radioButton);
		((LinearLayout) convertView).addView(textView);
		((LinearLayout) convertView).addView((View) textView2);
		((LinearLayout) convertView).setGravity(Gravity.CENTER_VERTICAL);

		holder = new SingleViewHolder();
		holder.radioButton1 = radioButton;
		holder.textView2 = textView;
		holder.textView3 = textView2;

		return holder;
	}

	/**
	 * Row clicks carry a holder tag and are handled by the first two branches; button clicks carry
	 * an Integer tag and fall through to the CheckBox or RadioButton branch.
	 */
	@Override
	public void onClick(View v) {

		if (v.getTag() instanceof MultiViewHolder) {
			MultiViewHolder holder = (MultiViewHolder) v.getTag();
			int index = (int) holder.checkBox1.getTag();

			itemList.get(index).checked = !itemList.get(index).checked;
			notifyDataSetChanged();
		} else if (v.getTag() instanceof SingleViewHolder) {
			SingleViewHolder holder = (SingleViewHolder) v.getTag();
			int index = (int) holder.radioButton1.getTag();
			// The previous choice is cleared first. Clicking the chosen row again (for example,
			// lastSelection 2 and index 2) unchecks it here and rechecks it below, so it stays
			// selected.
			if (lastSelection > -1) {
				itemList.get(lastSelection).checked = false;
			}
			if (!itemList.get(index).checked) {
				itemList.get(index).checked = true;
				lastSelection = index;
			}
			notifyDataSetChanged();
		} else if (v instanceof CheckBox) {
			// The check box has already toggled itself, so its state is copied into the item
			// without a redraw.
			CheckBox checkBox = (CheckBox) v;
			if (checkBox.getTag() instanceof Integer) {
				itemList.get((int) checkBox.getTag()).checked = checkBox
						.isChecked();
			}
		} else if (v instanceof RadioButton) {
			RadioButton radioButton = (RadioButton) v;
			if (radioButton.getTag() instanceof Integer) {
				// Unlike a row click, a direct radio click always checks the target and records it
				// as the new lastSelection.
				if (lastSelection > -1) {
					itemList.get(lastSelection).checked = false;
				}
				int index = (int) radioButton.getTag();
				itemList.get(index).checked = true;
				lastSelection = index;
				notifyDataSetChanged();
			}
		}

	}

	private static class SingleViewHolder {
		private RadioButton radioButton1;

		private TextView textView2;

		private TextView textView3;
	}

	private static class MultiViewHolder {
		private CheckBox checkBox1;

		private TextView textView2;

		private TextView textView3;
	}

	private class ListItem {

		private boolean checked;

		private int arrayPosition;

		private String text;

		private DruloMeasurementParameter druloMeasurementParameter;

		ListItem(boolean checked, int arrayPosition, String text,
				DruloMeasurementParameter druloMeasurementParameter) {
			super();
			this.checked = checked;
			this.arrayPosition = arrayPosition;
			this.text = text;
			this.druloMeasurementParameter = druloMeasurementParameter;
		}

		/**
		 * Returns true when no parameter is held; otherwise returns the parameter's own
		 * isSavedIdDb flag.
		 */
		public boolean isSavedInDB() {
			boolean result = true;

			if (druloMeasurementParameter != null) {
				result = druloMeasurementParameter.isSavedIdDb();
			}

			return result;
		}

	}

}
