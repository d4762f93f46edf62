/*
 * Tab strip tied to an AlarmRTLViewPager that gives every tab a custom text view of one shared
 * width, derived from the widest page title, and marks the selected tab by opacity instead of an
 * indicator. Setup hides the indicator and registers for the pager's measure callbacks. Both that
 * callback and this layout's own onMeasure run configureTabs, which does its work only when the
 * pager's measured width has changed. After configuring, the layout listens to its own tab
 * selections, so the chosen tab shows at full opacity and a deselected one at half.
 */
package com.lorvirio.alarmmobile.android.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.lorvirio.alarmmobile.android.cpi.R
import com.google.android.material.tabs.TabLayout

class PagingTabLayout(context: Context, attributeSet: AttributeSet) : TabLayout(context, attributeSet), TabLayout.BaseOnTabSelectedListener<TabLayout.Tab>, AlarmRTLViewPager.OnMeasureListener {
    private var viewPager: ViewPager? = null

    override fun onTabUnselected(tab: Tab?) {
        this.updateTab(tab, false)
    }

    override fun onTabReselected(tab: Tab?) {}

    override fun onTabSelected(tab: Tab?) {
        this.updateTab(tab, true)
    }

    fun setupWithViewPager(viewPager: AlarmRTLViewPager?) {
        // Color 0 is fully transparent, which hides the selection indicator; updateTab's alpha
        // shows the selection instead.
        setSelectedTabIndicatorColor(0)
        super.setupWithViewPager(viewPager)
        this.viewPager = viewPager
        viewPager?.setMeasureListener(this)
    }

    private fun configureTabs(viewPager: ViewPager) {
        viewPager.adapter?.let { pagerAdapter ->
            val measuredWidth = viewPager.measuredWidth
            // Skips a zero width, which means the pager is not yet measured, and any width already
            // handled, so repeated measure passes do not redo the tab layout.
            if (measuredWidth != this.lastMeasuredWidth && measuredWidth != 0) {
                this.lastMeasuredWidth = measuredWidth
                var maxWidth = -1
                val counterPart = AlarmTextView(this.context)
                val tabCount = pagerAdapter.count
                for(i in 0 until tabCount) {
                    val textWidth = this.getTextWidth(counterPart, "${pagerAdapter.getPageTitle(i)}")
                    if (textWidth > maxWidth) {
                        maxWidth = textWidth
                    }
                }

                for(i in 0 until pagerAdapter.count) {
                    // Reuses a tab's existing custom view if it has one. Either way, the view must
                    // be an AlarmTextView, or the cast below throws.
                    val layoutView = if (getTabAt(i)?.customView != null) {
                        getTabAt(i)?.customView
                    } else {
                        val view = LayoutInflater.from(context).inflate(R.layout.paging_tab_textview, null, false)
                        getTabAt(i)?.customView = view
                        view
                    }
                    val textView = layoutView as AlarmTextView
                    textView.text = pagerAdapter.getPageTitle(i)
                    (textView.parent as ViewGroup).apply {
                        setPadding(0,0,0,0)
                        // Computes the shared tab width from pager width W and widest title M. For
                        // W = 1080 and M = 200, the width is (1080 − 600) / 2 + 200 = 440, and the
                        // margin is (1080 − 440) / 2 = 320. The margin goes on the left of the
                        // first tab and on the right of the last.
                        val textWidth = (measuredWidth - maxWidth * 3) / 2 + maxWidth
                        val margin = (measuredWidth - textWidth) / 2
                        val lp = layoutParams as LinearLayout.LayoutParams
                        textView.layoutParams.width = textWidth
                        if (i == 0) {
                            lp.setMargins(margin, 0, 0, 0)
                        } else if (i == pagerAdapter.count - 1) {
                            lp.setMargins(0, 0, margin, 0)
                        }
                    }
                }

                this.addOnTabSelectedListener(this@PagingTabLayout)
                this.updateTab(this.getTabAt(this.selectedTabPosition), true)
            }
        }
    }

    override fun onViewPagerMeasured(width: Int, height: Int) {
        this.measure(width, height)
        this.viewPager?.let {
            this.configureTabs(it)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        this.viewPager?.let {
            this.configureTabs(it)
        }
    }

    /**
     * Pager width last used to lay out the tabs; 0 means the tabs have not been laid out yet.
     */
    private var lastMeasuredWidth = 0

    /**
     * Measures the glyph bounds of the text with the view's paint, which gives its drawn width in
     * pixels.
     */
    private fun getTextWidth(textView: TextView, text: String): Int {
        val textBound = Rect()
        textView.paint.getTextBounds(text, 0, text.length, textBound)

        return textBound.width()
    }

    private fun updateTab(tab: Tab?, isSelected: Boolean) {
        val view = tab?.customView as? AlarmTextView
        if(isSelected) {
            view?.alpha = 1f
        } else {
            view?.alpha = 0.5f
        }
    }
}
