/*
 * Section header with a title and two text buttons. When shown, the buttons send select-all (true)
 * or select-none (false) to every MasterButtonClickListener given to update. The views are looked
 * up during construction. Each update call rewrites the title, shows or hides the buttons,
 * replaces their click handlers and resets the header's own layout params.
 */
package com.lorvirio.alarmmobile.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.util.MasterButtonClickListener
import com.lorvirio.alarmmobile.android.util.ScreenUtils

class HeaderViewWithMasterButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Filled by init during construction, before any update call.
     */
    private lateinit var headerTitle: TextView
    private lateinit var headerAll: TextView
    private lateinit var headerNone: TextView

    init {
        init(context)
    }

    private fun init(context: Context) {
        val rootView = inflate(context, R.layout.header_view_with_two_master_buttons_layout, this)
        headerTitle = rootView.findViewById(R.id.header_title)
        headerAll = rootView.findViewById(R.id.text_all)
        headerNone = rootView.findViewById(R.id.text_none)
    }

    /**
     * Each call sets new click handlers. When showMasterButtons is false the buttons are hidden
     * and their listeners cleared, so a reused header does not keep them from a previous call.
     */
    fun update(name: String, showMasterButtons: Boolean, listOfClickListeners: ArrayList<MasterButtonClickListener>) {
        headerTitle.text = name

        if (showMasterButtons) {
            headerAll.visibility = View.VISIBLE
            headerNone.visibility = View.VISIBLE

            // The lambda keeps the list that was passed in, so listeners added to that same list
            // later are also called. An empty list makes the click do nothing.
            headerAll.setOnClickListener {
                for (listener in listOfClickListeners) {
                    listener.itemClickedListener(true)
                }
            }
            headerNone.setOnClickListener {
                for (listener in listOfClickListeners) {
                    listener.itemClickedListener(false)
                }
            }
        } else {
            headerAll.visibility = View.GONE
            headerNone.visibility = View.GONE
            headerAll.setOnClickListener(null)
            headerNone.setOnClickListener(null)
        }

        // Runs on every update, replacing any layout params the parent gave the header.
        setLayoutParameters()
    }

    /**
     * Uses LinearLayout params with margins converted from dp by ScreenUtils: 8 dp at the start
     * and 6 dp at the top and bottom.
     */
    private fun setLayoutParameters(){
        var headerLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        headerLayoutParams.marginStart = ScreenUtils.dpToPixels(8f)
        headerLayoutParams.bottomMargin = ScreenUtils.dpToPixels(6f)
        headerLayoutParams.topMargin = ScreenUtils.dpToPixels(6f)

        layoutParams = headerLayoutParams
    }
}
