/*
 * Builds a screen with two tabs by inflating a layout that holds a tab strip and a view pager. It
 * fills the pager with child fragments chosen from a list of (id, title) pairs. The id in each
 * pair picks the fragment class in the adapter, and the title becomes the tab label. The tab strip
 * then takes its tabs from that adapter.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment
import com.lorvirio.alarmmobile.android.view.AlarmRTLViewPager
import com.google.android.material.tabs.TabLayout

class WellnessFragment : AlarmFragment() {

    override fun getTitleResource(): Int {
        return R.string.menu_wellness
    }

    override fun canRefresh(): Boolean {
        return true
    }

    override fun hasTitle(): Boolean {
        return true
    }

    override fun hasActionBarShadow(): Boolean {
        return false
    }

     override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                        savedInstanceState: Bundle?): View? {
         super.onCreateView(inflater, container, savedInstanceState)

         val rootView = inflater.inflate(R.layout.wellness_fragment_base, container, false)
         val tabLayout = rootView.findViewById<TabLayout>(R.id.sliding_tab_layout)
         val viewPager = rootView.findViewById<AlarmRTLViewPager>(R.id.view_pager)

         viewPager.disableSwipe()

         // This is a computed property, so each read builds a new list through getString. It must
         // therefore be read only while the fragment is attached to a context, which holds here
         // inside onCreateView.
         val fragmentToShow = fragmentsToInitialize

         // Using childFragmentManager makes the pages nested fragments owned by this fragment
         // rather than by the activity.
         val adapter = NestedFragmentAdapter(childFragmentManager, fragmentToShow)
         viewPager.adapter = adapter
         // Setting the limit to count - 1 keeps every page alive. With the two pages here the
         // limit is 1, so the page that isn't shown stays created.
         viewPager.offscreenPageLimit = adapter.count - 1
         // Tabs are created from the adapter, so their labels come from getPageTitle.
         tabLayout.setupWithViewPager(viewPager)

         return rootView
     }

    /**
     * The list order sets the tab order. The Int in each pair is the id that getItem switches on,
     * not a position.
     */
    private val fragmentsToInitialize: List<Pair<Int, String>>
        get()  {
            var fragments: MutableList<Pair<Int, String>> = ArrayList()
            fragments.add(Pair(0, getString(R.string.wellness_behavior_title)))
            fragments.add(Pair(1, getString(R.string.wellness_activity_title)))
        return fragments
    }

    private class NestedFragmentAdapter(fragmentManager: FragmentManager, private val mFragmentsToInitialize: List<Pair<Int, String>>)
        : FragmentPagerAdapter(fragmentManager) {

        override fun getItem(position: Int): Fragment {
            // Id 0 gives the behavior page and id 1 gives the activity page. Any other id also
            // falls back to the activity page.
            return when (mFragmentsToInitialize[position].first) {
                 0 -> WellnessBehaviorFragmentMvp()
                 1 -> WellnessActivityFragmentMvp()
                else -> WellnessActivityFragmentMvp()
            }
        }

        override fun getPageTitle(position: Int): String? {
            return mFragmentsToInitialize[position].second
        }

        override fun getCount(): Int {
            return mFragmentsToInitialize.size
        }
    }
}
