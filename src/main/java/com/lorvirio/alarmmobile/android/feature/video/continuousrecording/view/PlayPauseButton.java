/*
 * Shows a play or pause icon that follows the playback state. An "open" button means playback is
 * active and shows the pause icon, otherwise the play icon is shown.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model.ContinuousRecordingStateEnum;

public class PlayPauseButton extends RelativeLayout
{
    private boolean mIsPlayState;

    public PlayPauseButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * The icon child is looked up on every call. If it is not in the hierarchy yet, only the flag
     * changes, and the icon is set on a later call.
     */
    public void setIsOpen(boolean isOpen)
    {
        mIsPlayState = isOpen;
        ImageView imageView = findViewById(R.id.timeline_scrubber_play_pause_button_icon);
        if (imageView != null)
        {
            imageView.setImageResource(isOpen() ? R.drawable.icn_pause : R.drawable.icn_play);
        }
    }
    public boolean isOpen()
    {
        return mIsPlayState;
    }

    /**
     * States not listed in either group leave the button as it is, and a null state throws
     * NullPointerException from the enum switch.
     */
    public void update(ContinuousRecordingStateEnum playState)
    {
        switch (playState)
        {
            case READY:
            case DISCONNECTING:
            case STOPPED:
            case PAUSED:
            case REACHED_END_OF_LATEST_RECORDING:
            {
                setIsOpen(false);
                break;
            }
            // CONNECTING already counts as playing, so the pause icon shows while the stream is
            // still starting.
            case CONNECTING:
            case PLAYING:
            {
                setIsOpen(true);
                break;
            }
            default:
            {
                break;
            }
        }
    }
}
