/*
 * Shows each thermostat as a page in a dashboard card's view pager, with a footer below the pager
 * for remote temperature sensors. The cached GetThermostatsListResponse is compared with the last
 * one seen. Only a changed response goes through handleGetThermostatsListResponse, which converts
 * it to presentables and updates both the pages and the footer. Each page owns an MVP presenter
 * that starts when the page is built and is destroyed when the adapter is replaced or the view is
 * destroyed. The open footer tab is stored in the main activity, keyed by this fragment's class.
 * Opt-out dialog results come back through onDialogFinished and are sent to the page for the
 * matching thermostat id.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.lorvirio.alarmmobile.android.activity.BaseAlarmFragmentActivity;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.common.view.BaseCardPagerAdapter;
import com.lorvirio.alarmmobile.android.feature.common.view.CardPagerPage;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.ThermostatPresentable;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.thermostat.adapter.ThermostatStateAdapter;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatEventTransparencyCommand;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatEventTransparencyItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.client.ThermostatClient;
import com.lorvirio.alarmmobile.android.feature.thermostat.presenter.ThermostatPresenter;
import com.lorvirio.alarmmobile.android.feature.thermostat.presenter.ThermostatPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.thermostat.ui.view.ThermostatDeviceView;
import com.lorvirio.alarmmobile.android.feature.thermostat.ui.view.ThermostatView;
import com.lorvirio.alarmmobile.android.feature.thermostat.ui.view.ThermostatsCardFooter;
import com.lorvirio.alarmmobile.android.feature.thermostat.util.ThermostatUtils;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.listener.ThermostatStateItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request.SetThermostatModeRequest;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request.ThermostatsListRequest;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.DashboardCard;
import com.lorvirio.alarmmobile.android.fragment.WebViewSetupWizardFragment;
import com.lorvirio.alarmmobile.android.presenter.AlarmMVPCardContent;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.factory.PresentableFactoryUtils;
import com.lorvirio.alarmmobile.android.view.CardFooterLayout;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;
import com.lorvirio.alarmmobile.android.webservice.response.RemoteTemperatureSensorItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.tuple.ImmutablePair;

/**
 * This class displays Thermostats inside of a dashboard card.
 */
public class CardThermostatsFragment extends AlarmCardFragment {

    /**
     * Fixes the card page type to ThermostatPresentable so the pager adapter and its pages share
     * one typed contract.
     */
    interface ThermostatPagerPage extends CardPagerPage<ThermostatPresentable> {
    }

    /**
     * One list instance is reused for the whole view lifetime: updateThermostats clears and
     * refills it, and the same instance is passed to each new pager adapter.
     */
    private ArrayList<ThermostatPresentable> mThermostatItems;
    /**
     * Last thermostat list response seen by shouldRefreshCard. It is null until the first cached
     * response arrives and is reset to null in init.
     */
    private GetThermostatsListResponse mLastResponse;

    private ThermostatsCardFooter mThermostatsCardFooter;
    private CardFooterLayout mCardFooterLayout;

    /**
     * Stays null until a non-empty thermostat list arrives. It is replaced with a new adapter,
     * after tearing down the old pages, whenever the thermostat count changes.
     */
    private ThermostatPagerAdapter mPagerAdapter;

    @Override
    protected int getContentLayoutResource() {
        return R.layout.card_thermostats_fragment;
    }

    @Override
    protected boolean usesCardOverlay() {
        return false;
    }

    @Override
    protected DashboardCard generateDashboardCard() {
        return new ThermostatsDashboardCard();
    }

