/*
 * Shows the customer's action sets on a dashboard card as swipeable pages of icon-and-name items,
 * and lets the user run one. A global layout listener registered at start measures the container
 * once, works out how many 80 dp slots fit and calls updateUI. updateUI splits the last cached
 * GetActionSetsResponse into pages and hands them to the view pager through
 * ActionSetsPagerAdapter. Each page pads itself with invisible placeholders up to the slot count.
 * Tapping an item opens a confirmation dialog; its result comes back through onDialogFinished,
 * which pulses the chosen item and queues an ExecuteActionSetRequest.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.common.view.BaseCardPagerAdapter;
import com.lorvirio.alarmmobile.android.feature.common.view.CardPagerPage;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.fragment.dialog.ExecuteActionSetDialogFragment;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.GlyphConstantsConverter;
import com.lorvirio.alarmmobile.android.util.ProgressPulseAnimation;
import com.lorvirio.alarmmobile.android.util.ScreenUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.ExecuteActionSetRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.ExecuteActionSetRequest;
import com.lorvirio.alarmmobile.android.webservice.response.ActionSet;
import com.lorvirio.alarmmobile.android.webservice.response.GetActionSetsResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Dashboard card displaying action sets.
 *
 */
public class CardActionSetsFragment extends AlarmCardFragment
{
    /**
     * Last cached response seen by shouldRefreshCard, and read by updateUI and shouldShowCard; it
     * stays null until a cache lookup returns something.
     */
    private GetActionSetsResponse mLastResponse;
    /**
     * Working copy of the response's action sets, cleared and refilled on every updateUI call.
     */
    private ArrayList<ActionSet> mActionSets;

    /**
     * Slots per page used by the latest updateUI, clamped to the number of action sets;
     * ActionSetPagerPage reads it to decide how many placeholders to add.
     */
    private int mNumItemsPerPage = 4;

    /**
     * Slots that fit in the container, kept apart from mNumItemsPerPage so that later refreshes
     * can use the full width again.
     */
    private int mMaxItemsPerPage = 4;

    /**
     * Measures the container only once it has a width: a zero width means layout has not happened
     * yet, so the listener stays registered and tries again on the next layout pass.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener mCardContainerListener = new ViewTreeObserver.OnGlobalLayoutListener()
    {
        @Override
        public void onGlobalLayout()
        {
            if (mContainer.getWidth() > 0)
            {
                // Truncates to whole 80 dp slots; for example, if 80 dp is 200 px, a 900 px
                // container gives 4.5, stored as 4.
                mMaxItemsPerPage = (int) (mContainer.getWidth() / ScreenUtils.dpToPixels(80));
                updateUI(mMaxItemsPerPage);
                // Removed after the first successful measurement so later layout passes do not
                // rebuild the pager; onStart registers it again.
                removeOnGlobalLayoutListener();
            }
        }
    };

    @Override
    protected DashboardCard generateDashboardCard()
    {
        return new ActionSetDashboardCard();
    }

    @Override
    protected int getContentLayoutResource()
    {
        return R.layout.card_action_sets_fragment;
    }

    @Override
    protected boolean usesCardOverlay()
    {
        return false;
    }

    @Override
    protected void init(View root)
    {
        // The pager bound here is used by initViewPager, onViewPagerSelected and onDialogFinished,
        // and serves as the inflate parent for each ActionSetPagerPage.
        mViewPagerPage = (ViewPager) root.findViewById(R.id.card_action_sets_pager);
        mPageIconLayout = (LinearLayout) root.findViewById(R.id.card_action_sets_page_indicator_layout);

        // Resetting here means a re-created view starts with no response, so the first cached
        // response found counts as a change.
        mLastResponse = null;
        mActionSets = new ArrayList<>();
    }

    @Override
    protected void onViewPagerSelected(View view)
    {
        // No adapter exists until updateUI has built pages, so nothing is announced before then.
        if (mViewPagerPage.getAdapter() != null)
        {
            // Passes the 1-based page number and the page count; on the second of three pages the
            // arguments are 2 and 3.
            mViewPagerPage.setContentDescription(getResources().getString(
                    R.string.scenes_accessibility_swipe_to_see_additional_scenes, mViewPagerPage.getCurrentItem() + 1,
                    mViewPagerPage.getAdapter().getCount()));
            // Sends a focus event so the updated description is announced after a swipe.
            mViewPagerPage.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Measuring on every start lets the item count follow container width changes between a
        // stop and a start.
        setOnGlobalLayoutListener();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Also removed here in case the container never reached a nonzero width while the card was
        // started.
        removeOnGlobalLayoutListener();
    }

    @Override
    protected boolean shouldRefreshCard()
    {
        // A missing cached response leaves mLastResponse untouched and skips the refresh.
        GetActionSetsResponse response = getCachedResponse(GetActionSetsResponse.class);
        if (response == null)
        {
            return false;
        }

        // The first response found always triggers a refresh.
        if (mLastResponse == null)
        {
            mLastResponse = response;
            return true;
        }

        // Later responses refresh only when they differ by equals; the newest one is stored either
        // way.
        boolean hasChanged = !mLastResponse.equals(response);
        mLastResponse = response;

        return hasChanged;
    }

    @Override
    public boolean shouldShowCard(ReorderableCard card)
    {
        // Also requires the card to report data for the last stored response, which is null until
        // shouldRefreshCard has found one.
        return super.shouldShowCard(card) && card.cardHasData(mLastResponse);
    }

    /**
     * Set on global layout listener to dynamically detect how much we show per page
     */
    private void setOnGlobalLayoutListener()
    {
        if (mContainer == null)
        {
            return;
        }

        // Removing first keeps the listener from being registered twice when onStart runs again
        // before onStop.
        removeOnGlobalLayoutListener();
        mContainer.getViewTreeObserver().addOnGlobalLayoutListener(mCardContainerListener);
    }

