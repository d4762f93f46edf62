/*
 * Holds one image cell: an ImageView, an optional card behind it whose background colour marks
 * selection, and a progress bar handed to the loader. loadImage delegates fetching to
 * ImageSensorUtils and then sets the TalkBack description and action text.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.view;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.imagesensor.util.ImageSensorUtils;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.view.BrandedProgressBar;

public class ImageRecyclerViewHolder extends RecyclerView.ViewHolder {

    private BrandedProgressBar mProgressBar;
    private ImageView mThumbnailImageView;
    private CardView mImageThumbnailHolder;

    public ImageRecyclerViewHolder(final View view, final ImageView.ScaleType scaleType) {
        super(view);
        mThumbnailImageView = view.findViewById(R.id.thumbnail_image);
        // The scale type is fixed once per holder, so every cell the adapter creates shares it.
        mThumbnailImageView.setScaleType(scaleType);
        mImageThumbnailHolder = view.findViewById(R.id.image_thumbnail_holder);
        mProgressBar = view.findViewById(R.id.thumbnail_progress_bar);
    }

    public ImageView getImage() {
        return mThumbnailImageView;
    }

    public void setToInitialState() {
        // The card id may be absent from the inflated layout, in which case findViewById returned
        // null and both colour setters do nothing.
        if (mImageThumbnailHolder != null) {
            mImageThumbnailHolder.setCardBackgroundColor(
                    ContextCompat.getColor(mImageThumbnailHolder.getContext(), R.color.background_surface));
        }
    }

    public void setToSelectedState() {
        if (mImageThumbnailHolder != null) {
            mImageThumbnailHolder.setCardBackgroundColor(itemView.getContext().getResources().getColor(R.color.adc_accent_blue));
        }
    }

    public BrandedProgressBar getProgressBar() {
        return mProgressBar;
    }

    public void loadImage(AlarmFragment fragment, long eventId, int imageIndex, boolean isThumbnail) {
        ImageSensorUtils.loadImage(fragment, eventId, imageIndex, getProgressBar(), getImage(), isThumbnail);

        mThumbnailImageView.setContentDescription(
                itemView.getResources().getString(R.string.accessibility_image_n_from_sensor, imageIndex));
        AccessibilityExtensionsKt.setTalkBackActionDescription(mThumbnailImageView,
                itemView.getResources().getString(R.string.accessibility_view_the_image));
    }
}
