/*
 * A paging view for weather presentables. Each presentable becomes a WeatherPresentablePagerPage
 * built with the shared paging state adapter and the weather tile layout, and the view returns
 * itself as its view.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.WeatherPresentable;

public class PagingWeatherPresentableView extends BasePagingPresentableView<WeatherPresentable, PagingStateAdapter> {

    public PagingWeatherPresentableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected PresentablePagerPage getPresentablePage(WeatherPresentable presentable){
        // The layout comes from getPagerPageLayoutRes, so changing that method changes the layout
        // of every page.
        return new WeatherPresentablePagerPage(presentable, getContext(), mPagingStateAdapter, getPagerPageLayoutRes());
    }

    @Override
    public int getPagerPageLayoutRes() {
        return R.layout.adt_weather_presentable_tile_view;
    }

    @Override
    public View getView() {
        return this;
    }
}
