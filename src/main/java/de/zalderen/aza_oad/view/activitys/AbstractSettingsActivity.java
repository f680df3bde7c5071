/*
 * Base screen for settings pages laid out as a grid with a headline and a back label. onCreate
 * inflates the layout and attaches only the back label's click listener. Grid clicks on
 * GridViewAdapterItem entries go to onGridViewAdapterItemClick, and other entries are ignored. The
 * back label finishes the screen after setStopBtOnActivityPause(false).
 */
package de.zalderen.aza_oad.view.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import de.zalderen.aza_oad.R;
import de.zalderen.fast_connections.view.adapter.GridViewAdapterItem;

public abstract class AbstractSettingsActivity extends AbstractBluetoothActivity implements android.view.View.OnClickListener, android.widget.AdapterView.OnItemClickListener {
    private TextView backFrameLayout;
    protected GridView gridView;
    private TextView headLine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gried_view);
        backFrameLayout = (TextView) findViewById(R.id.tv_back_label);
        // Views missing from the layout stay null, so the back label and the headline are checked
        // before use.
        if(backFrameLayout != null) backFrameLayout.setOnClickListener(this);

        headLine = (TextView) findViewById(R.id.tv_grid_view_headline);

        gridView = (GridView) findViewById(R.id.gv_grid_view);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object object = parent.getAdapter().getItem(position);
        if(object instanceof GridViewAdapterItem){
            onGridViewAdapterItemClick((GridViewAdapterItem) object);
        }
    }

    @Override
    public void onClick(View v) {
        if(backFrameLayout != null && backFrameLayout.getId() == v.getId()){
            // Set before finish so that the pause which finishing triggers already sees it.
            setStopBtOnActivityPause(false);
            finish();
        }
    }

    protected void setHeadlineText(String title){
        if(headLine != null) headLine.setText(title);
    }

    protected TextView getHeadLine(){
        return headLine;
    }

    protected abstract void onGridViewAdapterItemClick(GridViewAdapterItem gridViewAdapterItem);
}
