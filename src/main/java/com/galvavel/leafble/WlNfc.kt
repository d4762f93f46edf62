/*
 * Registers an Android host card emulation service for an application ID and reports whether that
 * service is now the default handler for it. registerInterface first calls isSupported, then
 * registers the ID under the "other" category through CardEmulation and logs each step with the
 * shared tree logger. Failures of any kind come back as false rather than as exceptions.
 */
package com.galvavel.leafble

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.nfc.NfcAdapter
import android.nfc.NfcManager
import android.nfc.cardemulation.CardEmulation

import com.galvavel.leafble.utilities.Tree

/**
 * Utilites for initiating and managing an NFC connection.
 */
@SuppressLint("NewApi")
object WlNfc {
	private const val AID = "F222222222"
	private val tree = Tree(this)
    /**
	 * Registers the NFC service for the given AID
	 */
	fun registerInterface(context: Context, serviceName: String, aid: String): Boolean {
        tree.i("register aid $aid for $serviceName")

		if (!isSupported(context)) {
			tree.e("nfc not supported")
			return false
		}

        // Any exception from the adapter lookup or the registration calls is logged and turned
        // into false, so callers only ever see a Boolean.
        return try {
			val manager = NfcAdapter.getDefaultAdapter(context)
			val handler = CardEmulation.getInstance(manager)

            val component = ComponentName(context, serviceName)
            tree.i("was aid registered: ${handler.registerAidsForService(component, "other", listOf(aid))}")
            tree.i("currently registered aids for service: ${handler.getAidsForService(component, "other")}")

			// The result is whether this service is the default for the ID, not whether
			// registration succeeded, so a successful registration can still return false.
			val isDefault = handler.isDefaultServiceForAid(component, aid)
			tree.i("is nfc service the default: $isDefault")
			isDefault
		} catch (e: Exception) {
			tree.e("nfc registration error")
			tree.e(e.message ?: "")
			false
		}
	}

	/**
	 * Only checks that the device has an NFC adapter; it does not check whether NFC is switched
	 * on.
	 */
	fun isSupported(context: Context): Boolean {
		val manager = context.getSystemService(Context.NFC_SERVICE) as NfcManager
		return manager.defaultAdapter != null
	}
}
