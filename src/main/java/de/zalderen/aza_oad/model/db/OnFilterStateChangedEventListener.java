/*
 * Callback contract for table filters: it is notified with FILTER_STATE_ACTIVE (10) or
 * FILTER_STATE_INACTIVE (20) and the new list, and it is asked for the current list.
 */
package de.zalderen.aza_oad.model.db;

import de.zalderen.aza_oad.view.table.Filter.DataTableFilterInterface;

import java.util.ArrayList;

public interface OnFilterStateChangedEventListener {
	int FILTER_STATE_ACTIVE = 10;
	int FILTER_STATE_INACTIVE = 20;
	void onFilterStateChangedEvent(int state, ArrayList<DataTableFilterInterface> newFilterList);

	ArrayList<DataTableFilterInterface> getFilterList();
}
