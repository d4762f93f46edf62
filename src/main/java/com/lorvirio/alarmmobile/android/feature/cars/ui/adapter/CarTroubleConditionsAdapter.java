/*
 * Lists the trouble conditions of every car in a RecyclerView as a flat sequence of rows: a header
 * with the car name, one row per issue, then a footer. The constructor and setAdapterItems flatten
 * the car list into CarIssueElement objects. Each element reports its layout resource id as its
 * view type, which onCreateViewHolder uses both to inflate the row and to pick the matching
 * holder. Item holders read the shared context for text and icons, and pass a tapped issue to the
 * listener supplied at construction.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.cars.util.CarUtils;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarIssueItem;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarItem;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This class will show the trouble conditions of each car, grouped under a header per car
 */

public class CarTroubleConditionsAdapter extends RecyclerView.Adapter<CarTroubleConditionsAdapter.BaseViewHolder> {

    /**
     * Flattened rows in display order. Every position index used by the RecyclerView refers to
     * this list, and the list is only rebuilt through initElements.
     */
    private List<CarIssueElement> mItems = new ArrayList<>();

    private Context mContext;

    private CarTroubleAdapterInterface mListener;

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // we provide access to all the views for a data item in a view holder
    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View v) {
            super(v);
        }

        /**
         * Each holder casts the element to the subclass its own layout was inflated for, so the
         * view type and the element type must always agree.
         */
        abstract void bind(CarIssueElement element);
    }

    /**
     * Row model whose view type is a layout resource id. This lets getItemViewType, inflation and
     * holder selection share one value without a separate mapping table.
     */
    private abstract class CarIssueElement {
        public abstract int getViewType();
    }

    private class IssueHeaderElement extends CarIssueElement {

        private String mName;

        public IssueHeaderElement(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }

        @Override
        public int getViewType() {
            return R.layout.car_issue_header;
        }
    }

    private class IssueElement extends CarIssueElement {

        private CarIssueItem mIssueItem;

        public IssueElement(CarIssueItem item) {
            mIssueItem = item;
        }

        public CarIssueItem getIssueItem() {
            return mIssueItem;
        }

        @Override
        public int getViewType() {
            return R.layout.car_issue_item;
        }
    }

    /**
     * Carries no data; it only closes a car's group of rows.
     */
    private class IssueFooterElement extends CarIssueElement {

        @Override
        public int getViewType() {
            return R.layout.car_issue_footer;
        }
    }

    public class ViewHolderHeader extends BaseViewHolder {

        private TextView mHeaderCarName;

        public ViewHolderHeader(View v) {
            super(v);

            mHeaderCarName = v.findViewById(R.id.header_car_name);
        }

        @Override
        void bind(CarIssueElement element) {
            // The cast holds because this holder is only created for the header layout, and only
            // IssueHeaderElement reports that layout.
            IssueHeaderElement headerElement = (IssueHeaderElement) element;
            mHeaderCarName.setText(headerElement.getName());
        }
    }

    public class ViewHolderItem extends BaseViewHolder {

        private ConstraintLayout mRowContainer;
        private TextView mIssueDescription;
        private TextView mIssueDetails;
        private ImageView mArrowErrorCodeDetails;
        private ImageView mIssueIcon;


        public ViewHolderItem(View itemView) {
            super(itemView);

            mRowContainer = (ConstraintLayout) itemView.findViewById(R.id.car_issue_item_container);

            mIssueDescription = (TextView) itemView.findViewById(R.id.car_issue_description);
            mIssueDetails = (TextView) itemView.findViewById(R.id.car_issue_details);
            mArrowErrorCodeDetails = (ImageView) itemView.findViewById(R.id.arrow_error_code_details);
            mIssueIcon = (ImageView) itemView.findViewById(R.id.car_issue_icon);
        }

        @Override
        void bind(final CarIssueElement element) {
            IssueElement itemElement = (IssueElement) element;

            CarIssueItem dataItem = itemElement.getIssueItem();
            mIssueDescription.setText(dataItem.getIssueDesc());

            // Some trouble conditions don't have details, so we will hide this view in that scenario
            if (dataItem.getIssueTypeId() == 43 || dataItem.getIssueTypeId() == 15) {
                mIssueDetails.setVisibility(View.GONE);
            } else {
                mIssueDetails.setVisibility(View.VISIBLE);
                mIssueDetails.setText(CarUtils.getCarTroubleDetailDateAndTimeFormatted(mContext, dataItem.getIssueDate()));
            }

            // The icon is chosen by issue type id. It is then tinted with the card text colour, so
            // the drawable's own colour does not show.
            mIssueIcon.setImageDrawable(ContextCompat.getDrawable(mContext, CarUtils.getTroubleConditionIcon(dataItem.getIssueTypeId())));
            BaseBrandingUtils.setImageViewTint(mIssueIcon, ContextCompat.getColor(mContext, R.color.card_text_color));

            // Holders are recycled, so every bind replaces the click listener with one for the
            // current element. mListener is read at click time, and a null listener makes the tap
            // do nothing.
            mRowContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.showIssueDetails(((IssueElement)element).getIssueItem());
                    }
                }
            });

            // The arrow appears only when the issue has error codes, which marks the rows that
            // have more detail to show.
            mArrowErrorCodeDetails.setVisibility(dataItem.isErrorCodeListEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    public class ViewHolderFooter extends BaseViewHolder {

        public ViewHolderFooter(View itemView) {
            super(itemView);
        }

        @Override
        void bind(CarIssueElement element) {
            // no binding to do
        }
    }

    public CarTroubleConditionsAdapter(Context context, List<CarItem> dataset, CarTroubleAdapterInterface listener) {
        mContext = context;
        // The rows are built before the listener is stored. Building does not use the listener, so
        // this order has no effect.
        mItems = initElements(dataset);
        mListener = listener;
    }

    /**
     * Cars whose issue list is null add no rows at all. A car with an empty but non-null list
     * still gets a header and a footer. For example, car A with two issues and car B with a null
     * list give four rows: header A, issue, issue, footer.
     */
    private List<CarIssueElement> initElements(List<CarItem> carItems) {
        List<CarIssueElement> elements = new ArrayList<>();

        for (CarItem carItem : carItems) {

            if(carItem.getIssuesList() != null){
                elements.add(new IssueHeaderElement(carItem.getName()));

                for (CarIssueItem item: carItem.getIssuesList()) {
                    elements.add(new IssueElement(item));
                }

                elements.add(new IssueFooterElement());
            }
        }

        return elements;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is the layout resource id itself, so it can be inflated directly without a
        // lookup.
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        switch (viewType) {
            case R.layout.car_issue_header:
                return new ViewHolderHeader(v);
            case R.layout.car_issue_item:
                return new ViewHolderItem(v);
            case R.layout.car_issue_footer:
                return new ViewHolderFooter(v);
            default:
                // This is reached only if an element reports a layout that has no holder here.
                throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure you're using types correctly");
        }
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        holder.bind(getItem(position));
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).getViewType();
    }

    private CarIssueElement getItem(int position) {
        return mItems.get(position);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * The full list is rebuilt from scratch and a full refresh is requested, so no item-level
     * animations run.
     */
    public void setAdapterItems(List<CarItem> carItems){
        mItems = initElements(carItems);
        notifyDataSetChanged();
    }
}
