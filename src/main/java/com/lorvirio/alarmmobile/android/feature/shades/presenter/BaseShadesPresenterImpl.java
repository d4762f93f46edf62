/*
 * Shared presenter logic for shade screens. It turns the shades list response into
 * ShadePresentables, pushes them to the view, and turns seek bar and button events into
 * single-shade open/close commands sent through ShadesClient. mShadePresentables holds the current
 * rows. mShadesSetToZero remembers shades whose seek bar was released at zero, so updateUi keeps
 * drawing them at zero even though the command carried their previous level. Most steps return
 * early when the view is detached, and subclasses supply getComingFrom.
 */
package com.lorvirio.alarmmobile.android.feature.shades.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PresentableParams;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.DevicePresentable;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.ShadePresentable;
import com.lorvirio.alarmmobile.android.feature.shades.client.ShadesClient;
import com.lorvirio.alarmmobile.android.feature.shades.client.ShadesClientImpl;
import com.lorvirio.alarmmobile.android.feature.shades.ui.view.ShadesView;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.request.SingleShadeCommand;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.GetShadesListResponse;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.ShadeItem;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.ItemResourceUtils;
import com.lorvirio.alarmmobile.android.util.factory.PresentableFactoryUtils;
import com.lorvirio.alarmmobile.android.view.SeekBarDeviceStateAdapter;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public abstract class BaseShadesPresenterImpl<V extends ShadesView> extends AlarmPresenterImpl<V, ShadesClient> implements AlarmPresenter<V, ShadesClient>, SeekBarDeviceStateAdapter.SeekBarChangeListener<ShadePresentable> {

    /**
     * Rows currently shown; the whole list is replaced on each list response.
     */
    ArrayList<ShadePresentable> mShadePresentables;

    /**
     * Ids of shades released at level 0. An id is added in onStopTrackingTouch and removed when a
     * drag ends above zero or when the positive button raises a zero value.
     */
    HashSet<Integer> mShadesSetToZero;

    BaseShadesPresenterImpl(AlarmApplication alarmApplication) {
        super(alarmApplication);
        // The fields are created in the constructor, so they exist before any callback runs.
        init();
    }

    private void init() {
        mShadePresentables = new ArrayList<>();
        mShadesSetToZero = new HashSet<>();
    }

    @Override
    protected ShadesClient createClient() {
        return new ShadesClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void onUpdate(BaseResponse response, Bundle extraData) {
        // Only shade list responses rebuild the rows; every other response is ignored.
        if (response instanceof GetShadesListResponse) {
            handleGetShadesListResponse((GetShadesListResponse) response);
        }
    }

    void handleGetShadesListResponse(GetShadesListResponse response) {
        mShadePresentables = (getDevicePresentables(response.getShadesList()));
        updateUi();
    }

    @Override
    public void onPollingStarted(Bundle extraData) {
        updateUi();
    }

    @Override
    public void doRefreshCalled() {
        super.doRefreshCalled();
        updateUi();
    }

    /**
     * Intermediate drag values send nothing; commands go out only from onStopTrackingTouch and the
     * two buttons.
     */
    public void seekBarChanged(ShadePresentable presentable, int level) {
        // Do Nothing
    }

    protected void updateUi() {
        if (getView() == null) {
            return;
        }

        // An empty list shows the no-devices state and skips the adapter update.
        if (mShadePresentables.size() == 0) {
            ((ShadesView) getView()).showNoDevices();
            return;
        }

        // Forces zero onto shades in mShadesSetToZero, overriding whatever value the presentable
        // holds.
        for (ShadePresentable shadePresentable : mShadePresentables) {
            int shadeId = shadePresentable.getId();
            if (mShadesSetToZero.contains(shadeId)) {
                shadePresentable.setSeekBarValue(0);
            }
        }
        updateAdapter();
    }

    /**
     * A release above zero sends that level with status 3. A release at zero sends status 2 with
     * the presentable's current shade level, not 0. For example, a shade at 60 dragged to 0 is
     * added to the set, its bar is set to 60, and the command is (id, 60, 2); the next updateUi
     * draws the bar at 0.
     */
    public void onStopTrackingTouch(ShadePresentable presentable, int level) {
        int shadeId = presentable.getId();
        int status = level > 0 ? 3 : 2;

        if(level == 0) {
            mShadesSetToZero.add(shadeId);
            level = presentable.getShadeLevel();
        } else {
            mShadesSetToZero.remove(shadeId);
        }

        presentable.setSeekBarValue(level);

        doOpenCloseShade(presentable.getId(), level, status);
        updateDevicePresentableIfNeeded(presentable, status);
    }

    /**
     * A zero value is raised to 100: the bar shows 100 and the id leaves mShadesSetToZero. Any
     * other value is sent unchanged with status 3.
     */
    public void onPositiveButtonClicked(ShadePresentable presentable, int seekBarValue) {
        int level = seekBarValue;
        if (level == 0) {
            level = 100;
            presentable.setSeekBarValue(level);

            int closedShadeId = presentable.getId();
            mShadesSetToZero.remove(closedShadeId);
        }
        doOpenCloseShade(presentable.getId(), level, 3);
        updateDevicePresentableIfNeeded(presentable, 3);
    }

    /**
     * The current seek bar value is kept as the level, so a shade at 70 is sent as (id, 70, 2).
     */
    public void onNegativeButtonClicked(ShadePresentable presentable, int seekBarValue) {
        int status = 2;
        doOpenCloseShade(presentable.getId(), seekBarValue, status);
        updateDevicePresentableIfNeeded(presentable, status);
    }

    /**
     * Both view and client are required. The single command is wrapped in a mutable ArrayList,
     * which is the type the client takes, and the view speaks the status after the command is
     * queued.
     */
    private void doOpenCloseShade(int id, int level, int status) {
        if (getView() == null || getClient() == null) {
            return;
        }
        ((ShadesClient) getClient()).doOpenCloseShades(new ArrayList<>(Collections.singletonList(new SingleShadeCommand(id, level, status))), getComingFrom());
        ((ShadesView) getView()).speakCommand(status);
    }

    void updateAdapter() {
        if (getView() == null) {
            return;
        }
        ((ShadesView) getView()).updateAdapter(mShadePresentables);
    }

    /**
     * The view is told only when the status changes, so repeated presses of the same button do not
     * redraw the row.
     */
    void updateDevicePresentableIfNeeded(ShadePresentable presentable, int status) {
        if (getView() == null) {
            return;
        }
        if (presentable.getDeviceStatus() != status) {
            presentable.setDeviceStatus(status);
            ((ShadesView) getView()).updateDevicePresentable(presentable);
        }
    }

    /**
     * Without a view there is no context for resources, so an empty list is returned. The same
     * write-permission result goes to both the factory and the presentable parameters.
     */
    protected ArrayList<ShadePresentable> getDevicePresentables(ArrayList<ShadeItem> devices) {
        if (getView() == null) {
            return new ArrayList<>();
        }

        boolean userHasSingleShadeWritePermission = hasWritePermission(PermissionEnum.VIEW_CHANGE_ALL_SHADE_TYPES_IN_APP);
        PresentableParams presentableParams = new PresentableParams(userHasSingleShadeWritePermission, ItemResourceUtils.getShadeResources(((ShadesView) getView()).getViewContext()));
        return PresentableFactoryUtils.getShadePresentableListCreator(mAlarmApplication, userHasSingleShadeWritePermission)
                .createPresentableList(devices, presentableParams);
    }

    public abstract String getComingFrom();
}
