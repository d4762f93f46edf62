/*
 * Passes a click on a thumbnail card to the holder's item listener, with the holder's adapter
 * position at the moment of the click.
 */
package com.lorvirio.module.dsplayer.adapter;

import android.view.View;

class ClickForwarder implements View.OnClickListener {

    final ThumbnailViewHolder holder;

    ClickForwarder(ThumbnailViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // Notificamos al clickListener el pulsado de la imagen
        holder.clickListener.onItemClick(holder.getAdapterPosition());
    }
}
