/*
 * Shared base for the car screens. It keeps the selected car across state saves under the key
 * "selectedCar" and drives a progress bar found by id once the view exists. showProgressBar can be
 * called before the view is created: the requested state is stored and applied in onViewCreated.
 * isInProgress reports that stored flag. The title falls back to a generic car title when no car
 * is selected.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarItem;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.webservice.listener.ModelDelegate;

public abstract class BaseCarFragment extends AlarmFragment {
    /**
     * The last requested progress state. It is kept separately from the view because the
     * ProgressBar may not exist yet, or may already be gone, when a request arrives.
     */
    private boolean mShowProgressBar;
    protected ProgressBar mProgressBar;
    protected CarItem mSelectedCarItem;
    protected CarBaseListenerInterface mListener;

    public void setSelectedCar(CarItem carItem) {
        mSelectedCarItem = carItem;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("selectedCar", mSelectedCarItem);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(savedInstanceState != null) {
            // This restores the car saved in onSaveInstanceState, which overrides any car set
            // through setSelectedCar before recreation.
            mSelectedCarItem = (CarItem)savedInstanceState.getSerializable("selectedCar");
        }
    }

    @CallSuper
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mProgressBar = view.findViewById(R.id.progress_bar);

        // This applies a progress state that was requested before the view was inflated.
        // Subclasses that override showProgressBar are called here before their own views are
        // looked up.
        showProgressBar(mShowProgressBar);
    }

    /**
     * Registers a delegate for model updates; the delegate set ignores a second registration.
     */
    protected void addDelegate(ModelDelegate delegate) {
        getApplicationInstance().addModelDelegate(delegate);
    }

    protected void showProgressBar(boolean shouldShow) {
        mShowProgressBar = shouldShow;

        if (mProgressBar != null) {
            mProgressBar.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        }
    }

    protected boolean isInProgress() {
        return mShowProgressBar;
    }

    @Override
    public boolean hasTitle() {
        // The title is shown only when the fragment has no action bar spinner.
        return !hasFragmentActionBarSpinner();
    }

    protected String getSelectedCarTitle() {
        if(mSelectedCarItem != null) {
            return mSelectedCarItem.getName();
        } else {
            return getResources().getString(R.string.cars_title);
        }
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_cars;
    }

    @Override
    public boolean isPageFragment() {
        return true;
    }

    @Override
    public boolean hasActionBarShadow() {
        return false;
    }
}
