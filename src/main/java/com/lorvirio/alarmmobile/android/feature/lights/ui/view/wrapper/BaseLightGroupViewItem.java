/*
 * Shows a light group as one row and switches the whole group with a single group command. The
 * constructor reads the analytics location and binds the group through refresh. It disables the
 * buttons when commands are not allowed or the group has no lights. On and off clicks only record
 * the wanted state in mIsLightOn and log analytics. buildRequest later turns that flag into the
 * command, and the same flag drives the status text and isLightOn.
 */
package com.lorvirio.alarmmobile.android.feature.lights.ui.view.wrapper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.lights.businessobject.LightGroupTypeEnum;
import com.lorvirio.alarmmobile.android.feature.lights.ui.fragment.LightRequestSender;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.request.LightGroupCommand;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightGroupItem;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.webservice.request.SingleLightCommandWithDimming;
import com.lorvirio.alarmmobile.android.webservice.request.TurnLightsOnOffWithDimmingRequest;

import java.util.ArrayList;

public class BaseLightGroupViewItem extends LightViewItemWrapper {

    private LightGroupItem mLightGroupItem;
    /**
     * Last state picked with the on or off button; it starts false and is never read from the
     * group item.
     */
    private boolean mIsLightOn;
    private String mLocation;

    public BaseLightGroupViewItem(LightRequestSender lightRequestSender, Context context, LightGroupItem lightGroupItem, int rowHeight, boolean isLightsV2Enabled) {
        this(lightRequestSender, context, null, lightGroupItem, rowHeight, isLightsV2Enabled);
    }

    public BaseLightGroupViewItem(LightRequestSender lightRequestSender, Context context, ViewGroup parent, LightGroupItem lightGroupItem, int rowHeight, boolean isLightsV2Enabled) {
        super(lightRequestSender, context, parent, rowHeight, isLightsV2Enabled);
        mLocation = lightRequestSender.getLocationForAnalytics();
        refresh(lightGroupItem);
        // refresh must run first because this check reads mLightGroupItem, which refresh sets; an
        // empty light-id list leaves nothing to switch, so the row is disabled.
        if (!canSendCommand || mLightGroupItem.getLightIds().size() == 0) {
            disableButtons();
        }
    }

    private void refresh(LightGroupItem lightGroupItem) {
        this.mLightGroupItem = lightGroupItem;
        completeInit();
        mLightNameCentered.setText(getName());
    }

    @Override
    protected void init() {
        super.init();
        mLightNameCentered.setVisibility(View.VISIBLE);
        // The group name is shown in the centred label, so the left-aligned name stays hidden but
        // keeps its layout space.
        mLightName.setVisibility(View.INVISIBLE);
    }

    @Override
    protected String getName() {
        return mLightGroupItem.getGroupName();
    }

    @Override
    protected int getDeviceGlyph() {
        // Logical groups pick their icon by group id, with ids 1, 3, 4 and 5 getting their own
        // icons; other groups pick it by type, and anything unmatched gets the generic group icon.
        if (mLightGroupItem.getGroupType() == LightGroupTypeEnum.LOGICAL) {
            switch (mLightGroupItem.getGroupId()) {
                case 1 : return R.drawable.icn_lutron_pico;
                case 3 : return R.drawable.icn_favorite;
                case 4 : return R.drawable.icn_lutron_keypad;
                case 5 : return R.drawable.icn_shades_closed;
                default : return R.drawable.icn_light_group;
            }
        }
        else {
            switch (mLightGroupItem.getGroupType()) {
                case FAVORITE:
                    return R.drawable.icn_favorite;
                case LUTRON:
                    return R.drawable.icn_lutron;
                default:
                    return R.drawable.icn_light_group;
            }
        }
    }

    @Override
    protected void offButtonClicked() {
        mIsLightOn = false;
        ADCAnalyticsUtilsActions.feature("Lights", mLocation, "Turn_Off_Group");
    }

    @Override
    protected void onButtonClicked() {
        mIsLightOn = true;
        ADCAnalyticsUtilsActions.feature("Lights", mLocation, "Turn_On_Group");
    }

    @Override
    protected void singleButtonClicked() {

    }

    @Override
    protected TurnLightsOnOffWithDimmingRequest buildRequest() {
        ArrayList<SingleLightCommandWithDimming> mLightCommands = new ArrayList<>();
        ArrayList<LightGroupCommand> mLightGroupCommands = new ArrayList<>();
        // The group command carries level 255 for on and 0 for off, and no per-light commands are
        // sent; for example, group 7 after an on click gives a command of (7, 255).
        mLightGroupCommands.add(new LightGroupCommand(mLightGroupItem.getGroupId(), mIsLightOn ? 255 : 0));
        return new TurnLightsOnOffWithDimmingRequest(mCustomerId, mLightCommands, mLightGroupCommands);
    }

    @Override
    protected String getTypeDescription() {
        return mContext.getResources().getString(R.string.type_light_group);
    }

    @Override
    protected String getStatusDescription() {
        return mIsLightOn ? mContext.getResources().getString(R.string.light_status_on) : mContext.getResources().getString(R.string.light_status_off);
    }

    @Override
    protected boolean isLightOn() {
        return mIsLightOn;
    }

    @Override
    protected int getOffButtonGlyph() {
        return R.drawable.icn_light_off;
    }

    @Override
    protected int getOnButtonGlyph() {
        return R.drawable.icn_light_on;
    }
}
