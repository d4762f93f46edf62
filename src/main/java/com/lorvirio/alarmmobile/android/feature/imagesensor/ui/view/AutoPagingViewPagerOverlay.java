/*
 * Shows a horizontal RecyclerView of images as snapping pages with a play/pause control that,
 * while playing, advances one page every 500 ms and wraps to the first page after the last.
 * initViewPager must run first: it installs the layout manager and adapter, records the item count
 * and starts playing when there are more than two items. Manual snaps arrive through
 * onTargetSnapPosition and timed steps through infiniteLoopForward, and both update
 * mCurrentPageIndex and tell the optional AutoPagingListener which frame is showing. While
 * playing, horizontal swiping is turned off in the layout manager, and pausing turns it back on.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.video.view.LinePagerDecoration;
import com.lorvirio.alarmmobile.android.feature.video.view.PagingColorSelector;
import com.lorvirio.alarmmobile.android.feature.video.view.VideoFeedPagingSelector;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.ViewUtils;
import com.lorvirio.alarmmobile.android.view.TintableImageView;

public class AutoPagingViewPagerOverlay extends FrameLayout implements ImagesListenablePageSnapHelper.TargetSnapPositionListener {

    protected RecyclerView mViewPagerPage;
    private FrameLayout mPlayPause;
    private PrefetchedLinearLayoutManager mPrefetchedLayoutManager;
    private TintableImageView mPlayPauseImageView;
    private AutoPagingListener mAutoPagingListener;
    private int mNumberOfItems;
    private int mCurrentPageIndex = 0;
    private int mStatus = 0; // 0 = pause, 1 = play

    private Handler mHandler = new Handler();
    /**
     * Each run steps one page and reposts itself 500 ms later, so one pending post keeps the loop
     * going until removeCallbacks clears it; two pending copies would run two chains and page
     * twice as fast.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            infiniteLoopForward();
            mHandler.postDelayed(this, 500);
        }
    };

    public AutoPagingViewPagerOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void disablePlayPause() {
        mPlayPauseImageView.setVisibility(View.GONE);
        mPlayPause.setVisibility(View.GONE);
    }

    public void enablePlayPause() {
        mPlayPauseImageView.setVisibility(View.INVISIBLE);
        mPlayPause.setVisibility(View.VISIBLE);
    }

    private void init(Context context) {
        mAutoPagingListener = null;
        final View rootView = inflate(context, R.layout.auto_paging_view_pager_overlay, this);

        mViewPagerPage = rootView.findViewById(R.id.image_pager);
        mPlayPauseImageView = rootView.findViewById(R.id.image_viewer_play_pause_glyph);
        mPlayPause = rootView.findViewById(R.id.play_pause);

        mPlayPauseImageView.setVisibility(INVISIBLE);

        // Passing this registers the overlay as the helper's TargetSnapPositionListener.
        new ImagesListenablePageSnapHelper(this).attachToRecyclerView(mViewPagerPage);
    }

    @Override
    public void onTargetSnapPosition(int position) {
        mCurrentPageIndex = position;
        if(mAutoPagingListener != null) {
            mAutoPagingListener.onFrameChanged(position);
        }
        // The description is 1-based: snapping to position 2 of 5 items formats it with 3 and 5.
        mViewPagerPage.setContentDescription(
                getResources().getString(R.string.accessibility_swipe_to_switch_image, (mCurrentPageIndex + 1), mNumberOfItems));
    }

    private void infiniteLoopForward() {
        // Wraps to the start: with 4 items, index 3 goes to 0, otherwise the index grows by one.
        // The loop only runs with status 1, which is only set when there are more than two items.
        if (mCurrentPageIndex == mNumberOfItems - 1) {
            mCurrentPageIndex = 0;
        } else {
            mCurrentPageIndex++;
        }
        // scrollToPosition jumps without animation, so the listener is told of the change directly
        // here.
        mViewPagerPage.scrollToPosition(mCurrentPageIndex);
        if (mAutoPagingListener != null) {
            mAutoPagingListener.onFrameChanged(mCurrentPageIndex);
        }
    }

    public void setCurrentFrame(final int index) {
        // Pausing goes through playPauseOnClick, so the glyph updates, the listener's
        // onPlayPauseClick fires and the timer stops before the jump.
        if(getPlayPauseStatus() == 1) {
            playPauseOnClick();
        }

        mCurrentPageIndex = index;
        mViewPagerPage.scrollToPosition(index);
    }

    public int getPlayPauseStatus() {
        return mStatus;
    }

    public void playPauseOnClick() {

        // With two or fewer items the status never changes, yet the listener is still told and
        // autoPager still runs with the unchanged status.
        if (mNumberOfItems > 2) {
            if (mStatus == 1) {
                mPlayPauseImageView.setImageResource(R.drawable.icn_pause);
                mStatus = 0;
            } else if (mStatus == 0) {
                mPlayPauseImageView.setImageResource(R.drawable.icn_play);
                mStatus = 1;
            }
            ViewUtils.showThenFadeOut(mPlayPauseImageView, 900, 0);
        }

        if(mAutoPagingListener != null) {
            mAutoPagingListener.onPlayPauseClick();
        }

        autoPager();
    }

    public void setAutoPagingListener(AutoPagingListener autoPagingListener) {
        mAutoPagingListener = autoPagingListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing any pending copy first keeps a single chain running. mStatus survives
        // detaching, so a view re-attached while playing resumes paging, but the listener cleared
        // on detach must be set again.
        if (mStatus == 1) {
            mHandler.removeCallbacks(mRunnable);
            autoPager();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mRunnable);
        mAutoPagingListener = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    private void autoPager(){
        if(mStatus == 1) {
            // The first step comes after 1 ms, then every 500 ms from the runnable. Both branches
            // need mPrefetchedLayoutManager, so initViewPager must have run.
            mHandler.postDelayed(mRunnable, 1);
            enableSwiping(false);
        } else {
            mHandler.removeCallbacks(mRunnable);
            enableSwiping(true);
        }
    }

    private void enableSwiping(final boolean isEnabled) {
        mPrefetchedLayoutManager.setCanScrollHorizontally(isEnabled);
    }

    public interface AutoPagingListener {
        void onFrameChanged(int currentPosition);
        void onPlayPauseClick();
    }

    public void initViewPager(RecyclerView.Adapter adapter, boolean shouldAddDecorator) {
        // Stops a running timer from an earlier setup before the layout manager it toggles is
        // replaced.
        clearTimer();
        mPrefetchedLayoutManager = new PrefetchedLinearLayoutManager(mViewPagerPage.getContext(),
                LinearLayoutManager.HORIZONTAL,
                false);

        mViewPagerPage.setLayoutManager(mPrefetchedLayoutManager);
        mViewPagerPage.setAdapter(adapter);
        mNumberOfItems = adapter.getItemCount();
        if (shouldAddDecorator) {
            PagingColorSelector pagingColorSelector = new VideoFeedPagingSelector(getContext());
            mViewPagerPage.addItemDecoration(new LinePagerDecoration(pagingColorSelector.getActiveColor(),
                    pagingColorSelector.getInactiveColor()));
        }
        // More than two items start playing at once: 5 items give status 1 with swiping off, while
        // 2 items give status 0 with swiping on.
        mStatus = (mNumberOfItems > 2) ? 1 : 0;
        mPlayPause.setOnClickListener(v -> playPauseOnClick());
        mViewPagerPage.setContentDescription(
                getResources().getString(R.string.accessibility_swipe_to_switch_image, (mCurrentPageIndex + 1), mNumberOfItems));
        // Remove talkback action description from the RecyclerView.
        AccessibilityExtensionsKt.removeTalkBackActionDescription(mViewPagerPage);

        autoPager();
    }

    public RecyclerView getViewPager() {
        return mViewPagerPage;
    }

    private static class PrefetchedLinearLayoutManager extends LinearLayoutManager {

        /**
         * Defaults to false, so swiping stays off until autoPager enables it for a paused state.
         */
        private boolean canScrollHorizontally;

        public PrefetchedLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        protected int getExtraLayoutSpace(RecyclerView.State state) {
            // Lays out one extra viewport, the width when horizontal, so the neighbouring page is
            // built before it scrolls in.
            return getOrientation() == HORIZONTAL ? getWidth() : getHeight();
        }

        @Override
        public boolean canScrollHorizontally() {
            return super.canScrollHorizontally() && canScrollHorizontally;
        }

        public void setCanScrollHorizontally(boolean canScrollHorizontally) {
            this.canScrollHorizontally = canScrollHorizontally;
        }
    }

    private void clearTimer() {
        if(mStatus == 1) {
            // removeCallbacksAndMessages(null) drops everything pending on this handler, not only
            // mRunnable.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void stopAutoPager() {
        // Unlike a paused toggle, this leaves the glyph and the swiping setting unchanged.
        mStatus = 0;
        mHandler.removeCallbacksAndMessages(null);
    }

    public void setCurrentPage(int currentPageIndex) {
        // Only records the index; the pager does not scroll and the listener is not told.
        mCurrentPageIndex = currentPageIndex;
    }

    public int getCurrentPage() {
        return mCurrentPageIndex;
    }

}
