/*
 * Holds one thumbnail card, fills its image and progress bar from a DSEvent, and sends clicks to
 * the adapter's listener through a ClickForwarder.
 */
package com.lorvirio.module.dsplayer.adapter;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.module.dsplayer.R;
import com.lorvirio.module.dsplayer.model.DSEvent;
import com.lorvirio.module.dsplayer.util.image.ImageRequestFactory;
import com.lorvirio.module.dsplayer.view.DSProgressBar;
import com.bumptech.glide.Glide;

class ThumbnailViewHolder extends RecyclerView.ViewHolder {

    private final ImageView thumbnail;
    private final ImageRequestFactory imageLoader;
    final ThumbnailAdapter.ItemClickListener clickListener;
    private final DSProgressBar progressBar;

    ThumbnailViewHolder(View itemView,
                        ThumbnailAdapter.ItemClickListener clickListener,
                        ImageRequestFactory imageLoader) {

        super(itemView);

        // Referenciamos los componentes de la tarjeta
        thumbnail = itemView.findViewById(R.id.thumbNail);
        progressBar = itemView.findViewById(R.id.progressBar);

        this.clickListener = clickListener;
        this.imageLoader = imageLoader;
    }

    void bind(DSEvent item) {
        // Any pending Glide load on this recycled view is cleared first, so a late result for an
        // earlier item cannot overwrite this one. An in-memory bitmap is used before the URL, and
        // a URL that URLUtil rejects, including null, falls back to a plain black drawable.
        Glide.with(itemView.getContext()).clear(thumbnail);
        // Si thumbnail existe lo usamos, en caso contrario usamos la url
        if(item.getThumbnail() == null) {
            // Si la url no es correcta pintamos un color negro por defecto
            if(URLUtil.isValidUrl(item.getThumbUrl()))
                imageLoader.load(
                        Glide.with(itemView.getContext()), item.getThumbUrl())
                        .into(thumbnail);
            else thumbnail.setImageDrawable(new ColorDrawable(itemView.getResources().getColor(R.color.default_black)));
        }
        else thumbnail.setImageBitmap(item.getThumbnail());

        // Actualizamos el estado
        progressBar.setProgress(item.getProgress());

        // The listener is set again on every full bind, and the forwarder reads the adapter
        // position only when clicked, so a moved item still reports its current index.
        itemView.setOnClickListener(new ClickForwarder(this));
    }

    /**
     * Used for payload binds; the image and the click listener are left as they are.
     */
    void bindProgress(DSEvent item) {
        progressBar.setProgress(item.getProgress());
    }

}
