/*
 * Volume control row that combines a 0–100 seek bar, a mute button, a percentage label or a
 * speaker button, and an optional caption. Callers pass a `VolumeItem` to `update`, which shows
 * its volume, mute and fixed-volume state. The mutable and show-percent flags decide which
 * controls are active or visible. User actions are reported through `Listener`. The item is never
 * written back, so the caller must supply an updated item to keep the view in sync.
 */
package com.lorvirio.alarmmobile.android.feature.audio.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.view.BrandedSeekBar;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;

public class AudioVolumeView extends LinearLayout {
    public interface VolumeItem {
        int getVolume();
        boolean isMuted();
        boolean isVolumeFixed();
    }

    public interface Listener {
        void onVolumeChanged(int volume);
        void onStartTrackingVolume();
        void onStopTrackingVolume(int volume);
        void onMuteClicked(boolean isMuted);
        void onSpeakerButtonClicked();
    }

    private BrandedSeekBar mVolumeSeekBar;
    private View mMuteButtonContainer;
    private ImageView mMuteButtonGlyph;
    private TextView mPercentText;
    private View mSpeakerButton;
    private TextView mSpeakerButtonCount;
    private TextView mText;

    private Listener mListener;
    private VolumeItem mVolumeItem;

    private boolean mIsMutable;
    private boolean mShowPercent;

