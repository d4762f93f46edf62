/*
 * A horizontal pager that shows a list of items from a paging-state adapter, with a
 * ViewPagerIconsLayout as its page indicator. The constructor inflates the layout, wires the pager
 * and reads the indicator drawables from XML. setAdapter must be called before update. The first
 * update builds the pager adapter and the indicator from the adapter's items and selected index.
 * Later updates only refresh the pages. Subclasses turn each item into a page through
 * getPresentablePage.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.common.view.BaseCardPagerAdapter;

import java.util.List;

public abstract class BasePagingPresentableView<P, A extends PagingStateAdapter>
		extends LinearLayout implements AdapterView<A> {

	protected ViewPager mViewPager;
	protected ViewPagerIconsLayout mIconsLayout;
	protected A mPagingStateAdapter;
	protected PresentablePagerAdapter mPagerAdapter;

	public BasePagingPresentableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// getView is called from the constructor, so an override runs before subclass fields are
		// initialized. It must return a view that holds both view_pager and pager_icons_layout.
		init(getView(context), attrs);
	}

	protected void init(View view, AttributeSet attrs) {
		mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
		mIconsLayout = (ViewPagerIconsLayout) view.findViewById(R.id.pager_icons_layout);

		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float v, int vv) {
			}

			@Override
			public void onPageSelected(int position) {
				// Each newly selected page is reported back to the paging-state adapter, so
				// mPagingStateAdapter must already be set by the time the user swipes.
				mPagingStateAdapter.onPagerItemChanged(position);
			}

			@Override
			public void onPageScrollStateChanged(int position) {
			}
		});

		if (attrs != null) {
			TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.BasePagingPresentableView);

			final int count = arr.getIndexCount();
			for (int i = 0; i < count; i++) {
				int index = arr.getIndex(i);

				switch (index) {
				case 0: // active dot drawable
					mIconsLayout.setActiveDotDrawable(arr.getResourceId(index, 0));
					break;
				case 1: // inactive dot drawable
					mIconsLayout.setInactiveDotDrawable(arr.getResourceId(index, 0));
					break;
				}
			}
			// The typed array goes back to the framework pool here and must not be read
			// afterwards.
			arr.recycle();
		}
	}

	protected View getView(Context context) {
		return inflate(context, R.layout.view_pager_with_icons_layout, this);
	}

	@Override
	public void setAdapter(A pagingStateAdapter) {
		mPagingStateAdapter = pagingStateAdapter;
	}

	@Override
	public void update() {
		// A null pager adapter marks the first update, when the pager adapter and indicator are
		// created from the current item count and selected index. The indicator is not initialized
		// again on later calls.
		if (mViewPager.getAdapter() == null) {
			mPagerAdapter = new PresentablePagerAdapter(mPagingStateAdapter.getItems());
			mViewPager.setAdapter(mPagerAdapter);
			mIconsLayout.init(mViewPager, mPagingStateAdapter.getItems().size(), mPagingStateAdapter.getSelectedIndex());
		} else {
			mPagerAdapter.refreshPages(getContext(), mPagingStateAdapter.getItems());
		}
	}

	protected abstract int getPagerPageLayoutRes();

	protected abstract PresentablePagerPage getPresentablePage(P item);

	/**
	 * Bridges BaseCardPagerAdapter to the subclass: each page is built by the outer view's
	 * getPresentablePage.
	 */
	protected class PresentablePagerAdapter extends BaseCardPagerAdapter<PresentablePagerPage<P>, P> {

		public PresentablePagerAdapter(List<P> items) {
			super(items);
		}

		@Override
		public PresentablePagerPage getPageForItem(Context context, P item) {
			return getPresentablePage(item);
		}
	}
}
