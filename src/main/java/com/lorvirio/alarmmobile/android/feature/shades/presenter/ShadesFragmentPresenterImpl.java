/*
 * Full-screen shade presenter. On start it shows the cached list at once and then requests a fresh
 * one, and when there are at least two shades it puts a synthetic All row with id -1 at the top. A
 * button press on the All row sends one batch command for every real shade and marks each row with
 * the new status. mLastAllOnOffStatus keeps that status so the rebuilt All row shows it, until a
 * refresh or any single-shade command resets it to 0.
 */
package com.lorvirio.alarmmobile.android.feature.shades.presenter;

import android.content.Context;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PresentableParams;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.ShadePresentable;
import com.lorvirio.alarmmobile.android.feature.shades.client.ShadesClient;
import com.lorvirio.alarmmobile.android.feature.shades.ui.view.ShadesFragmentView;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.request.SingleShadeCommand;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.GetShadesListResponse;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.ShadeItem;
import com.lorvirio.alarmmobile.android.util.ItemResourceUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public class ShadesFragmentPresenterImpl extends BaseShadesPresenterImpl<ShadesFragmentView> implements ShadesFragmentPresenter {

    /**
     * Zero means no all-shades status is kept; otherwise it holds the 2 or 3 from the last All
     * button press.
     */
    private int mLastAllOnOffStatus;

    public ShadesFragmentPresenterImpl(AlarmApplication alarmApplication) {
        super(alarmApplication);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cached data is drawn before the refresh, so the screen has rows while the new list is
        // requested.
        handleGetShadesListResponse(mAlarmApplication.getCachedResponse(GetShadesListResponse.class));
        doRefreshCalled();
    }

    @Override
    public void doRefreshCalled() {
        // The superclass redraws first, so shades in mShadesSetToZero are drawn at zero once more
        // before the set is cleared. Rows built from the new response are not forced to zero.
        super.doRefreshCalled();

        mLastAllOnOffStatus = 0;

        if (getClient() != null) {
            ((ShadesClient) getClient()).getShadesList();
        }

        mShadesSetToZero.clear();
    }

    private void showProgressIndicator() {
        if (getView() == null) {
            return;
        }
        ((ShadesFragmentView) getView()).showProgressIndicator();
    }

    @Override
    protected ArrayList<ShadePresentable> getDevicePresentables(ArrayList<ShadeItem> devices) {
        ArrayList<ShadePresentable> devicePresentables = super.getDevicePresentables(devices);
        // For example, one shade gives one row and no All row, while three shades give four rows
        // with All at index 0. An empty list from a detached view also gets no All row.
        if (devicePresentables.size() < 2) {
            return devicePresentables;
        }
        ShadePresentable allOnOffPresentable = getAllOnOffPresentable();
        devicePresentables.add(0, allOnOffPresentable);
        return devicePresentables;
    }

    private ShadePresentable getAllOnOffPresentable() {
        ShadeItem allOnItem = new ShadeItem();
        allOnItem.setId(-1);
        allOnItem.setCustomerId(mAlarmApplication.getSelectedCustomerId());
        allOnItem.setShadeName(mAlarmApplication.getContext().getString(R.string.all));
        allOnItem.setShadeState(mLastAllOnOffStatus);
        allOnItem.setSupportsMultilevel(false);

        // If we are in a scenario where the user is navigating quickly the shades view might not be visible.
        Context context = getView() != null ? ((ShadesFragmentView) getView()).getViewContext() : mAlarmApplication.getContext();

        boolean hasWritePermission = hasWritePermission(PermissionEnum.VIEW_CHANGE_ALL_SHADE_TYPES_IN_APP);
        PresentableParams params = new PresentableParams(hasWritePermission, ItemResourceUtils.getShadeResources(context));
        return new ShadePresentable(mAlarmApplication.getSelectedCustomerId(), mAlarmApplication.getUberPollingManager(), allOnItem, mAlarmApplication.getContext(), params);
    }

    /**
     * Any single-shade drag resets the stored all-status, so the next rebuilt All row no longer
     * shows the last batch state.
     */
    @Override
    public void onStopTrackingTouch(ShadePresentable presentable, int level) {
        mLastAllOnOffStatus = 0;
        super.onStopTrackingTouch(presentable, level);
        showProgressIndicator();
    }

    @Override
    public void onPositiveButtonClicked(ShadePresentable presentable, int seekBarValue) {
        // Id -1 marks the synthetic All row built in getAllOnOffPresentable.
        if (presentable.getId() == -1) {
            handleAllOnOffButtonClicked(presentable, 3);
        } else {
            mLastAllOnOffStatus = 0;
            super.onPositiveButtonClicked(presentable, seekBarValue);
        }
        showProgressIndicator();
    }

    @Override
    public void onNegativeButtonClicked(ShadePresentable presentable, int seekBarValue) {
        if (presentable.getId() == -1) {
            handleAllOnOffButtonClicked(presentable, 2);
        } else {
            mLastAllOnOffStatus = 0;
            super.onNegativeButtonClicked(presentable, seekBarValue);
        }
        showProgressIndicator();
    }

    /**
     * Sends the batch first, then updates every row's status, including the All row since it is in
     * mShadePresentables, and finally records the status for later rebuilds.
     */
    private void handleAllOnOffButtonClicked(ShadePresentable presentable, int status) {
        doOpenCloseShades(status);
        setAllShadeStates(status);
        mLastAllOnOffStatus = status;
        updateDevicePresentableIfNeeded(presentable, status);
    }

    private void setAllShadeStates(int status) {
        for (ShadePresentable shadePresentable : mShadePresentables) {
            updateDevicePresentableIfNeeded(shadePresentable, status);
        }
    }

    /**
     * The All row is filtered out, so only real shades get commands, each with its own seek bar
     * value and the shared status. For example, closing with shades at 40 and 0 sends (A, 40, 2)
     * and (B, 0, 2).
     */
    private void doOpenCloseShades(int status) {
        if (getView() == null || getClient() == null) {
            return;
        }

        List<ShadePresentable> mappedShadePresentables = CollectionsKt.filter(mShadePresentables,
                shadePresentable -> shadePresentable.getId() != -1);

        ArrayList<SingleShadeCommand> commandList = new ArrayList<>(CollectionsKt.map(mappedShadePresentables,
                shade -> new SingleShadeCommand(shade.getId(), shade.getSeekBarValue(), status)));

        ((ShadesClient) getClient()).doOpenCloseShades(commandList, getComingFrom());
        ((ShadesFragmentView) getView()).speakCommand(status);
    }

    @Override
    public String getComingFrom() {
        return "Feature Screen";
    }
}
