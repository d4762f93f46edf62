/*
 * Holds ten lists of action objects, one for each device category, alongside whatever
 * BaseCommandResponse keeps. Five categories (lock, garage, gate, water and access control doors)
 * share the SimpleAction type, and the others use their own action types. Each setter stores the
 * given list reference and each getter returns it, so nothing is copied and a list that was never
 * set stays null.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.ActionAudioZone;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.ActionShade;

import java.util.ArrayList;

public class ExecuteActionSetResponse extends BaseCommandResponse
{

    private ArrayList<ActionPartition> mPartitionActionsSent;
    private ArrayList<SimpleAction> mLockActionsSent;
    private ArrayList<SimpleAction> mGarageActionsSent;
    private ArrayList<SimpleAction> mGateActionsSent;
    private ArrayList<SimpleAction> mWaterActionsSent;
    private ArrayList<ActionLight> mLightActionsSent;
    private ArrayList<ActionThermostat> mThermostatActionsSent;
    private ArrayList<ActionAudioZone> mAudioZoneActionsSent;
    /**
     * Reached through getAccessControlDoorActionsSent and setAccessControlDoorsSent, whose names
     * do not match each other or the field.
     */
    private ArrayList<SimpleAction> mAccessControlDoorsSent;
    /**
     * Exposed as getShadeActionsSent and setShadeActionsSent, although the field is named
     * differently.
     */
    private ArrayList<ActionShade> mActionShadesSent;

    /**
     * Getters hand out the stored list itself, so adding to or clearing the returned list changes
     * this response.
     */
    public ArrayList<ActionPartition> getPartitionActionsSent()
    {
        return mPartitionActionsSent;
    }

    public ArrayList<SimpleAction> getLockActionsSent()
    {
        return mLockActionsSent;
    }

    public ArrayList<SimpleAction> getGarageActionsSent()
    {
        return mGarageActionsSent;
    }

    public ArrayList<SimpleAction> getGateActionsSent()
    {
        return mGateActionsSent;
    }

    public ArrayList<SimpleAction> getWaterActionsSent()
    {
        return mWaterActionsSent;
    }

    public ArrayList<ActionLight> getLightActionsSent()
    {
        return mLightActionsSent;
    }

    public ArrayList<ActionThermostat> getThermostatActionsSent()
    {
        return mThermostatActionsSent;
    }

    public ArrayList<ActionAudioZone> getAudioZoneActionsSent()
    {
        return mAudioZoneActionsSent;
    }

    public ArrayList<SimpleAction> getAccessControlDoorActionsSent()
    {
        return mAccessControlDoorsSent;
    }

    public ArrayList<ActionShade> getShadeActionsSent()
    {
        return mActionShadesSent;
    }

    public void setPartitionActionsSent(ArrayList<ActionPartition> actions)
    {
        mPartitionActionsSent = actions;
    }

    public void setLockActionsSent(ArrayList<SimpleAction> actions)
    {
        mLockActionsSent = actions;
    }

    public void setGarageActionsSent(ArrayList<SimpleAction> actions)
    {
        mGarageActionsSent = actions;
    }

    public void setGateActionsSent(ArrayList<SimpleAction> actions)
    {
        mGateActionsSent = actions;
    }

    public void setWaterActionsSent(ArrayList<SimpleAction> actions)
    {
        mWaterActionsSent = actions;
    }

    public void setLightActionsSent(ArrayList<ActionLight> actions)
    {
        mLightActionsSent = actions;
    }

    public void setThermostatActionsSent(ArrayList<ActionThermostat> actions)
    {
        mThermostatActionsSent = actions;
    }

    public void setAudioZoneActionsSent(ArrayList<ActionAudioZone> actions)
    {
        mAudioZoneActionsSent = actions;
    }

    public void setAccessControlDoorsSent(ArrayList<SimpleAction> actions)
    {
        mAccessControlDoorsSent = actions;
    }

    public void setShadeActionsSent(ArrayList<ActionShade> actions)
    {
        mActionShadesSent = actions;
    }
}
