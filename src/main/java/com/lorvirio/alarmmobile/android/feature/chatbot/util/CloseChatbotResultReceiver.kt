/*
 * Collapses the chatbot bottom sheet whenever a result arrives, whatever its code or data, with
 * callbacks posted to the main looper.
 */
package com.lorvirio.alarmmobile.android.feature.chatbot.util

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import com.lorvirio.alarmmobile.android.feature.chatbot.ui.ChatbotBottomSheetBehavior
import java.lang.ref.WeakReference

class CloseChatbotResultReceiver(
    private val chatbotBottomSheetBehaviorReference: WeakReference<ChatbotBottomSheetBehavior>
) : ResultReceiver(Handler(Looper.getMainLooper())) {

    override fun onReceiveResult(
        resultCode: Int,
        resultData: Bundle?
    ) {
        super.onReceiveResult(resultCode, resultData)

        // The behavior is held weakly, so once it has been collected this call does nothing.
        chatbotBottomSheetBehaviorReference.get()?.setChatbotCollapsed()
    }
}
