/*
 * Shows a single row that opens a thermostat's third-party settings page in an external browser.
 * newInstance packs the title, link description and address into arguments. onCreateView unpacks
 * them into fields, and onStart fills the row and wires its click, so the fields are set before
 * the row uses them.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;

public class ThirdPartySettingsFragment extends AlarmFragment
{
    private View mLayout;

    private String mThirdPartySettingsUrlDesc;
    private String mThirdPartySettingsUrl;
    private String mTitle;

    public static ThirdPartySettingsFragment newInstance(String title, String settingsDesc, String settingsUrl)
    {
        ThirdPartySettingsFragment fragment = new ThirdPartySettingsFragment();
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putString("THIRD_PARTY_SETTINGS_URL_DESC", settingsDesc);
        args.putString("THIRD_PARTY_SETTINGS_URL", settingsUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        mLayout = inflater.inflate(R.layout.third_party_settings_layout, container, false);

        Bundle args = getArguments();
        // Without arguments all three fields stay null, so the title and description are empty.
        if (args != null)
        {
            mTitle = args.getString("TITLE");
            mThirdPartySettingsUrlDesc = args.getString("THIRD_PARTY_SETTINGS_URL_DESC");
            mThirdPartySettingsUrl = args.getString("THIRD_PARTY_SETTINGS_URL");
        }

        return mLayout;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Runs on every start, so the description and click listener are set again each time the
        // fragment becomes visible.
        ConstraintLayout settingsRow = mLayout.findViewById(R.id.third_party_settings_row);
        ((TextView) settingsRow.findViewById(R.id.settings_desc)).setText(mThirdPartySettingsUrlDesc);

        settingsRow.setOnClickListener(v -> {
            launchThirdPartySettingsInBrowser();
        });
    }

    public void launchThirdPartySettingsInBrowser()
    {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(mThirdPartySettingsUrl));

        // Checking for a matching activity first avoids starting an intent that nothing can
        // handle. When none exists, a toast names the link description instead.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null)
        {
            getActivity().startActivity(intent);
        }
        else
        {
            showToastFromBackground(getString(R.string.could_not_launch, mThirdPartySettingsUrlDesc));

        }
    }

    @Override
    public boolean hasTitle()
    {
        return true;
    }

    @Override
    public String getTitleString()
    {
        // Read from the arguments in onCreateView, so it is null before that runs.
        return mTitle;
    }

    @Override
    public boolean showBackArrow()
    {
        return true;
    }
}
