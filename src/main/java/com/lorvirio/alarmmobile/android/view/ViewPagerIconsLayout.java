/*
 * Builds a row of page indicators for a ViewPager, with one ImageView per page. The selected page
 * uses the active drawable and all others use the inactive one. init rebuilds the row, selects a
 * starting page and registers this view as the pager's page-change listener. onPageSelected then
 * moves the active drawable. The setters change the drawables and padding used by later builds,
 * and setLineAsIcon applies a preset of line drawables with smaller padding.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.lorvirio.alarmmobile.android.cpi.R;

public class ViewPagerIconsLayout extends LinearLayout
        implements ViewPager.OnPageChangeListener {
    private ImageView[] mPageIcons;
    /**
     * Scaled by display density when icons are built, for example 8 × 2.625 = 21 pixels. Changes
     * take effect on the next init.
     */
    protected int mPaddingPixels = 8;
    private int mActiveDotDrawableRes = R.drawable.page_circle_active;
    private int mInactiveDotDrawableRes = R.drawable.page_circle_inactive;

    public ViewPagerIconsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomPaddingPixels(int paddingPixels) {
        this.mPaddingPixels = paddingPixels;
    }

    public void setActiveDotDrawable(int activeDotDrawableRes) {
        // A resource id of 0 is ignored, so the current drawable is kept.
        if (activeDotDrawableRes == 0) {
            return;
        }
        mActiveDotDrawableRes = activeDotDrawableRes;
    }


    public void setInactiveDotDrawable(int inactiveDotDrawableRes) {
        if (inactiveDotDrawableRes == 0) {
            return;
        }
        mInactiveDotDrawableRes = inactiveDotDrawableRes;
    }

    public void setLineAsIcon() {
        setActiveDotDrawable(R.drawable.page_line_active_non_white_background);
        setInactiveDotDrawable(R.drawable.page_line_inactive_non_white_background);
        // This changes the fields themselves, so later init calls without customUseLine still
        // build line icons.
        setCustomPaddingPixels(2);
    }

    public void init(ViewPager viewPager, int pages, int customSelectedPage) {
        init(viewPager, pages, customSelectedPage, false);
    }

    public void init(ViewPager viewPager, int pages, int customSelectedPage, boolean customUseLine) {
        // Clears the icons from any earlier call so that calling init again does not stack a
        // second row.
        removeAllViews();

        if (customUseLine) {
            setLineAsIcon();
        }

        // With fewer than two pages the row is hidden and mPageIcons is null, so page changes do
        // nothing.
        if (pages < 2) {
            this.setVisibility(View.GONE);
            mPageIcons = null;
        } else {
            this.setVisibility(View.VISIBLE);
            mPageIcons = new ImageView[pages];
            int padding = Math.round(mPaddingPixels * getResources().getDisplayMetrics().density);
            for (int i = 0; i < pages; i++) {
                ImageView pageIcon = new ImageView(getContext());
                pageIcon.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                pageIcon.setPaddingRelative(padding, padding, padding, padding);
                pageIcon.setImageResource(mInactiveDotDrawableRes);
                this.addView(pageIcon);
                mPageIcons[i] = pageIcon;
            }
            // Only values past the end are reset to 0, for example 5 with 3 pages.
            // customSelectedPage must not be negative.
            if (customSelectedPage >= mPageIcons.length) {
                customSelectedPage = 0;
            }
            mPageIcons[customSelectedPage].setImageResource(mActiveDotDrawableRes);
        }
        // When the row is hidden, the pager still receives customSelectedPage without the range
        // check.
        viewPager.setCurrentItem(customSelectedPage);

        // Removing first keeps this view registered once on the pager, even when init runs again.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(final int state) { }

    @Override
    public void onPageScrolled(final int position, final float positionOffset,
                               final int positionOffsetPixels) { }

    @Override
    public void onPageSelected(final int position) {
        setCurrentPageIndicators(position);
    }

    private void setCurrentPageIndicators(final int selectedPosition) {
        // Null until init has built at least two icons.
        if (mPageIcons == null) {
            return;
        }

        for (int i = 0; i < mPageIcons.length; i++) {
            mPageIcons[i].setImageResource((selectedPosition == i) ? mActiveDotDrawableRes :
                    mInactiveDotDrawableRes);
        }
    }
}