    @Override
    protected void init(final View view) {
        mCardFooterLayout = new CardFooterLayout(getContext(), false);

        mViewPagerPage = (ViewPager) view.findViewById(R.id.card_thermostats_pager);

        mPageIconLayout = (LinearLayout) view.findViewById(R.id.card_thermostats_page_indicator_layout);

        mThermostatsCardFooter = new ThermostatsCardFooter(getContext(), mCardFooterLayout.getFooterHeaderLayout());
        // Tapping the footer header queues a fresh thermostat list request. isUpdateRelevant
        // accepts this request's canonical class name, so its result can reach doHandleUpdate.
        mThermostatsCardFooter.setCardFooterListener(() -> {
            final ThermostatsListRequest request = new ThermostatsListRequest(getSelectedCustomerId(), false, false);
            request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));
            getApplicationInstance().getRequestProcessor().queueRequest(request);
        });
        mThermostatsCardFooter.setFooterHeaderContentDescription(
                getString(R.string.card_thermostat_temp_sensor_footer_closed));
        // Restores the tab last selected for this card class from the main activity, so the choice
        // survives the view being recreated.
        mCardFooterLayout.setUpWithFooter(mThermostatsCardFooter,
                getMainActivity().getSelectedTabbedFooterTab(CardThermostatsFragment.class));
        // Tapping the tab that is already selected clears the stored selection and marks the
        // footer closed; any other tab is stored and the footer is marked open. For example, with
        // tab 0 stored, tapping 0 removes it and tapping 1 stores 1.
        mCardFooterLayout.setFooterTabClickListener(new CardFooterLayout.FooterTabClickListener() {
            @Override
            public void onTabClick(int tabIndex) {
                if (getSelectedTab() == tabIndex) {
                    getMainActivity().removeSelectedTabbedFooterTab(CardThermostatsFragment.this.getClass());
                    mThermostatsCardFooter.setFooterHeaderContentDescription(
                            getString(R.string.card_thermostat_temp_sensor_footer_closed));
                } else {
                    getMainActivity().setSelectedTabbedFooterTab(CardThermostatsFragment.this.getClass(), tabIndex);
                    mThermostatsCardFooter.setFooterHeaderContentDescription(
                            getString(R.string.card_thermostat_temp_sensor_footer_opened));
                }
            }

            @Override
            public int getSelectedTab() {
                // Reads the activity's stored value on every call rather than caching it, so it
                // always matches what onTabClick last wrote.
                return getMainActivity().getSelectedTabbedFooterTab(CardThermostatsFragment.this.getClass());
            }
        });

        mCardContainer.addView(mCardFooterLayout);

        mThermostatItems = new ArrayList<>();
        mLastResponse = null;

        // Registers a one-shot layout listener that reopens the saved footer tab once the footer
        // content has been laid out.
        measureHeightsForAnimations();
    }

    @Override
    protected void onViewPagerPageChanged(int position) {
        super.onViewPagerPageChanged(position);
        // Saves the selected page index in the session so updateThermostats can return the pager
        // to it after a refresh.
        getApplicationInstance().getSessionInfoAdapter().setSelectedThermostat(position);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void measureHeightsForAnimations() {
        mCardFooterLayout.getFooterContentLayout().getViewTreeObserver().addOnGlobalLayoutListener(
                mFooterContentLayoutListener);
    }

    private final ViewTreeObserver.OnGlobalLayoutListener mFooterContentLayoutListener = new ViewTreeObserver
            .OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // The listener removes itself first, so the footer is reopened only on the first
            // layout pass and not on every later one.
            removeFooterContentGlobalLayoutListener();

            final int tab = getMainActivity().getSelectedTabbedFooterTab(CardThermostatsFragment.class);
            // A negative value means no tab is stored, so the footer stays closed.
            if (tab >= 0) {
                mCardFooterLayout.openFooter(tab);
            }
        }
    };

    private void removeFooterContentGlobalLayoutListener() {
        // Guarded because this also runs from onDestroyView, where the footer layout may never
        // have been created.
        if (mCardFooterLayout != null) {
            mCardFooterLayout.getFooterContentLayout().getViewTreeObserver().removeOnGlobalLayoutListener(
                    mFooterContentLayoutListener);
        }
    }

    @Override
    public void onDestroyView() {
        // The layout listener and the page presenters are released before the base class destroys
        // the view.
        removeFooterContentGlobalLayoutListener();
        if (null != mPagerAdapter) {
            mPagerAdapter.tearDownAllPages();
        }
        super.onDestroyView();
    }

    @Override
    protected boolean shouldRefreshCard() {
        // Returns true for the first cached response and afterwards only when the response differs
        // by equals. It also records the response as a side effect, so a second call with the same
        // cached response returns false.
        GetThermostatsListResponse response = getCachedResponse(GetThermostatsListResponse.class);

        if (response == null) {
            return false;
        }

        if (mLastResponse == null) {
            mLastResponse = response;
            return true;
        }

        boolean hasChanged = !mLastResponse.equals(response);
        mLastResponse = response;
        return hasChanged;
    }

    @Override
    protected void doRefreshCard() {

        // When the dashboard says the remote temperature sensor card should show, this card hides
        // itself and skips the update.
        final GetDashboardResponse cachedDashboard = getCachedResponse(GetDashboardResponse.class);
        if (cachedDashboard.showRemoteTempSensorMobileAppCard()) {
            toggleCard(false);
            return;
        }

        // Renders the response that shouldRefreshCard stored, so that method is expected to run
        // first.
        if (mLastResponse != null) {
            handleGetThermostatsListResponse(mLastResponse);
        }
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the set point opt-out confirmation dialog
        if (requestCode == 0) {
            Bundle args = data.getBundleExtra("extra_args");
            if (null != args) {
                ThermostatEventTransparencyCommand optOutCommand =
                        args.getParcelable("EXTRA_EVENT_TRANSPARENCY_COMMAND");
                if (null != optOutCommand) {
                    // Finds the page by thermostat id. If the pager was rebuilt and no page has
                    // that id, the result is dropped.
                    ThermostatContentPagerPage pagerPage =
                            mPagerAdapter.getPage(optOutCommand.getThermostatId());
                    if (null == pagerPage) {
                        return;
                    }
                    if (resultCode == 1) {
                        pagerPage.onOptOutConfirmButtonPressed();
                    } else {
                        pagerPage.onOptOutCancelButtonPressed();
                    }
                }
            }
        }
    }

    @Override
    protected AlarmFragment getFragmentToLaunch() {
        return new ThermostatsFragment();
    }

    public void updateThermostats(ArrayList<ThermostatPresentable> items) {
        // The size comparison is made before the list is overwritten. For example, going from 2 to
        // 3 thermostats rebuilds the adapter, while 2 to 2 refreshes the existing pages in place.
        final boolean sizeChanged = items.size() != mThermostatItems.size();

        mThermostatItems.clear();
        mThermostatItems.addAll(items);

        if (mThermostatItems.size() > 0) {
            if (sizeChanged) {
                if (null != mPagerAdapter) {
                    mPagerAdapter.tearDownAllPages();
                }
                mPagerAdapter = new ThermostatPagerAdapter(mThermostatItems);
                initViewPager(mPagerAdapter);
            } else {
                // The cast holds because the only adapter passed to initViewPager in this class is
                // a ThermostatPagerAdapter.
                if (mViewPagerPage.getAdapter() != null) {
                    ((ThermostatPagerAdapter) mViewPagerPage.getAdapter()).refreshPages(getContext(),
                            mThermostatItems);
                }
            }
        } else {
            // An empty list hides the card, but execution still reaches the setCurrentItem call
            // below.
            toggleCard(false);
        }

        // Runs in every branch and moves the pager back to the page saved by
        // onViewPagerPageChanged.
        mViewPagerPage.setCurrentItem(getApplicationInstance().getSessionInfoAdapter().getSelectedThermostat());
    }

    public void updateRemoteTempSensors(ArrayList<ThermostatItem> allThermostats,
            ArrayList<RemoteTemperatureSensorItem> remoteTempSensorItems) {
        // Inactive fragments leave the footer untouched.
        if (!isActiveFragment()) {
            return;
        }

        // The footer is hidden when the sensor list is null or empty, or when the user lacks read
        // permission for remote sensors; otherwise it shows the sensors alongside the thermostats.
        if (remoteTempSensorItems == null || remoteTempSensorItems.size() == 0 || !hasReadPermission(
                PermissionEnum.USE_REMOTE_TEMPERATURE_SENSORS)) {
            mCardFooterLayout.hideFooter();
        } else {
            mThermostatsCardFooter.updateUi(allThermostats, remoteTempSensorItems);
        }
    }

    @Override
    public boolean isUpdateRelevant(String requestName) {
        // Only thermostat list and thermostat mode requests, matched by canonical class name,
        // count as updates for this card.
        return requestName.equals(ThermostatsListRequest.class.getCanonicalName()) || requestName.equals(
                SetThermostatModeRequest.class.getCanonicalName());
    }

    @Override
    public Set<Integer> getPollingIds() {
        // The thermostat ids to poll come from the application's polling manager.
        return getApplicationInstance().getUberPollingManager().getPollingThermostatIds();
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle requestArgs) {
        // Responses of any other type are ignored.
        if (response instanceof GetThermostatsListResponse) {
            handleGetThermostatsListResponse((GetThermostatsListResponse) response);
        }
    }

    private void handleGetThermostatsListResponse(GetThermostatsListResponse response) {
        // Write permission on Z-Wave thermostats is passed to the presentable creator, which
        // builds one presentable per thermostat in the response.
        updateThermostats(PresentableFactoryUtils.getThermostatPresentableListCreator(getAlarmApplication(),
                hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)).createPresentableList(
                response.getThermostatsList()));
        // The full thermostat list goes to the footer together with the sensors.
        updateRemoteTempSensors(response.getThermostatsList(), response.getRemoteTemperatureSensorsList());
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    ///////////////////////////////////////////////// INNER CLASS DEFINITIONS /////////////////////////////////////////////////

    private class ThermostatPagerAdapter extends BaseCardPagerAdapter<ThermostatPagerPage, ThermostatPresentable> {

        ThermostatPagerAdapter(List<ThermostatPresentable> pagerItems) {
            super(pagerItems);
        }

        @Override
        public ThermostatPagerPage getPageForItem(Context context, ThermostatPresentable thermoItem) {
            // A new page starts its presenter inside its constructor, so each page begins work as
            // soon as the adapter creates it.
            return new ThermostatContentPagerPage(CardThermostatsFragment.this.getAlarmApplication(),
                    CardThermostatsFragment.this.getAlarmActivity(), thermoItem);
        }

        /**
         * The cast holds because getPageForItem creates only ThermostatContentPagerPage instances.
         */
        public void tearDownAllPages() {
            for (ThermostatPagerPage page : mmPages) {
                ((ThermostatContentPagerPage) page).tearDown();
            }
        }

        /**
         * Linear search by device id that returns the first matching page, or null when none
         * matches.
         */
        public ThermostatContentPagerPage getPage(int thermostatDeviceId) {
            for (ThermostatPagerPage page : mmPages) {
                if (((ThermostatContentPagerPage) page).getThermostatDeviceId() == thermostatDeviceId) {
                    return (ThermostatContentPagerPage) page;
                }
            }
            return null;
        }
    }

    /**
     * One pager page per thermostat. It is the MVP view for its presenter and also the listener
     * for the state adapter that drives the device view.
     */
    private class ThermostatContentPagerPage
            extends AlarmMVPCardContent<ThermostatClient, ThermostatView, ThermostatPresenter>
            implements ThermostatPagerPage, ThermostatView, ThermostatStateAdapter.ThermostatStateChangeListener {

        private ThermostatStateAdapter mmThermostatStateAdapter;
        /**
         * Device id taken from the presentable at construction. It is used for the presenter, the
         * presenter key, the setup wizard argument and the page lookup.
         */
        private int mDeviceId;

        public ThermostatContentPagerPage(AlarmApplication app,
                                          BaseAlarmFragmentActivity activity,
                                          ThermostatPresentable thermostat) {
            super(app, activity);
            // Assigned first because createPresenter and getPresenterKey read it.
            mDeviceId = thermostat.getId();
            ThermostatDeviceView thermostatDeviceView = new ThermostatDeviceView(CardThermostatsFragment.this.getContext(),
                    CardThermostatsFragment.this.getAlarmApplication().getBrandingManager(), this);
            mmThermostatStateAdapter = new ThermostatStateAdapter(thermostatDeviceView, thermostat,
                                                CardThermostatsFragment.this.getAlarmApplication(), new MultiSystemAccessManager());
            setup(CardThermostatsFragment.this.getContext(), thermostatDeviceView);
            // The presenter is started here and stopped only by tearDown.
            getPresenter().onStart();
        }

        @Override
        public View getPage() {
            return mView;
        }

        @Override
        public ThermostatPresenter createPresenter() {
            // The presenter is created for this page's device id, with "Dashboard" passed as its
            // location.
            return new ThermostatPresenterImpl(CardThermostatsFragment.this.getAlarmApplication(), mDeviceId, "Dashboard");
        }

        @Override
        public String getPresenterKey() {
            // Appending the device id gives each thermostat its own presenter key; for example, id
            // 42 yields the base key followed by 42.
            return super.getPresenterKey() + mDeviceId;
        }

        @Override
        public void onTempCommandFired(final ImmutablePair<SetThermostatModeRequest, ThermostatStateItem> requestPair) {
            // Shows the card's progress indicator, then hands the mode request and target state to
            // the presenter.
            CardThermostatsFragment.this.showProgressIndicator(false);
            getPresenter().onTempCommandFired(requestPair);
        }

        @Override
        public void onTargetTempButtonClicked(String announcement) {
            // The announcement text is passed to the fragment's speak method.
            CardThermostatsFragment.this.speak(announcement);
        }

        @Override
        public void glyphIconPressed() {
            // Logs the tap, then opens the full thermostats screen.
            ADCAnalyticsUtilsActions.feature("Thermostats", "Dashboard", "Tapped On Icons");
            startNewFragment(new ThermostatsFragment(), true, true);
        }

        @Override
        public void setupButtonPressed() {
            // Logs the launch and opens the setup wizard. The wizard receives this page's device
            // id under THERMOSTAT_ID.
            ADCAnalyticsUtilsActions.feature("Thermostats", "Dashboard", "Launch Dreamstat Setup Wizard");
            WebViewSetupWizardFragment fragment = new WebViewSetupWizardFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("THERMOSTAT_ID", mDeviceId);
            fragment.setArguments(bundle);
            startNewFragment(fragment, true, true);
        }

        @Override
        public void updateThermostatView(ThermostatPresentable presentable) {
            // State pushed by the presenter replaces the thermostat shown by the state adapter.
            mmThermostatStateAdapter.setThermostat(presentable);
        }

        @Override
        public void refresh() {
        }

        @Override
        public void refresh(ThermostatPresentable thermostatItem) {

        }

        @Override
        public void onNoConnection(BaseTokenRequest request) {

        }

        @Override
        public void showThermostatView() {

        }

        @Override
        public void onEventTransparencyDetailsClicked(ThermostatEventTransparencyItem eventTransparencyItem) {
            // Forwards the banner tap to the presenter.
            getPresenter().onEventTransparencyBannerClicked(eventTransparencyItem);
        }

        @Override
        public void onEventTransparencyOptOutCommandClicked(ThermostatEventTransparencyCommand optOutCommandItem) {
            // Forwards the opt-out command tap to the presenter.
            getPresenter().onEventTransparencyOptOutCommandClicked(optOutCommandItem);
        }

        public void onOptOutConfirmButtonPressed() {
            // Reached from onDialogFinished when the opt-out dialog returns result code 1.
            getPresenter().onOptOutConfirmButtonPressed();
        }

        public void onOptOutCancelButtonPressed() {
            // Reached from onDialogFinished for any other result code.
            getPresenter().onOptOutCancelButtonPressed();
        }

        @Override
        public void onOptOutCommandConfirmed(ThermostatEventTransparencyCommand eventTransparencyCommand) {
            // The confirmed command goes to the state adapter.
            mmThermostatStateAdapter.optOutCommandConfirmed(eventTransparencyCommand);
        }

        @Override
        public void dismiss() {
        }

        @Override
        public void launchEventTransparencyDetailsFragment(ThermostatEventTransparencyItem eventTransparencyItem) {
            startNewFragment(ThermostatEventTransparencyDetailsFragment.newInstance(eventTransparencyItem), true,
                    true);
        }

        @Override
        public void showSetpointOptOutConfirmationView(
                ThermostatEventTransparencyCommand eventTransparencyItemCommand) {
            // The dialog uses this fragment and request code 0, which routes its result back
            // through onDialogFinished.
            CardThermostatsFragment.this.showFragmentDialog(ThermostatUtils.buildThermostatOptOutEventTransparencySetpointDialog(
                    CardThermostatsFragment.this, 0,
                    eventTransparencyItemCommand));
        }

        public void tearDown() {
            // The presenter manager is detached from the view and then destroyed. The null check
            // skips pages whose manager was never set.
            if (mPresenterManager != null) {
                mPresenterManager.detachFromView();
                mPresenterManager.destroy();
            }
        }

        @Override
        public String getViewMetricLocation() {
            // Metrics for this page are recorded under the dashboard location.
            return "Dashboard";
        }

        private int getThermostatDeviceId() {
            // Used by the adapter's getPage lookup when routing dialog results.
            return mDeviceId;
        }
    }
}
