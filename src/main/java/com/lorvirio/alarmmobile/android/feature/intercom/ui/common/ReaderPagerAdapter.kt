/*
 * Supplies ViewPager pages, one per reader item given at construction. The page objects are
 * created once and kept in pages. instantiateItem attaches a page's view and returns the page
 * itself as the key, which isViewFromObject and destroyItem then unwrap. Later data is pushed into
 * the existing pages through refreshPages rather than by rebuilding them.
 */
package com.lorvirio.alarmmobile.android.feature.intercom.ui.common

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.lorvirio.alarmmobile.android.feature.accesscontrol.ReaderItem
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.OpenCloseDevicePresentable
import com.lorvirio.alarmmobile.android.listener.CardClickListener
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection

class ReaderPagerAdapter<P : OpenCloseDevicePresentable<ReaderItem, BaseResourcesCollection<*>>>
(context: Context?, readerItems: List<P>, clickListener: CardClickListener<Int>) : PagerAdapter() {
    override fun getCount(): Int = pages.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === (obj as ReaderPagerPage<*>).page

    val pages : MutableList<ReaderPagerPage<P>> = mutableListOf()

    init {
        for (item in readerItems) {
            pages.add(ReaderPagerPage(context, item, clickListener))
        }
    }
    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val page: ReaderPagerPage<P> = pages[position]
        collection.addView(page.page, 0)
        return page
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView((view as ReaderPagerPage<*>).page)
    }

    /**
     * Items are matched to pages by index, so readerItems must have at least as many entries as
     * pages. Extra items are ignored, and no page is ever added or removed.
     */
    fun refreshPages(readerItems: List<P>){
        for (i in 0 until pages.size) {
            val item = readerItems[i]
            item?.let {
                pages[i].refresh(it)
            }
        }
    }
    /**
     * POSITION_NONE makes ViewPager treat every page as changed on notifyDataSetChanged, so it
     * destroys and re-instantiates their views.
     */
    override fun getItemPosition(obj: Any): Int = POSITION_NONE

}
