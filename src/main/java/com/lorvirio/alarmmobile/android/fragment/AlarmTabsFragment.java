package com.lorvirio.alarmmobile.android.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.video.common.view.PagingLockableHackyViewPager;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

/**
 * A fragment superclass for fragments that utilize tabs.
 */
public abstract class AlarmTabsFragment extends AlarmFragment {

    /**
     * Base fragment that hosts a ViewPager with tabs. Subclasses supply the adapter and the page
     * listener, and may set mTitle and mCurrentTabId.
     */
    protected TabLayout mTabLayout;
    protected int mCurrentTabId;
    protected String mTitle;
    protected PagingLockableHackyViewPager mViewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.video_fragment_new_layout, container, false);
        mTabLayout = view.findViewById(R.id.sliding_tab_layout);
        mViewPager = view.findViewById(R.id.view_pager);

        // The tab is reset to the first one on every view creation, so a subclass that wants a
        // different start tab must set mCurrentTabId after super.onCreateView and before
        // onViewCreated.
        mCurrentTabId = 0;

        return view;
    }

    /**
     * Subclasses should return their own {@link FragmentPagerAdapter}
     * @return {@link FragmentPagerAdapter}
     */
    abstract FragmentPagerAdapter getPagerAdapter();

    /**
     * May be overriden to show name of fragment at top of screen
     */
    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public boolean hasActionBarShadow() {
        return false;
    }

    @Override
    public String getTitleString() {
        return mTitle;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //initialize our viewpager and tab UI
        PagerAdapter pagerAdapter = getPagerAdapter();
        //keep all pages cached in memory
        mViewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        mViewPager.setAdapter(pagerAdapter);
        // The tabs are bound only after the adapter is set, so the tab titles come from that
        // adapter.
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(getOnPageListener());

        //If device is landscape hide the tabLayout before setting the default selected item
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Phones in landscape hide the tabs. Tablets in landscape keep them. This assumes the
            // host activity is MainActivity, and any other host would fail the cast.
            if (!((MainActivity) getActivity()).isTabletLandscapeMode()) {
                mTabLayout.setVisibility(View.GONE);
            }
        }

        // The tab is selected last, after the listener is added, so the listener also sees the
        // initial selection.
        mViewPager.setCurrentItem(mCurrentTabId);
    }

    /**
     * Subclasses supply the listener for page changes.
     * @return the page change listener
     */
    abstract ViewPager.SimpleOnPageChangeListener getOnPageListener();

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public boolean handleBackButton() {
        // default implementation. Does nothing.
        // may be overriden to have customer backbutton behavior in nested classes.
        return false;
    }


    /**
     * Forwards the permission result to the nested child fragments, which would otherwise
     * not receive it.
     * */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        forwardRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Only AlarmFragment children get the result, through onNestedRequestPermissionsResult. Other
     * child fragments and null entries are skipped.
     */
    private void forwardRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        final FragmentManager childFragmentManager = getChildFragmentManager();
        List<Fragment> fragmentList = childFragmentManager.getFragments();
        if (fragmentList != null) {
            for (int i = 0; i < fragmentList.size(); i++) {
                Fragment f = fragmentList.get(i);
                if (f != null) {
                    if (f instanceof AlarmFragment) {
                        AlarmFragment fragment = ((AlarmFragment) f);
                        fragment.onNestedRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                }
            }
        }
    }
}
