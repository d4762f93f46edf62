/*
 * Binds one camera page: when the listener reports streaming permission it shows the preview image
 * and a start glyph, and otherwise it shows a no-permission message instead. Tapping the glyph
 * asks the listener to start the stream. The holder remembers the last camera's MAC address and
 * whether that camera's thumbnail has been requested, so rebinding the same camera does not
 * download it again, while a different MAC resets that state. The listener is also cast to
 * Fragment for image loading, so it must be a Fragment.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.util.ImageLoader;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;

class DoorbellPageViewHolder extends RecyclerView.ViewHolder
{
    private final DoorbellListener mDoorbellListener;
    private ImageView mDoorbellPreviewImage;
    private TextView mNoPermissionTextView;
    private final RelativeLayout mDoorbellGlyphContainer;
    private ImageView mDoorbellGlyph;

    /**
     * Together with mHaveShownImage, this tracks which camera the holder last showed, so a
     * recycled holder knows when to reload.
     */
    private String mLastMacAddress = "";
    private boolean mHaveShownImage = false;

    public interface DoorbellListener
    {
        void startDoorbellStreamActivity();

        boolean hasStreamingPermission();
    }

    DoorbellPageViewHolder(View itemView, DoorbellListener listener)
    {
        super(itemView);
        mDoorbellListener = listener;
        mDoorbellPreviewImage = itemView.findViewById(R.id.video_card_camera_frame);
        mNoPermissionTextView = itemView.findViewById(R.id.video_no_live_video_permissions_text_view);
        mDoorbellGlyphContainer = itemView.findViewById(R.id.video_card_camera_start_layout);
        mDoorbellGlyph = itemView.findViewById(R.id.video_card_camera_start_glyph);
        mDoorbellGlyph.setOnClickListener(v -> mDoorbellListener.startDoorbellStreamActivity());
    }

    void showCameraPreviewDefault(CameraListItem cameraDescriptor)
    {
        if (mDoorbellListener.hasStreamingPermission())
        {
            mDoorbellGlyphContainer.setVisibility(View.VISIBLE);
            mNoPermissionTextView.setVisibility(View.GONE);
            mDoorbellPreviewImage.setVisibility(View.VISIBLE);
            // A different camera clears the loaded flag, so its own thumbnail is fetched below
            // instead of keeping the previous one.
            boolean macDoesNotMatch = !mLastMacAddress.equals(cameraDescriptor.getMacAddress());
            if (macDoesNotMatch)
            {
                mLastMacAddress = cameraDescriptor.getMacAddress();
                mHaveShownImage = false;
            }

            if (cameraDescriptor.hasLiveVideoFrameThumbnailUrl())
            {
                if (!mHaveShownImage)
                {
                    // The loader is bound to the listener cast as a Fragment; a listener that is
                    // not a Fragment would throw here.
                    ImageLoader.DrawableImageLoader drawableImageLoader = AlarmMobile.getApplicationInstance().getUrlBuilder().getLiveVideoFrameUrl(cameraDescriptor.getLiveVideoFrameThumbnailUrl()).downloadDrawableWith((Fragment) mDoorbellListener);
                    drawableImageLoader.placeholder(R.drawable.video_card_default_camera_preview_darken);
                    drawableImageLoader.crossFade();
                    drawableImageLoader.darken();
                    drawableImageLoader.into(mDoorbellPreviewImage);
                    // Set as soon as the load starts, not when it finishes, so later binds of the
                    // same camera skip the download.
                    mHaveShownImage = true;
                }
            }
            else
            {
                // Without a thumbnail URL the placeholder is shown and mHaveShownImage is left
                // unchanged, so a URL that appears later will still be loaded.
                mDoorbellPreviewImage.setImageResource(R.drawable.video_card_default_camera_preview_darken);
            }
            mDoorbellGlyph.setContentDescription(itemView.getResources().getString(R.string.accessibility_doorbell_card_camera_name, cameraDescriptor.getCameraDescription()));
        }
        else
        {
            // Hides the glyph and preview. The permitted branch makes them visible again when this
            // holder is later bound with permission.
            showInsufficientStreamingPermissions();
        }
    }

    private void showInsufficientStreamingPermissions()
    {
        mDoorbellGlyphContainer.setVisibility(View.GONE);
        mNoPermissionTextView.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the preview's space in the layout while it is hidden.
        mDoorbellPreviewImage.setVisibility(View.INVISIBLE);
    }
}
