/*
 * Wallet screen that shows a single message, chosen once in onCreateView from the NFC check and
 * then the credentials check; the overrides give it a back arrow and the wallet menu title.
 */
package com.lorvirio.alarmmobile.android.feature.mobilecredentials.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.galvavel.leafble.WlNfc
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.mobilecredentials.permission.MobileCredentialsChecker
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment

/**
 * The wallet of mobile credentials (access cards the phone presents over NFC). Tells whether this
 * phone can hold them and whether any are downloaded.
 */
class CredentialsFragment : AlarmFragment() {

    enum class OpenedFrom {
        WALLET_MENU
    }

    companion object {
        @JvmStatic
        fun newInstance(openedFrom: OpenedFrom): CredentialsFragment {
            return CredentialsFragment().apply {
                arguments = Bundle().apply {
                    // The enum is stored as a Serializable under "OPENED_FROM", so it stays in the
                    // arguments when the fragment is recreated.
                    putSerializable("OPENED_FROM", openedFrom)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.menu_target_message_fragment, container, false)
        val context = inflater.context
        root.findViewById<TextView>(R.id.menu_target_message).setText(
            when {
                // NFC support is checked first: a phone without it shows the not-supported text
                // and the credentials check never runs.
                !WlNfc.isSupported(context) -> R.string.wallet_nfc_not_supported
                // MobileCredentialsChecker returns false, so on a phone with NFC this branch is
                // skipped and the no-credentials text shows.
                MobileCredentialsChecker().hasMobileCredentialsDownloaded(context) -> R.string.wallet_credentials_ready
                else -> R.string.wallet_no_credentials
            }
        )
        return root
    }

    override fun showBackArrow(): Boolean {
        return true
    }

    override fun getTitleResource(): Int {
        return R.string.menu_wallet
    }

    override fun hasTitle(): Boolean {
        return true
    }
}
