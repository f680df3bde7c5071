package de.zalderen.artprogressdialog.model;

import android.content.Context;

import de.zalderen.artprogressdialog.view.ProgressWheel;

/**
 * Holds the settings of a progress wheel. A dialog creates the helper before its layout exists, so
 * the settings are stored here and handed to the wheel once setProgressWheel attaches it.
 */
public class ProgressHelper {

    private ProgressWheel mProgressWheel;
    private boolean mIsLinear = false;
    /**
     * A value below 0 means the wheel spins without a fixed progress.
     */
    private float mProgressVal = -1f;
    private int mBarWidth;
    private int mBarColor;

    public ProgressHelper(Context ctx) {
        mBarWidth = (int) (4 * ctx.getResources().getDisplayMetrics().density);
        mBarColor = 0xFF009688;
    }

    public ProgressWheel getProgressWheel() {
        return mProgressWheel;
    }

    /**
     * Attaches the wheel of the inflated layout and applies the stored settings to it. A null
     * wheel detaches it.
     */
    public void setProgressWheel(ProgressWheel progressWheel) {
        mProgressWheel = progressWheel;
        if (mProgressWheel != null) {
            mProgressWheel.setBarWidth(mBarWidth);
            mProgressWheel.setBarColor(mBarColor);
            mProgressWheel.setLinearProgress(mIsLinear);
            mProgressWheel.setInstantProgress(mProgressVal);
        }
    }

    public void setLinear(boolean isLinear) {
        mIsLinear = isLinear;
        if (mProgressWheel != null) {
            mProgressWheel.setLinearProgress(isLinear);
        }
    }

    /**
     * Sets the progress from 0 to 1 at once, without animating towards it.
     */
    public void setInstantProgress(float progressVal) {
        mProgressVal = progressVal;
        if (mProgressWheel != null) {
            mProgressWheel.setInstantProgress(progressVal);
        }
    }

    /**
     * Returns the progress from 0 to 1, or -1 while the wheel spins freely.
     */
    public float getProgress() {
        if (mProgressWheel != null) {
            return mProgressWheel.getProgress();
        }
        return mProgressVal;
    }

    public void setBarColor(int barColor) {
        mBarColor = barColor;
        if (mProgressWheel != null) {
            mProgressWheel.setBarColor(barColor);
        }
    }
}
