/*
 * Lists the selected customer's lights and light groups, either at the top level or inside the
 * group at the end of a group id path passed in the arguments. Rows are built from the cached
 * GetLightsListResponse in onStart, or from a fresh LightsListRequest whose result reaches
 * doHandleUpdate. Tapping a group row opens a new LightsFragment whose path is this path plus that
 * group's id, and tapping a colour-capable light's glyph opens LightColorOptionsFragment after
 * storing the light in LightManager. Light rows send their commands back through sendRequest, and
 * a toast confirms each TurnLightsOnOffWithDimming response.
 */
package com.lorvirio.alarmmobile.android.feature.lights.ui.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.lights.businessobject.LightGroupTypeEnum;
import com.lorvirio.alarmmobile.android.feature.lights.permission.LightsInAppWritePermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.lights.ui.view.wrapper.FeatureScreenLightGroupViewItem;
import com.lorvirio.alarmmobile.android.feature.lights.ui.view.wrapper.KeypadButtonViewItem;
import com.lorvirio.alarmmobile.android.feature.lights.ui.view.wrapper.LightViewItem;
import com.lorvirio.alarmmobile.android.feature.lights.ui.view.wrapper.LightViewItemWrapper;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.request.LightsListRequest;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightGroupItem;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.LightColorOptionsFragment;
import com.lorvirio.alarmmobile.android.manager.LightManager;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.TurnLightsOnOffWithDimmingRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetLightsListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.TurnLightsOnOffWithDimmingResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * This class shows the lights and light groups of the selected customer, either at the top level
 * or inside a chosen light group.
 *
 */
