package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;

import java.util.List;

/**
 * Contains logic for comparing items in a list and providing callbacks for whether the data is
 * the same.
 */
public class ConfigureCameraDiffCallback extends DiffUtil.Callback {

    private List<SharedInstallingCamera> mOldCameras;
    private List<SharedInstallingCamera> mNewCameras;
    private boolean mAreHeadersTheSame;
    private boolean mAreFootersTheSame;

    public ConfigureCameraDiffCallback(List<SharedInstallingCamera> oldCameras, List<SharedInstallingCamera> newCameras, boolean areHeadersTheSame, boolean areFootersTheSame) {
        this.mOldCameras = oldCameras;
        this.mNewCameras = newCameras;
        this.mAreHeadersTheSame = areHeadersTheSame;
        this.mAreFootersTheSame = areFootersTheSame;
    }

    // The header and footer are counted as list items too
    @Override
    public int getOldListSize() {
        // With 3 cameras the adapter has 5 positions: header at 0, cameras at 1..3 and footer at
        // 4.
        return mOldCameras.size() + 2;
    }

    @Override
    public int getNewListSize() {
        return mNewCameras.size() + 2;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Header is the first item position
        if (oldItemPosition == 0) {
            return newItemPosition == 0;
        }
        // Footer is at the end of list
        if (oldItemPosition == getOldListSize() - 1) {
            return newItemPosition == getNewListSize() - 1;
        }
        if (newItemPosition == 0 || newItemPosition == getNewListSize() - 1) {
            return false;
        }
        // Cameras match by identifier, so a camera whose state changed is updated in place rather
        // than removed and re-inserted.
        return mOldCameras.get(convertAdapterPositionToListPosition(oldItemPosition)).getIdentifier().equals(mNewCameras.get(convertAdapterPositionToListPosition(newItemPosition)).getIdentifier());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Header is the first item position
        if (oldItemPosition == 0) {
            if (!mAreHeadersTheSame) {
                return false;
            } else {
                // Check to see if the state changed between the two list items.
                for (int i = 0; i < Math.min(mOldCameras.size(), mNewCameras.size()); i++) {
                    SharedInstallingCamera oldCamera = mOldCameras.get(i);
                    SharedInstallingCamera newCamera = mNewCameras.get(i);
                    if (oldCamera.isPostInstallationComplete() != newCamera.isPostInstallationComplete() ||
                            oldCamera.isErrorState() != newCamera.isErrorState()) {
                        // Something changed, update UI
                        return false;
                    }
                }
            }
            return true;
        }
        // Footer is at the end of list
        if (oldItemPosition == getOldListSize() - 1) {
            return mAreFootersTheSame;
        }
        // Full equality decides whether a camera row is redrawn, so it depends on
        // SharedInstallingCamera.equals covering the displayed fields.
        return mOldCameras.get(convertAdapterPositionToListPosition(oldItemPosition)).equals(mNewCameras.get(convertAdapterPositionToListPosition(newItemPosition)));

    }

    /**
     * Valid only for camera positions 1..size. Passing 0 or the footer position gives an
     * out-of-range list index.
     */
    private int convertAdapterPositionToListPosition(int adapterPosition) {
        // Since the header is the first position and not in the ArrayList, must decrement it
        // by 1
        return adapterPosition - 1;
    }


}
