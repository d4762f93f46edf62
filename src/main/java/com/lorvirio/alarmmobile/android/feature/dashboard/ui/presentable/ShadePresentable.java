/*
 * Wraps a shade item so the dashboard can draw it and its open and close buttons. While the device
 * is polling, the level comes from UberPollingManager; otherwise it comes from the item. Two local
 * overrides, set through setDeviceStatus and setSeekBarValue, take precedence over the inherited
 * status and the polled or reported level once they are set. The button colours, backgrounds and
 * content descriptions come from comparing the current status with 3 for the positive button and 2
 * for the negative one.
 */
package com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable;

import android.content.Context;

import com.lorvirio.alarmmobile.android.businessobject.PresentableParams;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.ShadeItem;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection;

import java.util.Objects;
import java.util.Set;

public class ShadePresentable extends MultiStateItemPresentable<ShadeItem, BaseResourcesCollection> {


    /**
     * Null until setDeviceStatus is called. After that, getDeviceStatus returns this value instead
     * of the inherited status, and nothing here resets it to null.
     */
    private Integer mDeviceStatus;
    private String mShadeLevelPercentage;
    /**
     * Null until setSeekBarValue is called, so getSeekBarValue follows the live shade level until
     * the user moves the slider.
     */
    private Integer mSeekBarValue;

    private String mPositiveButtonContentDescription;
    private String mNegativeButtonContentDescription;

    public ShadePresentable(int customerId, UberPollingManager uberPollingManager, ShadeItem shadeItem, Context context, PresentableParams params) {
        super(customerId, params.hasWritePermission(), params.getOnClickBehavior(), params.getOnLongClickBehavior(),
                params.getOnDialogFinishedBehavior(), uberPollingManager, shadeItem, params.getResources(), params.isEditable());

        // Used as a format pattern whose single argument is getShadeLevel(), as in
        // getDeviceStatusDescription.
        mShadeLevelPercentage = context.getString(R.string.seekbar_label);
        mPositiveButtonContentDescription = context.getString(R.string.open);
        mNegativeButtonContentDescription = context.getString(R.string.close);
    }


    @Override
    protected Integer getDesiredState() {
        return mUberPollingManager.getDesiredShadeState(getId());
    }

    @Override
    public Set<Integer> getPollingIds() {
        return mUberPollingManager.getPollingShadesIds();
    }

    public int getBackgroundResId() {
        return getStatusResTuple().getBackground();
    }

    @Override
    public String getDeviceStatusDescription() {


        // status 3 is the open state
        if (mItem.getSupportsMultilevel() && getDeviceStatus() == 3) {
            // The level line is appended only for multilevel shades. For example, a level of 40
            // gives the inherited description, a newline, then the label pattern formatted with
            // 40.
            return super.getDeviceStatusDescription() + "\n" + String.format(mShadeLevelPercentage, getShadeLevel());
        } else {
            return super.getDeviceStatusDescription();
        }
    }

    @Override
    public Integer getDeviceStatus() {
        if (mDeviceStatus != null) {
            return mDeviceStatus;
        } else {
            return super.getDeviceStatus();
        }
    }

    public void setDeviceStatus(int mDeviceStatus) {
        this.mDeviceStatus = mDeviceStatus;
    }

    @Override
    public int getPresentableType() {
        return 1;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Compares exact classes rather than using instanceof, so a subclass instance never equals
        // a ShadePresentable.
        if (obj == null || (ShadePresentable.class != obj.getClass())) {
            return false;
        }

        ShadePresentable shadePresentable = (ShadePresentable) obj;

        // The button content descriptions and the inherited state are not compared. hashCode
        // hashes these same four fields and must be kept in step with this method.
        return Objects.equals(mItem, shadePresentable.mItem)
                && Objects.equals(mShadeLevelPercentage, shadePresentable.mShadeLevelPercentage)
                && Objects.equals(mDeviceStatus, shadePresentable.mDeviceStatus)
                && Objects.equals(mSeekBarValue, shadePresentable.mSeekBarValue);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mItem, mShadeLevelPercentage, mDeviceStatus, mSeekBarValue);
    }

    public boolean hasSeekBar() {
        return mItem.getSupportsMultilevel();
    }

    public int getShadeLevel() {
        // While polling, this shows the level held by the polling manager for this item rather
        // than the level the item last reported.
        return isDevicePolling() ? mUberPollingManager.getDesiredShadeLevel(mItem.getItemId()) : mItem.getShadeLevel();
    }

    public int getSeekBarValue() {
        // For example, with a shade level of 40 this returns 40 until setSeekBarValue(70) is
        // called. From then on it returns 70 even if the level changes.
        return mSeekBarValue != null ? mSeekBarValue : getShadeLevel();
    }

    public void setSeekBarValue(int value) {
        mSeekBarValue = value;
    }

    public int getPositiveButtonGlyphColor() {
        // In the matching status, the button takes the device's secondary status colour. Otherwise
        // it uses the colour from the resource tuple registered for status 3, so its look depends
        // on the resource collection containing that key.
        return getDeviceStatus() == 3
                ? getDeviceStatusSecondaryColor()
                : mResources.getResTuple(3).getColor();
    }

    public int getPositiveButtonBackgroundResource() {
        return getDeviceStatus() == 3
                ? getBackgroundResId()
                : mResources.getResTuple(3).getSecondaryBackground();
    }

    public String getPositiveButtonContentDescription() {
        // Produces the open label, a space, then the device description.
        return String.format("%1$s %2$s",
                mPositiveButtonContentDescription,
                getDeviceDescription());
    }

    public int getNegativeButtonGlyphColor() {
        // Mirrors the positive button, but keys on status 2 for both the comparison and the
        // resource tuple.
        return getDeviceStatus() == 2
                ? getDeviceStatusSecondaryColor()
                : mResources.getResTuple(2).getColor();
    }

    public int getNegativeButtonBackgroundResource() {
        return getDeviceStatus() == 2
                ? getBackgroundResId()
                : mResources.getResTuple(2).getSecondaryBackground();
    }

    public String getNegativeButtonContentDescription() {
        return String.format("%1$s %2$s",
                mNegativeButtonContentDescription,
                getDeviceDescription());
    }
}
