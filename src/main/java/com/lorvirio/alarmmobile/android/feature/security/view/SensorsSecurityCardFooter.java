/*
 * Builds a card footer made of two views: a tab header showing how many sensors are open and a
 * content panel that either lists the sensors or says none are active. setupFooter stores the
 * sensor statuses and arming states and shows the tab only with write permission for monitor
 * notifications and a non-empty status list. setUpFooterContents redraws the header and content
 * from those stored lists, and is run without focus from setupFooter and with accessibility focus
 * from onOpen. The bypass button's visibility follows read permissions and its enabled state
 * follows write permissions. Its clicks go to whatever listener was last set through
 * setTheOnBypassOptionsClickListener.
 */
package com.lorvirio.alarmmobile.android.feature.security.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.security.util.AdtArmingViewUtils;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.ViewExtensionsKt;
import com.lorvirio.alarmmobile.android.view.AlarmButton;
import com.lorvirio.alarmmobile.android.view.AlarmTextView;
import com.lorvirio.alarmmobile.android.view.CardFooter;
import com.lorvirio.alarmmobile.android.webservice.response.SensorStatusItem;

import java.util.ArrayList;

public class SensorsSecurityCardFooter implements CardFooter
{
    private Context mContext;

    private RelativeLayout mSensorsTabbedFooterTab;
    private LinearLayout mSensorsTabbedFooterContent;

    private ImageView mSensorFooterHeaderGlyph;
    private TextView mSensorFooterHeaderCountGlyph;

    private TextView mNoActiveSensorsFooterContentText;
    private SensorStatusView mSensorFooterContentList;

    private AlarmButton mBypassOptions;

    /**
     * Holds the last list handed to setupFooter. setUpFooterContents returns at once while this or
     * mArmingStates is null, so onOpen before setupFooter leaves the content as inflated.
     */
    private ArrayList<SensorStatusItem> mSensorStatuses;
    private ArrayList<ArmingStateItem> mArmingStates;

    /**
     * Stays null until a listener is set, and the click handler then ignores taps on the bypass
     * button.
     */
    private BypassOptionsButtonFooterClickListener mListener;


    interface BypassOptionsButtonFooterClickListener {
        void onBypassOptionsClick();
    }


