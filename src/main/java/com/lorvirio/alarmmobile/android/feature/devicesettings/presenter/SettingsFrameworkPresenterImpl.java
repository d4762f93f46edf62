/*
 * Presents a panel's settings list, either for one group or for a single setting. The data is a
 * device settings list response, which is either fetched from the backend at start or taken from
 * the application cache. initUI picks the group's or the setting's lists, keeps them across
 * rebuilds, wraps each entry in a presentable, sorts the entries by weight and hands them to the
 * view. User edits pass through settingValueChanged into mChangedSettings, which saveClicked sends
 * as one request, either at once when auto-save is on or when the save button is pressed. When the
 * send response reaches onUpdate, a message is shown, the kept state is dropped and the list is
 * rebuilt from the cached response.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.BaseSettingPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.DropdownSettingPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.GroupSettingPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.InformativeTextSettingPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.SettingPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.SliderSettingPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.TextSettingPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.ToggleSettingPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.WebViewPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.BaseSetting;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.SettingsListRequestTypeEnum;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.dropdownsetting.DropdownSetting;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.dropdownsetting.DropdownSettingItemRow;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.settinggroup.SettingGroup;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.slidersetting.SliderSetting;
import com.lorvirio.alarmmobile.android.feature.devicesettings.client.SettingsFrameworkClient;
import com.lorvirio.alarmmobile.android.feature.devicesettings.client.SettingsFrameworkClientImpl;
import com.lorvirio.alarmmobile.android.feature.devicesettings.view.SettingsFrameworkView;
import com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.response.GetBaseDeviceSettingsListResponse;
import com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.response.SendDeviceSettingResponse;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.CollectionUtils;
import com.lorvirio.alarmmobile.android.util.DateHelper;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class SettingsFrameworkPresenterImpl extends AlarmPresenterImpl<SettingsFrameworkView,
        SettingsFrameworkClient> implements SettingsFrameworkPresenter {
    /**
     * Used only by setUpdatedAtText, to format the time and date of the last update and to decide
     * whether that date is today.
     */
    private final DateHelper mDateHelper;

    /**
     * A non-empty group id puts the presenter in group mode. When it is null or empty,
     * mCurrentSettingId selects a single setting instead.
     */
    private final String mCurrentGroupId;
    /**
     * Read only when mCurrentGroupId is null or empty, to look up that one setting's lists in the
     * response.
     */
    private final String mCurrentSettingId;
    /**
     * Group mode only. initUI keeps the existing reference when it equals the response's group, so
     * the same object survives a rebuild.
     */
    private SettingGroup mCurrentGroup;
    /**
     * Single-setting mode only: the first entry of the first non-empty list, tried in the order
     * slider, dropdown, informative text, text, toggle. invalidateState does not reset it.
     */
    private BaseSetting mCurrentSetting;
    /**
     * Once non-null, initSettingsList keeps this list and later initUI calls ignore the response's
     * copy, until invalidateState sets it back to null. The same rule applies to the lists below.
     */
    private ArrayList<DropdownSetting> mCurrentDropdownSettingsDeepCopy;
    private ArrayList<BaseSetting> mCurrentToggleSettingsDeepCopy;
    private ArrayList<SliderSetting> mCurrentSliderSettingsDeepCopy;
    private ArrayList<BaseSetting> mCurrentTextSettingsDeepCopy;
    private ArrayList<BaseSetting> mCurrentInformativeTextSettingsDeepCopy;
    /**
     * Filled only in group mode. In single-setting mode it stays null, which is why initUI
     * null-checks it before use.
     */
    private ArrayList<BaseSetting> mCurrentListWebViewSettings;
    /**
     * Filled only in group mode. Each sub-group becomes a GroupSettingPresentable at the top of
     * the list.
     */
    private ArrayList<SettingGroup> mCurrentSubGroups;
    /**
     * Pending edits, keyed by unique mobile setting id, so changing the same setting twice keeps a
     * single entry holding the latest value. saveClicked sends its values, and it is emptied after
     * each save response.
     */
    private HashMap<String, SettingPresentable> mChangedSettings = new HashMap<>();
    /**
     * Rebuilt on every initUI that has a view. settingValueChanged searches it to find the edited
     * setting.
     */
    private ArrayList<SettingPresentable> mSettingItems;

    /**
     * When false, onStart draws from the cached response instead of issuing a request.
     */
    private boolean mShouldRequestDataFromBackend;
    /**
     * When true, each accepted change is saved at once and the save button is never managed.
     */
    private final boolean mSettingAutoSaveOnChange;
    /**
     * A null or empty message means nothing is shown after a successful save, and a warning is
     * logged instead. The failure message below follows the same rule.
     */
    private final String mSettingSaveSuccessMessage;
    private final String mSettingSaveFailureMessage;
    private final SettingsListRequestTypeEnum mRequestTypeEnum;

    public SettingsFrameworkPresenterImpl(
            AlarmApplication application,
            IMultiSystemAccessManager manager,
            DateHelper dateHelper,
            String currentSettingId,
            String currentGroupId,
            SettingsListRequestTypeEnum requestTypeEnum,
            boolean mShouldRequestDataFromBackend,
            boolean settingAutoSaveOnChange,
            String settingSaveSuccessMessage,
            String settingSaveFailureMessage) {
        super(application, manager);
        this.mDateHelper = dateHelper;
        this.mCurrentSettingId = currentSettingId;
        this.mCurrentGroupId = currentGroupId;
        this.mRequestTypeEnum = requestTypeEnum;
        this.mShouldRequestDataFromBackend = mShouldRequestDataFromBackend;
        this.mSettingAutoSaveOnChange = settingAutoSaveOnChange;
        this.mSettingSaveSuccessMessage = settingSaveSuccessMessage;
        this.mSettingSaveFailureMessage = settingSaveFailureMessage;
        // Starts out not processing, so shouldShowDiscardDialog can offer the dialog before any
        // save has been made.
        setProcessingRequest(false);
    }

    @Override
    protected SettingsFrameworkClient createClient() {
        // Builds the client around the application's request processor and this presenter.
        return new SettingsFrameworkClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // If a fetch is wanted but there is no client, control falls to the else branch and the
        // cached response is used instead.
        if (mShouldRequestDataFromBackend && getClient() != null) {
            final SettingsFrameworkView view = getView();

            // With no view attached, neither the request nor the cache path runs. The fetched list
            // response is handled in onUpdate, which calls initUI.
            if (view != null) {
                getClient().doGetSettingsRequest(mAlarmApplication.getSelectedCustomerId(), mRequestTypeEnum);
                view.showProgressBar(true);
            }
        } else {
            final GetBaseDeviceSettingsListResponse response =
                    mAlarmApplication.getCachedResponse(GetBaseDeviceSettingsListResponse.class);
            // With nothing cached, no UI is built at all.
            if (response != null) {
                initUI(response);
            }
        }
    }

    @Override
    public void saveClicked() {
        if (getClient() != null) {
            // Sends a copy of the pending presentables, so later edits to the map do not change
            // the list already handed to the client.
            getClient().doSaveSettingsRequest(mAlarmApplication.getSelectedCustomerId(),
                    new ArrayList<>(mChangedSettings.values()),
                    mRequestTypeEnum);
        }

        final SettingsFrameworkView view = getView();

        if (view != null) {
            view.animateLoadingAtTop();
        }

        // Set even when there is no client. onUpdate clears it again when a
        // SendDeviceSettingResponse arrives.
        setProcessingRequest(true);
    }

    @Override
    public void settingValueChanged(String settingIdToFind, String newValue) {
        final SettingsFrameworkView view = getView();
        if (view == null) {
            return;
        }

        SettingPresentable changedPresentable = null;
        for (SettingPresentable item : mSettingItems) {
            // Only BaseSettingPresentable entries can match, and only when the value actually
            // differs. For example, setting "s1" currently at "on" and changed to "on" matches
            // nothing, so the call is logged and ignored.
            if (item instanceof BaseSettingPresentable && item.getUniqueMobileSettingId().equals(settingIdToFind) && !item.getCurrentValue().equals(newValue)) {
                changedPresentable = item;
                break;
            }
        }

        if (changedPresentable == null) {
            BaseLogger.w(String.format(Locale.US, "settingValueChanged() called but setting was not found or the value was not different from its current" +
                            " value. SettingId: %s, valueKey: %s", settingIdToFind,
                    newValue));
            return;
        }

        // The presentable is updated before it is recorded. Because the map is keyed by id, an
        // earlier pending entry for the same setting is replaced.
        changedPresentable.setCurrentValue(newValue);
        mChangedSettings.put(changedPresentable.getUniqueMobileSettingId(), changedPresentable);

        // Auto-save sends the change immediately. Otherwise the change only lights up the save
        // button.
        if (mSettingAutoSaveOnChange) {
            saveClicked();
        } else {
            view.enableSaveButton(true);
        }
    }

    @Override
    public void groupClicked(String groupId) {
        final SettingsFrameworkView view = getView();

        if (view != null) {
            // Opens the child group screen with this screen's request type, messages and auto-save
            // flag, so the child saves in the same way.
            view.showGroupSettings(groupId, mRequestTypeEnum, mSettingSaveSuccessMessage, mSettingSaveFailureMessage, false, mSettingAutoSaveOnChange);
        }
    }

    @Override
    public void webViewClicked(int listWebViewIndex, String settingId) {
        final SettingsFrameworkView view = getView();

        if (view != null) {
            view.showWebViewSetting(listWebViewIndex, settingId);
        }
    }

    @Override
    public void standAloneSettingClicked(String settingId) {
        final SettingsFrameworkView view = getView();

        if (view != null) {
            // Passes the same request type, messages and auto-save flag on to the stand-alone
            // setting screen.
            view.showStandAloneSetting(settingId, mRequestTypeEnum, mSettingSaveSuccessMessage, mSettingSaveFailureMessage, mSettingAutoSaveOnChange);
        }
    }

    @Override
    public void onDropdownItemSelected(DropdownSettingItemRow selectedItemRow, String settingId) {
        // Rows that ask for a dialog only launch it with their key, and the value is left
        // unchanged here. Other rows apply their key as the new value straight away.
        if (selectedItemRow.shouldShowDialogWhenSelected()) {
            final SettingsFrameworkView view = getView();

            if (view != null) {
                view.launchDropdownDialog(selectedItemRow, settingId, selectedItemRow.getKey());
            }
        } else {
            settingValueChanged(settingId, selectedItemRow.getKey());
        }
    }

    @Override
    public boolean shouldShowDiscardDialog() {
        // The dialog is offered only when auto-save is on or no save is in flight. For example, on
        // a manual-save screen right after saveClicked, this returns false even though edits are
        // pending.
        if (mSettingAutoSaveOnChange || !isProcessingRequest()) {
            final SettingsFrameworkView view = getView();

            // Returns true only after the dialog has actually been shown, which needs both a view
            // and at least one pending edit.
            if (view != null && areThereAnyChangedSettings()) {
                //Settings were changed but they weren't saved, should call discard.
                view.showDiscardLocalChangesDialog();

                return true;
            }
        }

        return false;
    }

    @Override
    public void onCreateOptionsMenu() {
        // Auto-save screens have no save button state to update.
        if (mSettingAutoSaveOnChange) {
            return;
        }

        final SettingsFrameworkView view = getView();
        if (view != null) {
            view.enableSaveButton(areThereAnyChangedSettings());
        }
    }

    private boolean areThereAnyChangedSettings() {
        return mChangedSettings.size() > 0;
    }

    /**
     * Callers pass a non-null date. initUI calls this only when shouldShowUpdatedAt is true, and
     * that flag is derived from the same date being non-null.
     */
    private void setUpdatedAtText(Date updatedAtUtc) {
        final SettingsFrameworkView view = getView();
        if (view != null) {
            view.setUpdatedAtVisibility(true);

            long dateMillis = updatedAtUtc.getTime();
            String timeFormatted = mDateHelper.getHistoryTimeFormatted(view.getViewContext(), dateMillis);

            // An update made today shows the time alone. Any other day shows the time together
            // with the date.
            if (mDateHelper.isToday(dateMillis)) {
                view.setUpdatedAtTodayText(timeFormatted);
            } else {
                String dateFormatted = mDateHelper.getDateFormat(view.getViewContext(), dateMillis);
                view.setUpdatedAtOtherThanTodayText(timeFormatted, dateFormatted);
            }
        }
    }

    /**
     * Drops the kept lists so that the next initUI() reloads fresh copies from the response;
     * mCurrentSetting is left as it is, and pending entries in mChangedSettings are dropped.
     */
    private void invalidateState() {
        // Clearing here means pending edits are dropped after every save response, whether or not
        // the command was sent.
        mChangedSettings.clear();
        mCurrentGroup = null;
        mCurrentSubGroups = null;
        mCurrentDropdownSettingsDeepCopy = null;
        mCurrentSliderSettingsDeepCopy = null;
        mCurrentListWebViewSettings = null;
        mCurrentInformativeTextSettingsDeepCopy = null;
        mCurrentTextSettingsDeepCopy = null;
        mCurrentToggleSettingsDeepCopy = null;
    }

    private void initUI(GetBaseDeviceSettingsListResponse response) {
        String panelTitle = "";
        String panelDescription = "";
        // This placeholder date is never displayed. It is shown only if shouldShowUpdatedAt
        // becomes true, and that replaces it with the group's or setting's real date.
        Date updatedAtUtc = new Date();
        boolean shouldShowUpdatedAt = false;
        boolean shouldShowWarning = false;
        String warningMessage = "";

        if (!BaseStringUtils.isNullOrEmpty(mCurrentGroupId)) {
            // The group and its sub-groups are always taken from the response's values. The old
            // reference is kept only when it is equal to them.
            mCurrentGroup = mCurrentGroup != null && mCurrentGroup.equals(response.getSettingGroup(mCurrentGroupId)) ? mCurrentGroup : response.getSettingGroup(mCurrentGroupId);
            mCurrentSubGroups = mCurrentSubGroups != null && mCurrentSubGroups.equals(response.getSettingSubGroups(mCurrentGroupId)) ? mCurrentSubGroups : response.getSettingSubGroups(mCurrentGroupId);

            // The response's lists are adopted only on the first build or after invalidateState.
            // Between those points, rebuilds reuse the same setting objects.
            mCurrentDropdownSettingsDeepCopy = initSettingsList(mCurrentDropdownSettingsDeepCopy,
                    response.getDropdownSettingsDeepCopy(mCurrentGroupId));
            mCurrentSliderSettingsDeepCopy = initSettingsList(mCurrentSliderSettingsDeepCopy,
                    response.getSliderSettingsDeepCopy(mCurrentGroupId));
            mCurrentListWebViewSettings = initSettingsList(mCurrentListWebViewSettings,
                    response.getWebViewSettingsDeepCopy(mCurrentGroupId));
            mCurrentInformativeTextSettingsDeepCopy = initSettingsList(mCurrentInformativeTextSettingsDeepCopy,
                    response.getInformativeTextSettingsDeepCopy(mCurrentGroupId));
            mCurrentTextSettingsDeepCopy = initSettingsList(mCurrentTextSettingsDeepCopy, response.getTextSettingsDeepCopy(mCurrentGroupId));
            mCurrentToggleSettingsDeepCopy = initSettingsList(mCurrentToggleSettingsDeepCopy, response.getToggleSettingsDeepCopy(mCurrentGroupId));

            //Group level UI setup.
            if (mCurrentGroup != null) {
                panelTitle = mCurrentGroup.getGroupTitle();
                panelDescription = mCurrentGroup.getGroupDescription();
                shouldShowUpdatedAt = mCurrentGroup.getUpdatedAtUtc() != null;
                updatedAtUtc = mCurrentGroup.getUpdatedAtUtc();
            }
        } else {
            // Single-setting mode loads no web views and no sub-groups, so those stay null.
            mCurrentDropdownSettingsDeepCopy = initSettingsList(mCurrentDropdownSettingsDeepCopy,
                    response.getDropdownSettingArrayForSettingId(mCurrentSettingId));
            mCurrentSliderSettingsDeepCopy = initSettingsList(mCurrentSliderSettingsDeepCopy,
                    response.getSliderSettingArrayForSettingId(mCurrentSettingId));
            mCurrentInformativeTextSettingsDeepCopy = initSettingsList(mCurrentInformativeTextSettingsDeepCopy,
                    response.getInformativeSettingArrayForSettingId(mCurrentSettingId));
            mCurrentTextSettingsDeepCopy = initSettingsList(mCurrentTextSettingsDeepCopy,
                    response.getTextSettingArrayForSettingId(mCurrentSettingId));
            mCurrentToggleSettingsDeepCopy = initSettingsList(mCurrentToggleSettingsDeepCopy,
                    response.getToggleSettingArrayForSettingId(mCurrentSettingId));

            // The first non-empty list decides which setting heads the screen. For example, if
            // both the slider and toggle lists hold an entry for this id, the slider's entry wins.
            if (!CollectionUtils.isNullOrEmpty(mCurrentSliderSettingsDeepCopy)) {
                mCurrentSetting = mCurrentSliderSettingsDeepCopy.get(0);
            } else if (!CollectionUtils.isNullOrEmpty(mCurrentDropdownSettingsDeepCopy)) {
                mCurrentSetting = mCurrentDropdownSettingsDeepCopy.get(0);
            } else if (!CollectionUtils.isNullOrEmpty(mCurrentInformativeTextSettingsDeepCopy)) {
                mCurrentSetting = mCurrentInformativeTextSettingsDeepCopy.get(0);
            } else if (!CollectionUtils.isNullOrEmpty(mCurrentTextSettingsDeepCopy)) {
                mCurrentSetting = mCurrentTextSettingsDeepCopy.get(0);
            } else if (!CollectionUtils.isNullOrEmpty(mCurrentToggleSettingsDeepCopy)) {
                mCurrentSetting = mCurrentToggleSettingsDeepCopy.get(0);
            }

            //Setting level UI setup.
            if (mCurrentSetting != null) {
                panelTitle = mCurrentSetting.getSettingTitle();
                panelDescription = mCurrentSetting.getSettingDescription();
                shouldShowUpdatedAt = mCurrentSetting.getUpdatedDateUtc() != null;
                updatedAtUtc = mCurrentSetting.getUpdatedDateUtc();
                // A warning is shown only when the setting asks for it and has a non-empty
                // message.
                shouldShowWarning = mCurrentSetting.shouldShowWarning() && !BaseStringUtils.isNullOrEmpty(mCurrentSetting.getWarningMessage());
                warningMessage = mCurrentSetting.getWarningMessage();
            }
        }

        final SettingsFrameworkView view = getView();

        if (view != null) {
            // A new list is built on every pass, so presentables from an earlier build are never
            // mixed in.
            mSettingItems = new ArrayList<>(); //Build a fresh array.

            view.setupFragmentTitle(panelTitle);
            view.setDescriptionVisibility(!BaseStringUtils.isNullOrEmpty(panelDescription));
            view.setDescriptionText(panelDescription);
            view.setUpdatedAtVisibility(shouldShowUpdatedAt);
            if (shouldShowUpdatedAt) {
                setUpdatedAtText(updatedAtUtc);
            }
            view.setWarningVisibility(shouldShowWarning);
            view.setWarningText(warningMessage);

            if (mCurrentSubGroups != null) {
                for (SettingGroup subGroup : mCurrentSubGroups) {
                    mSettingItems.add(new GroupSettingPresentable(subGroup));
                }
            }

            // True only in single-setting mode, for a stand-alone setting, when dropdowns, sliders
            // and toggles together hold exactly one entry. Text and informative entries are not
            // counted. For example, one slider and nothing else gives 1, so each presentable
            // receives false.
            boolean showSettingDescription = BaseStringUtils.isNullOrEmpty(mCurrentGroupId) && mCurrentSetting != null && mCurrentSetting.isStandAlone() &&
                    mCurrentDropdownSettingsDeepCopy.size() + mCurrentSliderSettingsDeepCopy.size() + mCurrentToggleSettingsDeepCopy.size() == 1;

            for (DropdownSetting dropdownItem : mCurrentDropdownSettingsDeepCopy) {
                mSettingItems.add(new DropdownSettingPresentable(dropdownItem, !showSettingDescription));
            }

            for (SliderSetting sliderItem : mCurrentSliderSettingsDeepCopy) {
                mSettingItems.add(new SliderSettingPresentable(sliderItem, !showSettingDescription));
            }

            if (mCurrentListWebViewSettings != null) {
                for (BaseSetting webViewSetting : mCurrentListWebViewSettings) {
                    // Web view entries always receive true, whatever showSettingDescription is.
                    mSettingItems.add(new WebViewPresentable(webViewSetting, true));
                }
            }

            for (BaseSetting textItem : mCurrentTextSettingsDeepCopy) {
                mSettingItems.add(new TextSettingPresentable(textItem, !showSettingDescription));
            }

            for (BaseSetting informativeTextItem : mCurrentInformativeTextSettingsDeepCopy) {
                mSettingItems.add(new InformativeTextSettingPresentable(informativeTextItem, !showSettingDescription));
            }

            for (BaseSetting toggleItem : mCurrentToggleSettingsDeepCopy) {
                mSettingItems.add(new ToggleSettingPresentable(toggleItem, !showSettingDescription));
            }

            // Collections.sort is stable, so entries with equal weights keep the order they were
            // added in: sub-groups, dropdowns, sliders, web views, text, informative text,
            // toggles.
            Collections.sort(mSettingItems, (lhs, rhs) -> Integer.compare(lhs.getWeight(), rhs.getWeight()));

            // After the save-driven rebuild, mChangedSettings is empty, so this disables the
            // button again.
            view.enableSaveButton(areThereAnyChangedSettings());

            // An empty list shows the error text instead. The progress bar is hidden only in the
            // non-empty branch.
            if (!mSettingItems.isEmpty()) {
                view.setAdapter(mSettingItems);
                view.showProgressBar(false);
            } else {
                view.showErrorText();
            }
        }
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle responseData) {
        if (response instanceof GetBaseDeviceSettingsListResponse) {
            // The fetched list response goes straight into initUI, which reuses any lists it
            // already holds.
            initUI((GetBaseDeviceSettingsListResponse) response);
        } else if (response instanceof SendDeviceSettingResponse) {
            // Processing is cleared before the view check, so a save counts as finished even when
            // no view is attached.
            setProcessingRequest(false);

            final SendDeviceSettingResponse settingResponse = (SendDeviceSettingResponse) response;
            final SettingsFrameworkView view = getView();

            if (view == null) {
                return;
            }

            String messageForSettingChange = null;

            // A failure message is used only when the command was not sent.
            if (settingResponse.getCommandWasSent() && !BaseStringUtils.isNullOrEmpty(mSettingSaveSuccessMessage)) {
                messageForSettingChange = mSettingSaveSuccessMessage;
            } else if (!settingResponse.getCommandWasSent() && !BaseStringUtils.isNullOrEmpty(mSettingSaveFailureMessage)) {
                messageForSettingChange = mSettingSaveFailureMessage;
            }

            if (BaseStringUtils.isNullOrEmpty(messageForSettingChange)) {
                BaseLogger.w(String.format(Locale.US, "onUpdate() %s message not set for SettingListRequestTypeEnum: %s",
                        settingResponse.getCommandWasSent() ? "success" : "failure",
                        mRequestTypeEnum.toString()));
                // With no message configured, nothing is shown, but the state is still
                // invalidated and the UI rebuilt.
            } else {
                view.showSettingChangedMessage(messageForSettingChange);
            }

            // The state is dropped first so that initUI takes fresh lists from the cached response
            // instead of the ones it held before.
            invalidateState();
            initUI(mAlarmApplication.getCachedResponse(GetBaseDeviceSettingsListResponse.class));
        }
    }

    /**
     * Returns the list already held when there is one. Otherwise it returns the response's list,
     * which becomes the held list from then on.
     */
    private <T extends BaseSetting> ArrayList<T> initSettingsList(ArrayList<T> currentSettings, ArrayList<T> responseSettings) {
        return (currentSettings == null) ? responseSettings : currentSettings;
    }
}
