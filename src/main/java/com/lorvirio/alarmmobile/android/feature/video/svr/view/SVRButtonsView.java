package com.lorvirio.alarmmobile.android.feature.video.svr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.video.svr.model.SVRScale;
import com.lorvirio.alarmmobile.android.feature.video.svr.model.SVRState;

/**
 * This class is in charge of handling the below view:
 * <p/>
 * ------  ------ ------ ------   ____
 * | <> |  | 1x |  | 1hr|  | / |
 * ------  ------ ------ ------   ----
 * <p/>
 * It has the play/pause button, currently selected speed button, current scale button, and the calendar button.
 * It also communicates button interaction to a SvrButtonListener
 */
public class SVRButtonsView extends LinearLayout {
    /**
     * The play/pause button.
     */
    private ImageView mPlayButton;

    /**
     * The speed selection button.
     */
    private TextView mSpeedButton;

    /**
     * The scale selection button.
     */
    private TextView mScaleButton;

    /**
     * The calendar selection button.
     */
    private ImageView mCalendarButton;

    /**
     * The full screen selection button.
     */
    private ImageView mFullscreenButton;

    /**
     * The context this class is running from.
     */
    private Context mContext;

    /**
     * This is the listener that will provide information to for callback.
     */
    private SvrButtonListener mSvrButtonListener;

    /**
     * The constructor for the view.
     *
     * @param context the app context
     * @param attrs   view attributes
     */
    public SVRButtonsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Initialization of class variables.
     *
     * @param context the app context
     */
    private void init(Context context) {
        // Inflation attaches the layout to this view, so every lookup below needs the layout to
        // define all five button ids or the casts and listener setup fail.
        View view = inflate(context, R.layout.svr_buttons_view, this);

        // Kept so setSpeedButtonState can format its label string later.
        mContext = context;

        mPlayButton = (ImageView) view.findViewById(R.id.svr_play_button);
        mSpeedButton = (TextView) view.findViewById(R.id.svr_playback_speed_button);
        mScaleButton = (TextView) view.findViewById(R.id.svr_scale_button);
        mCalendarButton = (ImageView) view.findViewById(R.id.svr_calendar_button);
        mFullscreenButton = (ImageView) view.findViewById(R.id.svr_fullscreen_button);

        // Listeners are set once here; each checks the current listener on every click, so
        // setSvrButtonListener may be called before or after this and may be passed null.
        initClickListeners();
    }

    /**
     * Set the listener.
     *
     * @param listener the listener
     */
    public void setSvrButtonListener(SvrButtonListener listener) {
        mSvrButtonListener = listener;
    }

    /**
     * Set the click listeners to forward view clicks to the listener for callback.
     */
    private void initClickListeners() {
        mPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before a listener is set, or after it is cleared, are dropped silently.
                if (mSvrButtonListener != null) {
                    mSvrButtonListener.onPlayButtonClicked();
                }
            }
        });

        mSpeedButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mSvrButtonListener != null) {
                    mSvrButtonListener.onSpeedButtonClicked();
                }
            }
        });

        mScaleButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mSvrButtonListener != null) {
                    mSvrButtonListener.onScaleButtonClicked();
                }
            }
        });

        mCalendarButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mSvrButtonListener != null) {
                    mSvrButtonListener.onCalendarButtonClicked();
                }
            }
        });

        mFullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSvrButtonListener != null) {
                    mSvrButtonListener.onFullscreenButtonClicked();
                }
            }
        });
    }

    /**
     * Set the state of the button view and its buttons.
     * <p/>
     * {@inheritDoc}
     */
    @Override
    public void setEnabled(boolean enabled) {
        // The container and every child button are switched together because disabling a parent
        // layout does not disable its children's clicks.
        super.setEnabled(enabled);

        mPlayButton.setEnabled(enabled);
        mSpeedButton.setEnabled(enabled);
        mScaleButton.setEnabled(enabled);
        mCalendarButton.setEnabled(enabled);
        mFullscreenButton.setEnabled(enabled);
    }

    /**
     * A button state indicates playback state; the correct graphic is chosen accordingly.
     *
     * @param state the playback state
     */
    public void setPlayingState(SVRState state) {
        // States with no case leave the icon unchanged. CONNECTING shows pause so a tap during
        // connection acts as a stop.
        switch (state) {
            case STOPPED:
            case DISCONNECTING:
            case USER_STOPPED:
                mPlayButton.setImageResource(R.drawable.icn_play);
                break;
            case CONNECTING:
            case PLAYING:
                mPlayButton.setImageResource(R.drawable.icn_pause);
                break;
        }
    }

    /**
     * Set the speed button pressed state.
     *
     * @param selected whether the button state is pressed
     */
    public void setSpeedButtonSelected(boolean selected) {
        mSpeedButton.setSelected(selected);
    }

    /**
     * Set the scale button pressed state.
     *
     * @param selected whether the button state is pressed
     */
    public void setScaleButtonSelected(boolean selected) {
        mScaleButton.setSelected(selected);
    }

    /**
     * Set the calendar button pressed state.
     *
     * @param selected Whether the button state is selected
     */
    public void setCalendarButtonSelected(boolean selected) {
        mCalendarButton.setSelected(selected);
    }

    /**
     * Set the speed button to a specific speed.
     *
     * @param speed The speed index
     */
    public void setSpeedButtonState(int speed) {
        // The speed is an int inserted into a format resource, so that resource must take one
        // integer argument.
        mSpeedButton.setText(String.format(mContext.getString(R.string.svr_playback_speed_x), speed));
    }

    /**
     * Set the scale button to a specific scale.
     *
     * @param scale The current scale to set
     */
    public void setScaleButtonState(SVRScale scale) {
        // HOUR and the default share one label, so an unhandled scale shows the hour text instead
        // of leaving the previous label.
        switch (scale) {
            case HOUR:
                mScaleButton.setText(R.string.svr_timeline_scale_hour);
                break;
            case DAY:
                mScaleButton.setText(R.string.svr_timeline_scale_day);
                break;
            case WEEK:
                mScaleButton.setText(R.string.svr_timeline_scale_week);
                break;
            default:
                mScaleButton.setText(R.string.svr_timeline_scale_hour);
                break;
        }
    }

    /**
     * The listener for button clicks.
     */
    interface SvrButtonListener {
        /**
         * The play button has been selected.
         */
        void onPlayButtonClicked();

        /**
         * The speed button has been selected.
         */
        void onSpeedButtonClicked();

        /**
         * The scale button has been selected.
         */
        void onScaleButtonClicked();

        /**
         * The calendar button has been selected.
         */
        void onCalendarButtonClicked();

        /**
         * The fullscreen button has been selected.
         */
        void onFullscreenButtonClicked();
    }
}
