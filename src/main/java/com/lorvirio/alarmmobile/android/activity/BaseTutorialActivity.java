/*
 * Runs a swipeable tutorial whose pages come from a subclass: the subclass gives the page count
 * and an adapter that builds every page view up front, and this activity links the pager to a row
 * of circle indicators, a Next/Done button and a Skip button. The index of the current page is the
 * shared state. The page-change listener updates it and the indicators, the buttons read it to
 * advance or finish, and it is saved across recreation and restored before the pager is
 * positioned.
 */
package com.lorvirio.alarmmobile.android.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;

import java.util.ArrayList;

@SuppressWarnings({"FieldCanBeLocal", "WeakerAccess"})
public abstract class BaseTutorialActivity extends FragmentActivity {
    private static final String CURRENT_PAGE = "CURRENT_PAGE";

    protected ViewPager mTutorialContent;
    private TextView mNextButton;

    // Index of the page shown, restored from saved state and changed only in onPageSelected; Next,
    // Back and the indicator setup all read it.
    private int mCurrentPage;
    private ImageView[] mPageIndicators;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial_activity);

        mTutorialContent = (ViewPager) findViewById(R.id.tutorial_pager);
        mNextButton = (TextView) findViewById(R.id.tutorial_next_button);
        TextView skipButton = (TextView) findViewById(R.id.tutorial_skip_button);
        LinearLayout circleIndicators = (LinearLayout) findViewById(R.id.tutorial_page_indicator_layout);

        if (savedInstanceState != null) {
            mCurrentPage = savedInstanceState.getInt(CURRENT_PAGE);
        } else {
            mCurrentPage = 0;
        }

        // Keeps every page except the current one alive offscreen, so all pages stay attached;
        // with 4 pages the limit is 3.
        mTutorialContent.setOffscreenPageLimit(getPageCount() - 1);
        // Creating the adapter runs populatePages in its constructor, so mTutorialContent must
        // already be assigned here.
        mTutorialContent.setAdapter(getPagerAdapter());
        mTutorialContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Greys the old indicator before lighting the new one. The array is filled later
                // in onCreate, but before the setCurrentItem call at the end that can first fire
                // this callback.
                mPageIndicators[mCurrentPage].setImageResource(R.drawable.page_circle_tutorial_not_selected);
                mPageIndicators[position].setImageResource(R.drawable.page_circle_tutorial_selected);
                mCurrentPage = position;

                // Only the last index shows Done; with 4 pages, indices 0 to 2 show Next and index
                // 3 shows Done.
                if (mCurrentPage < getPageCount() - 1) {
                    mNextButton.setText(R.string.tutorial_next);
                } else {
                    mNextButton.setText(R.string.tutorial_done);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the last page Next behaves like Skip and finishes the activity.
                if (mCurrentPage < getPageCount() - 1) {
                    mTutorialContent.setCurrentItem(mCurrentPage + 1);
                } else {
                    finish();
                }
            }
        });

        mPageIndicators = new ImageView[getPageCount()];
        // Scales the padding value by screen density, so 8 at density 2.0 gives 16 pixels.
        int padding = Math.round(getCirclePaddingPx() * getResources().getDisplayMetrics().density);
        for (int i = 0; i < getPageCount(); i++) {
            ImageView pageIndicator = new ImageView(this);
            pageIndicator.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            pageIndicator.setPaddingRelative(padding, padding, padding, padding);
            // Marks the restored page as selected, since a setCurrentItem to the page already
            // shown need not trigger onPageSelected.
            pageIndicator.setImageResource(i == mCurrentPage ? R.drawable.page_circle_tutorial_selected : R.drawable.page_circle_tutorial_not_selected);
            circleIndicators.addView(pageIndicator);
            mPageIndicators[i] = pageIndicator;
        }

        // Placed after the indicators are built because it may fire onPageSelected, which indexes
        // mPageIndicators.
        mTutorialContent.setCurrentItem(mCurrentPage);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(CURRENT_PAGE, mCurrentPage);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so on the first page Back does nothing and the activity stays open.
        if (mCurrentPage > 0) {
            mTutorialContent.setCurrentItem(mCurrentPage - 1);
        }
    }

    protected abstract int getPageCount();

    protected abstract TutorialPagerAdapter getPagerAdapter();

    // Padding around each indicator circle before density scaling; subclasses may override it.
    protected int getCirclePaddingPx() {
        return 8;
    }

    // The constructor calls populatePages before the fields of a subclass are initialized, so an
    // override may use only inherited state.
    protected abstract class TutorialPagerAdapter extends PagerAdapter {
        protected LayoutInflater mmInflater;
        protected ArrayList<View> mmPages;

        public TutorialPagerAdapter() {
            mmInflater = LayoutInflater.from(BaseTutorialActivity.this);
            mmPages = new ArrayList<>();

            populatePages();
        }

        protected abstract void populatePages();

        @Override
        public int getCount() {
            return getPageCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Hands back the prebuilt view for the position. mmPages must hold at least getCount()
            // entries, or get throws IndexOutOfBoundsException.
            View currentPage = mmPages.get(position);
            container.addView(currentPage, 0);
            return currentPage;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the view but keeps it in mmPages, so instantiateItem can add the same view
            // again.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its own view.
            return view == object;
        }
    }

    protected AlarmMobile getApplicationInstance() {
        return (AlarmMobile) getApplication();
    }
}
