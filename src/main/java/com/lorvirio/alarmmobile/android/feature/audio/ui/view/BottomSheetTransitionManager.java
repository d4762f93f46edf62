/*
 * Keeps the expanded and collapsed content views of a bottom sheet in step with the sheet's
 * `BottomSheetBehavior` state. The constructor sets the initial state and visibilities and
 * registers a state callback. That callback crossfades between the two contents, notifies the
 * `Listener` on expand or collapse, and records the latest state. `expand` and `collapse` drive
 * the behavior, and tapping the collapsed content expands the sheet. `getState` returns the
 * recorded state, not the behavior's live one.
 */
package com.lorvirio.alarmmobile.android.feature.audio.ui.view;

import android.view.View;

import androidx.annotation.NonNull;

import com.lorvirio.alarmmobile.android.util.ViewUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class BottomSheetTransitionManager {
    public interface Listener {
        void onExpanded();
        void onCollapsed();
    }

    private BottomSheetBehavior mBottomSheetBehavior;
    private View mExpandedBottomSheet;
    private View mCollapsedBottomSheet;
    private int mState;
    private Listener mListener;

    public BottomSheetTransitionManager(final View rootView, final View expandedBottomSheet, final View collapsedBottomSheet, final boolean expanded) {
        mExpandedBottomSheet = expandedBottomSheet;
        mCollapsedBottomSheet = collapsedBottomSheet;
        mBottomSheetBehavior = BottomSheetBehavior.from(rootView);

        init(expanded);
    }

    private void init(final boolean expanded) {
        // Exactly one of the two content views starts visible, matching the initial sheet state.
        mState = !expanded ? BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_EXPANDED;
        mBottomSheetBehavior.setState(mState);

        mCollapsedBottomSheet.setVisibility(mState == BottomSheetBehavior.STATE_COLLAPSED ? View.VISIBLE : View.GONE);
        mExpandedBottomSheet.setVisibility(mState == BottomSheetBehavior.STATE_COLLAPSED ? View.GONE : View.VISIBLE);

        mCollapsedBottomSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                expand();
            }
        });

        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull final View bottomSheet, final int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_EXPANDED:
                        // Skip the crossfade when the expanded content is already showing.
                        // `expand` and a drag from collapsed both crossfade early, so fading again
                        // on arrival would repeat the transition.
                        if (mExpandedBottomSheet.getVisibility() == View.GONE) {
                            ViewUtils.crossfadeViews(mExpandedBottomSheet, mCollapsedBottomSheet, View.GONE, 100);
                        }
                        if (mListener != null) {
                            mListener.onExpanded();
                        }
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        // Collapsing always crossfades here; `collapse` does no fade of its own.
                        ViewUtils.crossfadeViews(mCollapsedBottomSheet, mExpandedBottomSheet, View.GONE, 100);
                        if (mListener != null) {
                            mListener.onCollapsed();
                        }
                        break;
                    case BottomSheetBehavior.STATE_DRAGGING:
                        // Dragging up from collapsed shows the expanded content at once. `mState`
                        // still holds the previous state at this point because it is updated only
                        // after the switch.
                        if (mState == BottomSheetBehavior.STATE_COLLAPSED) {
                            ViewUtils.crossfadeViews(mExpandedBottomSheet, mCollapsedBottomSheet, View.GONE, 100);
                        }
                        break;
                }

                // Intermediate states such as settling are recorded too, so `getState` can return
                // states other than expanded or collapsed.
                mState = newState;
            }

            @Override
            public void onSlide(@NonNull final View bottomSheet, final float slideOffset) {}
        });
    }

    public void setListener(final Listener listener) {
        mListener = listener;
    }

    public void expand() {
        // Expansion is only requested from the collapsed state. The crossfade starts immediately,
        // and the callback's visibility check then skips a second fade.
        if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            ViewUtils.crossfadeViews(mExpandedBottomSheet, mCollapsedBottomSheet, View.GONE, 100);
        }
    }

    public void collapse() {
        if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            // Only an expanded sheet is collapsed; the content swap happens when the callback
            // reports `STATE_COLLAPSED`.
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    public int getState() {
        return mState;
    }
}
