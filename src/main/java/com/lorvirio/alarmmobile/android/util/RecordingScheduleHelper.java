/*
 * Builds one row per recording schedule inside an existing layout. Each row shows descriptions, an
 * optional configure button, an at-home marker and an enable switch. The configure button passes
 * the item's web view id back to the caller's listener. Flipping the switch updates the item and
 * queues an enable or disable request for the selected customer, with the new state attached in a
 * bundle.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.view.AlarmButton;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.EnableDisableRecordingScheduleRequest;
import com.lorvirio.alarmmobile.android.webservice.response.RecordingsListItem;

import java.util.List;

public class RecordingScheduleHelper {
    /**
     * Returns nothing; rows are appended to the child layout with id recording_schedules_layout
     * under parentView, which must exist there. Existing rows are not removed, so calling this
     * twice shows each schedule twice.
     */
    public static void getRecordingScheduleView(final Context context, ViewGroup parentView, List<RecordingsListItem> recordingSchedules, final ConfigureButtonClickListener clickListener) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final LinearLayout recordingScheduleLayout = (LinearLayout) parentView.findViewById(R.id.recording_schedules_layout);

        for (final RecordingsListItem item : recordingSchedules) {
            addViewToLayout(recordingScheduleLayout, item, inflater, clickListener);
        }
    }

    private static void addViewToLayout(LinearLayout recordingScheduleLayout,
                                        final RecordingsListItem item,
                                        LayoutInflater inflater,
                                        final ConfigureButtonClickListener clickListener) {
        // Inflated against the target layout so that its layout params apply, but not attached
        // yet; the row is added only after it is fully bound.
        View listItem = inflater.inflate(R.layout.recordings_list_item, recordingScheduleLayout, false);
        TextView desc = (TextView) listItem.findViewById(R.id.recordings_list_item_desc);
        TextView scheduleDesc = (TextView) listItem.findViewById(R.id.recordings_list_item_schedule_desc);
        Button configureButton = (AlarmButton) listItem.findViewById(R.id.recordings_list_item_configure_button);
        TextView atHomeText = (TextView) listItem.findViewById(R.id.recordings_list_item_at_home);
        Switch toggleSwitch = (Switch) listItem.findViewById(R.id.recordings_list_item_toggle_switch);

        desc.setText(item.getRecordingDescription());
        scheduleDesc.setText(item.getScheduleDescription());
        // The button is hidden when the item has no web view page set, so the click listener below
        // never fires with that id.
        configureButton.setVisibility(item.getWebViewItemEnumId() == WebViewItemEnum.NOT_SET.getValue() ?
                View.GONE : View.VISIBLE);
        // INVISIBLE rather than GONE keeps the row's spacing the same whether or not the item is
        // an exception.
        atHomeText.setVisibility(item.isException() ? View.VISIBLE : View.INVISIBLE);
        // The checked state is set before the change listener is attached, so showing the stored
        // state does not send a request.
        toggleSwitch.setChecked(item.isEnabled());

        configureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener may be null, in which case the button does nothing.
                if (clickListener != null) {
                    clickListener.onConfigureButtonClick(item.getWebViewItemEnumId());
                }
            }
        });

        toggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean enable) {
                // Only type 0 items with at least one camera send a camera. All other items send
                // channel -1 and an empty MAC address.
                int channel = -1;
                String macAddress = "";
                if(item.getType() == 0 && item.getCameraList().size() > 0) {
                    // use the first camera's MAC address and channel
                    macAddress = item.getCameraList().get(0).getMacAddress();
                    channel = item.getCameraList().get(0).getChannel();
                }
                // The item is updated before the request is sent, and nothing here reverts it if
                // the request fails.
                item.setEnabled(enable);
                EnableDisableRecordingScheduleRequest enableDisableRecordingScheduleRequest =
                        new EnableDisableRecordingScheduleRequest(
                                AlarmMobile.getApplicationInstance().getSelectedCustomerId(),
                                item.getScheduleId(),
                                channel,
                                item.getType(),
                                enable,
                                macAddress);

                // The bundle carries the new state under EXTRA_ENABLE, so the listener can tell an
                // enable from a disable.
                enableDisableRecordingScheduleRequest.setListener(
                        new BaseModelRequestListener<>(
                                enableDisableRecordingScheduleRequest,
                                AlarmMobile.getApplicationInstance(),
                                createEnableDisableRecordingSchedulesBundle(enable)));
                AlarmMobile.getApplicationInstance().getRequestProcessor().queueRequest(enableDisableRecordingScheduleRequest);
            }
        });

        recordingScheduleLayout.addView(listItem);
    }

    /**
     * Creates the bundle to pass to the enable disable recording schedule request.
     *
     * @return the bundle
     */
    private static Bundle createEnableDisableRecordingSchedulesBundle(boolean enable) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_ENABLE", enable);
        return bundle;
    }

    public interface ConfigureButtonClickListener {
        void onConfigureButtonClick(int webViewItemEnumId);
    }
}
