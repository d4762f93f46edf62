/*
 * Shows a list of BitmapContainer items in a RecyclerView and passes taps back through
 * ImageSelectedListener. The constructor reads one background color from the theme, and every view
 * holder it creates gets that color. The backing list is handed out by getImages, so callers fill
 * or change it and then notify the adapter themselves. Item ids come from each container's stored
 * position, so that value should be unique within the list.
 */
package com.alronex.graphicblender.image.adapter;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alronex.graphicblender.R;
import com.alronex.graphicblender.image.model.BitmapContainer;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageViewHolder> {

    /**
     * Returned as-is by getImages, so outside changes here must be followed by a notify call for
     * the list to redraw.
     */
    private final List<BitmapContainer> images = new ArrayList<>();
    private final int imageBackgroundColor;
    private final ImageSelectedListener imageSelectedListener;

    public ImageAdapter(Resources.Theme theme, ImageSelectedListener imageSelectedListener) {
        this.imageSelectedListener = imageSelectedListener;

        // Image background color, retrieved from theme
        int[] attributesArray = new int[] {R.attr.blenderOverlayImageBackgroundColor};
        TypedArray a = theme.obtainStyledAttributes(attributesArray);
        // Falls back to 0, a fully transparent color, when the theme does not define the
        // attribute.
        imageBackgroundColor = a.getInt(0, 0);
        a.recycle();

        // Ids then come from getItemId, so RecyclerView can keep an item's view across data
        // changes while the container's position value stays the same.
        setHasStableIds(true);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.overlay_image_item, parent, false),
                imageBackgroundColor);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        holder.bind(images.get(position), imageSelectedListener);
    }

    @Override
    public long getItemId(int position) {
        // Uses the container's own position field rather than the adapter index, and the two can
        // differ once items have been removed from the list.
        return images.get(position).getPosition();
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public List<BitmapContainer> getImages() {
        return images;
    }

    public interface ImageSelectedListener {
        void onImageSelected(BitmapContainer bitmapContainer);
    }
}
