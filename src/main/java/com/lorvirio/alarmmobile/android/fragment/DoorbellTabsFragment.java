/*
 * Builds its pager from a list of page codes: the doorbell code is always first, and the
 * saved-clips code follows only when the permission check passes. The adapter maps each pager
 * position to a code through that list, both for the page and for its tab title. With only the
 * doorbell page, the tab strip is hidden and that page's title is used. A page passed to
 * registerDoorbellChild receives settings clicks forwarded from the saved-clips tab until
 * unregisterDoorbellChild is called.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.fragment.SavedClipsVideoFragmentMvp;
import com.lorvirio.alarmmobile.android.permission.SavedClipsHistoryPermissionsChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab container holding the doorbell page and, when permitted, the saved clips page.
 * An optional device id passed to newInstance(int deviceId) is handed on to the doorbell page.
 */
public class DoorbellTabsFragment extends AlarmTabsFragment {

    /**
     * -1 means no device id was given, and the adapter then creates the doorbell page without one;
     * passing -1 to newInstance(int) has the same effect.
     */
    private int mDeviceId = -1;
    private DoorbellFragment mDoorbellFragment;

    public static DoorbellTabsFragment newInstance(int deviceId) {
        Bundle args = new Bundle();
        // Read back under the same key in onCreateView.
        args.putInt("DEVICE_ID", deviceId);
        DoorbellTabsFragment fragment = new DoorbellTabsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static DoorbellTabsFragment newInstance() {
        return new DoorbellTabsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // Only set when arguments exist; the no-argument factory leaves -1 in place.
            mDeviceId = args.getInt("DEVICE_ID");
        }
        View returnView = super.onCreateView(inflater, container, savedInstanceState);
        mTitle = getString(R.string.doorbell);

        return returnView;
    }

    @Override
    ViewPager.SimpleOnPageChangeListener getOnPageListener() {
        // Page changes need no handling here, so the listener does nothing.
        return new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) { }
        };
    }

    @Override
    FragmentPagerAdapter getPagerAdapter() {
        // The page list, and so the permission check, is worked out again each time an adapter is
        // created.
        return new NestedFragmentAdapter(getChildFragmentManager(), getFragmentToInitialize());
    }

    private List<Integer> getFragmentToInitialize() {
        List<Integer> fragmentsToInitialize = new ArrayList<>();

        fragmentsToInitialize.add(NestedFragmentAdapter.FRAGMENT_DOORBELL);

        if (hasSavedVideoPermission()) {
            fragmentsToInitialize.add(NestedFragmentAdapter.FRAGMENT_SAVED_VIDEO);
        }
        // With a single page, hide the tabs and use that page's title
        if (fragmentsToInitialize.size() == 1) {
            mTabLayout.setVisibility(View.GONE);

            // Index 0 is always the doorbell code, so a single page means the title becomes
            // DoorbellFragment's title.
            useTitleResourceFromChild(fragmentsToInitialize.get(0));
        }

        return fragmentsToInitialize;
    }

    private void useTitleResourceFromChild(int fragmentId) {
        mTitle = getChildTitle(fragmentId);
    }

    private boolean hasSavedVideoPermission() {
        SavedClipsHistoryPermissionsChecker permissionsChecker = new SavedClipsHistoryPermissionsChecker();
        return new MultiSystemAccessManager().hasSufficientPermissions(permissionsChecker);
    }

    /**
     * Takes a page code, not a pager position; an unknown code gives an empty title.
     */
    private static String getChildTitle(int index) {
        switch (index) {
            case NestedFragmentAdapter.FRAGMENT_SAVED_VIDEO:
                return SavedClipsVideoFragmentMvp.getTitle();
            case NestedFragmentAdapter.FRAGMENT_DOORBELL:
                return DoorbellFragment.getTitle();
            default:
                return "";
        }
    }

    @Override
    public int getMenuTitleResource() {
        return R.string.doorbell;
    }

    public void registerDoorbellChild(DoorbellFragment doorbellFragment) {
        mDoorbellFragment = doorbellFragment;
    }

    public void unregisterDoorbellChild() {
        mDoorbellFragment = null;
    }

    public void settingsMenuClickedFromSavedTab() {
        // With no doorbell page registered, the click is dropped.
        if (mDoorbellFragment != null) {
            mDoorbellFragment.settingsMenuClickedFromSavedTab();
        }
    }

    @Override
    public boolean handleBackArrow() {
        // Back always closes this whole container and reports the press as handled.
        finishFragment();
        return true;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    /**
     * Translates positions to codes: with codes [0, 1], position 1 gives code 1 and the
     * saved-clips page; with [0], there is one page.
     */
    private class NestedFragmentAdapter extends FragmentPagerAdapter {
        /**
         * These are page codes; they equal pager positions only because the doorbell code is
         * always added first.
         */
        private static final int FRAGMENT_DOORBELL = 0;
        private static final int FRAGMENT_SAVED_VIDEO = 1;

        private List<Integer> mFragmentsToInitialize;

        NestedFragmentAdapter(FragmentManager fm, List<Integer> fragmentsToInitialize) {
            super(fm);
            mFragmentsToInitialize = fragmentsToInitialize;
        }

        @Override
        public Fragment getItem(int position) {
            switch (mFragmentsToInitialize.get(position)) {
                case FRAGMENT_SAVED_VIDEO:
                    // 1 selects the doorbell as the streaming device
                    return SavedClipsVideoFragmentMvp.newInstance(1);
                // The default covers the doorbell code and any other code.
                default:
                    if (mDeviceId != -1) {
                        return DoorbellFragment.newInstance(mDeviceId);
                    } else {
                        return DoorbellFragment.newInstance();
                    }

            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            int index = mFragmentsToInitialize.get(position);
            return getChildTitle(index);
        }

        @Override
        public int getCount() {
            return mFragmentsToInitialize.size();
        }
    }
}
