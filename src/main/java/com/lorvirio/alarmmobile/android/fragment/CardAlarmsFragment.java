/*
 * Shows the customer's current alarms from the cached GetCurrentStatusNewResponse in a card with a
 * red border. shouldRefreshCard stores the cached response and reports whether it changed.
 * doRefreshCard then rebuilds the views, putting the first alarm in the header and the rest in the
 * body, and hides the card when there are none.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.webservice.response.AlarmItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetCurrentStatusNewResponse;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;

import java.util.ArrayList;

/**
 * Dashboard card displaying customer alarms.
 *
 */
public class CardAlarmsFragment extends AlarmCardFragment
{
    /**
     * Last cached status response, read by doRefreshCard; null until shouldRefreshCard finds one.
     */
    private GetCurrentStatusNewResponse mLastResponse;

    private LayoutInflater mInflater;
    private LinearLayout mRoot;

    @Override
    protected DashboardCard generateDashboardCard()
    {
        return new AlarmsDashboardCard();
    }

    @Override
    protected void init(View root)
    {
        // Hide the progress bar
        mContainer.findViewById(R.id.card_progress_bar).setVisibility(View.GONE);
        mMainHeaderLayer.setBackgroundColor(getColor(R.color.card_alarms_header_background));
        mRoot = (LinearLayout) root.findViewById(R.id.card_alarms_root);
        mInflater = LayoutInflater.from(getAlarmActivity());
        mLastResponse = null;

        addBorder(R.color.action_icon_red);
    }

    @Override
    protected boolean shouldRefreshCard()
    {
        // A missing cached response keeps the previous one and skips the refresh; the first
        // response found always refreshes, and later ones refresh only when not equal.
        GetCurrentStatusNewResponse response = getCachedResponse(GetCurrentStatusNewResponse.class);
        if (response == null)
        {
            return false;
        }

        if (mLastResponse == null)
        {
            mLastResponse = response;
            return true;
        }

        boolean hasChanged = !mLastResponse.equals(response);
        mLastResponse = response;

        return hasChanged;
    }

    @Override
    protected void doRefreshCard()
    {
        // Both containers are emptied first so repeated refreshes do not stack duplicate alarm
        // rows.
        mMainHeaderLayer.removeAllViews();
        mRoot.removeAllViews();

        if (mLastResponse != null)
        {
            ArrayList<AlarmItem> alarmItems = mLastResponse.getAlarmItems();

            if (alarmItems.size() > 0)
            {
                for (int i = 0; i < alarmItems.size(); i++)
                {
                    AlarmItem alarmItem = alarmItems.get(i);
                    // Only index 0 goes to the header; with three alarms, the header gets one and
                    // the body gets two.
                    boolean forHeader = (i == 0);
                    addAlarm(alarmItem, forHeader, alarmItems.size());
                }

                toggleCard(true);

                return;
            }
        }

        // Reached when there is no response or the alarm list is empty.
        toggleCard(false);
    }

    private void addAlarm(AlarmItem alarmItem, boolean forHeader, int listSize)
    {
        // Inflated without a parent; the view is attached afterwards to the header or the body.
        View alarmItemView = mInflater.inflate(R.layout.card_alarm_item, null);

        TextView itemText = (TextView) alarmItemView.findViewById(R.id.card_text);
        ImageView itemIcon = (ImageView) alarmItemView.findViewById(R.id.card_icon);
        BaseBrandingUtils.setImageViewTint(itemIcon, getColor(R.color.card_bar_alarm_color));
        itemText.setText(alarmItem.getAlarmDescription());

        // Use smaller text when there is more than one alarm
        if (listSize != 1)
        {
            // For example, three alarms are all shown at 18 sp, while a single alarm is shown at
            // 20 sp.
            itemText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
        }
        else
        {
            itemText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
        }

        if (forHeader)
        {
            mMainHeaderLayer.addView(alarmItemView);
            // Lets the header grow to fit the alarm text instead of keeping its layout height.
            mMainHeaderLayer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        else
        {
            mRoot.addView(alarmItemView);
        }
    }

    @Override
    public boolean canRefresh()
    {
        return true;
    }

    @Override
    protected AlarmFragment getFragmentToLaunch()
    {
        return null;
    }

    @Override
    protected int getContentLayoutResource()
    {
        return R.layout.card_alarms_fragment;
    }

    @Override
    protected boolean usesCardOverlay()
    {
        return false;
    }
}
