/*
 * Provides a compound view with a network-number text field and a device-ID spinner, inflated from
 * a layout into this LinearLayout. initView fills the spinner's private StringsAdapter with "1" to
 * "49". setSelectableItems later replaces that list in place and calls notifyDataSetChanged. The
 * getters parse the displayed text back into numbers and return -1 when parsing fails or a view is
 * missing.
 */
package de.zalderen.fast_connections.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.zalderen.fast_connections.R;
import de.zalderen.fast_connections.model.Utility;

import java.util.ArrayList;

public class DeviceSelectorView extends LinearLayout {

    /**
     * These fields stay null when the context is null or the layout lacks the id. The setters
     * check for null, while the getters fall back to -1 through their catch blocks.
     */
    TextView networkNumberTextView;
    EditText networkNumberEditText;
    TextView deviceIdTextView;
    Spinner deviceIdSpinner;
    View rootView;


    public DeviceSelectorView(Context context) {
        super(context);

        initView(context);
    }

    public DeviceSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public DeviceSelectorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }


    private void initView(Context context) {
        if (context != null) {
            DisplayMetrics metrics = Utility.getDisplayMetrics(context);

            if (metrics != null) {

                // Padding is 5 dp converted with scaledDensity, or 10 raw pixels when no display
                // metrics are available.
                int padding = Utility.getPixelValueFromDPIValue(5, metrics.scaledDensity);
                setPadding(padding, padding, padding, padding);
            } else
                setPadding(10, 10, 10, 10);

            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            setLayoutParams(layoutParams);

            // With this view as the root, inflate attaches the layout's children here and returns
            // this view, so findViewById searches this view.
            rootView = inflate(context, R.layout.device_selector_view, this);


            // Root-View
            networkNumberTextView = (TextView) rootView.findViewById(R.id.tv_device_selector_view_net_num);
            networkNumberEditText = (EditText) rootView.findViewById(R.id.et_device_selector_view_net_num);
            deviceIdTextView = (TextView) rootView.findViewById(R.id.tv_device_selector_view_device_id);
            deviceIdSpinner = (Spinner) rootView.findViewById(R.id.sp_device_selector_view_device_id);


            if (deviceIdSpinner != null) {
                StringsAdapter adapter = new StringsAdapter();
                // getView needs this inflater to create rows, so it must be set before the adapter
                // reaches the spinner.
                adapter.inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                adapter.updateList = new ArrayList<String>();

                // device IDs 1..49
                for (int i = 0; i < 49; i++) {
                    adapter.updateList.add(Integer.toString(i + 1));
                }

                deviceIdSpinner.setAdapter(adapter);
            }
        }
    }

    /**
     * Reuses the StringsAdapter created in initView and replaces its list. For example, [3, 50, 7]
     * leaves "3" and "7". Duplicates are kept, and null or an empty array only clears the list.
     */
    public void setSelectableItems(int[] ids) {
        StringsAdapter adapter;
        if (ids != null) {
            if (ids.length > 0) {
                adapter = (StringsAdapter) deviceIdSpinner.getAdapter();
                if (!adapter.isEmpty()) {
                    adapter.clear();
                }
                for (int i : ids) {
                    if (i != 50) {  // ID 50 is not selectable
                        adapter.updateList.add(Integer.toString(i));
                    }
                }
            } else {
                adapter = (StringsAdapter) deviceIdSpinner.getAdapter();
                if (!adapter.isEmpty()) {
                    adapter.clear();
                }
            }
        } else {
            adapter = (StringsAdapter) deviceIdSpinner.getAdapter();
            if (!adapter.isEmpty()) {
                adapter.clear();
            }
        }
        // Without this call the spinner keeps its old item count and rows after the list changes.
        adapter.notifyDataSetChanged();
    }

    public void setDeviceIdSpinnerEnabled(boolean enabled) {
        if (deviceIdSpinner != null) {
            deviceIdSpinner.setEnabled(enabled);
        }
    }

    public void setNetworkNumberEnabled(boolean enabled) {
        if (networkNumberEditText != null) {
            networkNumberEditText.setEnabled(enabled);
            // The field also loses focusability, so a disabled field cannot take focus.
            networkNumberEditText.setFocusable(enabled);
        }
    }

    /**
     * id is a list position, not a device ID: in the default list, 4 selects "5". Positions
     * outside 0 to count-1 are ignored.
     */
    public void setSelectedSpinnerItem(int id) {
        if (deviceIdSpinner != null)
            if (deviceIdSpinner.getCount() > id)
                if (id > -1) {
                    deviceIdSpinner.setSelection(id);
                }
    }

    public int getNetworkNumber() {

        try {
            // Empty or non-numeric text throws NumberFormatException and yields -1. Typing -1
            // gives the same value.
            return Integer.valueOf(networkNumberEditText.getText().toString());
        } catch (Exception e) {
            return -1;
        }
    }

    public void setNetworkNumber(int netNumber) {

        try {
            networkNumberEditText.setText(String.valueOf(netNumber));
        } catch (Exception e) {
            networkNumberEditText.setText("");
        }
    }

    public int getSelectedDeviceID() {

        try {
            // Parses the text of the selected row. With no selection or an empty list the lookup
            // fails, and -1 is returned.
            return Integer.valueOf(deviceIdSpinner.getItemAtPosition(deviceIdSpinner.getSelectedItemPosition()).toString());
        } catch (Exception ex) {
            return -1;
        }
    }

    public int getSelectedIndex() {

        try {
            // This is the position in the list, not the device ID shown there.
            return deviceIdSpinner.getSelectedItemPosition();
        } catch (Exception ex) {
            return -1;
        }
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        if (deviceIdSpinner != null)
            if (listener != null) {
                deviceIdSpinner.setOnItemSelectedListener(listener);
            }
    }


    /**
     * setSelectableItems changes updateList directly through the fields, so this list is the
     * spinner's only data.
     */
    private class StringsAdapter extends BaseAdapter {

        private LayoutInflater inflate;
        private ArrayList<String> updateList;


        private void clear() {
            if (updateList != null) {
                updateList.clear();
            }
        }

        public StringsAdapter() {
        }

        /**
         * Returns count of items in Array
         *
         * @see #updateList
         */
        public int getCount() {
            if (updateList != null)
                return updateList.size();
            else
                return 0;
        }

        /**
         * @see #updateList
         */
        public Object getItem(int position) {
            if (updateList != null)
                return updateList.get(position);

            return "";
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Fills the row view with the item text.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;

            if (view == null) {
                // Rows are inflated without a parent. The ViewHolder kept in the tag lets recycled
                // rows skip findViewById. BaseAdapter also uses getView for the drop-down list.
                view = inflate.inflate(R.layout.spinner_list_item, null);
                holder = new ViewHolder();
                holder.textView1 = (TextView) view.findViewById(R.id.sp_list_item);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            if (!updateList.isEmpty()) {
                holder.textView1.setText(updateList.get(position));
            } else {
                holder.textView1.setText("");
            }
            return view;
        }
    }


    private static class ViewHolder {
        TextView textView1;
    }

}
