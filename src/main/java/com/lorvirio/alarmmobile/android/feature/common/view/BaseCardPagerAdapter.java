/*
 * ViewPager adapter that keeps one page object per data item in a list, and the subclass builds
 * each page through getPageForItem. Pages are created up front from the constructor's items and
 * attached to the container when the pager asks for them. refreshPages reconciles the list with
 * new data in place. getItemPosition makes the pager rebuild every view whenever it is notified.
 */
package com.lorvirio.alarmmobile.android.feature.common.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCardPagerAdapter<S extends CardPagerPage<T>, T> extends PagerAdapter {

    protected final List<S> mmPages = new ArrayList<>();

    public BaseCardPagerAdapter() {
    }

    public BaseCardPagerAdapter(List<T> initialItems) {
        this();
        init(null, initialItems);
    }

    public BaseCardPagerAdapter(Context context, List<T> initialItems) {
        this();
        init(context, initialItems);
    }

    private void init(Context context, List<T> initialItems) {
        for (T item : initialItems) {
            // Context is null when the adapter is built through the list-only constructor, so
            // getPageForItem has to accept a null context.
            mmPages.add(getPageForItem(context, item));
        }
    }

    public abstract S getPageForItem(Context context, T item);

    @Override
    public int getCount() {
        return mmPages.size();
    }

    @SuppressWarnings("unchecked") @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pager keys are the page objects returned by instantiateItem, so a view matches when it
        // is that page's view.
        return view == ((S) object).getPage();
    }

    @SuppressWarnings("unchecked") @Override public Object instantiateItem(ViewGroup container, int position) {
        S page = mmPages.get(position);
        View pageView = page.getPage();
        AccessibilityExtensionsKt.setAccessibilityViewPagerTag(pageView, position);
        // Index 0 places the page below existing children, and refresh runs each time the page is
        // attached again.
        container.addView(pageView, 0);
        page.refresh();
        return page;
    }

    @SuppressWarnings("unchecked") @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(((S) object).getPage());
    }

    public void refreshPages(Context context, List<T> items) {
        int oldSize = mmPages.size();
        int newSize = items.size();
        // Only a size change triggers notifyDataSetChanged; same-size updates rely on
        // refresh(item) alone.
        boolean refreshData = newSize != oldSize;

        // remove cards that are no longer needed
        while (oldSize > items.size()) {
            // Trims from the end: with old size 5 and new size 3 it removes indexes 4 then 3,
            // keeping pages 0 to 2 for reuse.
            mmPages.remove(--oldSize);
        }

        // update items to display
        int i;
        for (i = 0; i < mmPages.size(); i++) {
            mmPages.get(i).refresh(items.get(i));
        }

        // add new cards if needed
        while (i < items.size())
        {
            // After the refresh loop, i equals the kept count; with 2 old pages and 4 items, pages
            // for items 2 and 3 are appended.
            mmPages.add(getPageForItem(context, items.get(i)));
            i++;
        }

        if (refreshData) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page reports POSITION_NONE, so on notifyDataSetChanged the pager destroys and
        // re-instantiates all pages.
        return POSITION_NONE;
    }

    public List<S> getPages() {
        return mmPages;
    }
}
