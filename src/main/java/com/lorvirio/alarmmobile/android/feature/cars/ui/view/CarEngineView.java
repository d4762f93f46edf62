/*
 * Compound view for the engine state: a tinted image, an on/off title and a date subtitle.
 * setEngineState sets the title and tint from the flag, then formats the date's millisecond time
 * through CarUtils; all three child views come from the layout inflated in the constructor.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.cars.util.CarUtils;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;

import java.util.Date;

public class CarEngineView extends RelativeLayout {

    private Context mContext;
    private ImageView image;
    private TextView title;
    private TextView subTitle;

    public CarEngineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View view = RelativeLayout.inflate(context, R.layout.car_engine_layout, this);
        // Kept for the string and color lookups done later in the setters.
        this.mContext = context;

        image = (ImageView) view.findViewById(R.id.car_detail_image);
        title = (TextView) view.findViewById(R.id.car_detail_text);
        subTitle = (TextView) view.findViewById(R.id.car_more_detail_text);
    }

    private void setEngineOn(boolean on) {
        title.setText(mContext.getString(on ? R.string.car_detail_engine_on : R.string.car_detail_engine_off));
        // The color is read from resources on each call and chosen by the same on flag as the
        // title.
        BaseBrandingUtils.setImageViewTint(image, on ? mContext.getResources().getColor(R.color.car_engine_on)
                : mContext.getResources().getColor(R.color.car_engine_off));
    }

    public void setEngineState(boolean on, Date date) {
        setEngineOn(on);
        setEngineDate(date);
    }

    private void setEngineDate(Date date) {
        // date must not be null, since getTime() is called on it directly.
        subTitle.setText(CarUtils.getCarEngineDateFormatted(mContext, date.getTime()));
    }

}
