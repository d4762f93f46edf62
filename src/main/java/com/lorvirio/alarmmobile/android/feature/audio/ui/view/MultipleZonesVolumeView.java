/*
 * Shows a single volume slider and mute toggle that drives several audio zones at once. After a
 * call to init, the view keeps an aggregate zone item built from the zone list: mute is set only
 * when every zone is muted, and the volume is the highest among zones whose volume is not fixed.
 * Slider moves shift each adjustable zone by the same amount, clamped to 0..100, and mute clicks
 * change only the zones whose state differs. Each change is reported to the registered listener.
 * When the surrounding container reports inactivity, the view compares each zone's local values
 * with its stored zone and reports the volume and mute differences. An accessibility-state
 * listener re-registers that inactivity timeout, using 5000 when accessibility is enabled and 1800
 * otherwise, and is added and removed as the view attaches to and detaches from its window.
 */
package com.lorvirio.alarmmobile.android.feature.audio.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.accessibility.AccessibilityManager;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements volume and mute controls for multiple zones.
 */
public class MultipleZonesVolumeView extends AudioVolumeView implements InactivityTrackingFrameLayout.TimeoutListener {

    /**
     * Listener for Multiple Zones Volume View events.
     */
    public interface MultipleZoneVolumesListener {

        void onStartTrackingZoneVolumes();

        void onZoneVolumesChanged(SparseIntArray zoneVolumes, boolean stopTracking);

        void onMultipleZonesSpeakerButtonClicked();

        void onZonesMuted(ArrayList<Integer> zoneIds, boolean isMuted);

        void onVolumeViewTimeout(SparseIntArray changedZoneVolumes, ArrayList<Integer> zonesToMute, ArrayList<Integer> zonesToUnmute);
    }

    private MultipleZoneVolumesListener mMultipleZoneVolumesListener;
    /**
     * Zone entries whose volume and mute fields this view changes in place; they are null until
     * init runs.
     */
    private List<AudioZoneVolumeAdapterItem> mItems;
    /**
     * Aggregate state shown by the base view, rebuilt by update(); it is null before init, which
     * turns the update, mute and volume handlers into no-ops.
     */
    private AudioZoneItem mMultipleZonesItem;
    /**
     * Kept in a field so that a later init, or a detach from the window, can unregister the same
     * instance.
     */
    private AccessibilityManager.AccessibilityStateChangeListener mAccessibilityStateChangeListener;

    public MultipleZonesVolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMultipleZoneVolumesListener(MultipleZoneVolumesListener multipleZoneVolumesListener) {
        this.mMultipleZoneVolumesListener = multipleZoneVolumesListener;
    }

    /**
     * Initialize with the zones to control.
     * @param items the zones to control.
     */
    public void init(List<AudioZoneVolumeAdapterItem> items, final InactivityTrackingFrameLayout container) {

        mItems = items;
        mMultipleZonesItem = new AudioZoneItem();
        setSpeakerCount(mItems.size());

        // Both slider drag and slider release go through handleVolumeChanged; only the
        // stopTracking flag differs, so the listener can tell an in-progress drag from a final
        // value.
        setListener(new Listener() {
            @Override
            public void onSpeakerButtonClicked() {
                if (mMultipleZoneVolumesListener != null) {
                    mMultipleZoneVolumesListener.onMultipleZonesSpeakerButtonClicked();
                }
            }

            @Override
            public void onStartTrackingVolume() {
                if (mMultipleZoneVolumesListener != null) {
                    mMultipleZoneVolumesListener.onStartTrackingZoneVolumes();
                }
            }

            @Override
            public void onVolumeChanged(int volume) {
                handleVolumeChanged(volume, false);
            }

            @Override
            public void onStopTrackingVolume(int volume) {
                handleVolumeChanged(volume, true);
            }

            @Override
            public void onMuteClicked(boolean isMuted) {
                handleMuteClicked(isMuted);
            }
        });

        // Without a container, no inactivity timeout is registered and onTimeout is never
        // triggered by this view.
        if (container != null) {
            final AccessibilityManager am = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);

            if (am != null) {
                // Calling init again removes the earlier accessibility listener, so only one
                // listener per view stays registered.
                if (mAccessibilityStateChangeListener != null) {
                    am.removeAccessibilityStateChangeListener(mAccessibilityStateChangeListener);
                }
                mAccessibilityStateChangeListener = new AccessibilityManager.AccessibilityStateChangeListener() {
                    @Override
                    public void onAccessibilityStateChanged(boolean isEnabled) {
                        // Re-reads the manager's enabled state when the callback fires and
                        // re-registers this view with the matching timeout value.
                        container.setListener(MultipleZonesVolumeView.this, am.isEnabled() ? 5000 : 1800);
                    }
                };
                am.addAccessibilityStateChangeListener(mAccessibilityStateChangeListener);
            }

            // Sets the first timeout now, because the accessibility callback only fires on a later
            // change; if there is no manager, 1800 is used.
            container.setListener(this, am != null && am.isEnabled() ? 5000 : 1800);
        }

