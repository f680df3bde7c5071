/*
 * Shows a grid of three tiles that open the write, read and load correlation activities. Each
 * tile's icon comes from a static bitmap that is loaded only while its field is still null, so it
 * is reused by later instances in the same process. The grid's clicks are routed to this activity,
 * and onGridViewAdapterItemClick maps each tile's item type to the activity it opens.
 */
package de.zalderen.aza_oad.view.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import de.zalderen.aza_oad.R;
import de.zalderen.aza_oad.model.GridViewAdapterItemFactory;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.view.adapter.GridViewAdapterItem;
import de.zalderen.fast_connections.view.adapter.GridViewAdapterV2;

/**
 *
 * Diese Activity dient zur Anzeige der Menüpunkte zum Arbeiten mit einer Korrelationsfunktion.
 *
 */
public class CorrelationOverviewActivity extends AbstractSettingsActivity {

	/**
	 * These are static, so they outlive this activity instance; each one is loaded in onCreate
	 * only if it is still null.
	 */
	private static Bitmap loadCorrelationBitmap;
	private static Bitmap programCorrelationBitmap;
	private static Bitmap readOutCorrelationBitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHeadlineText(Utility.getStringValue(this,R.string.start_screen_correlation));

		if ( loadCorrelationBitmap == null ) {
			loadCorrelationBitmap = Utility.loadBitmap(this, R.drawable.m_ic_load_correlation);
		}
		if ( programCorrelationBitmap == null ) {
			programCorrelationBitmap = Utility.loadBitmap(this, R.drawable.m_ic_program_correlation);
		}
		if ( readOutCorrelationBitmap == null ) {
			readOutCorrelationBitmap = Utility.loadBitmap(this, R.drawable.m_ic_read_out_correlation);
		}

		// gridView comes from the inherited settings activity. If it is null, no tiles are added,
		// though the bitmaps are still loaded.
		if ( gridView != null ){
			GridViewAdapterV2 gridViewAdapter = new GridViewAdapterV2(this, R.layout.grid_view_tile, R.id.tv_grid_view_label);
			gridViewAdapter.addItem(GridViewAdapterItemFactory.createWriteCorrelationItem(Utility.getStringValue(this,R.string.correlation_overview_create),programCorrelationBitmap));
			gridViewAdapter.addItem(GridViewAdapterItemFactory.createReadCorrelationItem(Utility.getStringValue(this,R.string.correlation_overview_reat_out),readOutCorrelationBitmap));
			gridViewAdapter.addItem(GridViewAdapterItemFactory.createLoadCorrelationItem(Utility.getStringValue(this,R.string.correlation_overview_load),loadCorrelationBitmap));

			gridView.setAdapter(gridViewAdapter);
			gridView.setOnItemClickListener(this);
		}
	}

	@Override
	protected void onGridViewAdapterItemClick(GridViewAdapterItem gridViewAdapterItem) {
		// Item types 192, 191 and 190 open CorrelationWriteActivity, CorrelationReadActivity and
		// CorrelationLoadActivity respectively, each after calling
		// setStopBtOnActivityPause(false). Any other type does nothing.
		switch (gridViewAdapterItem.getItemType()){
			case 192:
				setStopBtOnActivityPause(false);
				startActivity(new Intent(this, CorrelationWriteActivity.class));
				break;
			case 191:
				setStopBtOnActivityPause(false);
				startActivity(new Intent(this, CorrelationReadActivity.class));
				break;
			case 190:
				setStopBtOnActivityPause(false);
				startActivity(new Intent(this, CorrelationLoadActivity.class));
				break;
			default:
				break;
		}
	}
}
