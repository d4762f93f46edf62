/*
 * Shows a list of DSEvent items as thumbnail cards in a RecyclerView. The view type chosen for
 * each item sets the card's aspect ratio when a holder is created. A full bind loads the image,
 * while a bind that carries any payload only redraws the progress bar. Clicks reach the given
 * listener through each holder.
 */
package com.lorvirio.module.dsplayer.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.module.dsplayer.R;
import com.lorvirio.module.dsplayer.model.DSEvent;
import com.lorvirio.module.dsplayer.util.image.ImageRequestFactory;

import java.util.ArrayList;
import java.util.List;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailViewHolder> {

    private final ArrayList<DSEvent> items;
    private final ItemClickListener clickListener;
    private final ImageRequestFactory imageLoader;

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public ThumbnailAdapter(ArrayList<DSEvent> items, ItemClickListener clickListener, ImageRequestFactory imageLoader) {
        this.items = items;
        this.clickListener = clickListener;
        this.imageLoader = imageLoader;
    }

    @Override
    public void onBindViewHolder(@NonNull ThumbnailViewHolder holder, int position) {
        DSEvent item = items.get(position);
        if(item != null) {
            holder.bind(item);
        }
    }

    /**
     * A non-empty payload list marks a partial update, so only the progress bar is redrawn and the
     * image is not reloaded; with no payload the full bind runs.
     */
    @Override
    public void onBindViewHolder(@NonNull ThumbnailViewHolder holder, int position,
                                 @NonNull List<Object> payloads) {

        if(payloads.size() == 0)
            onBindViewHolder(holder, position);
        else {
            DSEvent item = items.get(position);
            if(item != null) {
                holder.bindProgress(item);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * An item with a media URL gets type 1. An item without one gets type 2 when its type is
     * "imageSensor" and type 0 otherwise.
     */
    @Override
    public int getItemViewType(int position) {
        DSEvent item = items.get(position);

        if(item.getMediaUrl() == null) {
            if("imageSensor".equals(item.getType())) return 2;

            return 0;
        } else {
            return 1;
        }

    }

    @NonNull
    @Override
    public ThumbnailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        String ratio;

        // Type 0 cards use a 1:2 ratio and types 1 and 2 use 5:4; any other type throws.
        switch (viewType) {
            case 0:
                ratio = "1:2";
                break;

            case 1:
            case 2:
                ratio = "5:4";
                break;

            default:
                throw new IllegalArgumentException("Unknown view type");
        }

        ConstraintLayout layout = (ConstraintLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.scrubber_card_layout, parent, false);

        // The ratio is set on a copy of the inflated layout's constraints and applied back, so
        // each holder keeps the ratio of the type it was created for.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(layout);
        constraintSet.setDimensionRatio(R.id.card_view, ratio);
        constraintSet.applyTo(layout);

        return new ThumbnailViewHolder(layout, clickListener, imageLoader);
    }

}
