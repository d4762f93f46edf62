/*
 * Shows a grid of panic-type buttons for the current system and triggers a panic alarm only after
 * a press-and-hold. Arming-state items and the unit description come from the arguments set in
 * newInstance, and the panic items come from a cached response. When there is more than one
 * partition, a spinner chooses which partition to use. Pressing a button starts a two-second fill
 * of the progress bar and swaps the prompt texts, and releasing it cancels the fill and restores
 * the prompt. Only a fill that reaches the bar's maximum opens the countdown fragment, and the
 * buttons are built once the container has a nonzero width after layout.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.util.LocalPanicHelper;
import com.lorvirio.alarmmobile.android.util.ScreenUtils;
import com.lorvirio.alarmmobile.android.view.CustomArrangeTableLayout;
import com.lorvirio.alarmmobile.android.webservice.response.PanicItem;
import com.lorvirio.alarmmobile.android.webservice.response.PanicItemListResponse;

import java.util.ArrayList;

public class LocalPanicFragment extends AlarmFragment
{
    private final static String EXTRA_ARMING_STATE_ITEMS        = "EXTRA_ARMING_STATE_ITEMS";
    private final static String EXTRA_CURRENT_UNIT_DESCRIPTION  = "EXTRA_CURRENT_UNIT_DESCRIPTION";

    private CustomArrangeTableLayout    mPanicIconsCustomTable;

    private ArrayList<ArmingStateItem>  mArmingStateItems;
    private ArrayList<PanicItem>        mPanicItems;

    private LinearLayout                mPressTextContainer;
    private TextView                    mInitiatePanicForSystemText;
    private TextView                    mInitiatingText;

    private TextView                    mSelectedPanicText;
    private TextView                    mMakeSelectionText;

    private Animation                   mProgressBarFadeInAnimation;
    private Animation                   mProgressBarFadeOutAnimation;

    private Animation                   mMoveUpFadeTextAnimation;
    private Animation                   mMoveDownFadeTextAnimation;

    private LocalPanicHelper            mLocalPanicHelper;

    private Spinner                     mPartitionsSpinner;

    private ValueAnimator               mPanicButtonProgressBarAnim;

    private PanicItem                   mLastTouchedPanicItem;

    /**
     * This starting value is replaced in the global layout listener before the table is filled, so
     * it is never the column count actually used.
     */
    private int                         mMaxPanicButtonsPerRow      = 4;

    private LinearLayout                mPanicButtonContainer;
    private ProgressBar                 mPanicButtonProgressBar;

    private String                      mCurrentUnitDescription;

    /**
     * The arming-state list must be non-null with at least one item, because onCreateView calls
     * size() on it and onAnimationEnd falls back to get(0).
     */
    public static LocalPanicFragment newInstance(ArrayList<ArmingStateItem> allpartitionsArmingStates, String currentUnitDescription)
    {
        Bundle arguments = new Bundle();
        arguments.putParcelableArrayList(EXTRA_ARMING_STATE_ITEMS, allpartitionsArmingStates);
        arguments.putString(EXTRA_CURRENT_UNIT_DESCRIPTION, currentUnitDescription);

        LocalPanicFragment fragment = new LocalPanicFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public int getTitleResource()
    {
        return R.string.panic_button_panic_alarm;
    }

    @Override
    public boolean hasTitle()
    {
        return true;
    }

    @Override
    public boolean locksToPortrait()
    {
        return true;
    }

    @Override
    public boolean showBackArrow()
    {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        // The layout root is a ScrollView, and every view below is looked up inside it.
        ScrollView localPanicLayout = (ScrollView) inflater.inflate(R.layout.local_panic_button_fragment, container, false);

        mPartitionsSpinner = (Spinner)localPanicLayout.findViewById(R.id.panic_button_partitions_spinner);
        mPanicButtonContainer = (LinearLayout)localPanicLayout.findViewById(R.id.panic_button_container);
        mPanicButtonProgressBar = (ProgressBar)localPanicLayout.findViewById(R.id.panic_button_progress_bar);

        mPressTextContainer = (LinearLayout)localPanicLayout.findViewById(R.id.panic_button_press_text_container);

        mInitiatePanicForSystemText = (TextView) localPanicLayout.findViewById(R.id.to_initiate_panic_for_system_text);
        mInitiatingText = (TextView) localPanicLayout.findViewById(R.id.panic_button_initiating_text);

        mSelectedPanicText = (TextView) localPanicLayout.findViewById(R.id.selected_panic_alarm_text);
        mMakeSelectionText = (TextView) localPanicLayout.findViewById(R.id.make_selection_text);

        mPanicIconsCustomTable = (CustomArrangeTableLayout)localPanicLayout.findViewById(R.id.custom_arrange_table_layout);

        // Get Panic Items from our cached response
        PanicItemListResponse response = getCachedResponse(PanicItemListResponse.class);
        mPanicItems = response.getPanicItemList();

        mArmingStateItems = getArguments().getParcelableArrayList(EXTRA_ARMING_STATE_ITEMS);

        // With a single partition the spinner is never given an adapter, and the selection later
        // uses index 0 instead of the spinner position.
        if (mArmingStateItems.size() > 1)
        {
            setupPartitionSpinner();
        }

        mCurrentUnitDescription = getArguments().getString(EXTRA_CURRENT_UNIT_DESCRIPTION);
        mInitiatePanicForSystemText.setText(
                getString(R.string.panic_button_initiate_panic_alarm, mCurrentUnitDescription));

        mLocalPanicHelper = new LocalPanicHelper();

        mProgressBarFadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        mProgressBarFadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);

        mMoveUpFadeTextAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.move_up_fade_out);
        mMoveDownFadeTextAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.move_down_fade_in);

        // The animation runs from 0 to the bar's own maximum, so a finished hold is detected by
        // comparing progress with getMax().
        mPanicButtonProgressBarAnim = ValueAnimator.ofInt(0, mPanicButtonProgressBar.getMax());
        // A 2000 ms hold is needed, and the decelerate interpolator fills the bar quickly at first
        // and then more slowly.
        mPanicButtonProgressBarAnim.setDuration(2000);
        mPanicButtonProgressBarAnim.setInterpolator(new DecelerateInterpolator());
        mPanicButtonProgressBarAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator)
            {
                // Each frame copies the animated value into the bar, so the bar's progress is the
                // only record of how far the hold got.
                int animProgress = (int)valueAnimator.getAnimatedValue();
                mPanicButtonProgressBar.setProgress(animProgress);
            }
        });
        mPanicButtonProgressBarAnim.addListener(new AnimatorListenerAdapter()
        {
            // ValueAnimator calls onAnimationEnd after cancel() as well, so the full-progress
            // check is what separates a completed hold from an early release in onActionUp.
            @Override
            public void onAnimationEnd(Animator animator)
            {
                // if it's completed the whole rounds, then start the Panic Alarm count down.
                if (mPanicButtonProgressBar.getProgress() == mPanicButtonProgressBar.getMax())
                {
                    // Case there are multiple partitions, get the selected one. Otherwise go with default partition
                    final ArmingStateItem selectedItem =
                            mArmingStateItems.size() > 1 ? mArmingStateItems.get(mPartitionsSpinner.getSelectedItemPosition())
                                                        : mArmingStateItems.get(0);

                    // The spinner position can index mArmingStateItems directly because
                    // setupPartitionSpinner adds the names in the same order;
                    // mLastTouchedPanicItem is the item stored in onActionDown.
                    PanicAlarmCountDownFragment fragment =
                            PanicAlarmCountDownFragment.newInstance(mLastTouchedPanicItem,
                                                                    selectedItem.getId(),
                                                                    selectedItem.getPartitionName(),
                                                                    mArmingStateItems.size() > 1,
                                                                    true);
                    startNewFragment(fragment, true);
                }
            }
        });

        // After the whole container is being created, add a global layout listener for further actions with its width
        mPanicButtonContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // We're using width information to calculate the correct maximum number of panic buttons per row
                if (mPanicButtonContainer.getWidth() > 0)
                {
                    // The listener is removed first so the buttons are added only once; without
                    // this, every later layout pass would append another set of views.
                    mPanicButtonContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // The container width is divided by 110 dp in pixels and truncated, for
                    // example a 990 px container with 110 dp equal to 330 px gives 3 buttons per
                    // row.
                    mMaxPanicButtonsPerRow = (int)(mPanicButtonContainer.getWidth() / ScreenUtils.dpToPixels(110));

                    mPanicIconsCustomTable.addViews(buildPanicButtonViews(), mMaxPanicButtonsPerRow);
                }
            }
        });

        return localPanicLayout;
    }

    /**
     * Partition names are added in the same order as mArmingStateItems, so a spinner position maps
     * to the matching arming-state item.
     */
    private void setupPartitionSpinner()
    {
        final ArrayList<String> partitionNames = new ArrayList<>();

        for(ArmingStateItem item : mArmingStateItems)
        {
            partitionNames.add(item.getPartitionName());
        }

        final ArrayAdapter<String> partitionSpinnerAdapter = new ArrayAdapter<>(getContext(),
                R.layout.alarm_spinner_item,
                partitionNames);

        partitionSpinnerAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

        mPartitionsSpinner.setAdapter(partitionSpinnerAdapter);
        mPartitionsSpinner.setVisibility(View.VISIBLE);
    }

    /**
     * Both touch callbacks work on shared fragment state: the progress bar, its animator, the
     * prompt texts and mLastTouchedPanicItem. The helper also gets the panic-button
     * write-permission flag along with the items.
     */
    private ArrayList<View> buildPanicButtonViews()
    {
        LocalPanicHelper.PanicTouchActionListener panicTouchActionListener =
                new LocalPanicHelper.PanicTouchActionListener()
        {
            //region PanicTouchActionListener Implementation
            @Override
            public void onActionDown(PanicItem panicItem)
            {
                // The item is kept so onAnimationEnd knows which panic to pass to the countdown
                // fragment.
                mLastTouchedPanicItem = panicItem;
                // The panic type's color tints the progress drawable (ADD blend), the initiating
                // text and the selected-panic text, so all three match the pressed button.
                int colorRes = panicItem.getPanicTypeEnum().getColorResourceId();
                int color = ContextCompat.getColor(getContext(), colorRes);
                // animate text feedback
                mPanicButtonProgressBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.ADD);
                mPanicButtonProgressBar.startAnimation(mProgressBarFadeInAnimation);

                mMakeSelectionText.startAnimation(mMoveUpFadeTextAnimation);

                mPressTextContainer.setVisibility(View.GONE);
                mInitiatingText.setTextColor(color);
                mInitiatingText.setVisibility(View.VISIBLE);
                // The selected item's description is placed into the panic_button_selected_panic
                // format string.
                mSelectedPanicText.setText(String.format(getString(R.string.panic_button_selected_panic),
                        panicItem.getPanicDescription()));
                mSelectedPanicText.setTextColor(color);
                mSelectedPanicText.setVisibility(View.VISIBLE);
                // start the animation
                mPanicButtonProgressBarAnim.start();
            }

            // Cancelling here leaves the bar below its maximum, so the end listener does not open
            // the countdown.
            @Override
            public void onActionUp()
            {
                // animate text feedback
                mPanicButtonProgressBar.startAnimation(mProgressBarFadeOutAnimation);

                mMakeSelectionText.startAnimation(mMoveDownFadeTextAnimation);
                // stop the animation
                mPanicButtonProgressBarAnim.cancel();

                mInitiatingText.setVisibility(View.GONE);
                mSelectedPanicText.setVisibility(View.GONE);
                mPressTextContainer.setVisibility(View.VISIBLE);
                // The system prompt is rebuilt with the stored unit description, the same text
                // that onCreateView set.
                mInitiatePanicForSystemText.setText(
                        getString(R.string.panic_button_initiate_panic_alarm, mCurrentUnitDescription));
            }

            //endregion
        };

        // Use helper to get the View List
        return mLocalPanicHelper.buildPanicButtonViews(getContext(),
                                                       mPanicItems,
                                                       panicTouchActionListener,
                                                       hasWritePermission(PermissionEnum.PANIC_BUTTON));
    }
}
