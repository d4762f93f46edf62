/*
 * TV settings screen with a spinner for the camera switch delay. Its labels come from a string
 * array, and the stored values come from a parallel int array that is matched by position and
 * saved through the TV preferences helper.
 */
package com.lorvirio.alarmmobile.android.tv.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.lorvirio.alarmmobile.android.cpi.R;

public class TvSettingsActivity extends BaseTvActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_activity_settings);

        final Spinner delaySpinner = (Spinner) findViewById(R.id.settings_camera_switch_delay_spinner);
        ArrayAdapter<String> nameAdapter = new ArrayAdapter<>(this,
                R.layout.tv_spinner_item, R.id.list_item_text, getResources().getStringArray(R.array.settings_camera_switch_delay_entries));
        nameAdapter.setDropDownViewResource(R.layout.tv_spinner_list_item);
        delaySpinner.setAdapter(nameAdapter);

        final int[] delayOptions = getResources().getIntArray(R.array.settings_camera_switch_delay_values);
        int selectedDelay = getTvPreferencesHelper().getCameraSwitchDelay();
        // Selects the entry whose value equals the saved delay; if none matches, the spinner keeps
        // its default first entry.
        for (int i = 0; i < delayOptions.length; i++) {
            if (selectedDelay == delayOptions[i]) {
                delaySpinner.setSelection(i);
                break;
            }
        }

        delaySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position indexes the value array, so the label and value arrays must
                // have the same length and order.
                getTvPreferencesHelper().setCameraSwitchDelay(delayOptions[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
