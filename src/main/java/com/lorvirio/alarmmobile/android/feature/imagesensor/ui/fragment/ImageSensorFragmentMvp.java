/*
 * Builds a screen with two tabs: a ViewPager of gallery and uploads child fragments under a
 * TabLayout, with a progress bar and a message text as other root states. onCreateView builds the
 * pager from a list of type ids that the nested adapter turns into fragments and, through
 * getChildTitle, into tab titles. Switching pages logs an analytics event. onStart asks the
 * presenter for the camera list of the selected customer. The show methods are the view callbacks
 * that pick which root state is visible. The options menu is cached in onCreateOptionsMenu so that
 * showHistoryButton and onResume can act on it.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.imagesensor.client.ImageSensorClient;
import com.lorvirio.alarmmobile.android.feature.imagesensor.presenter.ImageSensorPresenter;
import com.lorvirio.alarmmobile.android.feature.imagesensor.presenter.ImageSensorPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.imagesensor.util.ImageSensorUtils;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class ImageSensorFragmentMvp extends AlarmMvpFragment<ImageSensorClient, ImageSensorView, ImageSensorPresenter> implements ImageSensorView
{
    private ProgressBar mProgressBar;
    private TextView mMessageText;
    private LinearLayout mFragmentContainer;

    private String mTitle;

    /**
     * Set only in onCreateOptionsMenu and null before then, which is why onResume checks it and
     * showHistoryButton depends on it.
     */
    private Menu mMenu;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        mTitle = getString(R.string.menu_images);

        View view = inflater.inflate(R.layout.image_sensor_fragment_mvp, container, false);
        mProgressBar = view.findViewById(R.id.progress_bar);
        mMessageText = view.findViewById(R.id.message_text);
        mFragmentContainer = view.findViewById(R.id.image_sensor_fragment_container);

        TabLayout tabLayout = view.findViewById(R.id.sliding_tab_layout);
        final ViewPager viewPager = view.findViewById(R.id.view_pager);

        NestedFragmentAdapter nestedFragmentAdapter = new NestedFragmentAdapter(getChildFragmentManager(), getFragmentsToInitialize());
        // A limit of count minus one keeps every page alive: with two pages the limit is 1, so
        // both child fragments stay created whichever tab shows.
        viewPager.setOffscreenPageLimit(nestedFragmentAdapter.getCount()-1);

        viewPager.setAdapter(nestedFragmentAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                // Positions follow the order of getFragmentsToInitialize, so 0 is gallery and 1 is
                // uploads; any other position logs nothing.
                switch(position)
                {
                    case 0:
                    {
                        ADCAnalyticsUtilsActions.feature("Images", "Feature Screen", "Toggle to Gallery View");
                        break;
                    }

                    case 1:
                    {
                        ADCAnalyticsUtilsActions.feature("Images", "Feature Screen", "Toggle to Uploads View");
                        break;
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void showNoImageSensorsRootView()
    {
        mProgressBar.setVisibility(View.GONE);
        mFragmentContainer.setVisibility(View.GONE);
        mMessageText.setVisibility(View.VISIBLE);
        mMessageText.setText(R.string.no_image_sensors);
    }

    @Override
    public void showTabsRootView()
    {
        mProgressBar.setVisibility(View.GONE);
        mMessageText.setVisibility(View.GONE);
        mFragmentContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Runs on every start, so the list reloads each time the fragment becomes visible again.
        getPresenter().getImageSensorCameraList(getSelectedCustomerId(), false);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Before the first onCreateOptionsMenu there is no menu to refresh.
        if(mMenu != null)
        {
            invalidateOptionsMenu();
        }
    }

    @Override
    public void invalidateOptionsMenu()
    {
        // Menus belong to the hosting activity, so invalidation is delegated to it.
        getAlarmActivity().invalidateOptionsMenu();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);

        mMenu = menu;
        // The menu is stored before the presenter is told, so a showHistoryButton callback made
        // during this call already finds mMenu set.
        getPresenter().onCreateOptionsMenu();
    }

    @Override
    public void showHistoryButton()
    {
        // Uses the menu cached in onCreateOptionsMenu; if called before that, null is passed.
        showHistoryItem(mMenu, true);
    }

    @Override
    public void showProgressIndicator()
    {
        mMessageText.setVisibility(View.GONE);
        mFragmentContainer.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissProgressIndicator()
    {
        // Unlike showProgressIndicator, this switches none of this fragment's own views and relies
        // on the base class's hide.
        super.hideProgressIndicator();
    }

    @Override
    public int getMenuTitleResource()
    {
        return R.string.menu_images;
    }

    @Override
    public boolean handleBackButton()
    {
        return false;
    }

    @Override
    public boolean hasTitle()
    {
        return true;
    }

    @Override
    public boolean hasActionBarShadow()
    {
        return false;
    }

    /**
     * Type ids in pager order: 0 becomes the gallery tab and 1 the uploads tab. The list's order
     * sets the tab order and its size sets the page count.
     */
    private List<Integer> getFragmentsToInitialize()
    {
        List<Integer> fragments = new ArrayList<>();
        fragments.add(0);
        fragments.add(1);

        return fragments;
    }

    /**
     * Maps a type id to its tab title; ids other than 0 and 1 give an empty string.
     */
    public static String getChildTitle(int type)
    {
        switch (type)
        {
            case 0:
                return ImageSensorGalleryFragment.getTitle();
            case 1:
                return ImageSensorUploadsFragment.getTitle();
        }

        return "";
    }


    /**
     * Maps pager positions to type ids through the list. getItem sends 0 to the gallery and every
     * other id to uploads, while getPageTitle gives an empty title for unknown ids, so a new id
     * needs both paths changed.
     */
    private static class NestedFragmentAdapter extends FragmentPagerAdapter
    {
        private List<Integer> mFragmentsToInitialize;

        public NestedFragmentAdapter(FragmentManager childFragmentManager, List<Integer> fragments)
        {
            super(childFragmentManager);
            mFragmentsToInitialize = fragments;
        }

        @Override
        public BaseImageSensorFragment getItem(int position)
        {
            switch (mFragmentsToInitialize.get(position))
            {
                case 0:
                    return new ImageSensorGalleryFragment();
                default:
                    return new ImageSensorUploadsFragment();
            }
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return getChildTitle(mFragmentsToInitialize.get(position));
        }

        @Override
        public int getCount()
        {
            return mFragmentsToInitialize.size();
        }
    }

    @Override
    public String getTitleString()
    {
        return mTitle;
    }

    @Override
    public boolean showHistory()
    {
        // History is offered only when the application reports no image sensors.
        return !ImageSensorUtils.hasImageSensors(getAlarmApplication());
    }

    @Override
    public ImageSensorPresenter createPresenter()
    {
        return new ImageSensorPresenterImpl(getAlarmApplication(), new MultiSystemAccessManager());
    }
}
