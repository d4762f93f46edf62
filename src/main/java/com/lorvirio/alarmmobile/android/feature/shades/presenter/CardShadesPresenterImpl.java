/*
 * Dashboard-card version of the shade presenter. It rebuilds from the cached shades list instead
 * of issuing its own request, passes at most five rows to the card, and shows a see-all link when
 * more exist. Every user command also shows the card's progress indicator after the base class has
 * sent it.
 */
package com.lorvirio.alarmmobile.android.feature.shades.presenter;

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.ShadePresentable;
import com.lorvirio.alarmmobile.android.feature.shades.ui.view.CardShadesView;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.GetShadesListResponse;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public class CardShadesPresenterImpl extends BaseShadesPresenterImpl<CardShadesView> implements CardShadesPresenter {

    public CardShadesPresenterImpl(AlarmApplication alarmApplication) {
        super(alarmApplication);
    }

    /**
     * Overrides the base refresh without calling super, so the card rebuilds only from the cached
     * response.
     */
    @Override
    public void doRefreshCalled() {
        handleGetShadesListResponse(mAlarmApplication.getCachedResponse(GetShadesListResponse.class));
    }

    /**
     * The see-all check runs after the base update, even when the list is empty. With 7 shades
     * see-all is shown; with 5 or fewer it is hidden.
     */
    @Override
    public void updateUi() {
        super.updateUi();
        if (getView() == null) {
            return;
        }
        ((CardShadesView) getView()).showSeeAll(mShadePresentables.size() > 5);
    }

    @Override
    public void seeAllButtonClicked() {
        if (getView() == null) {
            return;
        }
        ADCAnalyticsUtilsActions.feature("Shade", getComingFrom(), "See All Shades");
        ((CardShadesView) getView()).launchShadesFragment();
    }

    /**
     * Only the first five rows are passed, copied into a new ArrayList, while mShadePresentables
     * keeps the full list for the see-all count.
     */
    @Override
    void updateAdapter() {
        if (getView() == null) {
            return;
        }
        ((CardShadesView) getView()).updateAdapter(new ArrayList<>(CollectionsKt.take(mShadePresentables, 5)));
    }

    @Override
    public void onStopTrackingTouch(ShadePresentable presentable, int level) {
        super.onStopTrackingTouch(presentable, level);
        showProgressIndicator();
    }

    @Override
    public void onPositiveButtonClicked(ShadePresentable presentable, int seekBarValue) {
        super.onPositiveButtonClicked(presentable, seekBarValue);
        showProgressIndicator();
    }

    @Override
    public void onNegativeButtonClicked(ShadePresentable presentable, int seekBarValue) {
        super.onNegativeButtonClicked(presentable, seekBarValue);
        showProgressIndicator();
    }

    private void showProgressIndicator() {
        if (getView() == null) {
            return;
        }
        ((CardShadesView) getView()).showProgressIndicator();
    }

    /**
     * Sent as the command component and used as the analytics location.
     */
    @Override
    public String getComingFrom() {
        return "Dashboard";
    }
}
