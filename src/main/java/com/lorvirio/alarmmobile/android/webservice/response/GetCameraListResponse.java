/*
 * Holds the camera and SVR lists for a camera list response. It can be built from a dashboard
 * response, which supplies the cameras and the token status but no SVRs, so in that path the SVR
 * list starts empty rather than null.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.feature.video.common.view.VideoViewHolderTypeEnum;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupItem;

import java.util.ArrayList;
import java.util.List;

public class GetCameraListResponse extends BaseCameraListResponse
{

    private ArrayList<CameraListItem> mCameraList;
    private ArrayList<SVRListItem> mSvrList;

    public GetCameraListResponse()
    {
    }

    public GetCameraListResponse(GetDashboardResponse dashboardResponse)
    {
        setTokenStatus(dashboardResponse.getTokenStatus());
        setCameraList(dashboardResponse.getCameraItems());
        setSvrList(new ArrayList<SVRListItem>());
        setCameraGroupItemList(dashboardResponse.getCameraGroupItems());
    }

    public ArrayList<CameraListItem> getCameraList()
    {
        return mCameraList;
    }

    /**
     * Stores the list and marks every item with the CAMERA view type, so items from both
     * construction paths render as cameras. The items themselves are changed in place, not copied.
     */
    public void setCameraList(ArrayList<CameraListItem> cameraList)
    {
        mCameraList = cameraList;

        for (CameraListItem cameraItem : mCameraList)
        {
            cameraItem.setViewType(VideoViewHolderTypeEnum.CAMERA);
        }
    }

    public ArrayList<SVRListItem> getSvrList()
    {
        return mSvrList;
    }

    public void setSvrList(ArrayList<SVRListItem> svrList)
    {
        mSvrList = svrList;
    }

    public void setCameraGroupItemList(List<CameraGroupItem> cameraGroupItems)
    {
        // Camera groups are not kept in this response
    }
}
