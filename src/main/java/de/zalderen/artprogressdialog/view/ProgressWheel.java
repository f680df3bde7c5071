package de.zalderen.artprogressdialog.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress view. Without a progress value (below 0) an arc spins around the circle; with a
 * progress from 0 to 1 the arc covers that part of the circle, starting at the top.
 */
public class ProgressWheel extends View {

    /**
     * Degrees per second of the spinning arc, and its length in degrees.
     */
    private static final float SPIN_SPEED = 230f;
    private static final float SPIN_ARC = 90f;
    /**
     * Period in seconds in which the arc of a non-linear wheel grows and shrinks again.
     */
    private static final float ARC_PERIOD = 1.5f;

    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mCircleBounds = new RectF();

    private int mBarWidth;
    private int mBarColor = 0xFF009688;

    /**
     * Progress from 0 to 1; -1 while spinning.
     */
    private float mProgress = -1f;
    /**
     * A linear wheel spins an arc of constant length; otherwise the arc grows and shrinks.
     */
    private boolean mLinearProgress = false;
    private float mSpinAngle = 0f;
    private float mSpinTime = 0f;
    private long mLastTimeAnimated = 0;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBarWidth = (int) (4 * getResources().getDisplayMetrics().density);
        setupPaints();
    }

    private void setupPaints() {
        mBarPaint.setColor(mBarColor);
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeWidth(mBarWidth);
        mRimPaint.setColor(0x22000000);
        mRimPaint.setStyle(Paint.Style.STROKE);
        mRimPaint.setStrokeWidth(mBarWidth);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2f + mBarWidth;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2f + mBarWidth;
        mCircleBounds.set(left, top, left + size - 2 * mBarWidth, top + size - 2 * mBarWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(mCircleBounds, 360, 360, false, mRimPaint);

        long now = SystemClock.uptimeMillis();
        float seconds = mLastTimeAnimated == 0 ? 0 : (now - mLastTimeAnimated) / 1000f;
        mLastTimeAnimated = now;

        if (mProgress < 0) {
            mSpinAngle = (mSpinAngle + SPIN_SPEED * seconds) % 360;
            float arc = SPIN_ARC;
            if (!mLinearProgress) {
                mSpinTime = (mSpinTime + seconds) % ARC_PERIOD;
                arc = 16f + 254f * (float) (1 - Math.cos(2 * Math.PI * mSpinTime / ARC_PERIOD)) / 2f;
            }
            canvas.drawArc(mCircleBounds, mSpinAngle - 90, arc, false, mBarPaint);
            postInvalidateOnAnimation();
        } else {
            canvas.drawArc(mCircleBounds, -90, mProgress * 360f, false, mBarPaint);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            mLastTimeAnimated = 0;
        }
    }

    /**
     * Sets the progress from 0 to 1 (values above 1 count as 1) at once; a value below 0 lets the
     * wheel spin.
     */
    public void setInstantProgress(float progress) {
        mProgress = progress < 0 ? -1f : Math.min(progress, 1f);
        mLastTimeAnimated = 0;
        invalidate();
    }

    /**
     * Returns the progress from 0 to 1, or -1 while spinning.
     */
    public float getProgress() {
        return mProgress;
    }

    public void setLinearProgress(boolean isLinear) {
        mLinearProgress = isLinear;
    }

    public void setBarColor(int barColor) {
        mBarColor = barColor;
        setupPaints();
    }

    public void setBarWidth(int barWidth) {
        mBarWidth = barWidth;
        setupPaints();
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
    }
}
