/*
 * Builds one tappable row per thermostat from the cached thermostat list response, and sends each
 * tap where that thermostat's capabilities allow. Cached thermostat settings are cleared on create
 * and again on every start, so a settings screen opened from here reads fresh data. onStart reads
 * the cached list and calls initList only when a list exists, which relies on onCreateView having
 * already inflated the layout. A row opens the setup wizard, the settings screen, a third-party
 * settings screen or an unsupported-settings dialog.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatSettingsResponse;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.WebViewSetupWizardFragment;

public class ThermostatSelectThermostatFragment extends AlarmFragment
{
    /**
     * Read from the cache in onStart; stays null when nothing is cached, and then no rows are
     * built.
     */
    private GetThermostatsListResponse mResponse;
    /**
     * Root view kept from onCreateView so initList can find the list container.
     */
    private View mLayout;

    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        clearCachedResponse(GetThermostatSettingsResponse.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        mLayout = inflater.inflate(R.layout.select_device_layout, container, false);
        return mLayout;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Cleared on every start, not only on create, so returning from one thermostat's settings
        // drops them before another thermostat is picked.
        clearCachedResponse(GetThermostatSettingsResponse.class);

        mResponse = getCachedResponse(GetThermostatsListResponse.class);

        if (mResponse != null)
        {
            // With no cached response, the list keeps whatever rows it already had, or stays
            // empty.
            initList();
        }
    }

    private void initList()
    {
        LayoutInflater inflater = (LayoutInflater) getAlarmActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout list = (LinearLayout) mLayout.findViewById(R.id.select_a_thermostat_list);
        // Clearing old rows first stops repeated onStart calls from adding a second copy of every
        // thermostat.
        list.removeAllViews();

        for (final ThermostatItem thermostat : mResponse.getThermostatsList())
        {
            // Copied into final locals so the click listener below can capture the values as they
            // were when the row was built.
            final int deviceId = thermostat.getId();
            final int tempUnits = thermostat.getTempUnits();

            LinearLayout button = (LinearLayout) inflater.inflate(R.layout.device_selection_item, list, false);

            setButtonDim(button);

            final TextView title = (TextView) button.findViewById(R.id.settings_title);
            final ImageView glyph = (ImageView) button.findViewById(R.id.settings_glyph);

            title.setText(thermostat.getThermostatName());
            // Advanced configuration needs both thermostat support and read permission for basic
            // HVAC configuration; if either fails, the third-party check runs next.
            if (thermostat.supportsAdvancedConfiguration() && hasReadPermission(PermissionEnum.BASIC_HVAC_CONFIGURATION))
            {
                // A thermostat that still needs setup goes to the web setup wizard, keyed by its
                // id, instead of the settings screen.
                if (thermostat.getNeedsSetup())
                {
                    button.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            WebViewSetupWizardFragment details = new WebViewSetupWizardFragment();
                            Bundle args = new Bundle();
                            args.putInt("THERMOSTAT_ID", thermostat.getId());
                            details.setArguments(args);
                            startNewFragment(details, true);
                        }
                    });
                }
                else
                {
                    button.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            ThermostatSettingsFragment details = new ThermostatSettingsFragment();
                            Bundle args = new Bundle();
                            // The settings screen receives the id and temperature units captured
                            // when the row was built.
                            args.putInt("SELECTED_THERMOSTAT_ID", deviceId);
                            args.putInt("TEMPERATURE_UNITS", tempUnits);
                            details.setArguments(args);
                            startNewFragment(details, true);
                        }
                    });
                }
            }
            else if (thermostat.supportsThirdPartySettings())
            {
                // The thermostat name becomes the new screen's title, and the link description and
                // address are passed with it.
                button.setOnClickListener(v -> startNewFragment(ThirdPartySettingsFragment.newInstance(thermostat.getThermostatName(),
                        thermostat.getThirdPartySettingsUrlDesc(),
                        thermostat.getThirdPartySettingsUrl()),
                        true));
            }
            else
            {
                // A row with no usable settings path is greyed out and loses its glyph. It stays
                // tappable so the user can see why.
                title.setTextColor(getResources().getColor(R.color.button_gray));
                glyph.setVisibility(View.GONE);
                button.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        showGenericFragmentDialog(R.string.thermostat_unsupported_settings);
                    }
                });
            }

            list.addView(button);
        }
    }

    @Override
    public int getMenuTitleResource()
    {
        return R.string.menu_thermostats;
    }

    @Override
    public int getTitleResource()
    {
        return R.string.select_a_thermostat;
    }

    @Override
    public boolean hasTitle()
    {
        return true;
    }
}
