/*
 * Holds the audio controllers and the supported connection types. It is filled by setters or taken
 * from a dashboard response, and compared by content through a typed equals overload.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.response;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

import java.util.ArrayList;
import java.util.List;

public class GetAudioControllersResponse extends BaseResponse
{
    public List<AudioControllerItem> mAudioControllersList;
    public List<ConnectionTypeEnum> mSupportedConnectionTypes;

    public GetAudioControllersResponse()
    {
    }

    /**
     * The controller list is whatever the dashboard response returns, while the connection types
     * start as an empty list.
     */
    public GetAudioControllersResponse(GetDashboardResponse getDashboardResponse)
    {
        mAudioControllersList = getDashboardResponse.getAudioControllerItems();
        mSupportedConnectionTypes = new ArrayList<ConnectionTypeEnum>();
    }

    // Getters/Setters

    public List<AudioControllerItem> getAudioControllersList()
    {
        return mAudioControllersList;
    }

    public void setAudioControllersList(List<AudioControllerItem> mAudioControllersList)
    {
        this.mAudioControllersList = mAudioControllersList;
    }

    public List<ConnectionTypeEnum> getSupportedConnectionTypes()
    {
        return mSupportedConnectionTypes;
    }

    public void setSupportedConnectionTypes(List<ConnectionTypeEnum> mSupportedConnectionTypes)
    {
        this.mSupportedConnectionTypes = mSupportedConnectionTypes;
    }

    /**
     * This takes the concrete type rather than Object, so it is only chosen when the argument's
     * static type is GetAudioControllersResponse.
     */
    public boolean equals(GetAudioControllersResponse audioControllerBase)
    {
        if (audioControllerBase == null)
            return false;

        if (this == audioControllerBase)
            return true;

        // Connection-type lists are compared null-safely, using List.equals, which is
        // order-sensitive.
        if (mSupportedConnectionTypes != null ? !mSupportedConnectionTypes.equals(audioControllerBase.mSupportedConnectionTypes) : audioControllerBase.mSupportedConnectionTypes != null)
        {
            return false;
        }

        // After the sizes match, controllers are compared pairwise by index, so the same items in
        // a different order make the responses unequal.
        if (getAudioControllersList().size() != audioControllerBase.getAudioControllersList().size())
        {
            return false;
        }

        int size = getAudioControllersList().size();

        for (int index = 0; index < size; index++)
        {
            if (!getAudioControllersList().get(index).equals(audioControllerBase.getAudioControllersList().get(index)))
            {
                return false;
            }

        }
        return true;
    }
}