public class LightsFragment extends AlarmFragment implements LightRequestSender
{
    private TextView mNoLightsText;
    private LinearLayout                  mScrollableContent;
    /**
     * Rebuilt on every setLightsAndLightGroups call; when the group allows it, index 0 holds the
     * synthetic "all lights" row.
     */
    private ArrayList<LightViewItem> mLightViewItems;
    /**
     * Group rows are drawn above the light rows in updateLightsUi.
     */
    private ArrayList<FeatureScreenLightGroupViewItem> mLightGroupViewItems;
    private SwipeRefreshLayout            mSwipeRefreshView;
    /**
     * Path of group ids from the top level; the last id is the group shown, and the first id
     * selects the keypad or pico row style. Null or empty means the top level.
     */
    private ArrayList<Integer> mGroupIds;
    /**
     * Used as the screen title only when mGroupIds is non-empty.
     */
    private String mGroupTitle;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.lights_main_group_chooser, container, false);

        mNoLightsText = rootView.findViewById(R.id.no_lights_found_text);

        mSwipeRefreshView = rootView.findViewById(R.id.lights_swipe_refresh_view);
        // The scroll view is inflated without attaching so that it can be added as the single
        // child of the SwipeRefreshLayout on the next line.
        ScrollView scrollableContentView = (ScrollView) inflater.inflate(R.layout.lights_fragment_scrollable_content, mSwipeRefreshView, false);
        mScrollableContent = scrollableContentView.findViewById(R.id.lights_scrollable_content);

        mSwipeRefreshView.addView(scrollableContentView);

        // Both lists are created here because onStart, which runs after this, clears and fills
        // them.
        mLightGroupViewItems = new ArrayList<FeatureScreenLightGroupViewItem>();
        mLightViewItems = new ArrayList<LightViewItem>();

        // Without arguments, mGroupIds stays null and the fragment shows the top level.
        Bundle arguments = getArguments();
        if (arguments != null)
        {
            mGroupIds = arguments.getIntegerArrayList("EXTRA_GROUP_IDS");
            mGroupTitle = arguments.getString("EXTRA_GROUP_TITLE");
        }

        return rootView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart()
    {
        super.onStart();

        boolean needsRefresh;

        GetLightsListResponse lightsResponse = getCachedResponse(GetLightsListResponse.class);

        if (lightsResponse != null)
        {
            // LightManager holds a light only after a colour glyph tap, so clearing it here drops
            // that light when the user comes back from the colour screen.
            if (LightManager.getInstance().getLightItem() != null)
            {
                LightManager.clear();
            }

            // With a cached response, only the top level refreshes; nested levels draw from the
            // cache alone.
            needsRefresh = isGroupIdsNullOrEmpty();
            setLightsAndLightGroups(lightsResponse);
        }
        else
        {
            // With no cache, nothing is drawn now, and rows appear only once a refresh response
            // arrives.
            needsRefresh = shouldRefreshCachedResponse(GetLightsListResponse.class);
        }

        if (needsRefresh)
        {
            doRefresh();
        }
    }

    /**
     * {@inheritDoc}
     *
     * @return - the title string
     */
    @Override
    public String getTitleString()
    {
        Resources res = getResources();

        // Example: a top-level screen shows the menu lights string, while a screen opened on a
        // group shows the group name passed in EXTRA_GROUP_TITLE.
        return isGroupIdsNullOrEmpty() ? res.getString(R.string.menu_lights) : mGroupTitle;
    }

    @Override
    public boolean hasTitle()
    {
        return true;
    }

    @Override
    public boolean showBackArrow()
    {
        // The back arrow is shown only for nested group screens.
        return !isGroupIdsNullOrEmpty();
    }

    /**
     * {@inheritDoc}
     *
     * @return - the resource for the title
     */
    @Override
    public int getMenuTitleResource()
    {
        return R.string.menu_lights;
    }

    @Override
    public void doRefresh()
    {
        int customerId = getSelectedCustomerId();
        // A customer id of -1 skips the request altogether.
        if (customerId != -1)
        {
            LightsListRequest request = new LightsListRequest(customerId);
            request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));
            getApplicationInstance().getRequestProcessor().queueRequest(request);
        }
    }

    @Override
    public void doRequestFinished(Bundle response)
    {
        // We don't need to do anything in here.
    }

    /**
     * {@inheritDoc}
     *
     * @return - true
     */
    @Override
    public boolean canRefresh()
    {
        return true;
    }

    /**
     * {@inheritDoc}
     *
     * @return - the refreshable view
     */
    @Override
    public SwipeRefreshLayout getRefreshableView()
    {
        return mSwipeRefreshView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isUpdateRelevant(String className)
    {
        // Accepts only the list request and the dimming command request, which are the two
        // response types doHandleUpdate handles.
        return className.equals(LightsListRequest.class.getCanonicalName()) ||
                className.equals(TurnLightsOnOffWithDimmingRequest.class.getCanonicalName());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRetryDialogCanceled(String requestName)
    {
        // Stops the refresh spinner when the user gives up on a retry.
        clearRefreshing();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle requestInfo)
    {
        if (response instanceof GetLightsListResponse)
        {
            doHandleGetLightsListResponse((GetLightsListResponse) response);
        }
        else if (response instanceof TurnLightsOnOffWithDimmingResponse)
        {
            doHandleTurnLightsOnOffWithDimmingResponse((TurnLightsOnOffWithDimmingResponse) response);
        }
    }

    private void doHandleGetLightsListResponse(GetLightsListResponse response)
    {
        setLightsAndLightGroups(response);
        clearRefreshing();
    }

    private void doHandleTurnLightsOnOffWithDimmingResponse(TurnLightsOnOffWithDimmingResponse response)
    {
        // Only a confirmation toast; the rows are not redrawn from this response.
        showToastFromBackground(R.string.command_was_sent, false);
    }

    private boolean isZWaveOnlyCustomer()
    {
        // A customer without write permission for LUTRON_INTEGRATION counts as Z-Wave only, which
        // changes the paths built in newLightGroupViewItem.
        return !hasWritePermission(PermissionEnum.LUTRON_INTEGRATION);
    }

    private void setLightsAndLightGroups(GetLightsListResponse lightsListResponse)
    {
        ArrayList<LightItem> lightItems = lightsListResponse.getLightsList();

        // Both lists are cleared even when nothing is redrawn below, so stale row objects never
        // carry over.
        mLightViewItems.clear();
        mLightGroupViewItems.clear();

        LightGroupItem lightGroupItem;

        if (isGroupIdsNullOrEmpty())
        {
            lightGroupItem = lightsListResponse.getFeatureScreenLightGroupItem();
        }
        else
        {
            // Example: with path [5, 12] the group with id 12 is shown.
            lightGroupItem = lightsListResponse.getLightGroupItemFromId(mGroupIds.get(mGroupIds.size() - 1));
        }

        // Any lights in the account at all keep the list visible; a group with no lights and no
        // subgroups clears the old rows and shows the no-lights text.
        if (lightItems.size() <= 0)
        {
            // In this branch mScrollableContent is not rewritten; its old rows are only hidden.
            mSwipeRefreshView.setVisibility(View.GONE);
            mNoLightsText.setVisibility(View.VISIBLE);
        }
        else if (lightGroupItem != null)
        {
            ArrayList<Integer> lightList = lightGroupItem.getLightIds();
            ArrayList<Integer> lightGroupList = lightGroupItem.getLightGroupIds();

            boolean hasGroupContent = lightList.size() > 0 || lightGroupList.size() > 0;
            mSwipeRefreshView.setVisibility(hasGroupContent ? View.VISIBLE : View.GONE);
            mNoLightsText.setVisibility(hasGroupContent ? View.GONE : View.VISIBLE);

            if (hasGroupContent)
            {
                // Light rows are created before any group rows, so mLightGroupViewItems is still
                // empty while newLightViewItem runs.
                List<LightItem> lightsFromGroup = lightsListResponse.getLightsFromIds(lightList);

                for (LightItem lightItem : lightsFromGroup)
                {
                    mLightViewItems.add(newLightViewItem(lightItem));
                }

                if (lightGroupItem.shouldShowAllOnOff())
                {
                    // Added after the per-light rows exist, so createAllLightsViewItem can link
                    // every one of them to the new row.
                    mLightViewItems.add(0, createAllLightsViewItem());
                }

                List<LightGroupItem> lightGroupsFromGroup = lightsListResponse.getLightGroupsFromIds(lightGroupList);

                for (LightGroupItem lightGroupItemFromGroup : lightGroupsFromGroup)
                {
                    mLightGroupViewItems.add(newLightGroupViewItem(lightGroupItemFromGroup));
                }
            }

            updateLightsUi();
        }

        clearRefreshing();
    }

    private void updateLightsUi()
    {
        // Each call redraws the whole list from the two row lists.
        mScrollableContent.removeAllViews();

        for (LightViewItemWrapper lightGroupViewItem : mLightGroupViewItems)
        {
            mScrollableContent.addView(lightGroupViewItem.getRow());
            mScrollableContent.addView(createDivider());
        }

        for (LightViewItemWrapper lightViewItem : mLightViewItems)
        {
            mScrollableContent.addView(lightViewItem.getRow());

            // && binds tighter than ||: a divider follows a light row at normal screens, or at
            // keypad and pico screens only when they also have group rows.
            if (!isKeypadsAndScenes() && !isPicoFromGroup() || mLightGroupViewItems.size() >= 1)
            {
                mScrollableContent.addView(createDivider());
            }
        }
    }

    private LightViewItem createAllLightsViewItem()
    {
        // The "all lights" row is a synthetic item with -1 for its id, level, subtype and last
        // command, so it matches no real light.
        LightItem allLight = new LightItem();
        allLight.setLightId(-1);
        allLight.setLightName(this.getResources().getString(R.string.lights_all));
        allLight.setLightLevel(-1);
        allLight.setLightSubType(-1);
        allLight.setLastCommand(-1);

        LightViewItem allLightsViewItem = new LightViewItem(this, getContext(), allLight, getSelectedCustomerId(), hasSufficientPermissions(new LightsInAppWritePermissionsChecker()));

        for (LightViewItem viewItem : mLightViewItems)
        {
            // Each real row keeps a reference to the shared "all lights" row.
            viewItem.setAllLight(allLightsViewItem);
        }

        allLightsViewItem.setLights(mLightViewItems);

        return allLightsViewItem;
    }

    private FeatureScreenLightGroupViewItem newLightGroupViewItem(final LightGroupItem lightGroupItem)
    {
        FeatureScreenLightGroupViewItem lightGroupViewItem = new FeatureScreenLightGroupViewItem(this, getContext(), lightGroupItem, LightsFragment.this.getSelectedCustomerId(), hasSufficientPermissions(new LightsInAppWritePermissionsChecker()));
        lightGroupViewItem.getRow().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Example: from path [5, 12], tapping group 20 opens [5, 12, 20].
                ArrayList<Integer> groupIds = new ArrayList<>();

                if (!isGroupIdsNullOrEmpty())
                {
                    groupIds.addAll(mGroupIds);
                }

                // For Z-Wave-only customers at the top level, a fixed id is put first: 3 for a
                // FAVORITE group and 2 otherwise. For example, tapping non-favourite group 7 opens
                // [2, 7], while a customer with Lutron write permission opens [7].
                if (isZWaveOnlyCustomer())
                {
                    if (lightGroupItem.getGroupType() == LightGroupTypeEnum.FAVORITE && isGroupIdsNullOrEmpty())
                    {
                        groupIds.add(3);
                    }
                    else if (isGroupIdsNullOrEmpty())
                    {
                        groupIds.add(2);
                    }
                }

                groupIds.add(lightGroupItem.getGroupId());
                startNewFragment(newLightsFragment(groupIds, lightGroupItem.getGroupName()), true);
            }
        });

        return lightGroupViewItem;
    }

    private LightViewItem newLightViewItem(final LightItem lightItem)
    {
        if (isKeypadsAndScenes() || isPicoFromGroup())
        {
            // Reached from setLightsAndLightGroups, the group list is still empty here, so keypad
            // and pico screens get KeypadButtonViewItem rows.
            if (mLightGroupViewItems.size() < 1)
            {
                return new KeypadButtonViewItem(this, getContext(),
                        mScrollableContent, lightItem, getSelectedCustomerId(), hasSufficientPermissions(new LightsInAppWritePermissionsChecker()));
            }
        }

        LightViewItem lightViewItem = new LightViewItem(this, getContext(), lightItem, getSelectedCustomerId(), hasSufficientPermissions(new LightsInAppWritePermissionsChecker()));

        if(lightItem.supportsColorControl())
        {
            View colorImageView = lightViewItem.getLayout().findViewById(R.id.light_row_light_glyph_frame);
            // Permission is read once, when the row is built; it both enables the glyph and is
            // passed to the colour screen.
            final boolean canSendCommand = LightsFragment.this.hasSufficientPermissions(new LightsInAppWritePermissionsChecker());
            colorImageView.setEnabled(canSendCommand);
            colorImageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View colorImageView)
                {
                    Bundle b = new Bundle();

                    // The colour screen gets its light through LightManager, which onStart clears
                    // when this screen starts again.
                    LightManager.getInstance().init(lightItem);

                    b.putBoolean("EXTRA_CAN_SEND_COMMAND", canSendCommand);
                    // This matches the value returned by getLocationForAnalytics.
                    b.putString("EXTRA_LOCATION", "Feature Screen");

                    LightColorOptionsFragment fragment = new LightColorOptionsFragment();
                    fragment.setArguments(b);
                    startNewFragment(fragment, true);
                }
            });
        }

        return lightViewItem;
    }

    private LightsFragment newLightsFragment(ArrayList<Integer> groupIds, String groupTitle)
    {
        Bundle args = new Bundle();
        args.putIntegerArrayList("EXTRA_GROUP_IDS", groupIds);
        args.putString("EXTRA_GROUP_TITLE", groupTitle);

        LightsFragment fragment = new LightsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    private boolean isGroupIdsNullOrEmpty()
    {
        return mGroupIds == null || mGroupIds.size() == 0;
    }

    private boolean isPicoFromGroup()
    {
        // Example: [1] is false, [1, 9] is true, and [3, 1] is false.
        return !isGroupIdsNullOrEmpty()
                && mGroupIds.get(0) == 1
                && mGroupIds.size() > 1; // index 1 of mGroupIds would be a group ID of a pico
    }

    private boolean isKeypadsAndScenes()
    {
        // Only the first id is checked, so the check holds at any depth below that group, for
        // example [4] or [4, 8].
        return !isGroupIdsNullOrEmpty()
                && mGroupIds.get(0) == 4;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void sendRequest(
            TurnLightsOnOffWithDimmingRequest request,
            boolean doResendRequest,
            boolean showDialogOnLoginFail)
    {
        // The response comes back through doHandleUpdate, which shows the command-sent toast.
        request.setListener(new BaseModelRequestListener<>(request, getAlarmApplication()));
        getAlarmApplication().getRequestProcessor().queueRequest(request);

        // When accessibility is on, the confirmation is also spoken by the activity.
        if (isAccessibilityEnabled())
        {
            getAlarmActivity().speak(getString(R.string.lights_command_sent));
        }
        showProgressIndicator(false);
    }


    @Override
    public String getLocationForAnalytics() {
        // Must match the EXTRA_LOCATION value that newLightViewItem passes to the colour screen.
        return "Feature Screen";
    }

    @Override
    public void startNewColorFragment(AlarmFragment commandFragment) {
    }
}
