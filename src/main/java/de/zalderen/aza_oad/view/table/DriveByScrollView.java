/*
 * A vertical scroll view that drags one linked view along. Each time it scrolls, the linked view
 * jumps to the same y position, with x forced to 0.
 */
package de.zalderen.aza_oad.view.table;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class DriveByScrollView extends ScrollView {

    private DriveByScrollView dataOneScrollView;



    public DriveByScrollView(Context context) {
        super(context);
    }

    public DriveByScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DriveByScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only one view is linked at a time. A new call replaces it, and null unlinks.
     */
    public void setSlaveScrollView(DriveByScrollView scrollView) {
        dataOneScrollView = scrollView;
    }

    // keeps the slave view vertically in sync with this one
    @Override
    protected void onScrollChanged(int xPosition, int yPosition, int xPosition2, int yPosition2) {
        if (dataOneScrollView != null) {
            dataOneScrollView.scrollTo(0, yPosition);
        }
    }



}
