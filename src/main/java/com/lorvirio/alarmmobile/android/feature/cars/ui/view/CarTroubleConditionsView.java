/*
 * Wraps an already inflated trouble-conditions header, without being a View itself, and keeps it
 * in step with a car's issue list. refreshTroubleConditions shows the header only when issues
 * exist, titles it and installs a click handler. A click picks a fragment and hands it to the
 * listener, which decides how to show it.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.cars.ui.fragment.CarTroubleConditionsFragment;
import com.lorvirio.alarmmobile.android.feature.cars.ui.fragment.CarTroubleDetailsFragment;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarIssueItem;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarItem;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;

import java.util.List;

public class CarTroubleConditionsView {

    private LinearLayout mHeaderTroubleContainer;
    private TextView mHeaderTroubleTitle;
    private ImageView mMoreImage;

    private Context mContext;
    private OnTroubleConditionsViewClickedListener mListener;

    public CarTroubleConditionsView(Context fragmentContext, View view, boolean showArrow, OnTroubleConditionsViewClickedListener listener) {
        mContext = fragmentContext;

        // The passed view itself is the clickable container and must be a LinearLayout, or the
        // cast throws.
        mHeaderTroubleContainer = (LinearLayout) view;
        mHeaderTroubleTitle = (TextView) view.findViewById(R.id.trouble_description);
        mMoreImage = (ImageView) view.findViewById(R.id.arrow_more);
        mMoreImage.setVisibility(showArrow ? View.VISIBLE : View.GONE);

        mListener = listener;
    }

    public void refreshTroubleConditions(final List<CarIssueItem> carIssueItemList, final CarItem currentCar) {

        // An empty list hides the whole header; its title is still set, to the generic text,
        // because a size of 0 is not 1.
        mHeaderTroubleContainer.setVisibility(carIssueItemList.size() > 0 ? View.VISIBLE : View.GONE);
        mHeaderTroubleTitle.setText(getTroubleConditionsText(carIssueItemList));

        initOnClickListener(carIssueItemList, currentCar);
    }

    private String getTroubleConditionsText(List<CarIssueItem> carIssueItemList) {
        String troubleDesc ="";

        if (carIssueItemList.size() == 1) {
            troubleDesc = carIssueItemList.get(0).getIssueDesc();
        } else {
            troubleDesc = mContext.getString(R.string.cars_trouble_conditions);
        }

        return troubleDesc;
    }

    private void initOnClickListener(final List<CarIssueItem> carIssueItemList, final CarItem currentCar) {
        // Each refresh replaces the previous handler, so a click uses the list passed last.
        mHeaderTroubleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlarmFragment alarmFragment;
                // Only a single issue with a non-empty error code list opens its details; two or
                // more issues, or one issue without codes, open the full conditions list.
                if (carIssueItemList.size() == 1 &&  !carIssueItemList.get(0).isErrorCodeListEmpty()) {
                    alarmFragment = CarTroubleDetailsFragment.newInstance(carIssueItemList.get(0));
                } else {
                    alarmFragment = CarTroubleConditionsFragment.newInstance();
                }

                // With no listener, the chosen fragment is created and then dropped.
                if ( mListener != null) {
                    mListener.troubleViewClicked(alarmFragment);
                }

            }
        });
    }

    /**
     * Implemented by the host to display the fragment chosen on a header click.
     */
    public interface OnTroubleConditionsViewClickedListener {
        void troubleViewClicked(AlarmFragment troubleFragment);
    }
}