        // Builds the aggregate from the new items so the view does not show stale values.
        update();
    }

    /**
     * Update the view to reflect new states of zones items.
     */
    public void update() {

        if (mMultipleZonesItem != null) {

            // These defaults decide the empty-list case: with no zones, the aggregate is muted and
            // fixed, with volume 0.
            boolean allMuted = true;
            boolean allVolumesAreFixed = true;
            int maxVolume = 0;

            for (AudioZoneVolumeAdapterItem item : mItems) {

                // if any of the zones are unmuted, the view is unmuted
                if (!item.isMuted()) {
                    allMuted = false;
                }

                // if all items are fixed, the view is fixed
                if (!item.isVolumeFixed()) {
                    // Fixed zones take no part in the maximum; for example, adjustable zones at 30
                    // and 70 plus a fixed zone at 90 give 70.
                    maxVolume = Math.max(maxVolume, item.getVolume());
                    allVolumesAreFixed = false;
                }
            }

            mMultipleZonesItem.setMute(allMuted);
            mMultipleZonesItem.setVolume(maxVolume);
            mMultipleZonesItem.setIsVolumeFixed(allVolumesAreFixed);

            update(mMultipleZonesItem);
        }
    }

    public boolean isMuted() {
        return mMultipleZonesItem != null && mMultipleZonesItem.isMuted();
    }

    public int getVolume() {
        return mMultipleZonesItem != null ? mMultipleZonesItem.getVolume() : 0;
    }

    /**
     * Update the zone items to reflect changes from the view.
     */
    public void handleMuteClicked(boolean isMuted) {
        // Collects only the zones whose mute state actually changes, so an unchanged zone is never
        // reported.
        ArrayList<Integer> mutedAudioZoneIds = new ArrayList<>();

        if (mMultipleZonesItem != null) {
            mMultipleZonesItem.setMute(isMuted);
            for (AudioZoneVolumeAdapterItem item : mItems) {
                if (item.isMuted() != isMuted) {
                    item.setMute(isMuted);
                    mutedAudioZoneIds.add(item.getZone().getDeviceId());
                }
            }
        }

        // The listener is skipped when no zone changed state, for example when clicking mute while
        // every zone is already muted.
        if (mMultipleZoneVolumesListener != null && !mutedAudioZoneIds.isEmpty()) {
            mMultipleZoneVolumesListener.onZonesMuted(mutedAudioZoneIds, isMuted);
        }
    }

    /**
     * Update the AudioZoneItems with a new volume, using a relative increase rather than absolute.
     */
    private void handleVolumeChanged(int volume, boolean stopTracking) {

        SparseIntArray changedVolumes = new SparseIntArray();
        if (mMultipleZonesItem != null) {
            // The move is relative to the aggregate volume. With the aggregate at 40 and the
            // slider at 50, the difference is +10: a zone at 95 becomes 105 and is clamped to 100,
            // and a zone at 20 becomes 30.
            int volumeDiff = volume - mMultipleZonesItem.getVolume();
            for (AudioZoneVolumeAdapterItem item : mItems) {

                // Fixed zones are neither changed nor reported.
                if (!item.isVolumeFixed()) {
                    int newVolume = item.getVolume() + volumeDiff;

                    if (newVolume < 0) {
                        item.setVolume(0);
                    } else if (newVolume > 100) {
                        item.setVolume(100);
                    } else {
                        item.setVolume(newVolume);
                    }
                    changedVolumes.put(item.getZone().getDeviceId(), item.getVolume());
                }
            }

            // The aggregate takes the raw slider value rather than a recomputed maximum, so the
            // next difference is measured from where the slider was left.
            mMultipleZonesItem.setVolume(volume);
        }

        // When every zone is fixed, nothing changed, and no callback is sent.
        if (mMultipleZoneVolumesListener != null && changedVolumes.size() > 0) {
            mMultipleZoneVolumesListener.onZoneVolumesChanged(changedVolumes, stopTracking);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAccessibilityStateChangeListener != null) {
            AccessibilityManager am = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (am != null) {
                // Removing before adding keeps the same listener from being registered twice when
                // the view is attached again.
                am.removeAccessibilityStateChangeListener(mAccessibilityStateChangeListener);
                am.addAccessibilityStateChangeListener(mAccessibilityStateChangeListener);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAccessibilityStateChangeListener != null) {
            AccessibilityManager am = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (am != null) {
                // Unregisters the listener so that it stops re-registering timeouts while the view
                // is detached.
                am.removeAccessibilityStateChangeListener(mAccessibilityStateChangeListener);
            }
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onTimeout() {
        SparseIntArray changedVolumes = new SparseIntArray();
        ArrayList<Integer> zonesToMute = new ArrayList<>();
        ArrayList<Integer> zonesToUnmute = new ArrayList<>();

        for (AudioZoneVolumeAdapterItem item : mItems) {
            // The item's local volume and mute are compared with those of its underlying zone;
            // only the differences are reported, keyed by device id.
            if (item.getZone().getVolume() != item.getVolume()) {
                changedVolumes.put(item.getZone().getDeviceId(), item.getVolume());
            }

            if (item.isMuted() && !item.getZone().isMuted()) {
                zonesToMute.add(item.getZone().getDeviceId());
            } else if (!item.isMuted() && item.getZone().isMuted()) {
                zonesToUnmute.add(item.getZone().getDeviceId());
            }
        }

        // Called whenever a listener is set, even if all three collections are empty.
        if (mMultipleZoneVolumesListener != null) {
            mMultipleZoneVolumesListener.onVolumeViewTimeout(changedVolumes, zonesToMute, zonesToUnmute);
        }
    }
}
