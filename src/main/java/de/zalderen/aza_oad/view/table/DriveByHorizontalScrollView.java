/*
 * A horizontal scroll view that drags one linked view along. Each time it scrolls, the linked view
 * jumps to the same x position, with y forced to 0.
 */
package de.zalderen.aza_oad.view.table;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class DriveByHorizontalScrollView extends HorizontalScrollView {

    private DriveByHorizontalScrollView dataOneScrollView;

    public DriveByHorizontalScrollView(Context context) {
        super(context);
    }

    public DriveByHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DriveByHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only one view is linked at a time. A new call replaces it, and null unlinks.
     */
    public void setSlaveHorizontalScrollView(DriveByHorizontalScrollView horizontalScrollView) {
        dataOneScrollView = horizontalScrollView;
    }

    // keeps the slave view horizontally in sync with this one
    @Override
    protected void onScrollChanged(int xPosition, int yPosition, int xPosition2, int yPosition2) {
        if (dataOneScrollView != null) {
            dataOneScrollView.scrollTo(xPosition, 0);
        }
    }

}
