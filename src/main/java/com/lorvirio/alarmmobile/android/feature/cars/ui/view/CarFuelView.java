/*
 * Compound view showing fuel on a segmented FuelLevelView plus a subtitle. setFuelLevel converts
 * the raw level to parts through CarFuel, feeds the parts and the maximum of 8 to the gauge, then
 * sets the subtitle text and color. The subtitle starts invisible until showFuelText(true) is
 * called.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;

public class CarFuelView extends RelativeLayout {
    private Context mContext;
    private FuelLevelView fuelLevelView;
    private TextView subTitle;

    private CarFuel mCarFuel;

    public CarFuelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View view = RelativeLayout.inflate(context, R.layout.car_fuel_layout, this);

        this.mCarFuel = new CarFuel();

        this.mContext = context;

        fuelLevelView = (FuelLevelView) view.findViewById(R.id.car_fuel_level);
        subTitle = (TextView) view.findViewById(R.id.car_more_detail_text);
        showFuelText(false);
    }

    public void showFuelText(boolean show) {
        subTitle.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public void setFuelLevel(int value) {
        // Example: a level of 40 gives 4 parts, a half-filled gauge and the 1 of 2 text.
        int parts = mCarFuel.getFilledParts(value);
        fuelLevelView.setFuelParts(parts, mCarFuel.getMaxFuelParts());
        setSubTitleText(parts);
    }

    private void setSubTitleText(int parts) {
        subTitle.setText(mCarFuel.getFuelLevelText(getContext(), parts));
        // Only 0 parts gets the very-low color; a level of 5 still gives 1 part and stays gray.
        subTitle.setTextColor(mContext.getResources().getColor(parts == 0 ? R.color.fuel_level_very_low
                : R.color.car_subtitle_gray));
    }
}
