/*
 * Shows a list of device settings, either a group or a single setting, in a RecyclerView, and acts
 * as the passive view for a presenter that holds the logic. The arguments packed by newInstance
 * are read back both in createPresenter and in getPresenterKey, so a given set of arguments always
 * maps to the same presenter key. The presenter drives what is visible: progress, error, warning,
 * description, the updated-at line and the save button. User actions such as saving, dropdown
 * dialog results and back presses are passed back to the presenter, and nested groups, standalone
 * settings and web views open as new fragments.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.SettingItemsAdapter;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.SettingPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.SettingsListRequestTypeEnum;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.dropdownsetting.DropdownSettingItemRow;
import com.lorvirio.alarmmobile.android.feature.devicesettings.client.SettingsFrameworkClient;
import com.lorvirio.alarmmobile.android.feature.devicesettings.presenter.SettingsFrameworkPresenter;
import com.lorvirio.alarmmobile.android.feature.devicesettings.presenter.SettingsFrameworkPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.webviews.ui.fragment.EmberWebViewFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;
import com.lorvirio.alarmmobile.android.util.BundleUtils;
import com.lorvirio.alarmmobile.android.util.DateHelper;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.view.ListDividerDecorator;

import java.util.ArrayList;

/**
 * View fields are bound in onCreateView, so the presenter-facing setters below assume the view has
 * been created.
 */
public class SettingsFrameworkFragment extends AlarmMvpFragment<SettingsFrameworkClient, SettingsFrameworkView, SettingsFrameworkPresenter> implements SettingsFrameworkView {
    private TextView mErrorTextView;
    private ProgressBar mProgressBar;

    private LinearLayout mMainContent;
    private LinearLayout mWarningLayout;
    private TextView mWarningText;
    private TextView mDateUpdatedAt;
    private TextView mDescription;

    private SettingItemsAdapter mSettingsAdapter;

    /**
     * Assigned only in onCreateOptionsMenu, so it stays null until the options menu exists.
     */
    private MenuItem mSaveButton;

    /**
     * Same as the full overload with showBackArrow set to false.
     */
    public static SettingsFrameworkFragment newInstance(String groupId,
                                                        String settingId,
                                                        SettingsListRequestTypeEnum requestType,
                                                        boolean shouldMakeBackendRequest,
                                                        boolean shouldAutoSaveWhenValueChanged,
                                                        String saveSuccessMessage,
                                                        String saveFailureMessage) {
        return newInstance(groupId, settingId, requestType, shouldMakeBackendRequest, shouldAutoSaveWhenValueChanged,
                saveSuccessMessage, saveFailureMessage, false);
    }

    /**
     * Bundle keys written here must match those read in createPresenter and the argument helpers.
     * The request type is stored as its int form and rebuilt with fromInt, and requestType must be
     * non-null because toInt is called on it.
     */
    public static SettingsFrameworkFragment newInstance(String groupId,
                                                        String settingId,
                                                        SettingsListRequestTypeEnum requestType,
                                                        boolean shouldMakeBackendRequest,
                                                        boolean shouldAutoSaveWhenValueChanged,
                                                        String saveSuccessMessage,
                                                        String saveFailureMessage,
                                                        boolean showBackArrow) {
        Bundle args = new Bundle();
        args.putString("GROUP_ID", groupId);
        args.putString("SETTING_ID", settingId);
        args.putInt("SETTING_REQUEST_TYPE", requestType.toInt());
        args.putBoolean("SHOULD_REQUEST_DATA_FROM_BACKEND", shouldMakeBackendRequest);
        args.putBoolean("SETTING_AUTO_SAVE_ON_CHANGE", shouldAutoSaveWhenValueChanged);
        args.putString("SETTING_SAVE_SUCCESS_MESSAGE", saveSuccessMessage);
        args.putString("SETTING_SAVE_FAILURE_MESSAGE", saveFailureMessage);
        args.putBoolean("EXTRA_SHOW_BACK_ARROW", showBackArrow);

        SettingsFrameworkFragment fragment = new SettingsFrameworkFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the inflated view is returned to the fragment framework
        // rather than added to the container here.
        View rootView = inflater.inflate(R.layout.device_settings_layout, container, false);

        mMainContent = (LinearLayout) rootView.findViewById(R.id.main_content);
        mWarningLayout = (LinearLayout) rootView.findViewById(R.id.warning_layout);
        mWarningText = (TextView) rootView.findViewById(R.id.warning_text);
        mDateUpdatedAt = (TextView) rootView.findViewById(R.id.date_updated);
        mDescription = (TextView) rootView.findViewById(R.id.setting_description);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.settings_placeholder_id);
        recyclerView.setLayoutManager(new LinearLayoutManager(getAlarmActivity()));
        recyclerView.addItemDecoration(new ListDividerDecorator(getAlarmActivity()));
        // The adapter receives the presenter so that row interactions go straight to it without
        // passing through this fragment.
        mSettingsAdapter = new SettingItemsAdapter(getPresenter());
        recyclerView.setAdapter(mSettingsAdapter);

