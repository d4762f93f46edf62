/*
 * Holds the view for one list item. At creation it tints the item's background with the theme
 * color. On each bind it shows a progress bar while the container has no full bitmap, or the
 * thumbnail plus a click handler that reports the container to the listener.
 */
package com.alronex.graphicblender.image.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alronex.graphicblender.R;
import com.alronex.graphicblender.image.model.BitmapContainer;

class ImageViewHolder extends RecyclerView.ViewHolder {

    private final ImageView imageView;
    private final ProgressBar progressBar;

    ImageViewHolder(View itemView, int imageBackgroundColor) {
        super(itemView);

        // Set image background color retrieved from theme
        ConstraintLayout parentLayout = itemView.findViewById(R.id.parent_layout);
        // The cast needs the parent_layout background to be a GradientDrawable, or construction
        // throws a ClassCastException.
        GradientDrawable drawable = (GradientDrawable) parentLayout.getBackground();
        drawable.setColor(imageBackgroundColor);

        imageView = itemView.findViewById(R.id.image_image_view);
        progressBar = itemView.findViewById(R.id.image_progress_bar);
    }

    void bind(final BitmapContainer bitmapContainer, final ImageAdapter.ImageSelectedListener listener) {
        // The loading state depends on the full bitmap even though the thumbnail is what gets
        // drawn; the placeholders built in GetBitmapsRequest leave both null.
        if (bitmapContainer.getBitmap() == null) {
            imageView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);

            imageView.setImageBitmap(bitmapContainer.getThumbnailBitmap());

            // The listener is set again on each bind, so a recycled view reports the container it
            // now shows; in the loading branch the image view is hidden instead.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onImageSelected(bitmapContainer);
                }
            });
        }
    }
}
