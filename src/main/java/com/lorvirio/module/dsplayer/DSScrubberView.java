/*
 * Shows a horizontal, start-snapping strip of event thumbnails, backed by a ThumbnailAdapter over
 * a list owned by this view. setScrubberEvents refills that same list, so the adapter, which
 * received it at construction, sees the new events. Thumbnail taps and drag start and stop are
 * forwarded to the ScrubberListener, while the playback side calls scrollToItem, setItemProgress
 * and updateRangeFill to keep progress fills and scroll position in step with the current event.
 * Fading edge length and a background color come from layout attributes and can be changed later.
 */
package com.lorvirio.module.dsplayer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.module.dsplayer.adapter.ThumbnailAdapter;
import com.lorvirio.module.dsplayer.download.loader.ImageLoader;
import com.lorvirio.module.dsplayer.listeners.ScrubberListener;
import com.lorvirio.module.dsplayer.model.DSEvent;
import com.lorvirio.module.dsplayer.view.GravitySnapHelper;
import com.lorvirio.module.dsplayer.view.ScrollOffsetCalculator;

import java.util.ArrayList;
import java.util.List;

/**
 * Container for thumbnails used to identify events and navigate a DSPlayer.
 */
public class DSScrubberView extends FrameLayout implements ThumbnailAdapter.ItemClickListener {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    /**
     * Same list instance the adapter was given; it is only cleared and refilled, never reassigned,
     * so the adapter keeps seeing its contents.
     */
    private ArrayList<DSEvent> events;
    /**
     * A fadingEdgeColor of -1 after init means no color was set and the background is left alone;
     * a fadingEdgeLength of 0 or less turns the fading edge off.
     */
    private int fadingEdgeColor, fadingEdgeLength;
    private ScrubberListener scrubberListener;
    private ThumbnailAdapter adapter;
    private ScrollStateListener scrollListener;

