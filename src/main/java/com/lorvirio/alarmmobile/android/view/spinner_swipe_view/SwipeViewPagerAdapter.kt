/*
 * A pager adapter that inflates one page per item, taking titles and tap handling from its
 * delegate. Each page is tagged with its position, so measuredWidth can find the current page's
 * text view. selectedItem is only stored here; the owning view compares it on page changes.
 */
package com.lorvirio.alarmmobile.android.view.spinner_swipe_view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.view.AlarmTextView

class SwipeViewPagerAdapter(private val viewPager: ViewPager,
                            val delegate: SwipeAdapterDelegate,
                            var selectedItem: Int = 0) : PagerAdapter() {

    /**
     * Caches the last non-zero text width measured. It is returned when the current page is not
     * inflated or not measured yet, and is 0 before any measurement.
     */
    private var width = 0

    val measuredWidth: Int
        get() {
            // Finds the page by an Int tag equal to currentItem, which matches the tag set in
            // instantiateItem.
            var constraintLayout: ConstraintLayout? = viewPager.findViewWithTag(viewPager.currentItem) as ConstraintLayout?

            constraintLayout?.let {cl ->
                val textView = cl.findViewById<View>(R.id.page_text_view) as AlarmTextView

                if (textView.measuredWidth > 0) {
                    width = textView.measuredWidth
                }
            }

            return width
        }

    override fun getCount(): Int {
        return delegate.getItemsCount()
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // The inflated page view is itself the key object that instantiateItem returns.
        return view == obj
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(container.context)
        val constraintLayout = inflater.inflate(R.layout.view_pager_swipe_item, container, false) as ConstraintLayout

        val textView = constraintLayout.findViewById<View>(R.id.page_text_view) as AlarmTextView
        textView.text = delegate.getItemTitle(position)

        constraintLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                delegate.onItemClick()
            }
        })
        // Lets measuredWidth locate this page by its position.
        constraintLayout.tag = position
        container.addView(constraintLayout)

        return constraintLayout
    }

    fun setSelectedItemPosition(selectedItemPosition: Int) {
        this.selectedItem = selectedItemPosition
    }
}
