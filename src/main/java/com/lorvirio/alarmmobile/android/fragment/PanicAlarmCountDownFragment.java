/*
 * Shows a full-screen, portrait-locked panic alarm countdown whose header, texts and buttons are
 * tinted with the color of the chosen panic type. A presenter drives the screen through the view
 * methods: countdown text first, then the sending view, then the sent or failed view, with an
 * optional animated "still working" line in between. The send now, cancel and disarm clicks go to
 * the presenter, and cancel and disarm then close the fragment. Two Handlers hold delayed UI work,
 * one for the dots animation and one for the delayed sent view, and onPause clears both. The
 * status bar takes a darkened panic color on creation and gets the branding color back in onStop.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.presenter.panicbutton.PanicAlarmCountDownClient;
import com.lorvirio.alarmmobile.android.presenter.panicbutton.PanicAlarmCountDownPresenter;
import com.lorvirio.alarmmobile.android.presenter.panicbutton.PanicAlarmCountDownPresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.response.PanicItem;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;

public class PanicAlarmCountDownFragment extends AlarmMvpFragment<PanicAlarmCountDownClient, PanicAlarmCountDownView, PanicAlarmCountDownPresenter> implements PanicAlarmCountDownView {
    /**
     * Alpha out of 255 used to make a translucent copy of the panic color for the content
     * container background.
     */
    private static final int DRAWABLE_ALPHA = 96;

    private static final String EXTRA_PANIC_ITEM = "EXTRA_PANIC_ITEM";
    private static final String EXTRA_PARTITION_ID = "EXTRA_PARTITION_ID";
    private static final String EXTRA_PARTITION_NAME = "EXTRA_PARTITION_NAME";
    private static final String EXTRA_HAS_MULTIPLE_PARTITIONS = "EXTRA_HAS_MULTIPLE_PARTITIONS";
    /**
     * The exact string, including its trailing space, is used for both the put in newInstance and
     * the get in onCreateView, so the two must stay identical.
     */
    private static final String EXTRA_COMING_FROM = "EXTRA_COMING_FROM ";

    private LinearLayout mHeader;
    private ImageView mHeaderImage;
    private TextView mHeaderTitle;

    private LinearLayout mContainer;
    private TextView mCountDownText;
    private TextView mPanicSendingInText;
    private TextView mPanicSentText;
    private TextView mPanicStillWorkingText;

    private TextView mDisarmButton;
    private TextView mSendNowButton;
    private View mCancelButton;
    private LinearLayout mDisarmButtonBackground;

    private LinearLayout mSendNowButtonBackground;

    /**
     * Created in onStart. It runs the still-working dots runnable, and any Message it receives
     * sets the sent text from a string resource id in arg1.
     */
    private Handler mDotsDelayHandler;

    /**
     * Created anew by each showPanicSentView call to post the one-second delayed sent update.
     */
    private Handler mSentDelayHandler;

    private int mWhiteColor;
    private int mPanicColor;

    private String mPartitionName;
    private PanicItem mPanicItem;

    private boolean mHasMultiplePartitions;

    /**
     * When true, disarm closes through finishFragment(2) instead of the plain finishFragment().
     */
    private boolean isComingFromFeatureScreen;

    /**
     * Dot count for the still-working line. It cycles from 0 to 4, and 4 only triggers the reset.
     */
    private int mNumOfDots;

    /**
     * Keeps a second dots runnable chain from starting while one is already posting itself.
     */
    private boolean mIsStillWorkingAnimationRunning;

    public PanicAlarmCountDownFragment() { }

    /**
     * previousFragment is stored under the coming-from key and read back as
     * isComingFromFeatureScreen.
     */
    public static PanicAlarmCountDownFragment newInstance(PanicItem item, int partitionId, String partitionName, boolean hasMultiplePartitions, boolean previousFragment) {
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_PANIC_ITEM, item);
        args.putInt(EXTRA_PARTITION_ID, partitionId);
        args.putString(EXTRA_PARTITION_NAME, partitionName);
        args.putBoolean(EXTRA_HAS_MULTIPLE_PARTITIONS, hasMultiplePartitions);
        args.putBoolean(EXTRA_COMING_FROM, previousFragment);

        PanicAlarmCountDownFragment fragment = new PanicAlarmCountDownFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Must be read before the header and color setup, because both take the icon and color
        // resources from its panic type enum.
        mPanicItem = getPanicItem();

        RelativeLayout v = (RelativeLayout) inflater.inflate(R.layout.panic_alarm_count_down_fragment, container, false);
        mHeader = v.findViewById(R.id.panic_count_down_header);
        mHeaderImage = v.findViewById(R.id.panic_count_down_header_image);
        mHeaderTitle = v.findViewById(R.id.panic_count_down_header_text);

        mContainer = v.findViewById(R.id.countdown_content_container);
        mCountDownText = v.findViewById(R.id.countdown_text);
        mPanicSendingInText = v.findViewById(R.id.panic_sending_in);
        mPanicSentText = v.findViewById(R.id.panic_button_panic_sent);
        mPanicStillWorkingText = v.findViewById(R.id.panic_button_still_working_text);
        mSendNowButton = v.findViewById(R.id.panic_button_send_now_button);
        mDisarmButton = v.findViewById(R.id.panic_button_disarm_button);
        mCancelButton = v.findViewById(R.id.panic_cancel_button);
        mSendNowButtonBackground = v.findViewById(R.id.send_now_button_background);
        mDisarmButtonBackground = v.findViewById(R.id.disarm_button_background);

        mHasMultiplePartitions = getArguments().getBoolean(EXTRA_HAS_MULTIPLE_PARTITIONS);
        mPartitionName = getArguments().getString(EXTRA_PARTITION_NAME);
        isComingFromFeatureScreen = getArguments().getBoolean(EXTRA_COMING_FROM);

        // Set up header
        setupHeader(mPanicItem);

        // Set contrasting button color
        mWhiteColor = getColor(R.color.white);
        // White disarm background. setupViewsWithPanicColor then gives the disarm text the panic
        // color, so the button shows inverted colors against the panic-tinted send now button.
        BaseBrandingUtils.setBackgroundTint(mDisarmButtonBackground, mWhiteColor);
        // Kept in a field because showPanicSendingView later reuses it for the cancel button text.
        mPanicColor = getColor(mPanicItem.getPanicTypeEnum().getColorResourceId());
        setupViewsWithPanicColor(mPanicColor);

        // The selected unit description, which differs from mPartitionName (the partition name
        // passed as an argument). The multi-partition format takes three values (panic
        // description, unit, partition) and the single-partition format takes two.
        String partitionName = getSelectedUnitDescription();

        if (mHasMultiplePartitions) {
            mPanicSendingInText.setText(String.format(getString(R.string.panic_button_sending_for_system_partition_in),
                    mPanicItem.getPanicDescription(), partitionName, mPartitionName));
        } else {
            mPanicSendingInText.setText(String.format(getString(R.string.panic_button_sending_for_system_in),
                    mPanicItem.getPanicDescription(), partitionName));
        }

        mSendNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().sendNowButtonClicked();
            }
        });

        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().cancelCountDown();
                // The presenter is told to cancel before the fragment closes.
                finishFragment();
            }
        });

        mDisarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().sendDisarmCommand();
                if (isComingFromFeatureScreen) {
                    // Uses the counted finishFragment overload when the screen was opened from the
                    // feature screen.
                    finishFragment(2);
                } else {
                    finishFragment();
                }
            }
        });

        // Darkened panic color for the status bar. onStop replaces it with the branding
        // notification bar color.
        BaseBrandingUtils.setStatusBarColor(getAlarmActivity().getWindow(), BaseBrandingUtils.darkenHexColor(mPanicColor));
        return v;
    }

    private void setupHeader(final PanicItem panicItem) {
        mHeaderImage.setImageResource(panicItem.getPanicTypeEnum().getIconResourceId());
        String headerText = String.format(getString(R.string.panic_button_specific_panic_alarm),
                panicItem.getPanicDescription());
        mHeaderTitle.setText(headerText);
    }

    /**
     * Tints every panic-colored view in one place. The container is tinted last with the same
     * color at DRAWABLE_ALPHA, for example a red panic color becomes red at 96/255 opacity.
     */
    private void setupViewsWithPanicColor(final int panicColor) {
         // Set views to match corresponding panic color
        mHeader.setBackgroundColor(panicColor);
        mPanicSendingInText.setTextColor(panicColor);
        mPanicSentText.setTextColor(panicColor);
        mPanicStillWorkingText.setTextColor(panicColor);
        mCountDownText.setTextColor(panicColor);
        mDisarmButton.setTextColor(panicColor);
        BaseBrandingUtils.setBackgroundTint(mCancelButton, panicColor);
        BaseBrandingUtils.setBackgroundTint(mSendNowButtonBackground, panicColor);

        // Create new color with alpha and change background tint
        BaseBrandingUtils.setBackgroundTint(mContainer, ColorUtils.setAlphaComponent(panicColor, DRAWABLE_ALPHA));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Built here rather than in onCreateView, so startStillWorkingAnimation needs onStart to
        // have run first, or mDotsDelayHandler is null. The no-argument Handler binds to the
        // calling thread's looper, which is the main thread in onStart.
        mDotsDelayHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                setPanicSendingText(msg.arg1);
            }
        };
    }

    @Override
    public PanicItem getPanicItem() {
        // Reads the parcelable from the arguments on every call. onCreateView keeps its own copy
        // in mPanicItem.
        return getArguments().getParcelable(EXTRA_PANIC_ITEM);
    }

    @Override
    public int getPartitionId() {
        return getArguments().getInt(EXTRA_PARTITION_ID);
    }

    @Override
    public void setCountDownText(String text) {
        mCountDownText.setText(text);
    }

    /**
     * Despite its name, this writes to the sent text view, using a string resource id.
     */
    private void setPanicSendingText(int resId) {
        mPanicSentText.setText(resId);
    }

    /**
     * Swaps the sent line for the still-working line, so only one of the two is visible.
     */
    public void setStillWorkingText(String text) {
        mPanicSentText.setVisibility(View.GONE);
        mPanicStillWorkingText.setVisibility(View.VISIBLE);
        mPanicStillWorkingText.setText(text);
    }

    /**
     * Hides the countdown and send now controls and turns cancel into a white close button with
     * panic-colored text. Disarm is shown at 40% opacity and disabled until showPanicSentView
     * re-enables it.
     */
    @Override
    public void showPanicSendingView() {
        // Change to panic sending view
        mCountDownText.setVisibility(View.GONE);
        mPanicSendingInText.setVisibility(View.GONE);

        String message = getString(R.string.panic_button_panic_sending);
        mPanicSentText.setText(message);
        mPanicSentText.announceForAccessibility(message);
        mPanicSentText.setVisibility(View.VISIBLE);
        mPanicStillWorkingText.setVisibility(View.GONE);

        TextView cancelButtonText = mCancelButton.findViewById(R.id.panic_cancel_button_text);
        cancelButtonText.setText(getString(R.string.panic_button_close));
        BaseBrandingUtils.setBackgroundTint(mCancelButton, mWhiteColor);
        cancelButtonText.setTextColor(mPanicColor);
        mCancelButton.setContentDescription(getString(R.string.panic_button_close));

        mSendNowButtonBackground.setVisibility(View.GONE);
        mDisarmButton.setAlpha(0.4f);
        mDisarmButtonBackground.setVisibility(View.VISIBLE);
        mDisarmButton.setEnabled(false);
    }

    @Override
    public void showPanicSentView() {
        mSentDelayHandler = new Handler();
        // After 1000 ms this fills the sent text for the system (plus the partition when there are
        // several), hides the still-working line and restores disarm to enabled at full opacity,
        // undoing the sending-view state.
        mSentDelayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String partitionName = getSelectedUnitDescription();

                if (mHasMultiplePartitions) {
                    mPanicSentText.setText(String.format(getString(R.string.panic_button_panic_sent_for_system_partition),
                            mPanicItem.getPanicDescription(), partitionName, mPartitionName));
                } else {
                    mPanicSentText.setText(String.format(getString(R.string.panic_button_panic_sent_for_system),
                            mPanicItem.getPanicDescription(), partitionName));
                }

                mPanicSentText.setVisibility(View.VISIBLE);
                mPanicStillWorkingText.setVisibility(View.GONE);
                mDisarmButton.setEnabled(true);
                mDisarmButton.setAlpha(1);
            }
        }, 1000L);
    }

    @Override
    public void showPanicFailedView() {
        mPanicSentText.setText(getString(R.string.panic_button_signal_failed));
        mPanicSentText.setVisibility(View.VISIBLE);
        mPanicStillWorkingText.setVisibility(View.GONE);
        mDisarmButtonBackground.setVisibility(View.GONE);
        mSendNowButtonBackground.setVisibility(View.VISIBLE);
        mSendNowButton.setText(R.string.panic_button_retry);
    }

    @Override
    public void startStillWorkingAnimation() {
        // Returns early if a chain is already posting, so repeated calls do not stack runnables.
        if (mIsStillWorkingAnimationRunning) {
            return;
        }
        mIsStillWorkingAnimationRunning = true;

        Runnable dotsDelay = new Runnable() {
            @Override
            public void run() {
                // Trace: counts 0, 1, 2 and 3 show the base text followed by that many dots, each
                // time incrementing the count. At 4 the count resets with no text change, so the
                // three-dot text stays for one extra tick. The full cycle takes five seconds.
                if (mNumOfDots < 4) {
                    StringBuilder dotsText = new StringBuilder();
                    for (int i = 0; i < mNumOfDots; i++) {
                        dotsText.append(".");
                    }

                    setStillWorkingText(getString(R.string.panic_button_still_working) + dotsText);
                    mNumOfDots++;
                } else {
                    mNumOfDots = 0;
                }
                // Reposts itself every second until stopStillWorkingAnimation clears the handler.
                mDotsDelayHandler.postDelayed(this, 1000);
            }
        };
        mDotsDelayHandler.post(dotsDelay);
    }

    @Override
    public void stopStillWorkingAnimation() {
        mIsStillWorkingAnimationRunning = false;
        // Null before onStart has run. removeCallbacksAndMessages(null) drops both pending
        // runnables and queued messages.
        if (mDotsDelayHandler != null) {
            mNumOfDots = 0;
            mDotsDelayHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the dots animation and any pending sent update so that no view changes happen
        // while the fragment is paused.
        stopStillWorkingAnimation();
        if (mSentDelayHandler != null) {
            mSentDelayHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Lets the presenter react to the stop before the status bar color is restored.
        getPresenter().onStop();

        int color = getApplicationInstance().getBrandingManager().getNotificationBarColor();
        BaseBrandingUtils.setStatusBarColor(getAlarmActivity().getWindow(), color);
    }

    @Override
    public PanicAlarmCountDownPresenter createPresenter() {
        return new PanicAlarmCountDownPresenterImpl(AlarmMobile.getApplicationInstance());
    }

    @Override
    public boolean locksToPortrait() {
        return true;
    }

    @Override
    public boolean isFullscreen() {
        return true;
    }
}
