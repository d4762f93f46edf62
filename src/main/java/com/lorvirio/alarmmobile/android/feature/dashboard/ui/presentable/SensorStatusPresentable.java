/*
 * Presents one sensor row with a bypass checkbox, outside the DevicePresentable hierarchy. Text,
 * status and glyph come from the sensor item. Polling state comes from the polling manager's set
 * of sensor ids awaiting a bypass change. The checked flag is set once at construction and then
 * changes only through setChecked.
 */
package com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.security.util.SensorImageRetriever;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.util.PollingIdProvider;
import com.lorvirio.alarmmobile.android.webservice.response.SensorStatusItem;

import java.util.Set;

public class SensorStatusPresentable implements RecyclableListItemPresentable, PollingIdProvider
{
    private SensorStatusItem mSensorStatusItem;
    private UberPollingManager mUberPollManager;
    private boolean mIsChecked;

    public SensorStatusPresentable(SensorStatusItem item, UberPollingManager uberPollingManager)
    {
        mSensorStatusItem = item;
        mUberPollManager = uberPollingManager;

        // A pending bypass poll wins over the item. A sensor still reported as unbypassed but with
        // a requested bypass therefore shows checked. Without a poll, the box is checked only if
        // the sensor supports bypass and is bypassed.
        if (mUberPollManager.getPollingSensorsForBypassIds().contains(mSensorStatusItem.getId()))
        {
            mIsChecked = mUberPollManager.getDesiredSensorForBypassState(mSensorStatusItem.getId());
        }
        else
        {
            mIsChecked = mSensorStatusItem.supportsBypass() && mSensorStatusItem.isSensorBypassed();
        }
    }

    public String getPrimaryText()
    {
        return mSensorStatusItem.getDeviceName();
    }

    public CharSequence getContentDescription()
    {
        return getPrimaryText() + "\n" + getPrimaryDeviceStatusText();
    }

    public String getPrimaryDeviceStatusText()
    {
        return mSensorStatusItem.getPrimaryDeviceStatusText();
    }

    public String getSecondaryDeviceStatusText()
    {
        return mSensorStatusItem.getSecondaryDeviceStatusText();
    }

    public boolean isSensorBypassed()
    {
         // Recomputed from the item on every call, so it can differ from isChecked after
         // setChecked or while a poll is pending.
         return mSensorStatusItem.supportsBypass() && mSensorStatusItem.isSensorBypassed();
    }

    public int getDeviceStatus()
    {
        return mSensorStatusItem.getDeviceStatus();
    }

    public int getGlyphResId()
    {
        SensorImageRetriever sensorImageRetriever = new SensorImageRetriever();
        // The glyph depends on the device type, status and roles together.
        return sensorImageRetriever.getSensorGlyphFromDevice(mSensorStatusItem.getDeviceType(),
                mSensorStatusItem.getDeviceStatus(), mSensorStatusItem.getDeviceRoles());
    }

    public int getColor()
    {
        // Status 3 selects the open sensor glyph color; every other status gets the closed color.
        return (mSensorStatusItem.getDeviceStatus() == 3) ?
                R.color.open_sensor_glyph : R.color.closed_sensor_glyph;
    }

    public int getPartitionId()
    {
        return mSensorStatusItem.getPartitionDeviceId();
    }

    public int getSensorId()
    {
        return mSensorStatusItem.getId();
    }

    public boolean isChecked()
    {
        return mIsChecked;
    }

    public void setChecked(boolean checked)
    {
        mIsChecked = checked;
    }

    public boolean supportsBypass()
    {
        return mSensorStatusItem.supportsBypass();
    }

    @Override
    public Set<Integer> getPollingIds()
    {
        return mUberPollManager.getPollingSensorsForBypassIds();
    }

    @Override
    public boolean isPolling()
    {
        // isPolling and isPollingForId both read the same bypass id set that getPollingIds
        // returns.
        return isPollingForId(mSensorStatusItem.getId());
    }

    @Override
    public boolean isPollingForId(int id)
    {
        return mUberPollManager.getPollingSensorsForBypassIds().contains(id);
    }

    public boolean isPollingForBypass()
    {
        // These two methods split a pending poll by direction. A desired state of true makes only
        // isPollingForBypass hold, and false makes only isPollingForUnbypass hold. Both are false
        // when no poll is pending.
        return isPolling() && mUberPollManager.getDesiredSensorForBypassState(mSensorStatusItem.getId());
    }

    public boolean isPollingForUnbypass()
    {
        return isPolling() && !mUberPollManager.getDesiredSensorForBypassState(mSensorStatusItem.getId());
    }
}
