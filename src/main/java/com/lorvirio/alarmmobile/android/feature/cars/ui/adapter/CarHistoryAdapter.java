/*
 * Flattens a list of per-day trip groups into one RecyclerView row list. A day not in the expanded
 * set becomes a single collapsed row; an expanded day becomes a header row, one row per trip and a
 * footer row. Each element's view type is a layout resource id, so onCreateViewHolder inflates it
 * directly and picks the matching holder. Tapping a day header edits the row list in place and
 * sends per-row insert and remove notifications rather than rebuilding everything. Tapping a trip
 * row sends the whole day list and two indices to the listener. onAttachedToRecyclerView must run
 * before any header tap, because the animation check reads the stored RecyclerView.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.cars.businessobject.CarDayTrips;
import com.lorvirio.alarmmobile.android.feature.cars.businessobject.IndicatorItem;
import com.lorvirio.alarmmobile.android.feature.cars.ui.view.AlarmTextAlignmentWrapper;
import com.lorvirio.alarmmobile.android.feature.cars.ui.view.CarCollapsedDayElement;
import com.lorvirio.alarmmobile.android.feature.cars.ui.view.CarDayFooterElement;
import com.lorvirio.alarmmobile.android.feature.cars.ui.view.CarDayHeaderElement;
import com.lorvirio.alarmmobile.android.feature.cars.ui.view.CarHistoryElement;
import com.lorvirio.alarmmobile.android.feature.cars.ui.view.CarTripElement;
import com.lorvirio.alarmmobile.android.feature.cars.ui.view.CarTripIndicatorsView;
import com.lorvirio.alarmmobile.android.feature.cars.util.CarUtils;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.TripItem;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.android.view.AlarmTextView;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;

import java.util.ArrayList;
import java.util.List;

public class CarHistoryAdapter extends RecyclerView.Adapter<CarHistoryAdapter.BaseViewHolder> {

    /**
     * Set in onAttachedToRecyclerView and read by isAnimationRunning, so a header tap before
     * attachment would dereference null.
     */
    private RecyclerView mRecyclerView;

    private CarHistoryAdapterInterface mListener;

    /**
     * The rows on screen, where each list index is the adapter position. setAdapterItems rebuilds
     * it in full and toggleExpandedSection patches it row by row.
     */
    private List<CarHistoryElement> mDataset = new ArrayList<>();
    /**
     * The day list last passed to setAdapterItems, kept so trip clicks can pass it on and find a
     * day's index in it. It is null until that call.
     */
    private List<CarDayTrips> mCarDayTripsList;
    /**
     * Days currently shown expanded. Membership is tested with contains and indexOf, so it depends
     * on CarDayTrips equality. It is not cleared by setAdapterItems, so expansion carries over
     * when the data is refreshed.
     */
    private List<CarDayTrips> mExpandedDataset = new ArrayList<>();

    /**
     * Returns the live list itself, so changes made by the caller alter which days initElements
     * and toggles treat as expanded.
     */
    public List<CarDayTrips> getExpandedDataset() {
        return mExpandedDataset;
    }

    /**
     * Only replaces the set; visible rows keep their old shape until setAdapterItems rebuilds
     * them.
     */
    public void setExpandedDataset(final List<CarDayTrips> expandedDataset) {
        mExpandedDataset = expandedDataset;
    }

    private Context mContext;

    public CarHistoryAdapter(Context context) {
        mContext = context;
    }

    public void setListener(CarHistoryAdapterInterface listener) {
        mListener = listener;
    }

    /**
     * Example: day A not expanded and day B expanded with two trips gives [collapsed A, header B,
     * trip, trip, footer B], five rows. An empty input gives an empty list.
     */
    private List<CarHistoryElement> initElements(final List<CarDayTrips> carDayTripsList) {

        final List<CarHistoryElement> elements = new ArrayList<>();

        for (int i = 0; i < carDayTripsList.size(); i++) {
            final CarDayTrips currentCarDayTrips = carDayTripsList.get(i);
            if (!mExpandedDataset.contains(currentCarDayTrips)) {
                elements.add(new CarCollapsedDayElement(currentCarDayTrips));
            } else {
                elements.add(new CarDayHeaderElement(currentCarDayTrips));
                for (final TripItem item: currentCarDayTrips.getTripList()) {
                    elements.add(new CarTripElement(item, currentCarDayTrips));
                }
                elements.add(new CarDayFooterElement(currentCarDayTrips));
            }
        }

        return elements;
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    @NonNull
    @Override
    public CarHistoryAdapter.BaseViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        // viewType is itself the layout id returned by getItemViewType, so it is inflated as-is.
        final View v = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);

        switch (viewType) {
            case R.layout.car_history_collapsed:
                return new ViewHolderCollapsed(v);
            case R.layout.car_history_header:
                return new ViewHolderHeader(v);
            case R.layout.car_history_footer:
                return new ViewHolderFooter(v);
            case R.layout.car_history_item:
                return new ViewHolderItem(v);
            default:
                // Fails fast on any view type other than the four row layouts.
                throw new RuntimeException("there is no type that matches the type "
                        + viewType + " + make sure you're using types correctly");
        }

    }

    @Override
    public void onBindViewHolder(@NonNull final BaseViewHolder baseViewHolder, final int i) {

        baseViewHolder.bind(getItem(i));
    }

    @Override
    public int getItemViewType(final int position) {
        return mDataset.get(position).getViewType();
    }

    private CarHistoryElement getItem(final int pos) {
        return mDataset.get(pos);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * The rows are rebuilt before the notify, so the RecyclerView reads the new count and types. A
     * full notifyDataSetChanged is used because the whole list is replaced.
     */
    public void setAdapterItems(final List<CarDayTrips> carDayTripsList) {
        mDataset = initElements(carDayTripsList);
        mCarDayTripsList = carDayTripsList;
        notifyDataSetChanged();
    }

    /**
     * headerPosition must be the current index of this day's collapsed or header row. Each change
     * to mDataset is followed at once by its notify call, so the RecyclerView's positions match
     * the list at every step. Expanding a header at 3 with two trips inserts trips at 4 and 5 and
     * the footer at 6; collapsing it removes three rows, all at position 4.
     */
    private void toggleExpandedSection(final int headerPosition, final CarDayTrips carDayTrips) {

        // Taps made while an item animation runs are dropped, not queued, so structural changes
        // never overlap an animation that is still in progress.
        if (isAnimationRunning()) {
            return;
        }

        if (mExpandedDataset.contains(carDayTrips)) {

            mExpandedDataset.remove(carDayTrips);

            // collapse by removing the trips and footer element
            for (int i = 0; i < carDayTrips.getTripList().size(); i++) {
                // Always removes at headerPosition + 1, because each removal shifts the next trip
                // up into that slot.
                mDataset.remove(headerPosition + 1);
                notifyItemRemoved(headerPosition + 1);
            }

            // With the trips gone, the footer now sits directly below the header.
            mDataset.remove(headerPosition + 1);
            notifyItemRemoved(headerPosition + 1);

            // replace header with collapsed element
            mDataset.set(headerPosition, new CarCollapsedDayElement(carDayTrips));
            // The row at headerPosition now has a different view type, so notifyItemChanged makes
            // it rebind with the collapsed layout.
            notifyItemChanged(headerPosition);

        } else {

            // Replaces the collapsed row in place with a header row, which has a different layout.
            mDataset.set(headerPosition, new CarDayHeaderElement(carDayTrips));
            notifyItemChanged(headerPosition);

            // Advanced before each insert, so trips land at headerPosition + 1, + 2, and so on, in
            // getTripList order.
            int openItemPos = headerPosition;

            for (final TripItem item: carDayTrips.getTripList()) {
                openItemPos++;
                mDataset.add(openItemPos, new CarTripElement(item, carDayTrips));
                notifyItemInserted(openItemPos);
            }

            // openItemPos is the last trip's position, or headerPosition when the day has no
            // trips, so the footer goes right after it.
            mDataset.add(openItemPos + 1, new CarDayFooterElement(carDayTrips));
            notifyItemInserted(openItemPos + 1);

            // Keeps the expanded set in step with the rows, so a later initElements rebuilds this
            // day expanded.
            mExpandedDataset.add(carDayTrips);
        }
    }

    /**
     * Returns false when the RecyclerView has no item animator.
     */
    private boolean isAnimationRunning() {

        final RecyclerView.ItemAnimator itemAnimator = mRecyclerView.getItemAnimator();

        return itemAnimator != null && itemAnimator.isRunning();
    }

    /**
     * Inner, not static, so every holder can reach mContext, mDataset, mListener and
     * toggleExpandedSection.
     */
    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(@NonNull final View itemView) {
            super(itemView);
        }

        /**
         * Called on each bind, including when a recycled holder is reused, so every implementation
         * must overwrite all the state it shows.
         */
        abstract void bind(final CarHistoryElement carHistoryElement);

    }

    /**
     * Reuses the header holder's date and indicator binding through super.bind, then adds its own
     * click target and alert icon.
     */
    public class ViewHolderCollapsed extends ViewHolderHeader {

        private ConstraintLayout mHeaderContainer;
        private ImageView mAlertIcon;

        public ViewHolderCollapsed(@NonNull final View itemView) {
            super(itemView);
            final ImageView arrowImg = itemView.findViewById(R.id.arrow_expand);
            mHeaderContainer = itemView.findViewById(R.id.header_collapsed);
            // TalkBack announces the row's action as expand; the header holder sets collapse for
            // its container.
            AccessibilityExtensionsKt.setTalkBackActionDescription(mHeaderContainer, mContext.getString(R.string.car_accessibility_expand));

            BaseBrandingUtils.setImageViewTint(arrowImg, ContextCompat.getColor(mContext, R.color.car_arrow_gray));

            mAlertIcon = itemView.findViewById(R.id.alert_icon);
            BaseBrandingUtils.setImageViewTint(mAlertIcon, ContextCompat.getColor(mContext, R.color.car_alerts_red));
        }

        @Override
        public void bind(final CarHistoryElement collapsedElement) {

            super.bind(collapsedElement);

            mHeaderContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The row's index is looked up when it is tapped, not at bind time, because
                    // expanding or collapsing other days moves rows without rebinding this one.
                    // indexOf returns -1 once the element has left mDataset, for example after
                    // setAdapterItems, and the tap is then ignored.
                    int headerIndex = mDataset.indexOf(collapsedElement);

                    if (headerIndex != -1) {
                        toggleExpandedSection(headerIndex, collapsedElement.getCarDayTrips());
                    }
                }
            });

            // Shown when the day has any alerts. INVISIBLE keeps the icon's space in the layout.
            mAlertIcon.setVisibility(collapsedElement.getCarDayTrips().getAlerts() > 0 ? View.VISIBLE : View.INVISIBLE);
        }

    }

    public class ViewHolderHeader extends BaseViewHolder {

        private View mHeaderContainer;
        private AlarmTextView mHeaderDate;
        private CarTripIndicatorsView mIndicatorsView;

        public ViewHolderHeader(@NonNull final View itemView) {
            super(itemView);

            // The arrow and the header container may be absent, and the null checks let this
            // holder work with layouts that lack them.
            final ImageView arrowImg = itemView.findViewById(R.id.arrow_collapse);
            if (arrowImg != null) {
                BaseBrandingUtils.setImageViewTint(arrowImg, ContextCompat.getColor(mContext, R.color.car_arrow_gray));
            }

            mHeaderContainer = itemView.findViewById(R.id.header);
            if (mHeaderContainer != null) {
                AccessibilityExtensionsKt.setTalkBackActionDescription(mHeaderContainer, mContext.getString(R.string.car_accessibility_collapse));
            }
            mHeaderDate = itemView.findViewById(R.id.header_date);
            mIndicatorsView = itemView.findViewById(R.id.indicators);
        }

        @Override
        void bind(CarHistoryElement headerElement) {
            // Formats the day's date for display; a separate formatter below builds its spoken
            // content description.
            final String dayString = CarUtils.getCarTripDateFormattedForTripsList(mContext, headerElement.getCarDayTrips().getDate().getTime());

            if (mHeaderContainer != null) {
                mHeaderContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        int headerIndex = mDataset.indexOf(headerElement);

                        if (headerIndex != -1) {
                            toggleExpandedSection(headerIndex, headerElement.getCarDayTrips());
                        }
                    }
                });
            }

            mHeaderDate.setText(dayString);
            mHeaderDate.setContentDescription(CarUtils.getCarTripHeaderDateFormatted(mContext, headerElement.getCarDayTrips().getDate()));

            // Collects one spoken fragment for each known metric, in the same order as the
            // indicator tiles.
            StringBuilder contentDescription = new StringBuilder();

            ArrayList<IndicatorItem> indicatorItems = new ArrayList<IndicatorItem>();

            // Duration
            if (!CarUtils.isUnknownInfo((double) headerElement.getCarDayTrips().getDuration())) {
                final String totalDurationFormatted = AlarmDateUtils.getHoursAndMinutes(mContext, headerElement.getCarDayTrips().getDuration());
                indicatorItems.add(new IndicatorItem(R.drawable.icn_timer, mContext.getString(R.string.car_trip_duration), totalDurationFormatted));

                contentDescription.append(mContext.getString(R.string.car_accessibility_trip_duration, AlarmDateUtils.getTalkBackHoursAndMinutes(mContext, headerElement.getCarDayTrips().getDuration())));
            }

            // Fuel Used
            if (!CarUtils.isUnknownInfo(headerElement.getCarDayTrips().getFuelConsumed())) {
                final String fuelConsumedFormatted = CarUtils.getCarFuelUsedDailyTrip(mContext, headerElement.getCarDayTrips().getFuelConsumed(), headerElement.getCarDayTrips().getDistanceUnit());
                indicatorItems.add(new IndicatorItem(R.drawable.icn_car_fuel, mContext.getString(R.string.car_fuel_used), fuelConsumedFormatted));

                contentDescription.append(mContext.getString(R.string.car_accessibility_fuel_used, fuelConsumedFormatted));
            }

            // Distance
            if (!CarUtils.isUnknownInfo(headerElement.getCarDayTrips().getDistance())) {
                final String distanceFormatted = CarUtils.getCarTripDistance(mContext, headerElement.getCarDayTrips().getDistance(), headerElement.getCarDayTrips().getDistanceUnit());
                indicatorItems.add(new IndicatorItem(R.drawable.icn_car_trip_distance, mContext.getString(R.string.car_distance), distanceFormatted));
                contentDescription.append(mContext.getString(R.string.car_accessibility_distance, distanceFormatted));
            }

            // Efficiency
            if (!CarUtils.isUnknownInfo(headerElement.getCarDayTrips().getEfficiency())) {
                final String efficiencyFormatted = CarUtils.getCarEfficiency(mContext, headerElement.getCarDayTrips().getEfficiency(), headerElement.getCarDayTrips().getDistanceUnit());
                indicatorItems.add(new IndicatorItem(R.drawable.icn_car_efficiency, mContext.getString(R.string.car_efficiency), efficiencyFormatted));
                contentDescription.append(mContext.getString(R.string.car_accessibility_efficiency, efficiencyFormatted));
            }

            // The indicators view is optional; when it is absent, the tiles and the description
            // built above are discarded.
            if (mIndicatorsView != null) {
                mIndicatorsView.setElements(indicatorItems);
                mIndicatorsView.setContentDescription(contentDescription.toString());
            }
        }
    }

    /**
     * Binds one trip row. Every access casts the element to CarTripElement, so this holder must
     * only receive trip elements.
     */
    public class ViewHolderItem extends BaseViewHolder {

        private AlarmTextAlignmentWrapper mHistoryDate;
        private AlarmTextAlignmentWrapper mHistoryTimeDuration;
        private AlarmTextAlignmentWrapper mHistoryDistance;
        private ImageView mAlertIcon;
        private LinearLayout mRowContainer;

        public ViewHolderItem(@NonNull final View itemView) {
            super(itemView);

            mHistoryDate = itemView.findViewById(R.id.history_date);
            mHistoryTimeDuration = itemView.findViewById(R.id.history_time_duration);
            mHistoryDistance = itemView.findViewById(R.id.history_distance);
            mRowContainer = itemView.findViewById(R.id.item);

            mAlertIcon = itemView.findViewById(R.id.alert_icon);
            BaseBrandingUtils.setImageViewTint(mAlertIcon, ContextCompat.getColor(mContext, R.color.car_alerts_red));

            final ImageView arrowImg = itemView.findViewById(R.id.arrow_trip_details);
            BaseBrandingUtils.setImageViewTint(arrowImg, ContextCompat.getColor(mContext, R.color.car_arrow_gray));
        }

        @Override
        void bind(final CarHistoryElement tripElement) {

            String startTime = CarUtils.getCarTripTimeFormatted(mContext, ((CarTripElement) tripElement).getTripItem().getStartTimeUTC());
            mHistoryDate.setText(startTime);

            String duration = AlarmDateUtils.getHoursAndMinutes(mContext, ((CarTripElement) tripElement).getTripItem().getDuration());
            mHistoryTimeDuration.setText(duration);

            // The alert icon is visible when the trip has at least one alert and invisible
            // otherwise.
            mAlertIcon.setVisibility(((CarTripElement) tripElement).getTripItem().getTripAlertsList().size() > 0 ? View.VISIBLE : View.INVISIBLE);

            String distance = CarUtils.getCarTripDistance(mContext, ((CarTripElement) tripElement).getTripItem().getDistance(), ((CarTripElement) tripElement).getTripItem().getDistanceUnits());
            mHistoryDistance.setText(distance);

            // Gives TalkBack one spoken summary of time, duration and distance, plus a label for
            // the row's tap action.
            AccessibilityExtensionsKt.setTalkBackActionDescription(mRowContainer, mContext.getString(R.string.car_accessibility_history_trip_time_duration_distance, startTime, AlarmDateUtils.getTalkBackHoursAndMinutes(mContext, ((CarTripElement) tripElement).getTripItem().getDuration()), distance), mContext.getString(R.string.car_accessibility_history_trip_time_duration_distance_action));

            mRowContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // Both indices are found by equality lookup and are -1 if the trip or the
                        // day is no longer in the list.
                        int tripItemIndex = tripElement.getCarDayTrips().getTripList().indexOf(((CarTripElement) tripElement).getTripItem());
                        int carDayTripIndex = mCarDayTripsList.indexOf(tripElement.getCarDayTrips());
                        // The cast requires setAdapterItems to have been given an ArrayList; any
                        // other List type throws here on tap.
                        mListener.showTripDetails((ArrayList<CarDayTrips>) mCarDayTripsList, tripItemIndex, carDayTripIndex);
                    }
                }
            });
        }
    }

    /**
     * The footer has nothing to bind; its layout content is all static.
     */
    public class ViewHolderFooter extends BaseViewHolder {

        public ViewHolderFooter(@NonNull final View itemView) {
            super(itemView);
        }

        @Override
        void bind(final CarHistoryElement dataItem) {

        }
    }
}
