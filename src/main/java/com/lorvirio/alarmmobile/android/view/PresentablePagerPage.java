/*
 * A card-pager page built from an inflated layout plus a current item of type P; clicking the page
 * reports that item to the PagingStateAdapter. The constructor inflates the resource, then calls
 * init, initContextResources and refresh(item) in that order. Because of that order, a subclass's
 * overrides of these hooks run before the subclass's own field initializers.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lorvirio.alarmmobile.android.feature.common.view.CardPagerPage;

public class PresentablePagerPage<P> implements CardPagerPage<P>
{
    private PagingStateAdapter mAdapter;
    protected View mView;
    protected P mItem;

    public PresentablePagerPage(P item, Context context, PagingStateAdapter adapter, int resource)
    {
        // The layout is inflated with no parent, so its root layout parameters are not applied
        // here.
        mView = LayoutInflater.from(context).inflate(resource, null);
        mAdapter = adapter;

        init();
        initContextResources(context);
        refresh(item);
    }

    protected void initContextResources(Context context)
    {

    }

    protected void init()
    {
        mView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // mItem is read at click time, so the click reports whichever item the latest
                // refresh stored.
                mAdapter.onPagerItemSelected(mItem);
            }
        });
    }

    @Override
    public View getPage()
    {
        return mView;
    }

    @Override
    public void refresh()
    {
        refresh(mItem);
    }

    @Override
    public void refresh(P newItem)
    {
        mItem = newItem;
    }
}
