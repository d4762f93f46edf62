/*
 * Shows a chatbot conversation in a RecyclerView fed by a CompositeAdapter with three message
 * delegates, and passes user actions to the presenter it creates. Text typed in the input box goes
 * to the presenter on send, and the presenter calls back through the ChatbotView methods to
 * replace the message list, swap the send button for a spinner and resize the list. A one-shot
 * global layout listener pads the list so the bottom card does not cover it, then reports the list
 * height together with the ratio and handle height held in fields. Minimize and in-app link
 * requests reach the Activity only when it implements ChatbotHost, and typed text survives
 * recreation through the saved state bundle.
 */
package com.lorvirio.alarmmobile.android.feature.chatbot.ui.fragment

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.view.isVisible
import com.lorvirio.alarmmobile.android.R
import com.lorvirio.alarmmobile.android.adapter.composite.CompositeAdapter
import com.lorvirio.alarmmobile.android.databinding.ChatbotChatFragmentBinding
import com.lorvirio.alarmmobile.android.feature.auth.applinks.CustomerSitePageEnum
import com.lorvirio.alarmmobile.android.feature.chatbot.ChatbotStrings
import com.lorvirio.alarmmobile.android.feature.chatbot.adapter.commandmessage.CommandMessageAdapterDelegate
import com.lorvirio.alarmmobile.android.feature.chatbot.adapter.kbmessage.KBMessageAdapterDelegate
import com.lorvirio.alarmmobile.android.feature.chatbot.adapter.kbmessage.ThumbsClickListener
import com.lorvirio.alarmmobile.android.feature.chatbot.adapter.simplemessage.SimpleMessageAdapterDelegate
import com.lorvirio.alarmmobile.android.feature.chatbot.client.ChatbotClient
import com.lorvirio.alarmmobile.android.feature.chatbot.presenter.ChatbotPresenter
import com.lorvirio.alarmmobile.android.feature.chatbot.presenter.ChatbotPresenterImpl
import com.lorvirio.alarmmobile.android.feature.chatbot.ui.ChatbotLayoutManager
import com.lorvirio.alarmmobile.android.feature.chatbot.ui.view.ChatbotView
import com.lorvirio.alarmmobile.android.feature.chatbot.util.ChatbotHost
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.core.webservice.client.RequestProcessor
import com.lorvirio.alarmmobile.android.util.viewBinding
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager

