/*
 * Dashboard card that lists the security system's trouble conditions. shouldRefreshCard compares
 * the cached current-status response with the last one it saw and stores it. doRefreshCard then
 * rebuilds the rows from the cached security system list: a single trouble goes straight into the
 * header, while several get a count header with a dropdown that slides the full list open and
 * closed. Rows for power-outage or actionable troubles open a detail fragment when tapped. A
 * trouble-beeps row appears when permissions, a beeper trouble and the status response allow it;
 * tapping it opens either an acknowledge dialog, whose confirmation queues an acknowledge request,
 * or the settings screen.
 */
package com.lorvirio.alarmmobile.android.feature.trouble.ui.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.devicesettings.builder.DeviceSettingFrameworkBuilder;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse;
import com.lorvirio.alarmmobile.android.feature.silencetroublebeeps.webservice.AcknowledgeTroubleBeepRequest;
import com.lorvirio.alarmmobile.android.feature.trouble.permission.TroubleBeepsPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.trouble.webservice.response.TroubleItem;
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.DashboardCard;
import com.lorvirio.alarmmobile.android.fragment.PowerOutageMapFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.SlideUpDownAnimationHelper;
import com.lorvirio.alarmmobile.android.util.ViewExtensionsKt;
import com.lorvirio.alarmmobile.android.webservice.response.GetCurrentStatusNewResponse;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.lorvirio.alarmmobile.core.view.RtlImageView;

import java.util.ArrayList;

public class CardIssuesFragment extends AlarmCardFragment
{

    /**
     * Holds the issue rows that are not in the header; the dropdown animation slides this view
     * open and closed.
     */
    private LinearLayout mRoot;
    private LayoutInflater mInflater;
    /**
     * Created only when the header shows a count of several issues; expandIssues does nothing
     * while this is null.
     */
    private SlideUpDownAnimationHelper mAnimationHelper;
    /**
     * Last current-status response seen by shouldRefreshCard. It is used both to detect changes
     * and to decide whether the trouble-beeps row may show.
     */
    private GetCurrentStatusNewResponse mLastResponse;
    private LinearLayout mTroubleBeepsSettingsRow;

    @Override
    protected DashboardCard generateDashboardCard()
    {
        return new IssuesDashboardCard();
    }

    @Override
    protected void init(View osView)
    {
        // Hides the card container's progress bar at setup.
        View topProgressBar = mContainer.findViewById(R.id.card_progress_bar);
        topProgressBar.setVisibility(View.GONE);

        mRoot = osView.findViewById(R.id.card_issues_root);

        mTroubleBeepsSettingsRow = osView.findViewById(R.id.trouble_beeps_row);
        ViewExtensionsKt.updateClickActivationText(mTroubleBeepsSettingsRow, getString(R.string.accessibility_trouble_beeps_change_trouble_beeps_settings));
        // Inflater used by addIssue to build each header or list row.
        mInflater = LayoutInflater.from(getAlarmActivity());
        // Clearing the last response makes the next shouldRefreshCard treat any cached status as
        // new and refresh.
        mLastResponse = null;
    }

    @Override
    protected boolean shouldRefreshCard()
    {
        boolean shouldRefresh = true;

        // Besides deciding, this method stores the response that doRefreshCard and
        // canAddTroubleBeepsRow read later, so it has to run before them.
        GetCurrentStatusNewResponse currentStatusResponse = getCachedResponse(GetCurrentStatusNewResponse.class);

        if (currentStatusResponse == null)
        {
            // No cached status yet: skip the refresh and keep whatever response was stored before.
            shouldRefresh = false;
        }
        else if (mLastResponse == null)
        {
            shouldRefresh = true;
            mLastResponse = currentStatusResponse;
        }
        else
        {
            // only refresh if there is a change to the card
            shouldRefresh = !mLastResponse.equals(currentStatusResponse);
            // The newer response is kept even when it compares equal, so the next call compares
            // against it.
            mLastResponse = currentStatusResponse;
        }

        return shouldRefresh;

    }

