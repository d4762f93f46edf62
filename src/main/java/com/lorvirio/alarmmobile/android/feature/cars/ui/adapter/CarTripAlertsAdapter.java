/*
 * Shows a fixed list of trip alerts, one row each from a single layout, with a description, an
 * optional detail, a formatted time and an icon for the alert type. The list is given to the
 * constructor and no method replaces it, so there is one view type and onBindViewHolder can cast
 * every holder to ViewHolderItem.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.cars.util.CarUtils;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.TripAlertItem;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.List;

public class CarTripAlertsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Overwritten by the constructor, so the items passed there must not be null, because
     * getItemCount reads their size.
     */
    private List<TripAlertItem> mItems = new ArrayList<>();

    public CarTripAlertsAdapter(Context context, List<TripAlertItem> items) {
        mContext = context;
        // Stored by reference; later changes by the caller only appear on screen after this
        // adapter is notified.
        mItems = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.car_trip_alert_item, parent, false);

        return new ViewHolderItem(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        final TripAlertItem alertItem = getItem(i);

        // Safe because onCreateViewHolder only ever creates ViewHolderItem instances.
        ViewHolderItem viewHolderItem = (ViewHolderItem) viewHolder;
        viewHolderItem.mAlertDescription.setText(alertItem.getAlertDesc());

        // A null or empty detail hides the row with GONE. The other branch sets VISIBLE
        // explicitly, because a recycled holder may still be hidden from a previous alert.
        if (BaseStringUtils.isNullOrEmpty(alertItem.getAlertDetails())) {
            viewHolderItem.mAlertDetail.setVisibility(View.GONE);
        } else {
            viewHolderItem.mAlertDetail.setVisibility(View.VISIBLE);
            viewHolderItem.mAlertDetail.setText(alertItem.getAlertDetails());
        }

        viewHolderItem.mAlertDate.setText(CarUtils.getCarTroubleConditionsTimeFormatted(mContext, alertItem.getAlertDate()));
        // Picks the icon from the alert type id, then tints it on every bind so the drawable takes
        // the card text color.
        viewHolderItem.mAlertIcon.setImageDrawable(ContextCompat.getDrawable(mContext, CarUtils.getAlertIcon(alertItem.getAlertTypeId())));

        BaseBrandingUtils.setImageViewTint(viewHolderItem.mAlertIcon,  ContextCompat.getColor(mContext, R.color.card_text_color));
    }

    private TripAlertItem getItem(final int pos) {
        return mItems.get(pos);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Its view fields are read directly by the outer adapter's onBindViewHolder.
     */
    public class ViewHolderItem extends RecyclerView.ViewHolder {

        private TextView mAlertDescription;
        private TextView mAlertDetail;
        private TextView mAlertDate;
        private ImageView mAlertIcon;

        public ViewHolderItem(@NonNull View itemView) {
            super(itemView);

            mAlertDescription = itemView.findViewById(R.id.alert_description);
            mAlertDetail = itemView.findViewById(R.id.alert_detail);
            mAlertDate = itemView.findViewById(R.id.alert_date);
            mAlertIcon = itemView.findViewById(R.id.alert_icon);
        }

    }
}
