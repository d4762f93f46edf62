/*
 * Describes the issues dashboard card. It uses NoPermissionsChecker as its permission gate, builds
 * the card from CardIssuesFragment, and tags it by that fragment's canonical class name.
 */
package com.lorvirio.alarmmobile.android.feature.trouble.ui.fragment

import androidx.annotation.IdRes
import androidx.annotation.StringRes
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment
import com.lorvirio.alarmmobile.android.fragment.DashboardCard
import com.lorvirio.alarmmobile.android.permission.NoPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker

class IssuesDashboardCard : DashboardCard {
    override fun getPermissionsChecker(): PermissionsChecker = NoPermissionsChecker()

    override fun provideFragment(): AlarmCardFragment {
        // A new fragment instance is returned on every call, so callers get a different object
        // each time.
        return CardIssuesFragment()
    }

    override fun getTag(): String {
        // CardIssuesFragment is a named class, so canonicalName is non-null here and the !! does
        // not throw.
        return CardIssuesFragment::class.java.canonicalName!!
    }

    @StringRes
    override fun getCardTitleResource(): Int = R.string.issues_card_title

    @IdRes
    override fun getContainerId(): Int = 2113929223

    @IdRes
    override fun getContainerParentId(): Int = R.id.card_container_1
}
