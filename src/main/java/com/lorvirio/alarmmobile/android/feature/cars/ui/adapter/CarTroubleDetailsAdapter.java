package com.lorvirio.alarmmobile.android.feature.cars.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.cars.util.CarUtils;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarErrorCodeItem;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This class will show the cars error code along with details
 */

public class CarTroubleDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced by the constructor with the caller's list, which is used without copying; later
     * changes to that list show up here.
     */
    private List<CarErrorCodeItem> mItems = new ArrayList<>();

    private Context mContext;

    private CarErrorAdapterInterface mListener;

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // we provide access to all the views for a data item in a view holder
    public class ViewHolderItem extends RecyclerView.ViewHolder {

        private TextView mErrorDescription;
        private TextView mErrorDetail;
        private TextView mErrorDate;


        private TextView mLearnMore;

        public ViewHolderItem(View itemView) {
            super(itemView);

            mErrorDescription = (TextView) itemView.findViewById(R.id.error_description);
            mErrorDetail = (TextView) itemView.findViewById(R.id.error_detail);
            mErrorDate = (TextView) itemView.findViewById(R.id.error_date);
            mLearnMore = (TextView) itemView.findViewById(R.id.error_learn_more);
        }

        public void bind(final CarErrorCodeItem dataItem) {
            // The error code is formatted into a string resource rather than shown raw.
            mErrorDescription.setText(mContext.getString(R.string.cars_error_code, dataItem.getErrorCode()));

            // Null or empty details hide the line; the else branch restores visibility for
            // recycled rows.
            if (BaseStringUtils.isNullOrEmpty(dataItem.getErrorDetails())) {
                mErrorDetail.setVisibility(View.GONE);
            } else {
                mErrorDetail.setVisibility(View.VISIBLE);
                mErrorDetail.setText(dataItem.getErrorDetails());
            }

            mErrorDate.setText(CarUtils.getCarTroubleDetailDateAndTimeFormatted(mContext, dataItem.getErrorDateUtc()));

            mLearnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No null check here, unlike the trouble conditions adapter, so a listener
                    // must be passed in.
                    mListener.searchInBrowser(dataItem.getErrorCode());
                }
            });
        }
    }

    public CarTroubleDetailsAdapter(Context context, List<CarErrorCodeItem> dataset, CarErrorAdapterInterface listener) {
        mContext = context;
        mItems = dataset;
        mListener = listener;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only one row layout exists, so viewType is ignored.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.car_trouble_detail_item, parent, false);

        return new ViewHolderItem(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CarErrorCodeItem dataItem = getItem(position);
        ((ViewHolderItem)holder).bind(dataItem);
    }

    private CarErrorCodeItem getItem(int position) {
        return mItems.get(position);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
