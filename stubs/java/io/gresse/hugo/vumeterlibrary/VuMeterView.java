// Plain stand-in for VuMeterView (io.gresse.hugo.vumeterlibrary:vumeter): the library is not served
// by any registry here. Written from the app's calls.
package io.gresse.hugo.vumeterlibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Vertical bars that move up and down like a level meter while playing, and settle low when
 * stopped. Settings come from the attributes listed in {@link R$styleable}.
 */
public class VuMeterView extends View {

    private static final int DEFAULT_BLOCK_COUNT = 3;
    private static final int DEFAULT_DURATION_MS = 300;
    private static final float DEFAULT_SPACING_DP = 2f;
    /**
     * Stopped bars sit at a fixed tenth of the content height in this stub, whereas the library
     * sets the stopped bar height in pixels through its vumeter_stopSize attribute.
     */
    private static final float REST_LEVEL = 0.1f;
    private static final long FRAME_MS = 16;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random mRandom = new Random();
    private final float mSpacing;
    private final int mDurationMs;
    private final float[] mLevels;
    private final float[] mTargets;
    private boolean mPlaying;
    private long mLastFrameTime;

    public VuMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R$styleable.vumeter_VuMeterView, 0, 0);
        try {
            mSpacing = a.getDimension(R$styleable.vumeter_VuMeterView_android_spacing,
                    DEFAULT_SPACING_DP * getResources().getDisplayMetrics().density);
            int count = Math.max(1, a.getInt(R$styleable.vumeter_VuMeterView_android_max, DEFAULT_BLOCK_COUNT));
            mDurationMs = Math.max(1, a.getInt(R$styleable.vumeter_VuMeterView_android_duration, DEFAULT_DURATION_MS));
            mPaint.setColor(a.getColor(R$styleable.vumeter_VuMeterView_android_color, 0xFF000000));
            mPlaying = !a.getBoolean(R$styleable.vumeter_VuMeterView_android_stopWithTask, false);
            mLevels = new float[count];
            mTargets = new float[count];
        } finally {
            a.recycle();
        }
        for (int i = 0; i < mLevels.length; i++) {
            mLevels[i] = REST_LEVEL;
            mTargets[i] = mPlaying ? nextTarget() : REST_LEVEL;
        }
    }

    /** Starts the bars moving; without animation they jump to new heights at once. */
    public void resume(boolean withAnimation) {
        mPlaying = true;
        for (int i = 0; i < mLevels.length; i++) {
            mTargets[i] = nextTarget();
            if (!withAnimation) {
                mLevels[i] = mTargets[i];
            }
        }
        mLastFrameTime = 0;
        postInvalidateOnAnimation();
    }

    /** Stops the bars; with animation they sink to rest, otherwise they drop there at once. */
    public void stop(boolean withAnimation) {
        mPlaying = false;
        for (int i = 0; i < mLevels.length; i++) {
            mTargets[i] = REST_LEVEL;
            if (!withAnimation) {
                mLevels[i] = REST_LEVEL;
            }
        }
        mLastFrameTime = 0;
        postInvalidateOnAnimation();
    }

    private float nextTarget() {
        return REST_LEVEL + mRandom.nextFloat() * (1f - REST_LEVEL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean moving = step();

        float left = getPaddingLeft();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - getPaddingTop();
        int count = mLevels.length;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float barWidth = Math.max(0f, (width - mSpacing * (count - 1)) / count);
        for (int i = 0; i < count; i++) {
            float barLeft = left + i * (barWidth + mSpacing);
            canvas.drawRect(barLeft, bottom - mLevels[i] * height, barLeft + barWidth, bottom, mPaint);
        }

        if (moving) {
            postInvalidateDelayed(FRAME_MS);
        }
    }

    /** Moves each bar towards its target; returns whether another frame is needed. */
    private boolean step() {
        long now = SystemClock.uptimeMillis();
        long elapsed = mLastFrameTime == 0 ? FRAME_MS : now - mLastFrameTime;
        mLastFrameTime = now;
        float maxMove = Math.min(1f, elapsed / (float) mDurationMs);
        boolean moving = mPlaying;
        for (int i = 0; i < mLevels.length; i++) {
            float diff = mTargets[i] - mLevels[i];
            if (Math.abs(diff) <= maxMove) {
                mLevels[i] = mTargets[i];
                if (mPlaying) {
                    mTargets[i] = nextTarget();
                }
            } else {
                mLevels[i] += Math.signum(diff) * maxMove;
                moving = true;
            }
        }
        return moving;
    }
}
