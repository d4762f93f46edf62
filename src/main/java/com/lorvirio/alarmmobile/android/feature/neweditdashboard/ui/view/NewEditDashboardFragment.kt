package com.lorvirio.alarmmobile.android.feature.neweditdashboard.ui.view

import com.lorvirio.alarmmobile.android.fragment.EditDashboardFragment

/**
 * The dashboard editor opened with bottom navigation: the same card order and visibility editor
 * as the drawer's.
 */
class NewEditDashboardFragment : EditDashboardFragment()
