/*
 * Tracks which saved clips are selected, split into a protected set, an unprotected set and a
 * donation set that receives every id passed to add. Each NotifierSet reports back to this object
 * when it turns empty or non-empty, and both callbacks only ask the listener to invalidate its
 * menu options. getSelectedClips, containsClip and isEmpty look across all three sets, so a clip
 * held in two sets still counts once.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips;

import com.lorvirio.alarmmobile.android.util.NotifierSet;

import java.util.HashSet;

public class SelectedUnselectedClipsSet implements NotifierSet.OnSetStateChangedListener {
    public interface OnSetStateChangedListener {
        void invalidateMenuOptions();
    }

    /**
     * None of the code here reads the indices 0, 1 and 2 passed with this object, because both
     * callbacks below ignore setIndex.
     */
    private NotifierSet<Long> mSelectedProtectedItemSet = new NotifierSet<>(this, 0);
    private NotifierSet<Long> mSelectedUnprotectedItemSet = new NotifierSet<>(this, 1);
    private NotifierSet<Long> mSelectedItemsForDonation = new NotifierSet<>(this, 2);


    private OnSetStateChangedListener mOnSetStateChangedListener;

    public SelectedUnselectedClipsSet(OnSetStateChangedListener listener) {
        this.mOnSetStateChangedListener = listener;
    }

    public NotifierSet<Long> getSelectedItemsForDonation() {
        return mSelectedItemsForDonation;
    }

    public NotifierSet<Long> getSelectedProtectedItemSet() {
        return mSelectedProtectedItemSet;
    }

    public NotifierSet<Long> getSelectedUnprotectedItemSet() {
        return mSelectedUnprotectedItemSet;
    }

    /**
     * Merges the three sets into a new HashSet, so an id held in both its protected or unprotected
     * set and the donation set appears only once. After add(5L, true), the result is {5} and
     * getNumSelectedClips returns 1.
     */
    public HashSet<Long> getSelectedClips() {
        HashSet<Long> selectedCameraIds = new HashSet<>();
        selectedCameraIds.addAll(mSelectedItemsForDonation.getWrappedSet());
        selectedCameraIds.addAll(mSelectedProtectedItemSet.getWrappedSet());
        selectedCameraIds.addAll(mSelectedUnprotectedItemSet.getWrappedSet());
        return selectedCameraIds;
    }

    public int getNumSelectedClips() {
        return getSelectedClips().size();
    }

    public boolean containsClip(long clipId) {
        return mSelectedUnprotectedItemSet.contains(clipId) || mSelectedProtectedItemSet.contains(clipId) || mSelectedItemsForDonation.contains(clipId);
    }

    public void clear() {
        mSelectedUnprotectedItemSet.clear();
        mSelectedProtectedItemSet.clear();
        mSelectedItemsForDonation.clear();
    }

    @Override
    public void onSetChangedToNonEmpty(int setIndex) {
        mOnSetStateChangedListener.invalidateMenuOptions();
    }

    @Override
    public void onSetChangedToEmpty(int setIndex) {
        mOnSetStateChangedListener.invalidateMenuOptions();
    }

    public boolean isEmpty() {
        return mSelectedProtectedItemSet.isEmpty() && mSelectedUnprotectedItemSet.isEmpty() && mSelectedItemsForDonation.isEmpty();
    }

    public boolean isEmptyProtectedSet() {
        return mSelectedProtectedItemSet.isEmpty();
    }

    public boolean isEmptyUnprotectedSet() {
        return mSelectedUnprotectedItemSet.isEmpty();
    }
    public boolean isEmptyDonatedSet() {
        return mSelectedItemsForDonation.isEmpty();
    }

    public void add(Long id, boolean isEventProtected) {
        // The flag picks the protected or the unprotected set. The id also goes into the donation
        // set whatever the flag is, so each added id sits in two sets.
        NotifierSet<Long> eventSIDSet = isEventProtected ? getSelectedProtectedItemSet()
                : getSelectedUnprotectedItemSet();
        NotifierSet<Long> donationEventSIDSet = getSelectedItemsForDonation();
        if (!eventSIDSet.contains(id)) {
                eventSIDSet.add(id);
        }
        if (!donationEventSIDSet.contains(id)) {
            donationEventSIDSet.add(id);
        }

    }

    public void remove(Long id, boolean isEventProtected) {
        // The flag must match the one given to add. Calling remove(5L, false) after add(5L, true)
        // clears the donation entry but leaves 5 in the protected set, so containsClip(5) stays
        // true.
        NotifierSet<Long> eventSIDSet = isEventProtected ? getSelectedProtectedItemSet()
                : getSelectedUnprotectedItemSet();
        NotifierSet<Long> donationEventSIDSet = getSelectedItemsForDonation();
        if (eventSIDSet.contains(id)) {
            eventSIDSet.remove(id);
        }
        if (donationEventSIDSet.contains(id)) {
            donationEventSIDSet.remove(id);
        }

    }
}
