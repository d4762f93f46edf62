/*
 * Shows a swipeable tour in a ViewPager with a row of dot indicators below it, one dot per page.
 * The page count comes from the length of the tour_title_resources string array, plus one extra
 * page when mShowLastPage is true. Both the pager adapter and the indicator array are sized by
 * that count. When a page is selected, the listener moves the highlighted dot from mCurrentPage to
 * the new position and asks that page's fragment to send an accessibility focus event. The current
 * page is saved in the instance state and read back in onCreate, so a recreated activity reopens
 * on the same page with the matching dot lit.
 */
package com.lorvirio.alarmmobile.android.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.fragment.TourPageFragment;

public class TourActivity extends BaseActivity {

    public static String EXTRA_SHOW_LAST_PAGE = "SHOW_LAST_PAGE";

    private ImageView[] mPageIndicators;

    /**
     * Index of the shown page, and so also of the one dot drawn as selected; onPageSelected uses
     * it to find the dot to reset.
     */
    private int mCurrentPage;
    private boolean mShowLastPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.tour_activity);

        final ViewPager pager = (ViewPager) findViewById(R.id.tour_pager);
        final LinearLayout pagerIndicatorLayout = (LinearLayout) findViewById(R.id.tour_page_indicator_layout);
        final TourPagerAdapter adapter = new TourPagerAdapter(getSupportFragmentManager());

        mShowLastPage = getIntent().getBooleanExtra(EXTRA_SHOW_LAST_PAGE, true);

        mShowLastPage = false;

        if (savedInstanceState != null) {
            mCurrentPage = savedInstanceState.getInt("CURRENT_PAGE");
        }
        else {
            mCurrentPage = 0;
        }

        pager.setAdapter(adapter);
        // The indicator array is built below, before setCurrentItem is called, so a selection
        // callback raised by that call finds the array filled.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                
            }

            @Override
            public void onPageSelected(int position) {

                // The old dot is reset before mCurrentPage is overwritten, since this is the only
                // record of which dot was lit.
                mPageIndicators[mCurrentPage].setImageResource(R.drawable.page_circle_tutorial_not_selected);
                mPageIndicators[position].setImageResource(R.drawable.page_circle_tutorial_selected);

                mCurrentPage = position;

                ((TourPageFragment)adapter.instantiateItem(pager, position)).sendFocusedAccessibilityEvent();
            }

        });

        mPageIndicators = new ImageView[getPageCount()];

        // Converts 8dp to pixels for the dot padding; for example, a density of 2.0 gives 16 px
        // and a density of 1.5 gives 12 px.
        final int padding = Math.round(getResources().getDisplayMetrics().density * 8);

        for (int i = 0; i < mPageIndicators.length; i++) {

            final ImageView indicator = new ImageView(this);

            indicator.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            indicator.setPaddingRelative(padding, padding, padding, padding);
            // After a restore, mCurrentPage holds the saved index, so the restored page's dot
            // starts out lit.
            indicator.setImageResource(i == mCurrentPage ? R.drawable.page_circle_tutorial_selected : R.drawable.page_circle_tutorial_not_selected);

            pagerIndicatorLayout.addView(indicator);
            mPageIndicators[i] = indicator;
        }

        pager.setCurrentItem(mCurrentPage);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Read back in onCreate under the same key.
        outState.putInt("CURRENT_PAGE", mCurrentPage);

        super.onSaveInstanceState(outState);
    }

    private class TourPagerAdapter extends FragmentStatePagerAdapter {

        public TourPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return getPageCount();
        }

        /**
         * Each page receives its position and the last-page flag as arguments, so a fragment that
         * the state adapter destroys and recreates can still rebuild its content.
         */
        @Override
        public Fragment getItem(int position) {

            final TourPageFragment fragment = new TourPageFragment();
            final Bundle arguments = new Bundle();

            arguments.putInt("PAGE_POSITION", position);
            arguments.putBoolean(EXTRA_SHOW_LAST_PAGE, mShowLastPage);

            fragment.setArguments(arguments);

            return fragment;
        }
    }

    private int getPageCount(){
        int count = getResources().getStringArray(R.array.tour_title_resources).length;
        // For example, 4 titles give 4 pages, or 5 when mShowLastPage is true.
        return mShowLastPage ? ++count : count;
    }

}
