package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.DevicePresentable;

/**
 * Base view for devices that affords "paging" between multiple devices in the same group.  "Devices" here means
 * any object that extends {@link DevicePresentable}
 */
public class PagingDevicePresentableView<D extends DevicePresentable, A extends PagingStateAdapter> extends BasePagingPresentableView<D, A> {

    public PagingDevicePresentableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getPagerPageLayoutRes() {
        // Layout used for each device page; subclasses may override it.
        return R.layout.device_presentable_page_view;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    protected PresentablePagerPage getPresentablePage(D presentable) {
        // Every device page uses the same shared state adapter and the layout from
        // getPagerPageLayoutRes.
        return new AdtPartitionPresentablePagerPage<>(presentable, getContext(), mPagingStateAdapter, getPagerPageLayoutRes());
    }

}