        mErrorTextView = (TextView) rootView.findViewById(R.id.error);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);

        return rootView;
    }

    /**
     * Missing arguments fall back to defaults: ids become "", the request type becomes UNKNOWN,
     * both flags become false and both messages become null.
     */
    @Override
    public SettingsFrameworkPresenter createPresenter() {
        Bundle args = getArguments();

        return new SettingsFrameworkPresenterImpl(
                getAlarmApplication(),
                new MultiSystemAccessManager(),
                new DateHelper(),
                getSettingIdFromArguments(args),
                getGroupIdFromArguments(args),
                SettingsListRequestTypeEnum.fromInt(getSettingListRequestTypeIntFromArguments(args)),
                BundleUtils.getBoolean(args, "SHOULD_REQUEST_DATA_FROM_BACKEND", false),
                BundleUtils.getBoolean(args, "SETTING_AUTO_SAVE_ON_CHANGE", false),
                BundleUtils.getString(args, "SETTING_SAVE_SUCCESS_MESSAGE", null),
                BundleUtils.getString(args, "SETTING_SAVE_FAILURE_MESSAGE", null)
        );
    }

    @Override
    public void setupFragmentTitle(String title) {
        setActionBarText(title);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // The save button is assigned before presenter.onCreateOptionsMenu runs. That order lets
        // the presenter call enableSaveButton against a real menu item instead of the null-guarded
        // no-op.
        mSaveButton = initializeMenuGlyphButton(menu, 1, R.string.save, R.string.settings, R.drawable.icn_check, false
                , new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().saveClicked();
            }
        });

        getPresenter().onCreateOptionsMenu();
    }

    @Override
    public void enableSaveButton(boolean enable) {
        // Calls made before the menu exists are silently dropped.
        if (mSaveButton != null) {
            mSaveButton.setVisible(enable);
        }
    }

    @Override
    public void setWarningVisibility(boolean isVisible) {
        // GONE, unlike INVISIBLE, also frees the layout space; the same holds for the other
        // visibility setters.
        mWarningLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setWarningText(String warningText) {
        mWarningText.setText(warningText);
    }

    @Override
    public void setDescriptionVisibility(boolean isVisible) {
        mDescription.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setDescriptionText(String text) {
        mDescription.setText(text);
    }

    @Override
    public void setUpdatedAtVisibility(boolean isVisible) {
        mDateUpdatedAt.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setUpdatedAtTodayText(String time) {
        // The resource string takes one placeholder, for the time only.
        mDateUpdatedAt.setText(String.format(getString(R.string.setting_updated_at_no_date), time));
    }

    @Override
    public void setUpdatedAtOtherThanTodayText(String date, String time) {
        // Arguments fill the resource placeholders in order, date first and then time.
        mDateUpdatedAt.setText(String.format(getString(R.string.setting_updated_at_with_date), date, time));
    }

    /**
     * The result arrives in onDialogFinished under the same request code, where resultCode 1
     * closes this fragment.
     */
    @Override
    public void showDiscardLocalChangesDialog() {
        // request code 2: discard local changes
        showFragmentDialog(DialogFactory.createWarningDialog(this, 2));
    }

    @Override
    public void showSettingChangedMessage(String changedMessage) {
        // The message is shown first and then the screen is closed, so a successful change always
        // leaves this fragment.
        showToastFromBackground(changedMessage);
        finishFragment();
    }

    @Override
    public void animateLoadingAtTop() {
        showProgressIndicator(false);
    }

    @Override
    public void setAdapter(ArrayList<SettingPresentable> settings) {
        // Showing the list also hides any earlier error text; the progress bar is not changed
        // here.
        mMainContent.setVisibility(View.VISIBLE);
        mErrorTextView.setVisibility(View.GONE);
        mSettingsAdapter.setSettingsList(settings);
    }

    @Override
    public void showStandAloneSetting(String settingId, SettingsListRequestTypeEnum settingRequestType, String saveSuccessMessage
            , String saveFailureMessage, boolean shouldAutoSaveOnChange) {
        // A standalone setting gets an empty group id and never requests backend data; the
        // 7-argument overload leaves the back arrow off.
        startNewFragment(newInstance("", settingId,
                        settingRequestType, false, shouldAutoSaveOnChange, saveSuccessMessage, saveFailureMessage)
                , true);
    }

    @Override
    public void showWebViewSetting(int webviewId, String url) {
        startNewFragment(EmberWebViewFragment.newInstance(webviewId, url, true), true);
    }

    @Override
    public void showGroupSettings(String groupId, SettingsListRequestTypeEnum innerSettingRequestType,
                                  String saveSuccessMessage, String saveFailureMessage, boolean shouldMakeBackendRequest,
                                  boolean shouldAutoSaveOnChange) {
        // A group gets an empty setting id, which is the reverse of showStandAloneSetting.
        startNewFragment(newInstance(groupId, "",
                innerSettingRequestType, shouldMakeBackendRequest, shouldAutoSaveOnChange, saveSuccessMessage, saveFailureMessage), true);
    }

    /**
     * Both the back arrow and the hardware back button defer to the same presenter check, so they
     * behave alike.
     */
    @Override
    public boolean handleBackArrow() {
        return getPresenter().shouldShowDiscardDialog();
    }

    @Override
    public boolean handleBackButton() {
        return getPresenter().shouldShowDiscardDialog();
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        // Request codes 0 and 2 match the codes passed in launchDropdownDialog and
        // showDiscardLocalChangesDialog; any other code is ignored.
        switch (requestCode) {
            // dropdown dialog
            case 0:
                // resultCode 1 is treated as a confirmed choice. The keys read from "extra_args"
                // are the ones launchDropdownDialog puts in its bundle. A missing row key becomes
                // "", while a missing setting id becomes null.
                if (resultCode == 1) {
                    String settingItemRowKey = data.getBundleExtra("extra_args")
                            .getString("DROPDOWN_SETTING_ITEM_ROW_KEY", "");

                    String settingId = data.getBundleExtra("extra_args").getString("DROPDOWN_SETTING_ID");

                    getPresenter().settingValueChanged(settingId, settingItemRowKey);
                }
                // Runs for every dropdown result, including a cancel, so the rows are redrawn
                // either way.
                mSettingsAdapter.notifyDataSetChanged();
                break;

            // discard local changes dialog
            case 2:
                if (resultCode == 1) {
                    finishFragment();
                }
                break;
        }
    }

    @Override
    public void launchDropdownDialog(DropdownSettingItemRow dropdownSettingItemRow, String dropdownId, String dropdownRowKey) {
        // The ids travel with the dialog so that onDialogFinished can tell which dropdown and
        // which row the result belongs to.
        Bundle bundle = new Bundle();
        bundle.putString("DROPDOWN_SETTING_ITEM_ROW_KEY", dropdownRowKey);
        bundle.putString("DROPDOWN_SETTING_ID", dropdownId);

        showFragmentDialog(DialogFactory.createDropdownDialog(this
                , 0
                , bundle
                , dropdownSettingItemRow.getDropdownSettingDialogInfo().getTitle()
                , dropdownSettingItemRow.getDropdownSettingDialogInfo().getDescription()
                , dropdownSettingItemRow.getDropdownSettingDialogInfo().getButtonText()));
    }

    @Override
    public void showErrorText() {
        // The error state hides both the content and the progress bar, so only the message
        // remains.
        mMainContent.setVisibility(View.GONE);
        mErrorTextView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void showProgressBar(boolean loading) {
        // The progress bar and the content are shown one at a time, and the error is always
        // cleared.
        mProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        mMainContent.setVisibility(loading ? View.GONE : View.VISIBLE);
        mErrorTextView.setVisibility(View.GONE);
    }

    @Override
    public String getPresenterKey() {
        final Bundle args = getArguments();
        // The key joins the class name, request type int, group id and setting id with spaces. For
        // example, type 3, group "g1" and setting "" give "SettingsFrameworkFragment 3 g1 " with a
        // trailing space. Fragments with identical arguments therefore share a key.
        return String.format("%1$s %2$s %3$s %4$s",
                SettingsFrameworkFragment.class.getSimpleName(),
                getSettingListRequestTypeIntFromArguments(args),
                getGroupIdFromArguments(args),
                getSettingIdFromArguments(args));
    }

    @Override
    public boolean checkForShowBackArrowInArgs() {
        return true;
    }

    /**
     * The title starts empty; setupFragmentTitle sets the action bar text separately.
     */
    @Override
    public String getTitleString() {
        return "";
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    /**
     * Defaults to "" when absent, as it is for groups opened from showGroupSettings.
     */
    private String getSettingIdFromArguments(final Bundle args) {
        return BundleUtils.getString(args, "SETTING_ID", "");
    }

    /**
     * Defaults to "" when absent, as it is for standalone settings opened from
     * showStandAloneSetting.
     */
    private String getGroupIdFromArguments(final Bundle args) {
        return BundleUtils.getString(args, "GROUP_ID", "");
    }

    /**
     * Falls back to the UNKNOWN type's int when the key is missing.
     */
    private int getSettingListRequestTypeIntFromArguments(final Bundle args) {
        return BundleUtils.getInt(args, "SETTING_REQUEST_TYPE", SettingsListRequestTypeEnum.UNKNOWN.toInt());
    }
}