    /**
     * Remove global layout listener
     */
    private void removeOnGlobalLayoutListener()
    {
        if (mContainer == null)
        {
            return;
        }

        mContainer.getViewTreeObserver().removeOnGlobalLayoutListener(mCardContainerListener);
    }

    /**
     * Update UI based on existing request data.
     */
    protected void updateUI(int itemsPerPage)
    {
        // With no stored response, the pager is not rebuilt.
        if (mLastResponse != null)
        {
            ArrayList<ActionSet> actionSets = mLastResponse.getActionSets();

            mActionSets.clear();

            // A null or empty action set list hides the card instead of building pages.
            if (actionSets != null)
            {
                for (ActionSet actionSet : actionSets)
                {
                    mActionSets.add(actionSet);
                }

                if (mActionSets.size() > 0)
                {
                    ArrayList<ActionSet> singlePageData = new ArrayList<>();
                    final ArrayList<ActionSetList> pages = new ArrayList<>();
                    int count = 0;

                    // Spread action sets over pages
                    if (itemsPerPage > mActionSets.size())
                    {
                        // Clamps so a short list does not pad its only page with placeholders;
                        // three action sets with four slots give one page of three and
                        // mNumItemsPerPage of 3.
                        itemsPerPage = mActionSets.size();
                    }
                    mNumItemsPerPage = itemsPerPage;

                    for (ActionSet currentActionSet : mActionSets)
                    {
                        // Closes a page each time itemsPerPage items have been collected; ten
                        // action sets at four per page give pages of 4 and 4, and the remaining 2
                        // form the last page below.
                        if (count == itemsPerPage)
                        {
                            pages.add(new ActionSetList(singlePageData));

                            // Create a new page for the next set of action sets
                            singlePageData = new ArrayList<>();
                            count = 0;
                        }

                        singlePageData.add(currentActionSet);
                        count++;
                    }

                    // If there is anything left additional data is too small for an entire chunk but should be its own page
                    if (singlePageData.size() > 0)
                    {
                        pages.add(new ActionSetList(singlePageData));
                    }

                    // Fill view pager
                    ActionSetsPagerAdapter actionSetsPagerAdapter = new ActionSetsPagerAdapter(pages);
                    // Pages read mNumItemsPerPage, which is set above before the adapter is
                    // created; in the ten-item example the last page of two gets two placeholders.
                    initViewPager(actionSetsPagerAdapter);
                }
                else
                {
                    toggleCard(false);
                }
            }
            else
            {
                toggleCard(false);
            }
        }
    }

    @Override
    protected void initViewPager(PagerAdapter adapter)
    {
        super.initViewPager(adapter);

        // Remove all buttons/touch areas that talkback focuses on
        AccessibilityExtensionsKt.removeTalkBackActionDescription(mViewPagerPage);

        // Sets the same description as onViewPagerSelected so the first page is described before
        // any swipe.
        if (mViewPagerPage.getAdapter() != null)
        {
            mViewPagerPage.setContentDescription(getResources().getString(
                    R.string.scenes_accessibility_swipe_to_see_additional_scenes, mViewPagerPage.getCurrentItem() + 1,
                    mViewPagerPage.getAdapter().getCount()));
        }
    }

