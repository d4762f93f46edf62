/*
 * Turns a list of camera group models into paged video view holders, and hands binding and detach
 * handling to one shared multi-live-video presenter. Items live in the base class's mItems.
 * getItemViewType maps each item's view-type enum to an int, and createViewHolder converts that
 * int back to choose a doorbell holder or a camera holder. Every holder passed to onBindViewHolder
 * is recorded in a set that getBoundViewHolders exposes, and nothing in this adapter removes
 * holders from that set.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lorvirio.alarmmobile.android.feature.video.common.view.VideoViewHolderTypeEnum;
import com.lorvirio.alarmmobile.android.feature.video.live.fragment.LiveVideoView;
import com.lorvirio.alarmmobile.android.feature.video.live.model.BoundedCameraGroupModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupModel;
import com.lorvirio.alarmmobile.android.feature.video.live.presenter.MultipleLiveVideoPresenter;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Implementation of CameraViewItemAdapter for the VideoPageViewHolder and BoundedCameraGroupModel.
 */
public class VideoViewItemAdapter extends CameraViewItemAdapter<VideoPageViewHolder, BoundedCameraGroupModel> {
    /**
     * Shared by every holder this adapter creates, and also receives each bind and detach
     * callback.
     */
    private final MultipleLiveVideoPresenter mMultipleLiveVideoPresenter;
    private final AlarmApplication mAlarmApplication;
    private boolean mShouldPlaySoundByDefault;
    /**
     * Read only when a holder is created. It is combined with the presenter's streaming permission
     * into the holder's last constructor argument.
     */
    private boolean mComingFromHomeADT;

    // Keeps track of every view holder that has been bound by this adapter.
    private Set<LiveVideoView> mBoundViewHolders;

    VideoViewItemAdapter(MultipleLiveVideoPresenter multipleLiveVideoPresenter,
                         int layout,
                         AlarmApplication applicationInstance,
                         boolean shouldPlaySoundByDefault,
                         boolean comingFromHomeADT) {

        super(layout);
        this.mMultipleLiveVideoPresenter = multipleLiveVideoPresenter;
        this.mAlarmApplication = applicationInstance;
        this.mShouldPlaySoundByDefault = shouldPlaySoundByDefault;
        mBoundViewHolders = new HashSet<>();
        mComingFromHomeADT = comingFromHomeADT;
    }

    /**
     * Returns the live set itself, so callers also see holders bound after the call.
     */
    Set<LiveVideoView> getBoundViewHolders() {
        return mBoundViewHolders;
    }

    @Override
    public int getItemCount() {
        // A null item list counts as empty, so the adapter shows no pages until items are set.
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Expects mItems to be non-null whenever a position is requested. The enum's int value
        // returned here is what createViewHolder decodes again with fromInt.
        return mItems.get(position).getViewType().getValue();

    }


    @Override
    public VideoPageViewHolder createViewHolder(ViewGroup parent, int viewType, LayoutInflater layoutInflater) {
        // Only DOORBELL gets its own branch. Every other decoded type falls to default and builds
        // a CAMERA holder.
        switch (VideoViewHolderTypeEnum.fromInt(viewType)) {
            case DOORBELL:
                // The last argument is true only when the constructor flag was set and the
                // presenter reports no streaming permission; for example, flag true and permission
                // true gives false.
                VideoPageViewHolder videoPageViewHolderDoorBell = new VideoPageViewHolder(
                        layoutInflater.inflate(mLayout, parent, false),
                        mMultipleLiveVideoPresenter,
                        mAlarmApplication,
                        mShouldPlaySoundByDefault,
                        VideoViewHolderTypeEnum.DOORBELL,
                        mComingFromHomeADT && !mMultipleLiveVideoPresenter.hasStreamingPermission());
                if (mMultipleLiveVideoPresenter.shouldAutoStartWhenSwiping()) {
                    // Differs from the camera branch only in the second argument, false here and
                    // true there.
                    videoPageViewHolderDoorBell.updateRestartLayoutState(null, false);
                }
                return videoPageViewHolderDoorBell;
            default:
                VideoPageViewHolder videoPageViewHolderCamera = new VideoPageViewHolder(
                        layoutInflater.inflate(mLayout, parent, false),
                        mMultipleLiveVideoPresenter,
                        mAlarmApplication,
                        mShouldPlaySoundByDefault,
                        VideoViewHolderTypeEnum.CAMERA,
                        mComingFromHomeADT && !mMultipleLiveVideoPresenter.hasStreamingPermission());
                if (mMultipleLiveVideoPresenter.shouldAutoStartWhenSwiping()) {
                    videoPageViewHolderCamera.updateRestartLayoutState(null, true);
                }
                return videoPageViewHolderCamera;
        }
    }

    @Override
    public void onBindViewHolder(VideoPageViewHolder holder, int position) {
        // Because this is a set, a holder that is re-bound to a new position is stored only once.
        mBoundViewHolders.add(holder);

        CameraGroupModel cameraGroupModel = mItems.get(position);
        // The presenter fills the holder from the model at this position.
        mMultipleLiveVideoPresenter.onBindViewHolder(holder, cameraGroupModel);
    }

    @Override
    public void onViewDetachedFromWindow(VideoPageViewHolder holder) {
        // The base handling runs first, and only then is the presenter told about the detached
        // holder.
        super.onViewDetachedFromWindow(holder);
        mMultipleLiveVideoPresenter.onViewDetachedFromWindow(holder);
    }
}
