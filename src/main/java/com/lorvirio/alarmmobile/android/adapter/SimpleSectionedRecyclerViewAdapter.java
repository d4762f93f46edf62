/*
 * Wraps another RecyclerView adapter and interleaves title header rows between its items,
 * translating positions in both directions. Headers live in a SparseArray keyed by their position
 * in the combined list, and each also records the base position it precedes. setSections fills
 * this map, and the binding, view-type and id methods use it to route each combined position to a
 * header or to the base adapter. One observer on the base adapter turns its notifications into
 * notifications at combined positions, falling back to a full refresh for insertions and moves. A
 * second observer on this adapter shifts header keys after removals.
 */
package com.lorvirio.alarmmobile.android.adapter;

import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.util.ListUtils;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A RecyclerView.Adapter that wraps around an already existing RecyclerView.Adapter and allows for items to be sectioned.
 *
 */
public class SimpleSectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * A header placed just before base item mmFirstPosition; mmSectionedPosition is its index in
     * the combined list and is filled in only by setSections.
     */
    public static class Section {
        int mmFirstPosition;
        int mmSectionedPosition;
        CharSequence mmTitle;

        public Section(int firstPosition, CharSequence title) {
            mmFirstPosition = firstPosition;
            mmTitle = title;
        }
    }

    private class SectionViewHolder extends RecyclerView.ViewHolder {
        public TextView mmTitleTextView;

        public SectionViewHolder(View sectionView, int textResourceId) {
            super(sectionView);
            mmTitleTextView = sectionView.findViewById(textResourceId);
        }
    }

    /**
     * View type reserved for headers; base adapter types are shifted up by one so they never
     * collide with it.
     */
    private static final int SECTION_TYPE = 0;

    /**
     * When false the adapter reports zero items, which hides the headers while the base adapter is
     * empty.
     */
    private boolean mValid = true;
    private int mSectionResourceId;
    private int mTextResourceId;
    private RecyclerView.Adapter mBaseAdapter;
    /**
     * Keyed by combined position; valueAt walks sections in ascending key order, which the
     * position conversions rely on.
     */
    private SparseArray<Section> mSections = new SparseArray<>();

    public SimpleSectionedRecyclerViewAdapter(int sectionResourceId, int textResourceId, RecyclerView.Adapter baseAdapter) {
        mSectionResourceId = sectionResourceId;
        mTextResourceId = textResourceId;
        mBaseAdapter = baseAdapter;

        // Watches for changes on the mBaseAdapter and tries to update based on them.
        mBaseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

            @Override
            public void onChanged() {
                mValid = mBaseAdapter.getItemCount() > 0;
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                mValid = mBaseAdapter.getItemCount() > 0;

                // Maps the base range onto one or more combined ranges split around headers; an
                // empty result, such as for a zero count, falls back to a full refresh.
                List<android.util.Pair<Integer, Integer>> items = rangeToSectionedRanges(positionStart, itemCount);

                if (ListUtils.isNullOrEmpty(items)) {
                    notifyDataSetChanged();
                } else {
                    for (android.util.Pair<Integer, Integer> pair : items) {
                        notifyItemRangeChanged(pair.first, pair.second);
                    }
                }
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                mValid = mBaseAdapter.getItemCount() > 0;

                // Insertions are not mapped to combined ranges; the error is logged and the whole
                // list is refreshed.
                BaseLogger.e("SimpleSectionedRecyclerViewAdapter cannot handle onItemRangeInserted done on mBaseAdapter. Results will most likely not be as expected.");

                // Full data set change so that sections are laid out again
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                mValid = mBaseAdapter.getItemCount() > 0;
                BaseLogger.e("SimpleSectionedRecyclerViewAdapter cannot handle onItemRangeMoved done on mBaseAdapter. Results will most likely not be as expected.");
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                mValid = mBaseAdapter.getItemCount() > 0;

                List<android.util.Pair<Integer, Integer>> items = rangeToSectionedRanges(positionStart, itemCount);

                if (ListUtils.isNullOrEmpty(items)) {
                    notifyDataSetChanged();
                } else {
                    Collections.reverse(items); //Start removing from the end so that the indexes don't get obsolete
                                                // beyond our control.
                    for (android.util.Pair<Integer, Integer> pair : items) {
                        notifyItemRangeRemoved(pair.first, pair.second);
                    }
                }
            }
        });

        // Watches for updates to the positions of items and keeps sectioned positions up-to-date.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                // Subtracting the base position from the combined one gives the number of headers
                // up to positionStart, which is the index of the first section to shift.
                int nextSectionIndex = positionStart - sectionedPositionToPosition(positionStart);

                for (int sectionIndex = nextSectionIndex; sectionIndex < mSections.size(); sectionIndex++) {
                    Section section = mSections.valueAt(sectionIndex);
                    mSections.removeAt(sectionIndex);

                    section.mmSectionedPosition -= itemCount;
                    section.mmFirstPosition -= itemCount;
                    mSections.put(section.mmSectionedPosition, section);
                }

                super.onItemRangeRemoved(positionStart, itemCount);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {

        if (type == SECTION_TYPE) {
            View sectionView = LayoutInflater.from(parent.getContext()).inflate(mSectionResourceId, parent, false);
            return new SectionViewHolder(sectionView, mTextResourceId);
        } else {
            // Undoes the +1 shift applied in getItemViewType before delegating.
            return mBaseAdapter.onCreateViewHolder(parent, type - 1);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder sectionViewHolder, int position) {
        if (isSectionHeaderPosition(position)) {
            ((SectionViewHolder) sectionViewHolder).mmTitleTextView.setText(mSections.get(position).mmTitle);
        } else {
            // The base adapter binds the holder it created, at the combined position with the
            // preceding headers subtracted.
            mBaseAdapter.onBindViewHolder(sectionViewHolder, sectionedPositionToPosition(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeaderPosition(position)
                ? SECTION_TYPE
                : mBaseAdapter.getItemViewType(sectionedPositionToPosition(position)) + 1;
    }

    /**
     * Sorts the given list in place by base position, then assigns combined positions, pushing
     * each header down by the number of headers before it. For example, sections at base positions
     * 3 and 0 become keys 0 and 4, so base items 0 to 2 sit at 1 to 3 and base item 3 sits at 5.
     */
    public void setSections(List<Section> sections) {
        mSections.clear();

        Collections.sort(sections, new Comparator<Section>() {
            @Override
            public int compare(Section o, Section o1) {
                return (o.mmFirstPosition == o1.mmFirstPosition)
                        ? 0 : ((o.mmFirstPosition < o1.mmFirstPosition) ? -1 : 1);
            }
        });

        int offset = 0; // offset positions for the headers we're adding
        for (Section section : sections) {
            section.mmSectionedPosition = section.mmFirstPosition + offset;
            mSections.append(section.mmSectionedPosition, section);
            ++offset;
        }

        notifyDataSetChanged();
    }

    /**
     * Accepts a position in the mBaseAdapter and returns a list of section ranges
     * that are covered by adding in a count of items beginning from that position.
     *
     * Each range is identified by a start item and a length.
     *
     * Each range represents part of the count that will have to be applied to the base adapter
     * to get the full count. While the count itself is the same in both the base adapter and
     * the sectioned adapter, the ranges may not be, so they need to be separately tracked.
     *
     */
    public List<android.util.Pair<Integer, Integer>> rangeToSectionedRanges(int basePositionStart, int totalItems) {
        List<android.util.Pair<Integer, Integer>> items = new ArrayList<>();

        int currentItemCount = 0;
        int currentItemsConsumed = 0;
        int currentSectionedPosition = positionToSectionedPosition(basePositionStart);
        // The headers before the start equal the shift between combined and base positions, so
        // this is the index of the next header after the start.
        int currentSectionIndex =  currentSectionedPosition - basePositionStart;

        while (currentItemsConsumed < totalItems) {
            if (currentSectionIndex >= mSections.size()) {
                //We have run out of sections, the rest is all items.
                items.add(new android.util.Pair<>(currentSectionedPosition, totalItems - currentItemsConsumed));
                break;
            }

            SimpleSectionedRecyclerViewAdapter.Section section = mSections.valueAt(currentSectionIndex);
            // Takes items up to but not including the next header. With headers at keys 0 and 4,
            // base start 1 with count 4 gives start 2 and next header index 1, so the first pair
            // is (2, 2); then position 5 with the sections used up gives (5, 2).
            currentItemCount = Math.min(totalItems - currentItemsConsumed
                    ,section.mmSectionedPosition - 1 - currentSectionedPosition + 1);
            items.add(new android.util.Pair<>(currentSectionedPosition, currentItemCount));
            currentSectionedPosition = section.mmSectionedPosition + 1;
            currentItemsConsumed += currentItemCount;
            currentSectionIndex++;
        }

        return items;
    }

    /**
     * Counts the headers whose base position is at or before position; with sections at base 0 and
     * 3, base 3 maps to 5.
     */
    public int positionToSectionedPosition(int position) {
        int offset = 0;
        for (int i = 0; i < mSections.size(); i++) {
            if (mSections.valueAt(i).mmFirstPosition > position) {
                break;
            }
            ++offset;
        }
        return position + offset;
    }

    /**
     * Headers have no base counterpart, so they map to NO_POSITION.
     */
    public int sectionedPositionToPosition(int sectionedPosition) {
        if (isSectionHeaderPosition(sectionedPosition)) {
            return RecyclerView.NO_POSITION;
        }

        int offset = 0;
        // Subtracts one for each header at or before the combined position; with headers at 0 and
        // 4, combined 5 maps to base 3.
        for (int i = 0; i < mSections.size(); i++) {
            if (mSections.valueAt(i).mmSectionedPosition > sectionedPosition) {
                break;
            }
            --offset;
        }
        return sectionedPosition + offset;
    }

    public boolean isSectionHeaderPosition(int position) {
        return mSections.get(position) != null;
    }

    @Override
    public long getItemId(int position) {
        // Header ids count down from Integer.MAX_VALUE by their index among the headers; items
        // reuse the base adapter's id for their base position.
        return isSectionHeaderPosition(position)
                ? Integer.MAX_VALUE - mSections.indexOfKey(position)
                : mBaseAdapter.getItemId(sectionedPositionToPosition(position));
    }

    @Override
    public int getItemCount() {
        // Headers are counted only while mValid is set, that is, while the base adapter has items.
        return (mValid ? mBaseAdapter.getItemCount() + mSections.size() : 0);
    }
}