    @Override
    protected void doRefreshCard()
    {
        // Uses the last measured slot count rather than mNumItemsPerPage, so a refresh after a
        // shorter list can widen pages again.
        updateUI(mMaxItemsPerPage);
    }

    @Override
    public boolean canRefresh()
    {
        return true;
    }

    @Override
    protected AlarmFragment getFragmentToLaunch()
    {
        return ActionSetsFragment.newInstance();
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data)
    {
        // Request code 1 matches the one given to the confirmation dialog in createConfirmDialog;
        // other request codes and result codes are ignored.
        if (requestCode == 1 && resultCode == 1)
        {
            // Both values come from the dialog's result bundle under extra_args.
            long actionSetId = data.getBundleExtra("extra_args").getLong("SCENE_ID");
            int actionSetType = data.getBundleExtra("extra_args").getInt("ACTION_SET_TYPE");

            ActionSetsPagerAdapter pagerAdapter = (ActionSetsPagerAdapter) mViewPagerPage.getAdapter();
            List<ActionSetPagerPage> pagerPages = pagerAdapter.getPages();

            // Start animation for action set to be executed
            for (ActionSetPagerPage page : pagerPages)
            {
                // Pulses every item whose id matches, for one second; placeholder items keep an id
                // of 0.
                for (ActionSetPagerPage.ActionSetView item : page.getItems())
                {
                    if (item.mActionSetId == actionSetId)
                    {
                        ProgressPulseAnimation pulseAnimation = new ProgressPulseAnimation(
                                item.mActionSetIcon, item.mActionSetName, false, false);
                        pulseAnimation.startForXSeconds(1.0F);
                    }
                }
            }

            // An id of 0 queues no request, but the progress indicator is still hidden below.
            if (actionSetId != 0)
            {
                ADCAnalyticsUtilsActions.logSceneAnalytics(actionSetType, "Dashboard", "Run Scene");
                // Runs the action set for the selected customer; the listener gets the same
                // Dashboard source label as the analytics event above.
                ExecuteActionSetRequest executeActionSetRequest = new ExecuteActionSetRequest(getSelectedCustomerId(), actionSetId);
                executeActionSetRequest.setListener(new ExecuteActionSetRequestListener(executeActionSetRequest, AlarmMobile.getApplicationInstance(), "Dashboard"));
                getApplicationInstance().getRequestProcessor().queueRequest(executeActionSetRequest);
            }

            showProgressIndicator(false);
        }
    }

    @Override
    public boolean isUpdateRelevant(String requestName)
    {
        // Only results of ExecuteActionSetRequest concern this card, matched by canonical class
        // name.
        if (ExecuteActionSetRequest.class.getCanonicalName().equals(requestName))
        {
            return true;
        }

        return false;
    }

    private AlarmDialogFragmentNew createConfirmDialog(ActionSet actionSet)
    {
        // Request code 1 ties the dialog's result to onDialogFinished.
        return ExecuteActionSetDialogFragment.newInstance(this, 1, actionSet);
    }

    /**
     * Class to hold multiple action sets per page.
     *
     */
    private class ActionSetList
    {
        /**
         * Action sets shown on one pager page, at most the page size updateUI used when splitting.
         */
        private ArrayList<ActionSet> actionSetsList;

        /**
         * Class that holds action sets.
         *
         * @param actionSetsList : The action sets.
         */
        ActionSetList(ArrayList<ActionSet> actionSetsList)
        {
            this.actionSetsList = actionSetsList;
        }

        /**
         * Get action sets.
         *
         * @return : The action sets.
         */
        ArrayList<ActionSet> getActionSetsList()
        {
            return this.actionSetsList;
        }
    }

    private class ActionSetsPagerAdapter extends BaseCardPagerAdapter<ActionSetPagerPage, ActionSetList>
    {
        /**
         * Constructor
         *
         * @param objects : List of items this adapter controls.
         */
        ActionSetsPagerAdapter(List<ActionSetList> objects)
        {
            super(objects);
        }

        @Override
        public ActionSetPagerPage getPageForItem(Context context, ActionSetList dataItem)
        {
            // Each page's views are built from its own action set list.
            return new ActionSetPagerPage(dataItem.getActionSetsList());
        }
    }