    public DSScrubberView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }


    private void updateFadingEdge() {
        if (fadingEdgeLength > 0) {
            recyclerView.setHorizontalFadingEdgeEnabled(true);
            recyclerView.setFadingEdgeLength(fadingEdgeLength);
        } else {
            recyclerView.setHorizontalFadingEdgeEnabled(false);
        }
    }

    /**
     * Sets the given progress on every event from start to end, inclusive, and refreshes those items.
     *
     * @param start
     * @param end
     * @param progress
     */

    private void setProgressRange(final int start, final int end, final float progress) {
        // Both ends are inclusive, so start 2 and end 4 set items 2, 3 and 4 and notify a range of
        // 3. Null entries are skipped but still fall inside the notified range.
        for(int index = start; index <= end; index++) {
            final DSEvent event = events.get(index);
            if(event == null) continue;
            event.setProgress(progress);
        }
        adapter.notifyItemRangeChanged(start, (end - start) + 1);
    }

    /**
     * Turns RecyclerView scroll states into start and stop callbacks: DRAGGING means the user
     * began a drag, IDLE means all motion, including any fling or snap, has ended; SETTLING is
     * ignored.
     */
    private static class ScrollStateListener extends RecyclerView.OnScrollListener {
        private ScrubberListener listener;

        private ScrollStateListener(final ScrubberListener listener) {
            this.listener = listener;
        }

        private void setListener(final ScrubberListener listener) {
            this.listener = listener;
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if(newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                if(listener != null) {
                    listener.onScrollStarted();
                }
            } else if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                if(listener != null) {
                    listener.onScrollStopped();
                }
            }
        }
    };

    /**
     * Base init method
     *
     * @param context
     * @param attrs
     */

    private void initViews(final Context context, final AttributeSet attrs) {
        final View view = LayoutInflater.from(context).inflate(R.layout.scrubber_view, this, true);

        recyclerView = view.findViewById(R.id.scrubber_recycler_view);
        // scrubberListener is still null at this point; setScrubberListener hands the real
        // listener to this object later.
        scrollListener = new ScrollStateListener(scrubberListener);

        events = new ArrayList<>();
        adapter = new ThumbnailAdapter(events, this, new ImageLoader());
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(scrollListener);

        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        // With no item animator, progress updates redraw items directly without change animations.
        recyclerView.setItemAnimator(null);
        // Scrolls items so that the items align with the start of the RecyclerView
        final GravitySnapHelper gravitySnapHelper = new GravitySnapHelper(Gravity.START);
        gravitySnapHelper.attachToRecyclerView(recyclerView);

        if (attrs != null) {
            final TypedArray taArray =
                    context.getTheme().obtainStyledAttributes(attrs, R.styleable.DSScrubberView, 0, 0);
            try {
                fadingEdgeColor = taArray.getColor(R.styleable.DSScrubberView_fadingEdgeColor, -1);
                fadingEdgeLength = taArray.getDimensionPixelSize(R.styleable.DSScrubberView_fadingEdgeLength, 0);
            } finally {
                taArray.recycle();
            }
        } else {
            fadingEdgeColor = -1;
            fadingEdgeLength = 0;
        }
        if (fadingEdgeColor != -1) {
            recyclerView.setBackgroundColor(fadingEdgeColor);
        }
        updateFadingEdge();
    }

    /**
     * Negative indexes are ignored; an index at or past the list size throws, as ArrayList.get
     * does.
     */
    private void setEventProgress(final int index, final float progress) {
        if(index >= 0) {
            final DSEvent event = events.get(index);
            if(event == null) return;
            event.setProgress(progress);
        }
    }

    /**
     * Scrolls only as far as needed to show the item. Index 0 scrolls home unless it is already
     * fully visible; the last partly visible item is moved by a horizontal offset from
     * ScrollOffsetCalculator; any other item is scrolled to only when it lies outside the fully
     * visible range.
     */
    void scrollToItem(final int index) {
        if(index < 0 || events == null || events.get(index) == null) return;
        if (index == 0 && layoutManager.findFirstCompletelyVisibleItemPosition() != 0) {
            recyclerView.smoothScrollToPosition(0);
        } else if (index == layoutManager.findLastVisibleItemPosition()) {
            // End of recyclerView, need to calculate to ensure the entire view width is in view
            final ScrollOffsetCalculator manager =
                    new ScrollOffsetCalculator(layoutManager.findViewByPosition(index).getHeight(),
                            ((RecyclerView.LayoutParams) layoutManager.findViewByPosition(index).getLayoutParams()).getMarginEnd(),
                            recyclerView.getWidth(), events);
            recyclerView.smoothScrollBy(manager.calculateOffset(layoutManager.findFirstVisibleItemPosition(),
                    index), 0);
        } else {
            final int firstCompletelyVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
            final int lastCompletelyVisible = layoutManager.findLastCompletelyVisibleItemPosition();
            // For example, with items 3 to 6 fully visible, index 2 or 7 scrolls and index 5 does
            // not.
            if (index < firstCompletelyVisible || index > lastCompletelyVisible) {
                recyclerView.smoothScrollToPosition(index);
            }
        }
    }

    /**
     * Sets the progress of a given index and refreshes that item. Does nothing for a negative index.
     * @param index
     * @param progress
     */
    void setItemProgress(final int index, final float progress) {
        setEventProgress(index, progress);
        if(index > -1) {
            // The progress goes along as the change payload, which RecyclerView hands to
            // onBindViewHolder for this item.
            adapter.notifyItemChanged(index, progress);
        }
    }

    /**
     * Fills or clears progress between the previous and current event. Moving forward fills
     * lastIndex to currentIndex - 1 with 100; moving back or staying clears currentIndex to
     * lastIndex to 0. For example, current 4 and last 1 fill 1, 2 and 3; current 1 and last 4
     * clear 1 to 4; a lastIndex of -1 counts as 0, so current 3 with no previous fills 0, 1 and 2.
     */
    void updateRangeFill(final int currentIndex, int lastIndex) {
        if(currentIndex < 0 || events == null || events.get(currentIndex) == null) return;
        if(lastIndex == -1) lastIndex = 0;
        if(lastIndex < currentIndex) {
            setProgressRange(lastIndex, currentIndex - 1, 100f);
        } else if (lastIndex >= currentIndex) {
            setProgressRange(currentIndex, lastIndex, 0f);
        }
    }

    public int getFadingEdgeColor() {
        return fadingEdgeColor;
    }

    @Override
    public int getFadingEdgeLength() {
        return fadingEdgeLength;
    }

    @Override
    public void onItemClick(final int index) {
        if(scrubberListener != null) {
            scrubberListener.onEventSelected(index);
        }
    }

    /**
     * Applied directly, so unlike in initViews a value of -1 here is set as a color.
     */
    public void setFadingEdgeColor(final int fadingEdgeColor) {
        this.fadingEdgeColor = fadingEdgeColor;
        recyclerView.setBackgroundColor(fadingEdgeColor);
    }

    @Override
    public void setFadingEdgeLength(final int length) {
        this.fadingEdgeLength = length;
        updateFadingEdge();
    }

    /**
     * Copies into the existing list instead of keeping the caller's list, so later changes to the
     * caller's list do not reach the adapter.
     */
    void setScrubberEvents(final List<DSEvent> events) {
        this.events.clear();
        this.events.addAll(events);
        adapter.notifyDataSetChanged();
    }

    void setScrubberListener(final ScrubberListener listener) {
        this.scrubberListener = listener;
        if(scrollListener != null) {
            // The scroll listener needs the update too, because it was built before any listener
            // was set.
            scrollListener.setListener(listener);
        }
    }
}
