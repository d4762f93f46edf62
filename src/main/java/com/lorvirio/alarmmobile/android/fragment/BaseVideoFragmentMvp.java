/*
 * Serves as the abstract base for video feed page fragments that follow the MVP pattern. It keeps
 * a title and a flag saying whether the page is being viewed; setCameraItems uses that flag to
 * decide whether to push camera names to the hosting activity. getTitleString falls back to the
 * parent fragment's title when this fragment is nested and has no title of its own.
 * setUserVisibleHint records visibility and forwards changes to subclasses through
 * onFragmentVisibilityChanged only once a presenter exists.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.util.MVPHandler;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.List;

/**
 * Base class for all video feed fragments.
 *
 * @param <C> The type of client to be used by this Fragment
 * @param <V> The type of view required by this Fragment
 * @param <P> The type of presenter required by this Fragment
 */
public abstract class BaseVideoFragmentMvp<C extends AlarmClient, V extends AlarmView<P>, P extends AlarmPresenter<V, C>>
        extends AlarmMvpFragment<C, V, P>
{
    protected MVPHandler mUiThreadHandler;

    //field for title of this fragment
    protected String mTitle;

    //field for if this view is being viewed
    protected boolean mIsVisibleToUser;

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        // The application object is stored as the handler before super.onCreate runs.
        mUiThreadHandler = getAlarmApplication();
        super.onCreate(savedInstanceState);
        // The title is reset to empty on each create, so getTitleString uses the parent's title
        // until setCameraItems sets one.
        mTitle = "";
    }

    @Override
    protected boolean shouldUpdateForProperties()
    {
        return false;
    }

    @Override
    public boolean hasActionBarShadow()
    {
        return false;
    }

    @Override
    public boolean hasTitle()
    {
        return true;
    }

    @Override
    public String getTitleString()
    {
        if (super.isDirectlyAttachedToActivity())
        {
            return mTitle;
        }

        // Example: nested with mTitle "" returns the parent's title; with mTitle "Front Door" it
        // returns "Front Door". The parent must be an AlarmFragment.
        return BaseStringUtils.isNullOrEmpty(mTitle) ? ((AlarmFragment) getParentFragment()).getTitleString() : mTitle;
    }

    /**
     * Does nothing unless the page is visible; with exactly one camera its name becomes the title,
     * while two or more (or an empty list) leave the title unchanged and reload the activity's
     * spinner with the list and defaultIndex.
     */
    protected void setCameraItems(final List<String> cameraItems, final int defaultIndex)
    {
        if (mIsVisibleToUser)
        {
            if (cameraItems.size() == 1)
            {
                mTitle = cameraItems.get(0);
                getAlarmActivity().updateForFragmentProperties(this);
            }
            else
            {
                getAlarmActivity().updateForFragmentProperties(this);
                getAlarmActivity().reInitAdapterAndUpdateSpinner(cameraItems, defaultIndex);
            }
        }
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisibleToUser = isVisibleToUser;

        // The hint can arrive before a presenter exists; the flag is still recorded but the
        // subclass callback is skipped.
        if (getPresenter() != null)
        {
            onFragmentVisibilityChanged(isVisibleToUser);
        }
    }

    public void setFirstVisibleFragment()
    {
        // Sets the flag directly, without calling onFragmentVisibilityChanged.
        mIsVisibleToUser = true;
    }

    /**
     * Empty hook for subclasses; called only from setUserVisibleHint when a presenter exists.
     */
    protected void onFragmentVisibilityChanged(boolean isVisbleToUser)
    {
    }

    @Override
    public int getMenuTitleResource()
    {
        return R.string.menu_video;
    }

    @Override
    public boolean isPageFragment()
    {
        return true;
    }

    @Override
    public boolean showHistory()
    {
        return false;
    }
}
