/*
 * Shows the emergency contacts list, lets the user reorder it by dragging, and passes user actions
 * (taps, drag moves, menu clicks, back presses, dialog, permission and picker results) to the
 * presenter. The presenter decides what happens and answers through the CSEmergencyContactsView
 * methods, which switch between the loading, list and drag-to-reorder states. The adapter's item
 * list holds the order shown on screen. Each handoff to the presenter gets a fresh mutable copy of
 * it, so the presenter never edits the adapter's list directly. Views are bound in onCreateView
 * and menu items in initOptionsMenu; methods that touch them need those calls to have run first.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.ui.view

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.businessobject.CSContact
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.csintegration.client.CSEmergencyContactsClient
import com.lorvirio.alarmmobile.android.feature.csintegration.presenter.CSEmergencyContactsPresenter
import com.lorvirio.alarmmobile.android.feature.csintegration.presenter.CSEmergencyContactsPresenterImpl
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.android.fragment.CSIntegrationEditContactFragment
import com.lorvirio.alarmmobile.android.fragment.CSIntegrationViewContactFragment
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew
import com.lorvirio.alarmmobile.android.util.setVisibilityVisibleOrGone
import com.lorvirio.alarmmobile.android.view.OnItemMovedListener
import com.lorvirio.alarmmobile.android.view.UpdatablePresentable
import com.lorvirio.alarmmobile.android.view.holder.UpdatableItemViewHolder

class CSEmergencyContactsFragmentMvp :
    AlarmMvpFragment<CSEmergencyContactsClient, CSEmergencyContactsView, CSEmergencyContactsPresenter>(),
    CSEmergencyContactsView, OnItemMovedListener {

    /**
     * Built with the fragment. Row clicks go to the presenter, and a drag start goes to
     * itemTouchHelper, which exists only after onCreateView.
     */
    private val contactsAdapter = CSContactDraggableAdapter(this,
        { presentableClicked -> onCsPresentableClick(presentableClicked) },
        { holder -> onItemStartDrag(holder) })

    /**
     * Set in onCreateView, except the two menu items, which are set in initOptionsMenu. Using any
     * of them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var progressBar: ProgressBar
    private lateinit var recyclerView: RecyclerView
    private lateinit var itemTouchHelper: ItemTouchHelper
    private lateinit var sortMenuItem: MenuItem
    private lateinit var saveMenuItem: MenuItem

    private fun onCsPresentableClick(presentableClicked: UpdatablePresentable) {
        presenter.onCsItemPresentableClick(presentableClicked)
    }

    private fun onItemStartDrag(holder: UpdatableItemViewHolder<UpdatablePresentable>) {
        itemTouchHelper.startDrag(holder)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        super.onCreateView(inflater, container, savedInstanceState)
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.cs_integration_contacts_main, container, false)
        recyclerView = view.findViewById(R.id.cs_contacts_list_recycler_view)
        progressBar = view.findViewById(R.id.progress_bar)

        // The `!!` throws if the fragment is not attached to a context.
        recyclerView.layoutManager = LinearLayoutManager(context!!)
        recyclerView.adapter = contactsAdapter

        // The touch callback wraps the same adapter, so drag gestures on the attached list reorder
        // its items.
        val callback = CSItemTouchHelperCallback(contactsAdapter)
        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(recyclerView)

        return view
    }

    public override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        presenter.onPrepareOptionsMenu()
    }

    override fun initOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.initOptionsMenu(menu, inflater)

        // Add the sort menu item
        sortMenuItem = addStringMenuItem(menu, Menu.FIRST, R.string.sort)
        // Sort starts hidden. The presenter reveals it through updateMenuItems or
        // hideDraggableStateViews.
        sortMenuItem.isVisible = false
        sortMenuItem.actionView.setOnClickListener {
            presenter.onSortMenuItemClick()
        }
        // Add the save button
        saveMenuItem = addStringMenuItem(menu, Menu.FIRST + 1, R.string.save)
        saveMenuItem.actionView.setOnClickListener {
            // Save passes a snapshot of the current on-screen order, not the adapter's own list.
            presenter.onSaveMenuItemClick(contactsAdapter.items.toMutableList())
        }
        saveMenuItem.isVisible = false
        // Called only after both items exist, so the presenter can toggle their visibility right
        // away.
        presenter.onInitOptionsMenu()
    }

    override fun onStop() {
        super.onStop()

        // Each time the fragment stops, the presenter gets the current on-screen order, including
        // unsaved moves.
        presenter.onSaveAdapterList(contactsAdapter.items.toMutableList())
    }

    /**
     * The two items are mutually exclusive. For example, true shows Save and hides Sort.
     */
    fun updateMenuItems(saveButtonVisible: Boolean) {
        saveMenuItem.isVisible = saveButtonVisible
        sortMenuItem.isVisible = !saveButtonVisible
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result goes to the presenter with its codes unchecked. data may be null, for
        // example when the picker is cancelled.
        presenter.resolveContacts(ContactResolver(this, data), requestCode, resultCode)
    }

    override fun onContactResolved(contact: CSContact) {
        presenter.onContactFound(contact)
    }

    override fun onDialogFinished(requestCode: Int, resultCode: Int, args: Intent) {
        // Results that carry an extra_args bundle are treated as add-contact dialog results and
        // read the ECV flag stored by createAddContactDialog. All other results are treated as
        // warning dialog results.
        if (args.hasExtra("extra_args")) {
            val saveAsEcv = args.getBundleExtra("extra_args")!!.getBoolean("EXTRA_SAVE_AS_ECV")
            presenter.onAddContactDialogFinished(requestCode, resultCode, saveAsEcv)
        } else {
            presenter.onWarningDialogFinished(requestCode, resultCode)
        }
    }

    override fun requestPermission() {
        // 32 must match the code checked in onRequestPermissionsResult.
        requestPermission(32, Manifest.permission.READ_CONTACTS)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Other request codes are ignored, and a denied permission does nothing.
        requestCode.takeIf { it == 32 }?.let {
            if (isPermissionGranted(permissions, grantResults, Manifest.permission.READ_CONTACTS)) {
                // If granted, start contact picker intent
                val pickContact = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
                // Request code 20 comes back through onActivityResult to
                // presenter.resolveContacts.
                startActivityForResult(pickContact, 20)
            }
        }
    }

    override fun startCSIntegrationViewContactFragment(contact: CSContact) {
        startNewFragment(CSIntegrationViewContactFragment.newInstance(contact), true)
    }

    override fun startCSIntegrationEditContactFragment(contact: CSContact?, isECV: Boolean) {
        startNewFragment(CSIntegrationEditContactFragment.newInstance(contact, isECV), true)
    }

    override fun handleResponseError() {
        // An error shows a toast and then closes this screen.
        showToastFromBackground(R.string.cs_generic_error_messsage)
        finishFragment()
    }

    override fun showDraggableStateViews() {
        contactsAdapter.showDraggableStateViews()
        updateMenuItems(true)
    }

    override fun hideDraggableStateViews() {
        contactsAdapter.clearDraggableStateViews()
        saveMenuItem.isVisible = false
        // Sort stays hidden while the fragment is still waiting for the server.
        sortMenuItem.isVisible = !isFragmentWaitingResponseFromServer
    }

    override fun showAddContactDialog(saveAsEcv: Boolean) {
        showFragmentDialog(createAddContactDialog(saveAsEcv))
    }

    override fun showContactsMaxLimitToast(maxLimit: Int) {
        val toastString = resources.getString(R.string.cs_max_number_of_contacts_reached)
        // The limit is filled into the string template. For example, maxLimit 5 puts 5 into the
        // message.
        showToastFromBackground(String.format(toastString, maxLimit))
    }

    override fun showEcvContactsMaxLimitToast(maxLimit: Int) {
        val toastString = resources.getString(R.string.cs_ecv_max_number_of_contacts_reached)
        showToastFromBackground(String.format(toastString, maxLimit))
    }

    override fun showContactsMinLimitToast(minLimit: Int) {
        // getQuantityString uses minLimit both to pick the plural form and as the format argument.
        // For example, 1 picks the singular text.
        showToastFromBackground(
            resources.getQuantityString(R.plurals.cs_min_number_of_contacts_reached, minLimit, minLimit)
        )
    }

    override fun showEcvContactsMinLimitToast(minLimit: Int) {
        showToastFromBackground(
            resources.getQuantityString(R.plurals.cs_ecv_min_number_of_contacts_reached, minLimit, minLimit)
        )
    }

    override fun onItemPositionChanged(fromPosition: Int, toPosition: Int) {
        // Both presenter calls get separate copies of the adapter list, so a change one makes to
        // its copy is not seen by the other.
        presenter.checkForSwappingContactsAction(contactsAdapter.items.toMutableList(), fromPosition, toPosition)
        presenter.onRefreshAdapterList(contactsAdapter.items.toMutableList())
    }

    override fun moveContactInAdapter(fromPosition: Int, toPosition: Int) {
        contactsAdapter.onItemMove(fromPosition, toPosition)
    }

    override fun onWarningDialogConfirmClick() {
        finishFragment()
    }

    private fun createWarningDialog(): AlarmDialogFragmentNew {
        // Request code 2 marks the warning dialog and 1 marks the add-contact dialog.
        val builder = AlarmDialogFragmentNew.Builder(this, 2)
        builder.message(R.string.scenes_save_changes_warning_text)
        builder.positiveButton(R.string.text_confirm)
        builder.negativeButton(R.string.cancel)
        return builder.build()
    }

    private fun createAddContactDialog(isAddECVContact: Boolean): AlarmDialogFragmentNew {
        val extraArgs = Bundle()
        // Read back under this key in onDialogFinished to tell the presenter whether the contact
        // is an ECV contact.
        extraArgs.putBoolean("EXTRA_SAVE_AS_ECV", isAddECVContact)
        val builder = AlarmDialogFragmentNew.Builder(this, 1)
        builder.title(R.string.cs_add_emergency_contact_text)
        builder.extraArgs(extraArgs)
        builder.positiveButton(R.string.cs_add_from_contacts_text)
        // The three buttons are stacked: positive picks from contacts, negative adds manually, and
        // neutral cancels.
        builder.neutralButton(R.string.cs_cancel_text_capital)
        builder.negativeButton(R.string.cs_add_manually_text)
        builder.stackButtons(true)
        return builder.build()
    }

    override fun showWaitingResponseViews() {
        showProgressBar()
        hideRecyclerView()
        hideMenuButtons()
    }

    override fun showContactsView(presentableList: List<UpdatablePresentable>) {
        // Wraps the list in a new ArrayList so the adapter does not share the presenter's list
        // object.
        contactsAdapter.items = ArrayList(presentableList)
    }

    fun showProgressBar() {
        progressBar.setVisibilityVisibleOrGone(true)
    }

    fun hideProgressBar() {
        progressBar.setVisibilityVisibleOrGone(false)
    }

    fun showRecyclerView() {
        recyclerView.setVisibilityVisibleOrGone(true)
    }

    fun hideRecyclerView() {
        recyclerView.setVisibilityVisibleOrGone(false)
    }

    override fun showResponseReceivedViews() {
        hideProgressBar()
        showRecyclerView()
        showMenuButtons()
    }

    fun showMenuButtons() {
        showButtonsFromMenu()
    }

    override fun hideMenuButtons() {
        hideButtonsFromMenu()
    }

    override fun canRefresh(): Boolean {
        // Refresh is turned off for this screen.
        return false
    }

    override fun handleBackArrow(): Boolean {
        // The back arrow and the back button take the same route: the presenter receives the
        // current order and its Boolean result is returned as is.
        return presenter.onBackArrowOrButtonClick(contactsAdapter.items.toMutableList())
    }

    override fun handleBackButton(): Boolean {
        return presenter.onBackArrowOrButtonClick(contactsAdapter.items.toMutableList())
    }

    override fun showWarningDialog() {
        showFragmentDialog(createWarningDialog())
    }

    override fun onWarningDialogDismiss() {
        // No-Op
    }

    override fun createPresenter(): CSEmergencyContactsPresenterImpl {
        // Each presenter gets its own new MultiSystemAccessManager.
        return CSEmergencyContactsPresenterImpl(getAlarmApplication(), MultiSystemAccessManager())
    }
    override fun hasTitle(): Boolean {
        return true
    }

    override fun getTitleString(): String {
        return getString(R.string.emergency_contacts)
    }

    override fun showHistory(): Boolean {
        return false
    }

    override fun showBackArrow(): Boolean {
        return true
    }

    companion object Factory {
        /**
         * Takes no arguments, so no state is passed in at creation.
         */
        fun newInstance(): CSEmergencyContactsFragmentMvp = CSEmergencyContactsFragmentMvp()
    }
}
