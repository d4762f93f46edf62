/*
 * Builds a card footer in two parts, a tab header and a content panel, holding panic buttons that
 * must be held down to trigger. updateUi hides both parts for a null or empty panic list.
 * Otherwise it shows them, creates the countdown timer on the first such update, and rebuilds the
 * buttons through LocalPanicHelper. Pressing a button records it, tints and fades in the progress
 * bar and starts the timer, while releasing it fades the bar out and cancels the timer. When the
 * timer ends with the bar full, the registered listener gets the last touched item.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.CountdownAnimator;
import com.lorvirio.alarmmobile.android.util.LocalPanicHelper;
import com.lorvirio.alarmmobile.android.util.ProgressListener;
import com.lorvirio.alarmmobile.android.webservice.response.PanicItem;
import com.lorvirio.alarmmobile.android.webservice.response.PanicItemListResponse;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;

import java.util.ArrayList;

public class LocalPanicCardFooter implements CardFooter {

    /**
     * Callback for a completed hold, given the panic item that was pressed last.
     */
    public interface PanicProgressBarAnimEndListener {
        void onPanicProgressBarAnimFinished(PanicItem lastTouchedPanicItem);
    }

    private Context mContext;
    private LocalPanicHelper mLocalPanicHelper;
    /**
     * Replaced on each updateUi by the response's list, which can be null; it then feeds the
     * button builder.
     */
    private ArrayList<PanicItem> mPanicItems;

    /**
     * Stays null until updateUi first sees a non-empty list. The button touch listeners start and
     * cancel it, and they only exist after it has been created.
     */
    private CountdownAnimator mPanicButtonProgressTimer;

    private RelativeLayout mPanicButtonTabbedFooterTab;
    private TextView mPanicFooterTabTitleText;

    private LinearLayout mPanicButtonTabbedFooterContent;
    private ProgressBar mPanicButtonProgressBar;
    private CustomArrangeTableLayout mPanicIconsCustomTable;
    private TextView mPressToInitiateText;
    private ImageView mPanicIcon;

    private Animation mProgressBarFadeInAnimation;
    private Animation mProgressBarFadeOutAnimation;
    private Animation mMoveUpTextAnimation;
    private Animation mMoveDownTextAnimation;

    private PanicProgressBarAnimEndListener mPanicProgressBarAnimEndListener;
    /**
     * Set on each press and read when the timer ends. Release does not clear it.
     */
    private PanicItem mLastTouchedPanicItem;


    public LocalPanicCardFooter(Context context, ViewGroup parent){
        this.mContext = context;

        // Inflate the views
        LayoutInflater inflater = LayoutInflater.from(mContext);

        // Inflated against the parent for layout params but not attached; the content panel below
        // gets no parent at all.
        mPanicButtonTabbedFooterTab = (RelativeLayout) inflater.inflate(R.layout.card_security_footer_panic_button_tab_layout, parent, false);
        mPanicButtonTabbedFooterTab.setContentDescription(context.getString(R.string.accessibility_panic_button_options));
        AccessibilityExtensionsKt.setTalkBackActionDescription(
                mPanicButtonTabbedFooterTab,
                mContext.getString(R.string.accessibility_display_panic_buttons));
        mPanicButtonTabbedFooterContent = (LinearLayout) inflater.inflate(R.layout.card_security_footer_panic_button_content_layout, null);
        mPanicButtonProgressBar = (ProgressBar) mPanicButtonTabbedFooterContent.findViewById(R.id.card_security_panic_button_progress_bar);
        mPanicIconsCustomTable = (CustomArrangeTableLayout) mPanicButtonTabbedFooterContent.findViewById(R.id.custom_arrange_table_layout);
        mPressToInitiateText = (TextView) mPanicButtonTabbedFooterContent.findViewById(R.id.card_security_press_hold_text);
        mPanicIcon = (ImageView) mPanicButtonTabbedFooterTab.findViewById(R.id.panic_icon);
        mPanicFooterTabTitleText = (TextView) mPanicButtonTabbedFooterTab.findViewById(R.id.panic_button_footer_tab_title_text);

        mProgressBarFadeInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
        mProgressBarFadeOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);

        mMoveUpTextAnimation = AnimationUtils.loadAnimation(mContext, R.anim.move_up);
        mMoveDownTextAnimation = AnimationUtils.loadAnimation(mContext, R.anim.move_down);

        mLocalPanicHelper = new LocalPanicHelper();

        mPanicItems = new ArrayList<>();
    }

    /**
     * availableWidth is handed to the icon table for arranging the buttons, and deviceHandlerName
     * is filled into the press-and-hold prompt.
     */
    public void updateUi(PanicItemListResponse panicItemListResponse, int availableWidth, String deviceHandlerName) {
        if (panicItemListResponse == null) {
            hidePanicButtonFooter();
            return;
        }
        // The emptiness check below runs on this newly taken list, not on the previous one.
        mPanicItems = panicItemListResponse.getPanicItemList();
        if (mPanicItems == null || mPanicItems.isEmpty()) {
            hidePanicButtonFooter();
        } else {
            mPanicButtonTabbedFooterTab.setVisibility(View.VISIBLE);
            mPanicButtonTabbedFooterContent.setVisibility(View.VISIBLE);

            // Built once on the first update with a 2000 ms duration, 10, and the bar's maximum, and
            // kept so that a hold in progress is not lost to a later update.
            if (mPanicButtonProgressTimer == null) {
            mPanicButtonProgressTimer = new CountdownAnimator(2000L,
                    10,
                    mPanicButtonProgressBar.getMax(),
                    new DecelerateInterpolator(),
                    mPanicButtonProgressBar.getContext());
            mPanicButtonProgressTimer.setListener(new ProgressListener() {
                @Override
                public void onProgress(float progress) {
                    // Scales the timer's fraction to the bar's range: a maximum of 100 and 0.5
                    // give 50. The int cast truncates, so 0.999 gives 99.
                    int newProgress = (int) (progress * (float) (mPanicButtonProgressBar.getMax()));
                    mPanicButtonProgressBar.setProgress(newProgress);
                }

                @Override
                public void onStart() {
                    mPanicButtonProgressBar.announceForAccessibility(mPanicButtonProgressBar.getContext().getString(R.string.accessibility_announce_initiating_panic_alarm));
                }

                @Override
                public void onCancel() {
                    mPanicButtonProgressBar.announceForAccessibility(mPanicButtonProgressBar.getContext().getString(R.string.accessibility_announce_cancelling_panic_alarm));
                }

                @Override
                public void onEnd() {
                    // The listener hears only of a hold that filled the bar. A bar short of its
                    // maximum, say 99 of 100, triggers nothing.
                    if(mPanicButtonProgressBar.getProgress() == mPanicButtonProgressBar.getMax() && mPanicProgressBarAnimEndListener != null)
                        mPanicProgressBarAnimEndListener.onPanicProgressBarAnimFinished(mLastTouchedPanicItem);
                }
            });
            }
            // Old buttons are cleared first; without this, each update would append a second set.
            mPanicIconsCustomTable.removeAllViews();

            mPanicIconsCustomTable.addViews(buildPanicButtonViews(), availableWidth);
            mPressToInitiateText.setText(mContext.getString(R.string.panic_button_press_hold_initiate, deviceHandlerName));
        }
    }

    private ArrayList<View> buildPanicButtonViews(){
        // One listener serves every button in this build and calls the timer, which updateUi
        // creates before building.
        LocalPanicHelper.PanicTouchActionListener panicTouchActionListener = new LocalPanicHelper.PanicTouchActionListener() {
            @Override
            public void onActionDown(PanicItem panicItem) {
                mLastTouchedPanicItem = panicItem;
                int progressTintColorRes = ContextCompat.getColor(mContext, panicItem.getPanicTypeEnum().getColorResourceId());
                // The bar is tinted with the pressed panic type's colour in ADD mode, and the tint
                // stays until the next press sets another.
                mPanicButtonProgressBar.getProgressDrawable().setColorFilter(progressTintColorRes, PorterDuff.Mode.ADD);
                mPanicButtonProgressBar.startAnimation(mProgressBarFadeInAnimation);
                mPanicButtonProgressTimer.start();
                mPressToInitiateText.startAnimation(mMoveUpTextAnimation);
            }

            @Override
            public void onActionUp() {
                mPanicButtonProgressBar.startAnimation(mProgressBarFadeOutAnimation);
                mPressToInitiateText.startAnimation(mMoveDownTextAnimation);
                mPanicButtonProgressTimer.cancel();
            }
        };

        // Write permission is looked up anew on each build and passed to the helper along with the
        // items and the listener.
        return mLocalPanicHelper.buildPanicButtonViews(mContext, mPanicItems, panicTouchActionListener, hasWritePermissions(PermissionEnum.PANIC_BUTTON));
    }

    /**
     * Only visibility changes; the timer, the buttons and the last touched item are kept.
     */
    private void hidePanicButtonFooter() {
        mPanicButtonTabbedFooterTab.setVisibility(View.GONE);
        mPanicButtonTabbedFooterContent.setVisibility(View.GONE);
    }

    private boolean hasWritePermissions(PermissionEnum permission) {
        MultiSystemAccessManager mMultiSystemAccessManager = new MultiSystemAccessManager();
        return mMultiSystemAccessManager.hasWritePermissions(permission);
    }

    @Override
    public View getHeader() {
        return mPanicButtonTabbedFooterTab;
    }

    @Override
    public View getContent() {
        return mPanicButtonTabbedFooterContent;
    }

    @Override
    public void activateHeader() {
        // gray_80 marks the open tab and gray marks the closed one. Each state also swaps the
        // TalkBack action text between hiding and displaying the buttons.
        BaseBrandingUtils.setImageViewTint(mPanicIcon, ContextCompat.getColor(mContext, R.color.gray_80));
        mPanicFooterTabTitleText.setTextColor(ContextCompat.getColor(mContext, R.color.gray_80));
        mPanicFooterTabTitleText.announceForAccessibility(mPanicFooterTabTitleText.getContext().getString(R.string.accessibility_panic_buttons_displayed));
        AccessibilityExtensionsKt.setTalkBackActionDescription(
                mPanicButtonTabbedFooterTab,
                mPanicFooterTabTitleText.getContext().getString(R.string.accessibility_hide_panic_buttons));
    }

    @Override
    public void deactivateHeader() {
        BaseBrandingUtils.setImageViewTint(mPanicIcon, ContextCompat.getColor(mContext, R.color.gray));
        mPanicFooterTabTitleText.setTextColor(ContextCompat.getColor(mContext, R.color.gray));
        mPanicFooterTabTitleText.announceForAccessibility(mPanicFooterTabTitleText.getContext().getString(R.string.accessibility_panic_buttons_hidden));
        AccessibilityExtensionsKt.setTalkBackActionDescription(
                mPanicButtonTabbedFooterTab,
                mPanicFooterTabTitleText.getContext().getString(R.string.accessibility_display_panic_buttons));
    }

    @Override
    public boolean canOpen() {
        // The footer can always open, and opening needs no extra work.
        return true;
    }

    @Override
    public void onOpen() {

    }

    /**
     * May stay unset or be null; the timer's end handler checks before calling it.
     */
    public void setPanicProgressBarAnimEndListener(PanicProgressBarAnimEndListener panicProgressBarAnimEndListener) {
        this.mPanicProgressBarAnimEndListener = panicProgressBarAnimEndListener;
    }
}
