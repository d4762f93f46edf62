/*
 * Flattens the cameras of several SVRs into one global camera index, in the order of the list
 * items given to the constructor. Each SVRModel covers a run of positions as long as its camera
 * count. A camera's global position is the sum of the camera counts of earlier SVRs plus its index
 * within its own SVR. The two lookup methods convert in each direction: from an SVR id and camera
 * id to the global position, and from a global position to the SVR and its local index.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr.model;

import com.lorvirio.alarmmobile.android.webservice.response.SVRListItem;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.tuple.ImmutablePair;

public class SVRListModel {

    private List<SVRModel> mSVRModelList;

    public SVRListModel(List<SVRListItem> svrListItems) {
        updateListModel(svrListItems);
    }

    private void updateListModel(List<SVRListItem> svrListItems) {
        // The list is rebuilt from scratch each time. A null argument throws NullPointerException
        // in the loop, and an empty list gives a model with zero cameras.
        mSVRModelList = new ArrayList<>();
        for (SVRListItem svrListItem : svrListItems) {
            mSVRModelList.add(new SVRModel(svrListItem));
        }
    }

    public List<String> getCamerasList() {
        List<String> cameraList = new ArrayList<>();
        for (SVRModel svrModel : mSVRModelList) {
            cameraList.addAll(svrModel.getCameraNames());
        }

        return cameraList;
    }

    public int getNumberOfCameras() {
        int result = 0;
        for (SVRModel svrModel : mSVRModelList) {
            result += svrModel.getNumberOfCameras();
        }

        return result;
    }

    @SuppressWarnings("MagicNumber")
    public ImmutablePair<SVRModel, Integer> getSVRAndCameraPositionWithId(int svrId, int cameraId) {

        // Ids of zero or below count as no selection and yield null.
        if (svrId <= 0 || cameraId <= 0) {
            return null;
        }

        int offset = 0;
        for (int index = 0; index < mSVRModelList.size(); index++) {
            int numberOfCamerasInSVR = mSVRModelList.get(index).getNumberOfCameras();

            SVRModel svrModel = mSVRModelList.get(index);
            if (svrModel.getSVRId() == svrId) {
                int cameraIndex = svrModel.selectCameraWithId(cameraId);
                if (cameraIndex >= 0) {
                    // Example: with SVRs of 3 and 2 cameras, the camera at local index 1 of the
                    // second SVR gives 3 + 1 = 4.
                    return new ImmutablePair<>(svrModel, offset + cameraIndex);
                }
            } else {
                // Only SVRs whose id doesn't match advance the offset. A matching SVR that lacks
                // the camera falls through, and null comes back if no SVR holds it.
                offset += numberOfCamerasInSVR;
            }
        }

        return null;
    }

    //returns the SVRModel and the camera position in the given SVR that should be selected
    //given the global camera position (if there are multiple cameras for the same SVR) selected
    @SuppressWarnings("MagicNumber")
    public ImmutablePair<SVRModel, Integer> getSVRAndCameraPositionAtPosition(int selectedCameraPosition) {

        ImmutablePair<SVRModel, Integer> result = null;
        int offset = 0;
        for (int index = 0; index < mSVRModelList.size(); index++) {
            int numberOfCamerasInSVR = mSVRModelList.get(index).getNumberOfCameras();
            // Example: with counts 3 and 2, the first SVR covers positions 0 to 2 and the second
            // covers 3 to 4, so position 4 gives the second SVR and local index 1. Negative or too
            // large positions leave the result null.
            if (selectedCameraPosition >= offset && selectedCameraPosition < offset + numberOfCamerasInSVR) {
                BaseLogger.d("Selected SVR position: " + index);
                result = new ImmutablePair<>(mSVRModelList.get(index), selectedCameraPosition - offset);
                break;
            }
            offset += numberOfCamerasInSVR;
        }

        return result;
    }

}
