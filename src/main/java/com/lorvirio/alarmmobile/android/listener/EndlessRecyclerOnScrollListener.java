/*
 * Starts loading the next page as a RecyclerView with a LinearLayoutManager scrolls near its last
 * item. On each scroll it reads the child count, the total item count and the first visible
 * position. It keeps a loading flag and the last total it saw, so it does not ask again until the
 * adapter's item count has grown. When few enough unseen items remain, it raises the page number
 * and passes it to the abstract onLoadMore.
 */
package com.lorvirio.alarmmobile.android.listener;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Listener for determining when a user has scrolled to the end of a RecyclerView
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
	private int mVisibleThreshold;
	
	int visibleItemCount;
	int totalItemCount;
	private int previousTotal = 0;
	
	int firstVisibleItem;
	
	private boolean loading = true;
	
	private LinearLayoutManager mLinearLayoutManager;
	
	private int current_page = 1;
	
	public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager, int visibleThreshold) {
		mLinearLayoutManager = linearLayoutManager;
		mVisibleThreshold = visibleThreshold;
	}
	
	@Override
	public void onScrolled(RecyclerView recyclerView,int dx,int dy){
		super.onScrolled(recyclerView,dx,dy);
		
		visibleItemCount = recyclerView.getChildCount();
		totalItemCount = mLinearLayoutManager.getItemCount();
		firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

        // Loading clears only when the adapter reports more items than before. If a load adds
        // nothing, the flag stays set and onLoadMore is not called again.
        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }
        // Say there are 50 items, 10 on screen and a threshold of 5. The next load starts once the
        // first visible position reaches 35, because 50 - 10 <= 35 + 5.
        if (!loading && (totalItemCount - visibleItemCount)
                <= (firstVisibleItem + mVisibleThreshold)) {
                current_page++;
            onLoadMore(current_page);
            loading = true;
        }
	}
	
	//called when loading more is needed
	public abstract void onLoadMore(int current_page);
}
