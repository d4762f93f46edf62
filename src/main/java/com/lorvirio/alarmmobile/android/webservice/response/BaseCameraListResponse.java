package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

/**
 * A cached list of cameras (the camera list or the doorbell list) that live video walks the same
 * way, e.g. to wake battery powered devices.
 */
public abstract class BaseCameraListResponse extends BaseResponse
{
    public abstract ArrayList<CameraListItem> getCameraList();
}