    @Override
    protected void doRefreshCard()
    {
        // Both containers are cleared first so that repeated refreshes don't stack rows.
        mMainHeaderLayer.removeAllViews();
        mRoot.removeAllViews();
        boolean shownIssues = false;

        if (mLastResponse != null)
        {
            // This cached list is read without a null check, so it must be present whenever a
            // status response has been stored.
            GetSecuritySystemListResponse systemListResponse = getCachedResponse(GetSecuritySystemListResponse.class);

            ArrayList<TroubleItem> troubles = systemListResponse.getTroubleItems();

            if (troubles.size() > 0)
            {
                shownIssues = true;

                // Add the Total Issues row
                if (troubles.size() > 1)
                {
                    // Example: 3 troubles give header text made of 3 followed by the
                    // card_issues_issues string, and this header gets a dropdown.
                    String numberIssues = troubles.size() + getString(R.string.card_issues_issues);
                    addIssue(numberIssues, null, true, troubles);
                }

                // Add all of the active issues; a single issue is shown in the header
                boolean beeperTroubleExists = false;

                for (int i = 0; i < troubles.size(); i++)
                {
                    TroubleItem trouble = troubles.get(i);
                    // The third argument is true only with exactly one trouble, which makes that
                    // trouble itself the header row. With more than one, every trouble goes into
                    // mRoot below the count header.
                    addIssue(null, trouble, troubles.size() == 1, troubles);

                    // If this is a beeper trouble condition in the list, we want to make sure we can show the row.
                    if (trouble.isBeeperTroubleCondition() && !beeperTroubleExists)
                    {
                        beeperTroubleExists = true;
                    }
                }

                // Decided once after the loop, so one beeper trouble anywhere in the list is
                // enough to show the row.
                if (canAddTroubleBeepsRow(beeperTroubleExists))
                {
                    mTroubleBeepsSettingsRow.setVisibility(View.VISIBLE);
                    // The listener is set again on each refresh that shows the row, replacing the
                    // earlier one.
                    mTroubleBeepsSettingsRow.setOnClickListener(view -> handleTroubleBeepsSettingsRowClick());
                }
                else
                {
                    mTroubleBeepsSettingsRow.setVisibility(View.GONE);
                }

                // Waits for the first layout pass after the rows are added and then removes itself
                // so it runs once. It collapses the list and re-expands it if MainActivity has the
                // footer recorded as open for this card.
                mRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    @Override
                    public void onGlobalLayout()
                    {
                        mRoot.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        mRoot.setVisibility(View.GONE);

                        MainActivity activity = getMainActivity();

                        if (activity != null && activity.getFooterOpen(CardIssuesFragment.class))
                        {
                            expandIssues();
                        }
                    }
                });
            }
        }

        // Shows the card only when at least one trouble was added; a missing status response or an
        // empty trouble list hides it.
        toggleCard(shownIssues);
    }

    private void handleTroubleBeepsSettingsRowClick()
    {
        // The acknowledge write permission leads to the acknowledge dialog. Silence access without
        // the acknowledge permission opens the settings screen instead.
        if (hasWritePermission(PermissionEnum.CAN_ACK_TROUBLE_BEEPS))
        {
            AlarmDialogFragmentNew dialog = createAckTroubleBeepsDialog();
            showFragmentDialog(dialog);
        }
        else if(canViewTroubleBeeps())
        {
            startNewFragment(DeviceSettingFrameworkBuilder.newIndividualTroubleBeepSettingInstance(getResources()), true);
        }
        // Else, User can only read. Do nothing.
    }

    private boolean canViewTroubleBeeps()
    {
        // The permission check is handed to MultiSystemAccessManager with a trouble-beeps checker.
        MultiSystemAccessManager msaAccessManager = new MultiSystemAccessManager();
        return msaAccessManager.hasSufficientPermissions(new TroubleBeepsPermissionsChecker());
    }

    /**
     * Opens the dropdown without a tap; doRefreshCard calls it after layout when the footer was
     * left open.
     */
    public void expandIssues()
    {
        if(mAnimationHelper != null)
        {
            // Called with 0 here, unlike the header tap, which calls performAnimation with no
            // argument.
            mAnimationHelper.performAnimation(0);
            LinearLayout layout = mRoot.findViewById(R.id.card_issue_item_all);
            GetSecuritySystemListResponse systemListResponse = getCachedResponse(GetSecuritySystemListResponse.class);

            if(layout != null && systemListResponse != null && systemListResponse.getTroubleItems() != null)
            {
                // Updates the header's spoken issue count and switches its activation hint to
                // hide, to match the open list.
                layout.setContentDescription(setIssueAccessibilityDescription(systemListResponse.getTroubleItems().size()));
                ViewExtensionsKt.updateClickActivationText(layout, getString(R.string.accessibility_issue_list_hide));
            }

            // Logs the expand as an analytics feature event, and only when the helper exists.
            ADCAnalyticsUtilsActions.feature("Home", "Dashboard", "Expand Issues");
        }
    }

    private boolean canAddTroubleBeepsRow(final boolean beeperTroubleExists)
    {
        // All three conditions must hold: read permission for silencing, at least one beeper
        // trouble in this refresh, and the status response's own flag. mLastResponse is non-null
        // here because doRefreshCard calls this only inside its null check.
        return hasReadPermission(PermissionEnum.CAN_SILENCE_TROUBLE_BEEPS_NEW)
                && beeperTroubleExists
                && mLastResponse.getShouldShowTroubleBeepsRow();
    }

    private void addIssue(String numberIssues, TroubleItem trouble, boolean issueHeader, ArrayList<TroubleItem> troubles)
    {
        // Header rows use card_issue_item and list rows use card_issue_row. Both layouts must
        // contain card_issue_item_all, card_text and card_arrow for the lookups below.
        int layout = R.layout.card_issue_row;
        if (issueHeader)
        {
            layout = R.layout.card_issue_item;
        }

        // Inflated with mRoot as the parent for layout params but not attached; the row is added
        // to the header or to mRoot further down.
        final View rootView = mInflater.inflate(layout, mRoot, false);

        final LinearLayout issueLayout = rootView.findViewById(R.id.card_issue_item_all);
        TextView tv = rootView.findViewById(R.id.card_text);
        final RtlImageView img = rootView.findViewById(R.id.card_arrow);

        // string is used for the summary line
        if (trouble != null)
        {
            // A trouble row shows its description and may become clickable; a summary row shows
            // only the count text.
            tv.setText(trouble.getTroubleDescription());

            setIssueClickListener(trouble, issueLayout, img);
        }
        else if (numberIssues != null)
        {
            tv.setText(numberIssues);
        }

        // Header rows are added to the header, all others to the info card
        if (issueHeader)
        {
            mMainHeaderLayer.addView(rootView);
            tv.setTextColor(getColor(R.color.header_text_color));

            // Lets the header grow to fit the row just added.
            mMainHeaderLayer.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;

            // Only the count header gets a dropdown; a single trouble in the header keeps its own
            // click handling from setIssueClickListener.
            if (troubles.size() > 1)
            {
                setHeaderDropdown(img, issueLayout, troubles.size());
            }
        }
        else
        {
            mRoot.addView(rootView);
        }
    }

    /**
     * Turns the count header into a toggle: the arrow points down, and a
     * SlideUpDownAnimationHelper slides mRoot, using issueLayout as the header view and img as its
     * arrow.
     */
    private void setHeaderDropdown(final ImageView img, final LinearLayout issueLayout, final int size)
    {
        img.setImageResource(R.drawable.icn_chevron_down);
        BaseBrandingUtils.setImageViewTint(img, getColor(R.color.card_arrow_color));

        // Announces through the container's accessibility service that the list is displayed once
        // the open animation ends.
        Animation.AnimationListener openListener = new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                if(mContainer != null)
                {
                    mContainer.announceForAccessibility(getString(R.string.accessibility_issue_list_displayed));
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        };

        // Announces that the list is hidden once the close animation ends.
        Animation.AnimationListener closeListener = new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                if (mCardContainer != null)
                {
                    mContainer.announceForAccessibility(getString(R.string.accessibility_issue_list_hidden));
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        };

        // Each call replaces the helper, so after a refresh the newest header drives the animation
        // and expandIssues.
        mAnimationHelper = new SlideUpDownAnimationHelper(mRoot, issueLayout, img);
        mAnimationHelper.setOpenAnimationListener(openListener);
        mAnimationHelper.setCloseAnimationListener(closeListener);

        // Example: with 4 issues the content description is the trouble_condition_issues plural
        // string for 4.
        issueLayout.setContentDescription(setIssueAccessibilityDescription(size));
        ViewExtensionsKt.updateClickActivationText(issueLayout, getString(mAnimationHelper.isExpanded() ? R.string.accessibility_issue_list_hide : R.string.accessibility_issue_list_display));

        issueLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Starts the toggle, then sets MainActivity's footer-open flag to the opposite of
                // isExpanded() as read right after the call, and flips the activation hint to
                // match. doRefreshCard reads that flag to reopen the list after a refresh.
                mAnimationHelper.performAnimation();
                if (mAnimationHelper.isExpanded())
                {
                    getMainActivity().setFooterOpen(CardIssuesFragment.class, false);
                    ViewExtensionsKt.updateClickActivationText(issueLayout, getString(R.string.accessibility_issue_list_display));
                }
                else
                {
                    getMainActivity().setFooterOpen(CardIssuesFragment.class, true);
                    ViewExtensionsKt.updateClickActivationText(issueLayout, getString(R.string.accessibility_issue_list_hide));
                }
            }
        });
    }

    private String setIssueAccessibilityDescription(final int issueCount)
    {
        // The count is passed twice: once to pick the plural form and once as the format argument.
        return getResources().getQuantityString(R.plurals.trouble_condition_issues, issueCount, issueCount);
    }

    private void setIssueClickListener(final TroubleItem trouble, final LinearLayout layout, final ImageView imgView)
    {
        AlarmFragment fragment = null;

        // AC failure is tested first, so an AC failure that is also actionable opens the power
        // outage map.
        if (trouble.isACFailureTroubleCondition())
        {
            fragment = new PowerOutageMapFragment();
        }
        else if (trouble.isActionable())
        {
            // detail screen where user can troubleshoot issue
            fragment = TroubleshootWebViewFragment.newInstance(trouble.getDeviceId(), trouble.getTroubleConditionType());
        }

        // Without a fragment the row stays plain: no chevron, no content description change and no
        // click listener.
        if (fragment != null)
        {
            layout.setContentDescription(trouble.getTroubleDescription());
            ViewExtensionsKt.updateClickActivationText(layout, getString(R.string.accessibility_actionable_issue_activation));

            // Only actionable elements have a chevron
            imgView.setImageResource(R.drawable.icn_chevron_right);
            BaseBrandingUtils.setImageViewTint(imgView, getColor(R.color.card_arrow_color));

            // The fragment is created once per refresh and kept in the tag, so every tap on this
            // row launches that same instance.
            layout.setTag(fragment);

            layout.setOnClickListener(v ->
            {
                // Clears the activity's click flag before launching, so further taps are ignored
                // while the flag stays false.
                if (getAlarmActivity().getCanClick())
                {
                    getAlarmActivity().setCanClick(false);
                    startNewFragment((AlarmFragment) v.getTag(), true);
                }
            });
        }
    }

    /**
     * Returns the dialog that allows you to acknowledge the beep condition.
     *
     * @return The acknowledgment dialog.
     */
    AlarmDialogFragmentNew createAckTroubleBeepsDialog()
    {
        // Request id 0 ties this dialog to the check in onDialogFinished.
        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(this, 0);
        builder.title(R.string.card_issues_trouble_beeps_row);
        builder.message(R.string.card_issues_trouble_beeps_dialog_description);
        builder.positiveButton(R.string.okay);
        builder.negativeButton(R.string.cancel);

        return builder.build();
    }

    @Override
    protected AlarmFragment getFragmentToLaunch()
    {
        // Issue rows launch their own fragments.
        return null;
    }

    @Override
    protected boolean usesCardOverlay()
    {
        // The issue rows handle their own taps, so no card overlay is used.
        return false;
    }

    @Override
    public boolean canRefresh()
    {
        return true;
    }

    @Override
    protected int getContentLayoutResource()
    {
        // Layout that must contain card_issues_root and trouble_beeps_row for init.
        return R.layout.card_issues_fragment;
    }

    @Override
    public void onDialogFinished(int requestId, int if1, Intent data)
    {
        // Request 0 is the acknowledge dialog; result 1 is its positive button
        if (requestId == 0 && if1 == 1)
        {
            // Sends the trouble-beeps acknowledgment for the currently selected customer.
            queueBaseModelRequest(new AcknowledgeTroubleBeepRequest(getSelectedCustomerId()));
        }
    }
}