class ChatbotFragment :
    AlarmMvpFragment<ChatbotClient, ChatbotView, ChatbotPresenter>(R.layout.chatbot_chat_fragment),
    ChatbotView, ThumbsClickListener {
    internal val chatbotChatFragmentBinding: ChatbotChatFragmentBinding by viewBinding(ChatbotChatFragmentBinding::bind)

    private lateinit var compositeAdapter: CompositeAdapter
    /**
     * Set only when the attaching context implements ChatbotHost, and cleared in onDetach, so host
     * calls made while detached do nothing.
     */
    private var chatbotHost: ChatbotHost? = null

    /**
     * Defaults of 1.0 and 0 are what the layout listener reports if setInitialChatbotRatio or
     * setInitialChatbotHandleHeight has not run before the first layout pass.
     */
    private var initialRatio: Float = 1.0f
    private var initialChatbotHandleHeight: Int = 0

    /**
     * All of its queued callbacks and messages are dropped in onDestroyView.
     */
    private val timeoutHandler = Handler(Looper.getMainLooper())

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ChatbotHost) {
            chatbotHost = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        chatbotHost = null
    }

    /**
     * With no attached context, both ChatbotStrings values fall back to empty strings.
     */
    override fun createPresenter(): ChatbotPresenterImpl {
        return ChatbotPresenterImpl(
            alarmApplication,
            MultiSystemAccessManager(),
            RequestProcessor(),
            ChatbotStrings(
                context?.getString(R.string.chatbot_welcome_message) ?: "",
                context?.getString(R.string.chatbot_timed_out_message) ?: ""
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Each delegate receives the same chatbot display name. The knowledge-base delegate also
        // receives this fragment as its thumbs listener, and it receives the presenter.
        compositeAdapter = CompositeAdapter.Builder()
            .add(SimpleMessageAdapterDelegate(context?.getString(R.string.user_name_chatbot) ?: ""))
            .add(
                KBMessageAdapterDelegate(
                    context?.getString(R.string.user_name_chatbot) ?: "", this, getPresenter()
                )
            )
            .add(CommandMessageAdapterDelegate(context?.getString(R.string.user_name_chatbot) ?: ""))
            .build()

        super.onViewCreated(view, savedInstanceState)

        // If the context is null, none of this wiring runs, and the RecyclerView is left without
        // an adapter or a layout manager.
        context?.let {
            with(chatbotChatFragmentBinding) {
                chatbotChatRecyclerView.adapter = compositeAdapter
                chatbotChatRecyclerView.layoutManager = ChatbotLayoutManager(it)

                sendButton.setOnClickListener {
                    sendButtonClicked()
                }

                // The button starts disabled, and the watcher below re-enables it once the text is
                // non-blank. Restoring saved text with setText also fires the watcher.
                sendButton.isEnabled = false

                // Caps input at 250 characters, so longer pasted text is cut by the filter.
                inputBox.filters = arrayOf(InputFilter.LengthFilter(250))
                inputBox.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                    // Only allow sending when there is some text to send.
                    override fun afterTextChanged(s: Editable?) {
                        sendButton.isEnabled = !s.isNullOrBlank()
                    }
                })

                // Register the global layout listener; it removes itself after the first layout pass.
                chatbotChatRecyclerView.viewTreeObserver.addOnGlobalLayoutListener(
                    globalLayoutListener
                )
            }
        }

        // Restore the input text saved in onSaveInstanceState.
        if (savedInstanceState != null) {
            // The key must match the one written in onSaveInstanceState. A missing key restores an
            // empty string.
            val savedText = savedInstanceState.getString("CURRENT_INPUT_TEXT", "")
            setInputBoxText(savedText)
        }
    }

    /**
     * Global layout listener to adjust chat RecyclerView.
     *
     * It runs once, on the first layout pass after it is registered, and sets the
     * bottom padding of the chat RecyclerView so that the material card at the
     * bottom does not cover the end of the chat. It then reports the RecyclerView
     * height and padding to the presenter.
     *
     * Notes:
     * - The listener is also removed in `onDestroyView()` in case it never ran.
     */
    private var globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {

            // Remove the listener immediately so it only runs once.
            chatbotChatFragmentBinding.chatbotChatRecyclerView.viewTreeObserver
                .removeOnGlobalLayoutListener(this)

            // Get the RecyclerView instance and apply necessary modifications.
            with(chatbotChatFragmentBinding.chatbotChatRecyclerView) {
                // The same params object is assigned back below, and assigning layoutParams asks
                // the view to lay out again with the new padding.
                val params = layoutParams

                // Update the padding to account for the material card's height and margins.
                setPadding(paddingLeft, paddingTop, paddingRight, getBottomPaddingForRecycler())

                // Reapply the layout parameters.
                layoutParams = params

                // Height and paddingBottom are read after setPadding, so the presenter sees the
                // padding just applied.
                getPresenter().onRecyclerHeightChange(
                    this@ChatbotFragment.initialRatio,
                    height,
                    paddingBottom,
                    initialChatbotHandleHeight
                )
            }
        }

        /**
         * Calculates the bottom padding required for the RecyclerView based on the material card.
         *
         * @return Total bottom padding including the material card's height and its top and bottom margins.
         */
        private fun getBottomPaddingForRecycler(): Int {
            // For example, a card 120 px tall with a 16 px top margin and an 8 px bottom margin
            // gives 144. Params without margins add 0.
            val bottomPadding = chatbotChatFragmentBinding.materialCard.height +
                    ((chatbotChatFragmentBinding.materialCard.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) +
                    ((chatbotChatFragmentBinding.materialCard.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
            return bottomPadding
        }
    }


    /**
     * Also removes the listener here in case no layout pass ever ran, and stops the handler so
     * nothing queued runs against the destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        // Cleanup the global layout listener when the view is destroyed.
        chatbotChatFragmentBinding.chatbotChatRecyclerView.viewTreeObserver.removeOnGlobalLayoutListener(
            globalLayoutListener
        )
        // Remove any pending timeout callbacks
        timeoutHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Save the current input text.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved under the same key that onViewCreated reads back.
        outState.putString("CURRENT_INPUT_TEXT", getInputBoxText())
    }

    private fun sendButtonClicked() {
        // The presenter receives the raw text, and trimming is left to it.
        getPresenter().sendButtonClicked(getInputBoxText())
    }

    private fun getInputBoxText(): String {
        return chatbotChatFragmentBinding.inputBox.text.toString()
    }

    private fun setInputBoxText(text: String) {
        chatbotChatFragmentBinding.inputBox.setText(text)
    }

    /**
     * The commit callback runs after the adapter applies the new list. It re-enables input (which
     * also clears the box) and scrolls to the last index, so 5 messages scroll to position 4.
     */
    override fun updateChatHistory(messageHistory: List<Any>) {
        compositeAdapter.submitList(messageHistory.toList()) {
            enableMessageInput()

            // Scroll to the last message once the new list has been committed.
            chatbotChatFragmentBinding.chatbotChatRecyclerView.smoothScrollToPosition(
                messageHistory.size - 1
            )
        }
    }

    /**
     * After submitting, every row is rebound whatever the diff found, so changed feedback state on
     * existing items is redrawn. Input is then re-enabled and cleared.
     */
    override fun updateChatHistoryFeedbackClicked(messageHistory: List<Any>) {
        compositeAdapter.submitList(messageHistory.toList())
        compositeAdapter.notifyDataSetChanged()

        enableMessageInput()
    }

    override fun showMessageSendingProgress() {
        enableDisableMessageSending(enabled = false)
    }

    /**
     * Clearing the text fires the watcher, which disables the send button until something new is
     * typed.
     */
    override fun enableMessageInput() {
        enableDisableMessageSending(enabled = true)
        chatbotChatFragmentBinding.inputBox.text?.clear()
    }

    /**
     * Applies the explicit height and bottom padding worked out by the presenter. Reassigning
     * layoutParams makes the new height take effect.
     */
    override fun updateRecyclerHeight(height: Int, bottomPadding: Int) {
        chatbotChatFragmentBinding.chatbotChatRecyclerView.apply {
            val params = layoutParams
            params.height = height
            layoutParams = params

            // Apply new padding
            setPadding(paddingLeft, paddingTop, paddingRight, bottomPadding)
        }
    }

    override fun setInitialChatbotRatio(ratio: Float) {
        initialRatio = ratio
    }

    override fun setInitialChatbotHandleHeight(height: Int) {
        initialChatbotHandleHeight = height
    }

    override fun hideKeyboard() {
        super.hideKeyboard()
    }

    override fun minimizeChatbot() {
        chatbotHost?.minimizeChatbot()
    }

    override fun openInAppNavLink(navLinkPageEnum: CustomerSitePageEnum) {
        chatbotHost?.handleInAppLink(navLinkPageEnum)
    }

    /**
     * Lets an outside caller report a new ratio and handle height. The presenter combines these
     * with the list's current height and bottom padding.
     */
    fun onRecyclerHeightChange(ratio: Float, handleHeight: Int) {
        chatbotChatFragmentBinding.chatbotChatRecyclerView.apply {
            getPresenter().onRecyclerHeightChange(ratio, height, paddingBottom, handleHeight)
        }
    }

    fun scrollToBottom() {
        // Passes itemCount, one past the last index, rather than itemCount minus one.
        chatbotChatFragmentBinding.chatbotChatRecyclerView.smoothScrollToPosition(compositeAdapter.itemCount)
    }

    /**
     * The send button and the spinner always have opposite visibility, and the input box is locked
     * while the button is hidden.
     */
    private fun enableDisableMessageSending(enabled: Boolean) {
        with(chatbotChatFragmentBinding) {
            sendButton.isVisible = enabled
            sendSpinner.isVisible = !enabled
            inputBox.isEnabled = enabled
        }
    }

    override fun shouldUpdateForProperties(): Boolean {
        return false
    }

    /**
     * Passes the clicked row position and its interaction ids on to the presenter unchanged.
     */
    override fun onThumbsUpClick(position: Int, interactionIds: List<String>) {
        (getPresenter() as ChatbotPresenter).thumbsUpButtonClicked(position, interactionIds)
    }

    override fun onThumbsDownClick(position: Int, interactionIds: List<String>) {
        (getPresenter() as ChatbotPresenter).thumbsDownButtonClicked(position, interactionIds)
    }

    companion object {
        /**
         * Takes no arguments, so the fragment relies on nothing from a Bundle.
         */
        fun newInstance(): ChatbotFragment {
            return ChatbotFragment()
        }
    }
}
