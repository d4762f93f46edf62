/*
 * Carries the result of a provisioning request: an outcome value, an encoded JSON command string
 * and the zone ids, held as one string, with plain accessors.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.response;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.ProvisioningOutcomeEnum;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

public class LegrandProvisioningResponse extends BaseResponse
{
    /**
     * This is stored exactly as received; nothing here decodes it.
     */
    private String                    mEncodedJsonCommand;
    private ProvisioningOutcomeEnum   mProvisioningOutcome;
    /**
     * The zone ids are kept as one string, not parsed into a list.
     */
    private String                    mZoneIdsList;

    public String getEncodedJsonCommand()
    {
        return mEncodedJsonCommand;
    }


    public ProvisioningOutcomeEnum getProvisioningOutcome()
    {
        return mProvisioningOutcome;
    }


    public void setEncodedJsonCommand(String mEncodedJsonCommand)
    {
        this.mEncodedJsonCommand = mEncodedJsonCommand;
    }


    public void setProvisioningOutcome(ProvisioningOutcomeEnum mProvisioningOutcome)
    {
        this.mProvisioningOutcome = mProvisioningOutcome;
    }

    public String getZoneIdsList()
    {
        return mZoneIdsList;
    }

    public void setZoneIdsList(String mZoneIdsList)
    {
        this.mZoneIdsList = mZoneIdsList;
    }
}
