/*
 * Compound view that inflates the battery layout into itself and shows a tinted icon with a status
 * subtitle. setCarBatteryValue colors both red when the battery is low, else gray, and gets the
 * subtitle text through CarBattery.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;

public class CarBatteryView extends RelativeLayout {

    private TextView mSubTitle;
    private CarBattery mCarBattery;

    public CarBatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View view = RelativeLayout.inflate(context, R.layout.car_battery_layout, this);

        this.mCarBattery = new CarBattery();

        mSubTitle = (TextView) view.findViewById(R.id.car_more_detail_text);
        // The subtitle starts invisible, keeping its space in the layout, until
        // showBatteryStatusText(true) is called.
        showBatteryStatusText(false);
    }

    public void setCarBatteryValue(boolean batteryLow) {
        // The icon is looked up from the root view on every call rather than cached in init.
        ImageView carIcon = (ImageView) getRootView().findViewById(R.id.car_battery_icon);
        BaseBrandingUtils.setImageViewTint(carIcon,
                ContextCompat.getColor(getContext(), batteryLow ? R.color.car_battery_red : R.color.car_battery_gray));

        mSubTitle.setTextColor(ContextCompat.getColor(getContext(),
                !batteryLow ? R.color.car_subtitle_gray : R.color.car_battery_red));
        // batteryLow is passed as the fault flag and inverted, so true gives an ok flag of false
        // and hence the low text.
        mSubTitle.setText(mCarBattery.getBatteryStatusText(getContext(), mCarBattery.isBatteryVoltageOk(batteryLow)));
    }

    public void showBatteryStatusText(boolean show) {
        mSubTitle.setVisibility(show ? VISIBLE : INVISIBLE);
    }
}