    public SensorsSecurityCardFooter(Context context, ViewGroup parentLayout)
    {
        mContext = context;

        LayoutInflater localInflater = LayoutInflater.from(mContext);
        // Passing the parent with attachToRoot false applies the parent's layout params without
        // adding the tab to it; the card places it through getHeader.
        mSensorsTabbedFooterTab  = (RelativeLayout) localInflater.inflate(R.layout.card_security_footer_sensors_tab_layout, parentLayout, false);

        AccessibilityExtensionsKt.setTalkBackActionDescription(mSensorsTabbedFooterTab, mContext.getString(R.string.accessibility_display_active_sensors));

        // Inflated with no root, so no parent layout params are applied; the card places it
        // through getContent.
        mSensorsTabbedFooterContent  = (LinearLayout) localInflater.inflate(R.layout.card_security_footer_sensors_content_layout, null);

        mSensorFooterHeaderGlyph = (ImageView) mSensorsTabbedFooterTab.findViewById(R.id.footer_header_sensor_glyph);
        mSensorFooterHeaderCountGlyph = (AlarmTextView) mSensorsTabbedFooterTab.findViewById(R.id.footer_header_sensors_count);

        // Starts the tab in its closed state, which also sends the "hidden" announcement to
        // accessibility services during construction.
        deactivateHeader();

        mNoActiveSensorsFooterContentText = (AlarmTextView) mSensorsTabbedFooterContent.findViewById(R.id.no_active_sensors_text);

        mSensorFooterContentList = (SensorStatusView) mSensorsTabbedFooterContent.findViewById(R.id.footer_content_list);

        mBypassOptions = (AlarmButton) mSensorsTabbedFooterContent.findViewById(R.id.bypass_sensors);
        mBypassOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (mListener != null) {
                    mListener.onBypassOptionsClick();
                }
            }
        });

    }


    public void setupFooter(ArrayList<SensorStatusItem> sensorStatuses, ArrayList<ArmingStateItem> armingStates)
    {
        mSensorStatuses = sensorStatuses;
        mArmingStates = armingStates;

        // Both lists are stored before this check, so a later onOpen draws from them even when the
        // tab was hidden. An empty or null status list hides the tab whatever the permission.
        if (hasWritePermission(PermissionEnum.MONITOR_NOTIFICATIONS) && sensorStatuses != null && !sensorStatuses.isEmpty())
        {
            mSensorsTabbedFooterTab.setVisibility(View.VISIBLE);
            // False means a data refresh redraws the views without pulling TalkBack focus away
            // from where the user is.
            setUpFooterContents(false);
        }
        else
        {
            mSensorsTabbedFooterTab.setVisibility(View.GONE);
        }
    }


    private void setUpFooterContents(boolean givingAccessibilityFocus)
    {
        // setupFooter can pass a non-empty status list with null arming states, which makes the
        // tab visible while its count and content stay unchanged.
        if(mSensorStatuses == null || mArmingStates == null)
        {
            return;
        }

        // The single count feeds the spoken description, the header number and the choice of
        // branch below, so all three always agree.
        int openSensors = getOpenSensorNumber(mSensorStatuses);
        mSensorsTabbedFooterTab.setContentDescription(mContext.getString(R.string.accessibility_active_sensors_count, openSensors));

        mSensorFooterHeaderCountGlyph.setText(Integer.toString(openSensors));
        mSensorFooterHeaderCountGlyph.setVisibility(View.VISIBLE);

        // With no open sensors the closed glyph and the "no active sensors" text replace the list,
        // and focus, when asked for, goes to that text.
        if(openSensors == 0)
        {
            mSensorFooterHeaderGlyph.setImageResource(R.drawable.icn_sensor_closed);
            mNoActiveSensorsFooterContentText.setVisibility(View.VISIBLE);
            if(givingAccessibilityFocus)
            {
                mNoActiveSensorsFooterContentText.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
            }
            mSensorFooterContentList.setVisibility(View.GONE);
        }
        else
        {
            mSensorFooterHeaderGlyph.setImageResource(R.drawable.icn_sensor_open);
            mNoActiveSensorsFooterContentText.setVisibility(View.GONE);
            mSensorFooterContentList.setVisibility(View.VISIBLE);

            // The statuses are turned into presentables with the app's polling manager before
            // being shown, and the arming states are passed through as given.
            mSensorFooterContentList.setSensorsUI(AdtArmingViewUtils.getSensorStatusPresentables(mSensorStatuses, AlarmMobile.getApplicationInstance().getUberPollingManager()), mArmingStates, null);
            if(givingAccessibilityFocus)
            {
                mSensorFooterContentList.requestFirstRowAccessibilityFocus();
            }
        }

        // Button visibility and enabled state are re-read from the permission checks on every
        // refresh rather than set once in the constructor.
        setUpBypassOptionsButton();
    }


    /**
     * Counts only the items matching the open status. For example, statuses 3, 1 and 3 give 2. An
     * empty list gives 0.
     */
    private int getOpenSensorNumber(ArrayList<SensorStatusItem> sensorStatuses)
    {
        int openSensorNumber = 0;
        for(SensorStatusItem sensorStatus : sensorStatuses){
            // device status 3 means the sensor is open
            if(sensorStatus.getDeviceStatus() == 3){
                openSensorNumber++;
            }
        }
        return openSensorNumber;
    }


    /**
     * Each check builds a new MultiSystemAccessManager, so nothing from one check is kept for the
     * next.
     */
    private boolean hasWritePermission(PermissionEnum permissionEnum)
    {
        MultiSystemAccessManager msaManager = new MultiSystemAccessManager();
        return msaManager.hasWritePermissions(permissionEnum);
    }


    private boolean hasReadPermission(PermissionEnum permissionEnum)
    {
        MultiSystemAccessManager msaManager = new MultiSystemAccessManager();
        return msaManager.hasReadPermissions(permissionEnum);
    }


    /**
     * Returns true even when setupFooter has hidden the tab.
     */
    @Override
    public boolean canOpen()
    {
        return true;
    }


    @Override
    public View getHeader()
    {
        return mSensorsTabbedFooterTab;
    }


    @Override
    public View getContent()
    {
        return mSensorsTabbedFooterContent;
    }


    @Override
    public void activateHeader()
    {
        // Announces that the sensors are now shown and changes the TalkBack action hint to "hide",
        // the reverse of deactivateHeader.
        mSensorsTabbedFooterTab.announceForAccessibility(mSensorsTabbedFooterTab.getContext().getString(R.string.accessibility_active_sensors_displayed));
        AccessibilityExtensionsKt.setTalkBackActionDescription(mSensorsTabbedFooterTab, mContext.getString(R.string.accessibility_hide_active_sensors));
    }


    @Override
    public void deactivateHeader()
    {
        mSensorsTabbedFooterTab.announceForAccessibility(mSensorsTabbedFooterTab.getContext().getString(R.string.accessibility_active_sensors_hidden));
        AccessibilityExtensionsKt.setTalkBackActionDescription(mSensorsTabbedFooterTab, mContext.getString(R.string.accessibility_display_active_sensors));
    }


    @Override
    public void onOpen()
    {
        // Opening redraws from the stored lists and moves accessibility focus into the content.
        setUpFooterContents(true);
    }


    private void setUpBypassOptionsButton()
    {
        // The button is visible only when both bypass permissions can be read and enabled only
        // when both can be written. It can therefore show in a disabled state.
        ViewExtensionsKt.setVisibilityVisibleOrGone(mBypassOptions, hasReadPermission(PermissionEnum.PANEL_SUPPORTS_REMOTE_BYPASSING) &&
            hasReadPermission(PermissionEnum.PANEL_SUPPORTS_REMOTE_BYPASSING_WITHOUT_ARMING));
        ViewExtensionsKt.setEnabledAndAlpha(mBypassOptions,
            hasWritePermission(PermissionEnum.PANEL_SUPPORTS_REMOTE_BYPASSING) &&
            hasWritePermission(PermissionEnum.PANEL_SUPPORTS_REMOTE_BYPASSING_WITHOUT_ARMING));
    }


    /**
     * Replaces any earlier listener. Passing null makes bypass clicks do nothing.
     */
    public void setTheOnBypassOptionsClickListener(BypassOptionsButtonFooterClickListener listener)
    {
        mListener = listener;
    }
}
