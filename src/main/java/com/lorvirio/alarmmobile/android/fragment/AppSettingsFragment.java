/*
 * Shows the app settings screen as a list of tappable rows that is rebuilt every time the fragment
 * starts. onStart hides the progress bar and calls setAdapterItems. That method builds the rows
 * (edit home screen, passcode, launcher shortcuts on newer Android, time zone) and installs a
 * fresh adapter holding them. The time zone row opens a single-choice dialog with request code 0.
 * When the dialog finishes, onDialogFinished saves the chosen index in the session info adapter,
 * refreshes the history fragment and redraws only that row. It relies on mTimeZoneItem and
 * mTimeZoneItemPosition, so setAdapterItems must have run first.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.auth.login.LoginUtils;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.fragment.ShortcutsFragment;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.view.ListDividerDecorator;

import java.util.ArrayList;

public class AppSettingsFragment extends AlarmFragment
{
    private RecyclerView mRecyclerView;
    private ProgressBar mProgressBar;
    private AppSettingsItemsAdapter mAdapter;

    /**
     * Kept by setAdapterItems so that onDialogFinished can change this row's subtitle without
     * rebuilding the whole list.
     */
    private SettingItem mTimeZoneItem;
    /**
     * Index of the time zone row in the current list; passed to notifyItemChanged so that only
     * that row is rebound.
     */
    private int mTimeZoneItemPosition;

    @Override
    public int getMenuTitleResource()
    {
        return R.string.menu_app_settings;
    }

    @Override
    public int getTitleResource()
    {
        return R.string.settings;
    }

    @Override
    public boolean hasTitle()
    {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View retVal = inflater.inflate(R.layout.app_settings_layout_fragment, container, false);
        mRecyclerView = (RecyclerView) retVal.findViewById(R.id.settings_placeholder_id);
        mProgressBar = (ProgressBar) retVal.findViewById(R.id.progress_bar);

        return retVal;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        mProgressBar.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);

        setAdapterItems();
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data)
    {
        // Request code 0 matches the one given to the dialog builder in createDialog; any other
        // result code leaves the stored setting unchanged.
        if (requestCode == 0 && resultCode == 1)
        {
            // The stored value is the index of the chosen option: 0 is the phone option and 1 the
            // system option, in the order passed to singleChoiceItems. If the extra is missing,
            // the index falls back to 1.
            AlarmMobile.getApplicationInstance().getSessionInfoAdapter().setTimeZoneSetting(data.getIntExtra("selected_single_choice_item", 1));
            // Refreshes the history fragment so that it runs again with the new time zone setting
            // in place.
            getAlarmActivity().getFragmentById(R.id.fragment_history).doRefresh();

            // The subtitle is recomputed from the stored setting, not from the dialog data. For
            // example, after the user picks index 0, getTimeZoneSubtitle returns the phone option
            // string.
            mTimeZoneItem.setSubtitle(getTimeZoneSubtitle());
            mAdapter.notifyItemChanged(mTimeZoneItemPosition);
        }
    }

    private void initializeRecyclerView()
    {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        if (mRecyclerView.getItemDecorationCount() == 0)
        {
            mRecyclerView.addItemDecoration(new ListDividerDecorator(getAlarmActivity()));
        }
        mAdapter = new AppSettingsItemsAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setAdapterItems()
    {
        ArrayList<SettingItem> settingsList = new ArrayList<>();

        SettingItem editHomeItem = new FragmentSettingItem(this,
                R.string.settings_edit_home_screen,
                new EditDashboardFragment());

        // A new manager is created on every rebuild. Without write permission the edit row stays
        // in the list but is shown disabled rather than removed.
        MultiSystemAccessManager mMultiSystemAccessManager = new MultiSystemAccessManager();

        if (!mMultiSystemAccessManager.hasWritePermissions(PermissionEnum.MOBILE_WEB_SERVICES))
        {
            editHomeItem.setIsClickable(false);
        }

        settingsList.add(editHomeItem);

        // The same passcode screen is used either way; only the row title changes, depending on
        // whether the device can authenticate biometrics.
        boolean canAuthenticateBiometrics = LoginUtils.canAuthenticateBiometrics(getContext());
        settingsList.add(new FragmentSettingItem(this,
                (canAuthenticateBiometrics ? R.string.menu_passcode_and_biometrics : R.string.menu_passcode),
                new PasscodeSettingsFragment()));

        // Launcher shortcuts need API 25 (Android 7.1), so on older devices this row is left out,
        // which shifts the rows after it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)
        {
            settingsList.add(new FragmentSettingItem(this,
                    R.string.settings_shortcuts,
                    new ShortcutsFragment()));
        }

        // The assignment inside add also keeps a reference to the row for onDialogFinished.
        settingsList.add(mTimeZoneItem = new DialogSettingItem(R.string.settings_timezones_option, getTimeZoneSubtitle())
        {
            @Override
            protected AlarmDialogFragmentNew createDialog()
            {
                AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(AppSettingsFragment.this, 0);

                builder.title(R.string.settings_timezones_dialog_message);
                builder.singleChoiceItems(new String[]{getString(R.string.settings_timezones_option_phone), getString(R.string.settings_timezones_option_system)});
                // Preselects the stored index, so the dialog opens with the current choice
                // checked.
                builder.setSelectedSingleChoiceItem(AlarmMobile.getApplicationInstance().getSessionInfoAdapter().getTimeZoneSetting());
                builder.positiveButton(R.string.generic_dialog_dismiss);
                builder.negativeButton(R.string.generic_dialog_cancel_button_negative);

                return builder.build();
            }
        });

        // Taken right after the add, so this is the last index: 3 when the shortcuts row is
        // present and 2 on older devices.
        mTimeZoneItemPosition = settingsList.size() - 1;

        // A new adapter is set each time this runs; the divider is added only once per view.
        initializeRecyclerView();
        mAdapter.setSettingsList(settingsList);
    }

    @StringRes
    private int getTimeZoneSubtitle()
    {
        // Only 0 maps to the phone option; every other stored value shows the system option.
        return AlarmMobile.getApplicationInstance().getSessionInfoAdapter().getTimeZoneSetting() == 0 ?
                R.string.settings_timezones_option_phone :
                R.string.settings_timezones_option_system;
    }

    /**
     * The class is non-static so that performClick can call the fragment's showFragmentDialog.
     * Each click builds a new dialog through createDialog.
     */
    private abstract class DialogSettingItem extends SettingItem
    {
        public DialogSettingItem(int titleResourceId, int subtitleResourceId)
        {
            super(titleResourceId, subtitleResourceId);
        }

        @Override
        public void performClick()
        {
            showFragmentDialog(createDialog());
        }

        protected abstract AlarmDialogFragmentNew createDialog();
    }
}