    public AudioVolumeView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);

        mMuteButtonContainer.setEnabled(enabled);
        mSpeakerButton.setEnabled(enabled);
        mVolumeSeekBar.setEnabled(enabled);

        // Disabled rows are dimmed to half opacity.
        setAlpha(enabled ? 1.0f : 0.5f);
    }

    /**
     * The layout must be inflated and the child views looked up before the attributes are applied,
     * because `setMutable`, `showPercent` and `setText` use those views. `update` runs at this
     * point with no item yet and only sets visibility and enabled state.
     */
    private void init(final Context context, @Nullable final AttributeSet attrs) {
        final View rootView = inflate(context, R.layout.audio_volume_selector, this);

        mVolumeSeekBar = rootView.findViewById(R.id.audio_volume_seekbar);
        mMuteButtonContainer = rootView.findViewById(R.id.audio_mute_button_container);
        mMuteButtonGlyph = rootView.findViewById(R.id.audio_mute_button_glyph);
        mPercentText = rootView.findViewById(R.id.audio_volume_percentage);
        mSpeakerButton = rootView.findViewById(R.id.audio_speaker_button);
        mSpeakerButtonCount = rootView.findViewById(R.id.audio_zones_playing_source_count);
        mText = rootView.findViewById(R.id.audio_volume_text);

        TypedArray a;

        if (attrs != null) {
            a = getContext().obtainStyledAttributes(attrs, R.styleable.AudioVolumeView);
            final int N = a.getIndexCount();
            // Only attributes actually set in XML are visited, so an absent "show percent"
            // attribute leaves `mShowPercent` false rather than using the `true` default given
            // below.
            for (int i = 0; i < N; ++i) {
                final int attr = a.getIndex(i);

                // attribute indices: 0 = is mutable, 1 = show percent, 3 = text
                switch (attr) {
                    case 0:
                        setMutable(a.getBoolean(attr, false));
                        break;
                    case 1:
                        showPercent(a.getBoolean(attr, true));
                        break;
                    case 3:
                        setText(a.getString(attr));
                        break;
                }
            }

            a.recycle();
        }

        mMuteButtonContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The mute display flips to the opposite of the item's current flag, and the
                // listener receives that same value. The item itself is not changed here, so the
                // next `update` reverts the display unless the caller has changed the item.
                if (mIsMutable) {
                    updateMuteButtonAndSeekBar(!mVolumeItem.isMuted());

                    if (mListener != null) {
                        mListener.onMuteClicked(!mVolumeItem.isMuted());
                    }
                }
            }
        });

        mSpeakerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mListener != null) {
                    mListener.onSpeakerButtonClicked();
                }
            }
        });

        // A maximum of 100 makes the progress value the percentage shown in the label.
        mVolumeSeekBar.setMax(100);
        mVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                // This also fires for programmatic `setProgress` calls from `update`, so the label
                // follows both drags and refreshes.
                if (mShowPercent) {
                    updatePercent(progress);
                }

                // Only user drags are forwarded, so refreshing the view from an item does not echo
                // a volume change back to the listener.
                if (mListener != null && fromUser) {
                    mListener.onVolumeChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
                if (mListener != null) {
                    mListener.onStartTrackingVolume();
                }
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                if (mListener != null) {
                    // The final thumb position is reported when the drag ends, alongside the
                    // running values from `onVolumeChanged`.
                    mListener.onStopTrackingVolume(seekBar.getProgress());
                }
            }
        });
    }

    public void setListener(final Listener listener) {
        mListener = listener;
    }

    public void update(final VolumeItem volumeItem) {
        mVolumeItem = volumeItem;
        update();
    }

    /**
     * Rebuilds all state from the current flags and item. It is called after each flag setter, so
     * the setters can be called in any order.
     */
    private void update() {
        mMuteButtonContainer.setEnabled(isEnabled() && mIsMutable);
        mPercentText.setVisibility(mShowPercent ? VISIBLE : GONE);
        // The percentage label and the speaker button are mutually exclusive; exactly one of them
        // is visible.
        mSpeakerButton.setVisibility(mShowPercent ? GONE : VISIBLE);

        if (mVolumeItem != null) {
            // A fixed-volume item locks the seek bar even while the view is enabled.
            mVolumeSeekBar.setEnabled(isEnabled() && !mVolumeItem.isVolumeFixed());
            mVolumeSeekBar.setProgress(mVolumeItem.getVolume());
            // A non-mutable view always shows the unmuted look, whatever the item reports.
            updateMuteButtonAndSeekBar(mIsMutable && mVolumeItem.isMuted());
            updatePercent(mVolumeItem.getVolume());
        }
    }

    public void setMutable(final boolean isMutable) {
        mIsMutable = isMutable;
        update();
    }

    public void showPercent(final boolean showPercent) {
        mShowPercent = showPercent;
        update();
    }

    public void setSpeakerClickable(final boolean clickable) {
        // `setEnabled(true)` later re-enables the speaker button unconditionally, so this must be
        // re-applied after enabling.
        mSpeakerButton.setEnabled(isEnabled() && clickable);
    }

    public void setSpeakerCount(final int count) {
        mSpeakerButtonCount.setText(Integer.toString(count));
    }

    public void setText(final String newText) {
        mText.setText(newText);
    }

    public void setTextVisibility(final int visibility) {
        mText.setVisibility(visibility);
    }

    /**
     * Muted shows the mute glyph in the accent color and a gray bar. Unmuted shows the normal
     * glyph in dark gray and an accent-colored bar.
     */
    private void updateMuteButtonAndSeekBar(final boolean isMuted) {
        // content description
        mMuteButtonContainer.setContentDescription(getContext().getString(isMuted ? R.string.audio_unmute : R.string.audio_mute));

        // glyph icon
        mMuteButtonGlyph.setImageResource(isMuted ? R.drawable.icn_sound_mute : R.drawable.icn_sound);
        BaseBrandingUtils.setImageViewTint(mMuteButtonGlyph, getResources().getColor(isMuted ? R.color.branding_accent : R.color.dark_gray));

        mVolumeSeekBar.setColor(getResources().getColor(isMuted ? R.color.gray : R.color.branding_accent));
    }

    private void updatePercent(final int volume) {
        // The volume is formatted into the percentage string resource, for example 40 becomes that
        // resource's text with 40 inserted.
        mPercentText.setText(getResources().getString(R.string.audio_volume_percentage, volume));
    }
}
