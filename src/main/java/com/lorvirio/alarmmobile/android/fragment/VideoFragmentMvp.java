/*
 * Hosts the video section as a tabbed pager whose tabs (live video, saved clips, SVR and
 * continuous recording) appear only when the user's permissions allow them. The static factories
 * pack a tab key and an optional nested bundle into the fragment arguments. onCreateView turns the
 * key into a pager position and keeps the nested bundle for the child tabs. getPagerAdapter builds
 * the list of permitted tabs, which both the adapter and the page listener read, so both map a
 * pager position to the same tab key. The selected position is saved and restored across
 * recreation.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.VideoShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.ContinuousVideoDeviceEnum;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.ui.fragment.ContinuousRecordingFragment;
import com.lorvirio.alarmmobile.android.feature.video.live.fragment.LiveMultipleCamerasFragment;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.fragment.SavedClipsVideoFragmentMvp;
import com.lorvirio.alarmmobile.android.feature.video.svr.SVRVideoFragment;
import com.lorvirio.alarmmobile.android.permission.GetCloudRecordingDevicesPermissionChecker;
import com.lorvirio.alarmmobile.android.permission.GetSDCardRecordingDevicesPermissionChecker;
import com.lorvirio.alarmmobile.android.permission.LiveVideoPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.SavedClipsHistoryPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.ViewNvrClipsPermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.BundleUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VideoFragmentMvp extends AlarmTabsFragment {
    private Bundle mVideoFragmentArgs; // will contain the construction related args to be passed down.
    /**
     * Ordered (tab key, child args) pairs for the permitted tabs, where a pair's list index is its
     * pager position. It is rebuilt on every getPagerAdapter call, and onPageSelected reads it to
     * find the key for a position.
     */
    private List<AbstractMap.SimpleEntry<Integer, Bundle>> mFragmentsToInitialize;

    public static VideoFragmentMvp newInstance() {
        return new VideoFragmentMvp();
    }

    public static VideoFragmentMvp newInstance(Bundle args) {
        VideoFragmentMvp videoFragment = new VideoFragmentMvp();
        videoFragment.setArguments(args);
        return videoFragment;
    }

    /**
     * Key 1 asks for saved clips, and no VIDEO_FRAGMENT_ARGS bundle is set, so mVideoFragmentArgs
     * ends up null and every child gets a null bundle.
     */
    public static VideoFragmentMvp newInstanceWithDefaultSavedClips() {
        VideoFragmentMvp videoFragment = new VideoFragmentMvp();
        Bundle args = new Bundle();
        args.putInt("TAB_TO_LAUNCH", 1);
        videoFragment.setArguments(args);
        return videoFragment;
    }

    /**
     * Passes -1 for both ids, the same value newSVRVideoFragment uses when a bundle lacks them.
     */
    public static VideoFragmentMvp withDefaultSVR(Date date) {
        return withSvrAndCamera(-1, -1 , date);
    }

    /**
     * The tab key goes in the outer bundle, while the SVR ids and date go in a nested bundle that
     * reaches the SVR tab through mVideoFragmentArgs.
     */
    public static VideoFragmentMvp withSvrAndCamera(int svrId, int svrCameraId, Date date) {
        Bundle args = new Bundle();
        args.putInt("TAB_TO_LAUNCH", 2);
        Bundle nvrArgs = new Bundle();
        nvrArgs.putInt("SELECTED_SVR_CAMERA_ID", svrCameraId);
        nvrArgs.putInt("SELECTED_SVR_ID", svrId);
        nvrArgs.putSerializable("SELECTED_PLAY_DATE", date);
        args.putBundle("VIDEO_FRAGMENT_ARGS", nvrArgs);
        return VideoFragmentMvp.newInstance(args);
    }

    /**
     * Key 3 opens the continuous recording tab, with the date and device packed in the nested
     * bundle that newContinuousRecordingFragment reads.
     */
    public static VideoFragmentMvp with24x7Camera(Date date, ContinuousVideoDeviceEnum device) {
        Bundle args = new Bundle();
        args.putInt("TAB_TO_LAUNCH", 3);
        Bundle cloudVideoArgs = new Bundle();
        cloudVideoArgs.putSerializable("SELECTED_PLAY_DATE", date);
        cloudVideoArgs.putSerializable("VIDEO_STREAM_TYPE", device);
        args.putBundle("VIDEO_FRAGMENT_ARGS", cloudVideoArgs);
        return VideoFragmentMvp.newInstance(args);
    }

    @Override
    public void onStart(){
        super.onStart();

        // The flag comes from the arguments, and when it is set, the rules screen is opened
        // through video settings rather than directly.
        if (BundleUtils.getAndRemoveBoolean(getArguments(), "EXTRA_LAUNCH_VIDEO_RULES")){
            launchVideoRulesViaVideoSettings();
        }
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // APPLICATION LIFECYCLE
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View currentView = super.onCreateView(inflater, container, savedInstanceState);

        // Check the arguments object
        Bundle args = getArguments();
        if (args != null) {
            // TAB_TO_LAUNCH holds a tab key, not a position, so it is translated against the tabs
            // this user can see. A missing key reads as 0, which gives position 0.
            mCurrentTabId = getPositionForTabKey(args.getInt("TAB_TO_LAUNCH"));
            mVideoFragmentArgs = args.getBundle("VIDEO_FRAGMENT_ARGS");
        } else {
            // With no arguments there is still a non-null bundle, so each tab entry gets an empty
            // bundle.
            mVideoFragmentArgs = new Bundle();
        }
        // Check the instance state to restore fragment config
        // (override args with saved info)
        if (savedInstanceState != null) {
            // Load current tab
            mCurrentTabId = savedInstanceState.getInt("EXTRA_CURRENT_TAB_ID");
        }

        mTitle = getString(R.string.menu_video);

        return currentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("EXTRA_CURRENT_TAB_ID", mCurrentTabId);
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // SETUP METHODS

    @Override
    ViewPager.SimpleOnPageChangeListener getOnPageListener() {
        return new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // This stores the pager position, while TAB_TO_LAUNCH in onCreateView holds a tab
                // key, which onCreateView converts to a position.
                mCurrentTabId = position;

                // The switch uses the tab key, not the position, because positions shift when tabs
                // are hidden. A key-3 continuous recording tab matches no case and logs nothing.
                switch (mFragmentsToInitialize.get(position).getKey()) {
                    case 0:
                        ADCAnalyticsUtilsActions.feature("Video", "Feature Screen", "View Live Video");
                        break;
                    case 1:
                        ADCAnalyticsUtilsActions.feature("Video", "Feature Screen", "Toggle to Saved Video View");
                        break;
                    case 2:
                        ADCAnalyticsUtilsActions.feature("Video", "Feature Screen", "Toggle to SVR View");
                        break;
                }
            }
        };
    }

    @Override
    FragmentPagerAdapter getPagerAdapter(){
        // The list is stored in the field before the adapter is built, so the page listener and
        // the adapter index the same list.
        mFragmentsToInitialize = getFragmentsToInitialize();
        // The adapter gets the whole fragment arguments, which only the live tab uses. The other
        // tabs use the nested bundle held in each entry.
        return new NestedFragmentAdapter(getChildFragmentManager(), mFragmentsToInitialize, getArguments());
    }

    /**
     * Counts the permitted tabs whose key is lower than the requested key, which matches the order
     * getFragmentsToInitialize adds them in. For example, with key 2 (SVR), live denied and saved
     * clips allowed, the count is 0 + 1 = 1, so SVR sits at position 1.
     */
    private int getPositionForTabKey(int key) {
        return new MultiSystemAccessManager().execWithPermissionsManager(permissionsManager -> {
            int position = 0;
            if (key > 0 && hasLiveVideoPermission(permissionsManager)) {
                position++;
            }
            if (key > 1 && hasSavedVideoPermission(permissionsManager)) {
                position++;
            }
            if (key > 2 && hasSvrPermission(permissionsManager)) {
                position++;
            }
            return position;
        });
    }

    private List<AbstractMap.SimpleEntry<Integer, Bundle>> getFragmentsToInitialize() {
        // Tabs are added in key order 0 to 3, and each entry shares the same mVideoFragmentArgs
        // bundle.
        return new MultiSystemAccessManager().execWithPermissionsManager(permissionsManager -> {
            List<AbstractMap.SimpleEntry<Integer, Bundle>> list = new ArrayList<>();
            if (hasLiveVideoPermission(permissionsManager)) {
                list.add(new AbstractMap.SimpleEntry<>(0, mVideoFragmentArgs));
            } else {
                if (getArguments() != null) {
                    // When live video is not permitted, the shortcut details from the arguments
                    // are handed to the activity to remove the shortcut and show a dialog. If the
                    // arguments lack that entry, the parcelable passed is null.
                    getAlarmActivity().removeInvalidShortcutAndShowDialog((VideoShortcutDetails) getArguments().getParcelable("SHORTCUT_DETAILS"));
                }
            }
            if (hasSavedVideoPermission(permissionsManager)) {
                list.add(new AbstractMap.SimpleEntry<>(1, mVideoFragmentArgs));
            }
            if (hasSvrPermission(permissionsManager)) {
                list.add(new AbstractMap.SimpleEntry<>(2, mVideoFragmentArgs));
            }
            if (hasContinuousRecordingPermission(permissionsManager)) {
                list.add(new AbstractMap.SimpleEntry<>(3, mVideoFragmentArgs));
            }

            // With exactly one tab, the tab strip is hidden and the screen takes that child's
            // title. With zero tabs, the strip stays visible and the adapter reports no pages.
            if (list.size() == 1) {
                mTabLayout.setVisibility(View.GONE);
                useTitleResourceFromChild(list.get(0).getKey());
            }

            return list;
        });
    }

    private void useTitleResourceFromChild(int key) {
        mTitle = getChildTitle(key);
    }

    /**
     * This method is static so the static adapter can reuse it for page titles. A key outside 0 to
     * 3 gives an empty title.
     */
    private static String getChildTitle(int pos) {
        switch (pos) {
            case 0:
                return LiveMultipleCamerasFragment.getTitle();
            case 1:
                return SavedClipsVideoFragmentMvp.getTitle();
            case 2:
                return SVRVideoFragment.getTitle();
            case 3:
                return ContinuousRecordingFragment.getTitle();
            default:
                return "";
        }
    }

    private boolean hasLiveVideoPermission(PermissionsManager permissionsManager) {
        LiveVideoPermissionsChecker permissions = new LiveVideoPermissionsChecker();
        return permissions.hasSufficientPermissions(permissionsManager);
    }

    private boolean hasSavedVideoPermission(PermissionsManager permissionsManager) {
        SavedClipsHistoryPermissionsChecker permissionsChecker = new SavedClipsHistoryPermissionsChecker();
        return permissionsChecker.hasSufficientPermissions(permissionsManager);
    }

    private boolean hasSvrPermission(PermissionsManager permissionsManager) {
        ViewNvrClipsPermissionsChecker permissionsChecker = new ViewNvrClipsPermissionsChecker();
        return permissionsChecker.hasSufficientPermissions(permissionsManager);
    }

    /**
     * Continuous recording counts as permitted if the user can read either cloud or SD card
     * recording devices.
     */
    private boolean hasContinuousRecordingPermission(PermissionsManager permissionsManager) {
        GetCloudRecordingDevicesPermissionChecker cloudPermissions = new GetCloudRecordingDevicesPermissionChecker();
        GetSDCardRecordingDevicesPermissionChecker sdPermissions = new GetSDCardRecordingDevicesPermissionChecker();
        return cloudPermissions.hasSufficientPermissions(permissionsManager) || sdPermissions.hasSufficientPermissions(permissionsManager);
    }

    public void goToLiveTab() {
        // Position 0 is the live tab only when live video is permitted. Otherwise it is the first
        // permitted tab.
        mViewPager.setCurrentItem(0, true);
    }

    @Override
    public boolean handleBackArrow() {
        // The fragment is closed on the back arrow, and true is returned without deferring to any
        // child tab.
        finishFragment();
        return true;
    }

    private void launchVideoRulesViaVideoSettings() {
        Bundle args = new Bundle();
        // The same flag is passed on so the settings screen can go on to the rules view.
        args.putBoolean("EXTRA_LAUNCH_VIDEO_RULES", true);
        startNewFragment(VideoSettingsFragment.newInstance(args), true);
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // VIEW METHODS

    @Override
    public int getMenuTitleResource() {
        return R.string.menu_video;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // UTILITY CLASS
    // ////////////////////////////////////////////////////////////////////////////////////////////

    private static class NestedFragmentAdapter extends FragmentPagerAdapter {

        private List<AbstractMap.SimpleEntry<Integer, Bundle>> mFragmentsToInitialize;
        private Bundle mArguments;

        public NestedFragmentAdapter(FragmentManager fragmentManager, List<AbstractMap.SimpleEntry<Integer, Bundle>> fragmentsToInitialize, Bundle arguments) {
            super(fragmentManager);
            mFragmentsToInitialize = fragmentsToInitialize;
            mArguments = arguments;
        }

        @Override
        public Fragment getItem(int pos) {
            // The position indexes the permitted-tab list, so the key, not the position, decides
            // which child to build.
            AbstractMap.SimpleEntry<Integer, Bundle> entry = mFragmentsToInitialize.get(pos);
            int key = entry.getKey();
            Bundle args = entry.getValue();
            BaseVideoFragmentMvp fragmentToAdd;
            switch (key) {
                // An unknown key falls into the live case, so getItem always assigns a fragment.
                default:
                case 0:
                    fragmentToAdd = LiveMultipleCamerasFragment.newInstance(mArguments);
                    break;
                case 1:
                    // Saved clips ignores both bundles and always starts with 0.
                    fragmentToAdd = SavedClipsVideoFragmentMvp.newInstance(0);
                    break;
                case 2:
                    fragmentToAdd = newSVRVideoFragment(args);
                    break;
                case 3:
                    fragmentToAdd = newContinuousRecordingFragment(args);
                    break;
            }

            if (pos == 0) {
                // Whichever tab lands first is flagged, even when live video is hidden and another
                // tab takes position 0.
                fragmentToAdd.setFirstVisibleFragment();
            }
            return fragmentToAdd;
        }

        private BaseVideoFragmentMvp newSVRVideoFragment(Bundle args) {
            Date date = null;
            int defaultCameraId = -1;
            int defaultSvrId = -1;
            // The -1 defaults apply when there is no bundle or the bundle lacks a key.
            // withSvrAndCamera always writes both ids, and withDefaultSVR passes
            // -1 for each.
            if (args != null) {
                date = (Date) args.getSerializable("SELECTED_PLAY_DATE");
                defaultSvrId = args.getInt("SELECTED_SVR_ID", -1);
                defaultCameraId = args.getInt("SELECTED_SVR_CAMERA_ID", -1);
            }
            return SVRVideoFragment.newInstance(date, defaultSvrId, defaultCameraId);
        }

        private BaseVideoFragmentMvp newContinuousRecordingFragment(Bundle args) {
            Date date = null;
            ContinuousVideoDeviceEnum defaultDevice = ContinuousVideoDeviceEnum.NONE;
            if (args != null) {
                date = (Date) args.getSerializable("SELECTED_PLAY_DATE");
                // NONE survives only when the bundle is null. A bundle without VIDEO_STREAM_TYPE,
                // such as one from withSvrAndCamera, gives null here instead.
                defaultDevice = (ContinuousVideoDeviceEnum) args.getSerializable("VIDEO_STREAM_TYPE");
            }
            return ContinuousRecordingFragment.newInstance(date, defaultDevice);
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            // Titles come from the tab key, so they follow the same order as the pages.
            return getChildTitle(mFragmentsToInitialize.get(pos).getKey());
        }

        @Override
        public int getCount() {
            return mFragmentsToInitialize.size();
        }
    }
}