    /**
     * Create the card item view
     *
     */
    private class ActionSetPagerPage implements CardPagerPage<ActionSetList>
    {
        /**
         * Container holding one inflated item layout per slot; the adapter gets it through
         * getPage.
         */
        private final LinearLayout page;
        /**
         * Real and placeholder item views in order; onDialogFinished scans these to find the item
         * to animate.
         */
        private ArrayList<ActionSetView> items;

        /**
         * A pager page that displays action set icons and their labels
         *
         * @param actionSets to show in this one page
         */
        public ActionSetPagerPage(ArrayList<ActionSet> actionSets)
        {
            // Inflated with the pager as parent for layout parameters but not attached to it.
            page = (LinearLayout) LayoutInflater.from(getAlarmActivity()).inflate(R.layout.card_action_sets_content_page, mViewPagerPage, false);
            this.items = new ArrayList<>();

            for (ActionSet actionsSet : actionSets)
            {
                LinearLayout actionSetItem = (LinearLayout) LayoutInflater.from(getAlarmActivity()).inflate(R.layout.card_action_single_item, page, false);
                items.add(new ActionSetView(actionsSet, actionSetItem));
                page.addView(actionSetItem);
            }

            // Fill in the rest of the page width with unclickable items
            if (actionSets.size() < mNumItemsPerPage)
            {
                // Pads up to mNumItemsPerPage; a page of 2 with 4 slots gets 2 items backed by
                // null, which keep their space but stay invisible.
                for (int i = 0; i < mNumItemsPerPage - actionSets.size(); i++)
                {
                    LinearLayout actionSetItem = (LinearLayout) LayoutInflater.from(getAlarmActivity()).inflate(R.layout.card_action_single_item, page, false);
                    items.add(new ActionSetView(null, actionSetItem));
                    page.addView(actionSetItem);
                }
            }
        }

        @Override
        public void refresh(ActionSetList actionSetList)
        {
            // Binds every action set in the list to one newly inflated item layout, which is
            // appended to the page; child views already on the page stay in place.
            items.clear();
            LinearLayout actionSetItem = (LinearLayout) LayoutInflater.from(getAlarmActivity()).inflate(R.layout.card_action_single_item, page, false);
            for (ActionSet actionsSet : actionSetList.getActionSetsList())
            {
                items.add(new ActionSetView(actionsSet, actionSetItem));
            }
            page.addView(actionSetItem);
        }

        @Override
        public void refresh() {}

        /**
         * @return all the proper items for local views
         */
        public ArrayList<ActionSetView> getItems()
        {
            return items;
        }

        @Override
        public View getPage()
        {
            return page;
        }

        private class ActionSetView
        {
            private final ImageView mActionSetIcon;
            private final TextView mActionSetName;


            /**
             * Set only for real action sets; placeholders keep the default of 0.
             */
            private long mActionSetId;

            public ActionSetView(final ActionSet actionSet, final LinearLayout actionSetItemLayout)
            {
                mActionSetIcon = (ImageView) actionSetItemLayout.findViewById(R.id.action_set_icon);
                mActionSetName = (TextView) actionSetItemLayout.findViewById(R.id.action_set_name);
                final LinearLayout linearLayout = (LinearLayout) actionSetItemLayout.findViewById(R.id.action_set_layout_item);

                // View binding is posted through runOnUiThread, while the id and click listener
                // below are set directly on the calling thread.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (actionSet == null)
                        {
                            //If the card is empty, the contents of this layout should not be visible
                            actionSetItemLayout.setVisibility(View.INVISIBLE);
                            mActionSetName.setText("");
                        }
                        else
                        {
                            // Only real items are made focusable; placeholders are left as
                            // inflated.
                            linearLayout.setFocusable(true);

                            // The glyph resource is looked up from the action set's image name,
                            // and the tint string goes through Color.parseColor, which throws
                            // IllegalArgumentException on an unrecognised format.
                            mActionSetIcon.setImageResource(GlyphConstantsConverter.GlyphConstantFromName(actionSet.getActionSetImage()));
                            setGlyphTintColor(mActionSetIcon, Color.parseColor(actionSet.getActionSetImageColor(getResources())));
                            mActionSetName.setText(actionSet.getActionSetName());
                        }
                    }
                });

                if (actionSet != null)
                {
                    mActionSetId = actionSet.getActionSetId();
                    // Only real items get a click listener, which opens the confirmation dialog
                    // for that action set.
                    actionSetItemLayout.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            showFragmentDialog(createConfirmDialog(actionSet));
                        }
                    });
                }
            }
        }
    }
}
