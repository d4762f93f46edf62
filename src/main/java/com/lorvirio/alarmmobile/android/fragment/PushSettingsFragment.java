/*
 * Shows the device's push notification settings and the account's notification subscriptions, and
 * sends the changes the user makes back through the push manager and web requests. On each start,
 * refreshPage asks the push manager for the current settings. The answer comes back through
 * isUpdateRelevant and doHandleUpdate, which store it in the push manager, rebuild the sectioned
 * subscription list and bring the master switch and the Do Not Disturb status in line with it. Two
 * fields carry state between these callbacks. mToggleSwitchTouched separates user taps on the
 * switch from switch changes made by code. mPendingSubscription holds a subscription until push
 * has been turned on. Confirmation dialogs use codes 1 (turn on push) and 2 (delete a
 * notification), and both return through onDialogFinished.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvirio.alarmmobile.android.adapter.SimpleSectionedRecyclerViewAdapter;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscription;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscriptionAdapterItem;
import com.lorvirio.alarmmobile.android.feature.notifications.ui.adapter.NotificationSubscriptionAdapter;
import com.lorvirio.alarmmobile.android.feature.notifications.util.NotificationChannelHelper;
import com.lorvirio.alarmmobile.android.feature.notifications.webservice.request.DeleteNotificationRequest;
import com.lorvirio.alarmmobile.android.feature.notifications.webservice.request.SubscribeToNotificationsRequest;
import com.lorvirio.alarmmobile.android.feature.notifications.webservice.response.DeleteNotificationResponse;
import com.lorvirio.alarmmobile.android.feature.notifications.webservice.response.SubscribeToNotificationsResponse;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.permission.AddNotificationPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.ManageNotificationsPermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.ListUtils;
import com.lorvirio.alarmmobile.android.util.NotificationUtils;
import com.lorvirio.alarmmobile.android.util.PushNotificationManager;
import com.lorvirio.alarmmobile.android.util.SlideUpDownAnimationHelper;
import com.lorvirio.alarmmobile.android.view.ListDividerDecorator;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetPushNotificationSettingsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.UberPausePushNotificationsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.UberSubscribeToPushNotificationsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.UberUpdatePushDeviceTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetPushNotificationSettingsResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.tuple.ImmutableTriple;

/**
 * Also receives subscribe, edit and delete actions from the subscription list rows through the
 * adapter listener interface.
 */
public class PushSettingsFragment extends AlarmFragment
        implements NotificationSubscriptionAdapter.NotificationSubscriptionAdapterListener {

    /**
     * Set only when the user subscribes to a notification while push is off. It is sent from
     * doHandleUpdate once a settings response shows push on, and it is dropped when a dialog is
     * canceled.
     */
    private PendingSubscription mPendingSubscription;

    private View mPushSettingsContainer;
    private ProgressBar mPushSettingsProgressBar;
    private TextView mPushSettingsErrorText;

    private View mPushSettingsToggleContainer;
    private Switch mPushSettingsToggle;

    /**
     * True only between a user touch or container tap on the switch and the next settings
     * response. This lets the checked-change listener ignore the setChecked calls made by
     * checkPushToggle and handleArguments.
     */
    private boolean mToggleSwitchTouched;

    private View mSoundSettings;

    private SlideUpDownAnimationHelper mOverrideDNDAnimationHelper;
    private View mOverrideDNDSettings;
    private TextView mOverrideDNDStatusText;
    private TextView mOverrideDNDHeader;

    private SwipeRefreshLayout mSwipeRefreshView;

    private NotificationSubscriptionAdapter mNotificationSubscriptionAdapter;
    private SimpleSectionedRecyclerViewAdapter mSimpleSectionedRecyclerViewAdapter;

    /**
     * The flag is stored under a key that handleArguments reads back with the exact same string,
     * including its trailing space. If one copy of the key changes, the request to enable push is
     * silently lost.
     */
    static public PushSettingsFragment newInstance(boolean isEnable) {
        PushSettingsFragment result = new PushSettingsFragment();

        Bundle args = new Bundle();
        args.putBoolean("EXTRA_DESIRED_STATE ", isEnable);
        result.setArguments(args);

        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Wires up every view, builds the list adapters and then either sets up the push controls
        // or shows the Play Services error. The settings data itself is loaded later, from
        // onStart.
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.push_settings_fragment, container, false);

        mSwipeRefreshView = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_view);

        mPushSettingsProgressBar = (ProgressBar) v.findViewById(R.id.push_settings_progress_bar);
        mPushSettingsErrorText = (TextView) v.findViewById(R.id.push_settings_error);

        mPushSettingsContainer = v.findViewById(R.id.push_settings_container);

        mPushSettingsToggleContainer = v.findViewById(R.id.push_notifications_toggle_container);
        mPushSettingsToggle = (Switch) v.findViewById(R.id.push_toggle_switch);

        mSoundSettings = v.findViewById(R.id.push_sound_settings);

        View overrideDNDWrapper = v.findViewById(R.id.override_dnd_wrapper);
        mOverrideDNDSettings = v.findViewById(R.id.override_dnd_settings);
        mOverrideDNDStatusText = v.findViewById(R.id.override_dnd_status);
        mOverrideDNDHeader = v.findViewById(R.id.override_dnd_header);
        mOverrideDNDAnimationHelper = new SlideUpDownAnimationHelper(overrideDNDWrapper);
        // Runs the animation helper with 0 only when push already counts as on. This reads the
        // push manager's cached settings, because no response has arrived yet.
        if (isPushTurnedOn()) {
            mOverrideDNDAnimationHelper.performAnimation(0);
        }

        AccessibilityExtensionsKt.setTalkBackActionDescription(mSoundSettings,
                getString(R.string.notification_accessibility_sounds_action_description));

        ManageNotificationsPermissionsChecker manageNotificationsPermissionsChecker =
                new ManageNotificationsPermissionsChecker();
        // The permission checks run once, when the view is created. Whether rows can be viewed and
        // edited is fixed for the life of this adapter.
        mNotificationSubscriptionAdapter = new MultiSystemAccessManager()
                .execWithPermissionsManager((permissionsManager -> {
                    return new NotificationSubscriptionAdapter(
                            this,
                            manageNotificationsPermissionsChecker.hasSufficientPermissions(permissionsManager),
                            manageNotificationsPermissionsChecker.hasSufficientEditPermissions(permissionsManager),
                            false
                    );
                }));

        // Wraps the subscription adapter so that section headers can be placed between its rows.
        // refreshNotificationsList supplies those header positions.
        mSimpleSectionedRecyclerViewAdapter = new SimpleSectionedRecyclerViewAdapter(
                R.layout.notification_subscription_header,
                R.id.notification_subscription_header,
                mNotificationSubscriptionAdapter);

        RecyclerView notificationsRecyclerView = v.findViewById(R.id.notification_subscriptions_recycler_view);
        notificationsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        notificationsRecyclerView.setAdapter(mSimpleSectionedRecyclerViewAdapter);
        notificationsRecyclerView.addItemDecoration(new ListDividerDecorator(getAlarmActivity()));
        // Turns off nested scrolling so the list scrolls with the rest of the page instead of on
        // its own.
        ViewCompat.setNestedScrollingEnabled(notificationsRecyclerView, false);

        if (BaseVersionUtils.playServicesUpToDate(getContext())) {
            initPushSettingsUI();
        } else {
            showError(R.string.play_services_error_not_available);
        }

        return v;
    }

    @Override
    public boolean subscribeToNotification(boolean isSubscribing, NotificationSubscription notificationSubscription) {
        // If the row already has the requested state, nothing is sent. For example, unsubscribing
        // a notification that is already unsubscribed just returns true.
        if (isSubscribing != notificationSubscription.isSubscribed()) {
            if (isSubscribing && !isPushTurnedOn()) {
                // Turn on push in settings and dialog
                mPendingSubscription = new PendingSubscription(notificationSubscription, true);
                showTurnOnPushDialog();
            } else {
                sendSubscribeRequest(notificationSubscription, isSubscribing);
                return true;
            }
        } else {
            return true;
        }

        return false;
    }

    @Override
    public void showEditNotificationsPage(String editUrl) {
        ADCAnalyticsUtilsActions.feature(
                "Push Notifications",
                "Notification Settings",
                "Edit Notification"
        );

        // A null or empty URL is only logged. No page opens in that case.
        boolean hasValidEditUrl = !BaseStringUtils.isNullOrEmpty(editUrl);

        if (hasValidEditUrl) {
            WebViewEditNotificationFragment fragment =
                    WebViewEditNotificationFragment.newInstance(editUrl);
            startNewFragment(fragment, true);
        } else {
            BaseLogger.e("EditUrl received is invalid.");
        }
    }

    @Override
    public void showDeleteNotificationDialog(long notificationId) {
        // The id travels with the dialog as extra args. onDialogFinished reads it back from the
        // result's "extra_args" bundle under the same key.
        Bundle args = new Bundle();
        args.putLong("EXTRA_NOTIFICATION_ID", notificationId);

        // Dialog code 2 sends the result to the delete branch of onDialogFinished.
        AlarmDialogFragmentNew.Builder prompt = new AlarmDialogFragmentNew.Builder(this, 2);
        prompt.message(R.string.push_dialog_one_recipient_required);
        prompt.positiveButton(R.string.push_dialog_delete_notification);
        prompt.negativeButton(R.string.push_dialog_cancel);
        prompt.extraArgs(args);
        showFragmentDialog(prompt.build());
    }

    private void initPushSettingsUI() {
        // Starts with the switch unchecked. refreshPushView then checks it only if the cached
        // settings show push subscribed and not paused.
        checkPushToggle(false);
        // If device notification settings cannot be viewed, no listeners are attached and the
        // switch row and the sound row are hidden. refreshPushView still runs afterwards.
        if (getPushManager().canViewDeviceNotificationSettings()) {
            mSoundSettings.setOnClickListener(
                    (View v) -> startNewFragment(new PushSoundSettingsFragment(), true));
            // The channel id is looked up once and captured by the click listener. The same helper
            // and argument are used for the DND status lookup in refreshPushView.
            String overrideDNDNotificationChannelId = NotificationChannelHelper.getNotificationChannelId(1);
            mOverrideDNDSettings.setOnClickListener(v -> {
                ADCAnalyticsUtilsActions.feature(
                        "Override_DND",
                        "Notification Settings",
                        "Tap_Settings"
                );
                NotificationUtils.launchNotificationChannelSettings(
                        overrideDNDNotificationChannelId,
                        getContext()
                );
            });

            if (getPushManager().canChangeDeviceNotificationSettings()) {
                // Returns false so the touch still reaches the switch and flips it as usual. The
                // only effect is to mark the next checked change as coming from the user.
                mPushSettingsToggle.setOnTouchListener((v, e) -> {
                    mToggleSwitchTouched = true;
                    return false;
                });
                mPushSettingsToggle.setOnCheckedChangeListener((checkedView, isChecked) -> {
                    // Only react to changes started by the user
                    if (mToggleSwitchTouched) {
                        // Locks the controls while the change is in flight. They are enabled again
                        // by the next settings response in
                        // handleGetPushNotificationSettingsResponse.
                        togglePushControls(false);
                        getPushManager().togglePushNotifications(isChecked, true);
                        mOverrideDNDAnimationHelper.performAnimation(1.5f);
                    }
                });
                mPushSettingsToggleContainer.setOnClickListener((wrapper) -> {
                    // A disabled switch must not be flipped through its container. Otherwise the
                    // lock that togglePushControls places during a request could be bypassed.
                    if (!mPushSettingsToggle.isEnabled()) {
                        return;
                    }
                    // Tapping the container counts as touching the switch
                    mToggleSwitchTouched = true;
                    mPushSettingsToggle.toggle();
                });
            } else {
                // Users who can view but not change the settings see the switch state without
                // being able to flip it.
                mPushSettingsToggle.setEnabled(false);
            }
        } else {
            mPushSettingsToggleContainer.setVisibility(View.GONE);
            mSoundSettings.setVisibility(View.GONE);
        }
        refreshPushView();
    }

    private void showError(int errorMessageId) {
        // Replaces the whole settings area with the message and stops both the swipe indicator and
        // the progress bar.
        mPushSettingsContainer.setVisibility(View.GONE);

        mPushSettingsErrorText.setVisibility(View.VISIBLE);
        mPushSettingsErrorText.setText(errorMessageId);

        clearRefreshing();
    }

    @Override
    public void onDialogFinished(int dialogCode, int dialogButtonPressed, Intent dialogResult) {
        // If dialog is canceled
        if (dialogButtonPressed == 0) {
            mPendingSubscription = null;
            mNotificationSubscriptionAdapter.notifyDataSetChanged();
        } else if (dialogCode == 1) {

            // If dialog confirmed yes
            if (dialogButtonPressed == 1) {
                // Confirming locks the controls even when the manager cannot change settings, in
                // which case no request is made. mPendingSubscription then stays set until a later
                // response shows push on or a dialog is canceled.
                togglePushControls(false);
                if (getPushManager().canChangeDeviceNotificationSettings()) {
                    getPushManager().togglePushNotifications(true, true);
                }
            }
        } else if (dialogCode == 2) {
            // Assumes the dialog result intent is not null for code 2. Only its extras are checked
            // for null.
            Bundle extras = dialogResult.getExtras();
            // If dialog confirmed yes
            if (dialogButtonPressed == 1 && extras != null) {
                // Each level of the extra args is checked before the id is read, so a missing
                // bundle or key skips the delete instead of reading a default id.
                if (extras.containsKey("extra_args") &&
                        extras.getBundle("extra_args") != null &&
                        extras.getBundle("extra_args").containsKey("EXTRA_NOTIFICATION_ID")) {

                    sendDeleteRequest(extras.getBundle("extra_args").getLong("EXTRA_NOTIFICATION_ID"));

                }

                // Reloads the settings after the delete request is queued. This runs even when the
                // id was missing from the extras.
                doRefresh();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reloads the settings every time the fragment starts, without the swipe flag, so an empty
        // list shows the progress bar.
        refreshPage(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The add button needs both the add-notification permission and current Play Services.
        // Without Play Services the page shows only an error, as onCreateView shows.
        boolean canAddNotifications =
                new MultiSystemAccessManager().hasSufficientPermissions(
                        new AddNotificationPermissionsChecker())
                        && BaseVersionUtils.playServicesUpToDate(getContext());

        if (canAddNotifications) {
            initializeMenuGlyphButton(menu,
                    1,
                    R.string.add_notification,
                    R.string.add_notification,
                    R.drawable.icn_add,
                    (info) -> {
                        ADCAnalyticsUtilsActions.feature(
                                "Push Notifications",
                                "Notification Settings",
                                "Add Notification");

                        WebViewAddNotificationFragment fragment =
                                WebViewAddNotificationFragment.newInstance();
                        startNewFragment(fragment, true);
                    });
        }
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    public void doRefresh() {
        refreshPage(true);
    }

    @Override
    public SwipeRefreshLayout getRefreshableView() {
        return mSwipeRefreshView;
    }

    @Override
    public void clearRefreshing() {
        super.clearRefreshing();
        showProgressBar(false);
    }

    private void showProgressBar(boolean show) {
        mPushSettingsProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        // Turns swipe-to-refresh off while the progress bar is showing, so the two loading
        // indicators are never active together.
        mSwipeRefreshView.setEnabled(!show);
    }

    @Override
    public <T extends BaseTokenRequest> void handleNoConnection(T request) {
        super.handleNoConnection(request);
        // Any request that fails for lack of connection replaces the page with the push settings
        // error.
        showError(R.string.push_settings_error);
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_push;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    private boolean isPushTurnedOn() {
        // The triple is read as disabled, subscribed and paused, in that order. When notifications
        // are disabled, the cached server state says nothing useful, so the switch's current
        // checked state is used instead.
        ImmutableTriple<Boolean, Boolean, Boolean> pushNotificationSettings = getPushManager().getPushNotificationSettings();
        boolean notificationsDisabled = pushNotificationSettings.getLeft();
        boolean subscribed = pushNotificationSettings.getMiddle();
        boolean notificationsPaused = pushNotificationSettings.getRight();

        if (notificationsDisabled) {
            return mPushSettingsToggle.isChecked();
        } else {
            // Push counts as on only when subscribed and not paused. For example, subscribed but
            // paused gives false.
            return subscribed && !notificationsPaused;
        }
    }

    /**
     * Dialog code 1 sends the answer to the turn-on branch of onDialogFinished.
     */
    private void showTurnOnPushDialog() {
        AlarmDialogFragmentNew.Builder
                prompt = new AlarmDialogFragmentNew.Builder(this, 1);
            prompt.message(R.string.push_dialog_subscribe_turn_on);
            prompt.positiveButton(R.string.push_dialog_turn_on);
            prompt.negativeButton(R.string.push_dialog_cancel);
        showFragmentDialog(prompt.build());
    }

    private void refreshPage(boolean isSwipeRefresh) {
        // Locks the push controls for the whole load. They are enabled again only when a settings
        // response arrives.
        togglePushControls(false);

        if (!BaseVersionUtils.playServicesUpToDate(getContext())) {
            showError(R.string.play_services_error_not_available);
            return;
        }

        // A customer id of -1 is only logged. No request is sent and the controls stay locked.
        if (getSelectedCustomerId() != -1) {
            // The centered progress bar appears only on a first load with an empty list. A swipe
            // refresh uses the pull indicator instead.
            if (!isSwipeRefresh && (mNotificationSubscriptionAdapter.getItemCount() == 0)) {
                showProgressBar(true);
            }
            // The answer is not returned here. It arrives as a GetPushNotificationSettingsResponse
            // in doHandleUpdate.
            getPushManager().sendGetPushNotificationsSettingsRequest(true);
        } else {
            BaseLogger.e("invalid customer id: (-1)");
        }
    }

    private void refreshPushView() {
        ImmutableTriple<Boolean, Boolean, Boolean> pushNotificationSettings = getPushManager().getPushNotificationSettings();
        boolean notificationsDisabled = pushNotificationSettings.getLeft();
        boolean subscribed = pushNotificationSettings.getMiddle();
        boolean notificationsPaused = pushNotificationSettings.getRight();

        // The switch is only changed when it differs from the cached state. This avoids replaying
        // the animation, and checkPushToggle never triggers a push change because
        // mToggleSwitchTouched is false at those times.
        if (!notificationsDisabled) {
            if (subscribed) {
                if (notificationsPaused) {
                    if (mPushSettingsToggle.isChecked()) {
                        checkPushToggle(false);
                        mOverrideDNDAnimationHelper.performAnimation(0);
                    }
                } else {
                    if (!mPushSettingsToggle.isChecked()) {
                        checkPushToggle(true);
                        mOverrideDNDAnimationHelper.performAnimation(0);
                    }
                }
            } else {
                if (mPushSettingsToggle.isChecked()) {
                    checkPushToggle(false);
                    mOverrideDNDAnimationHelper.performAnimation(0);
                }
            }

            mPushSettingsContainer.setVisibility(View.VISIBLE);
            mPushSettingsErrorText.setVisibility(View.GONE);
            showProgressBar(false);
        } else {
            // When notifications are disabled, the settings area is hidden, but the error text and
            // the progress bar are left as they were.
            mPushSettingsContainer.setVisibility(View.GONE);
        }
        // Update DND override status
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only from API 26 (O), so older devices just hide the DND
            // status text.
            NotificationManager manager =
                    (NotificationManager) getAlarmApplication().getContext().getSystemService(Context.NOTIFICATION_SERVICE);

            // Make sure the channel exists
            NotificationChannelHelper.createNotificationChannelIfNeeded(
                    1,
                    getContext(),
                    manager
            );
            // Creating the channel first matters because
            // NotificationManager.getNotificationChannel returns null for a channel that does not
            // exist, and canBypassDnd below would then throw.
            NotificationChannel channel = manager.getNotificationChannel(NotificationChannelHelper.getNotificationChannelId(1));

            mOverrideDNDStatusText.setVisibility(View.VISIBLE);

            if (channel.canBypassDnd()) {
                mOverrideDNDStatusText.setText(R.string.enabled);
                // The extra DND header is shown only while bypass is off.
                mOverrideDNDHeader.setVisibility(View.GONE);
            } else {
                mOverrideDNDStatusText.setText(R.string.disabled);
                mOverrideDNDHeader.setVisibility(View.VISIBLE);
            }
        } else {
            mOverrideDNDStatusText.setVisibility(View.INVISIBLE);
        }
    }

    private void checkPushToggle(boolean shouldCheck) {
        // The TalkBack description is changed along with the checked state, so it always states
        // the current state and the action a tap will take.
        mPushSettingsToggle.setChecked(shouldCheck);
        if (shouldCheck) {
            AccessibilityExtensionsKt.setTalkBackActionDescription(mPushSettingsToggleContainer,
                    getString(R.string.notification_accessibility_enabled),
                    getString(R.string.notification_accessibility_disable));
        } else {
            AccessibilityExtensionsKt.setTalkBackActionDescription(mPushSettingsToggleContainer,
                    getString(R.string.notification_accessibility_disabled),
                    getString(R.string.notification_accessibility_enable));
        }
    }

    private void togglePushControls(boolean shouldEnable) {
        // If settings cannot be viewed, the controls stay as they are. They are hidden in that
        // case anyway.
        if (getPushManager().canViewDeviceNotificationSettings()) {
            boolean canChangeSettings = getPushManager().canChangeDeviceNotificationSettings();
            // Controls are enabled only when both the caller asks for it and the user may change
            // settings. Passing false always disables them.
            boolean shouldEnableControls = (canChangeSettings && shouldEnable);
            mPushSettingsToggle.setEnabled(shouldEnableControls);
            mSoundSettings.setEnabled(shouldEnableControls);
        }
    }

    // ------------------------------------
    // Web Service Listeners
    // ------------------------------------
    @Override
    public boolean isUpdateRelevant(String updateName) {
        // Only the listed request types reach doHandleUpdate for this fragment. The comparison
        // uses each class's canonical name.
        return (updateName.equals(GetPushNotificationSettingsRequest.class.getCanonicalName())
                || updateName.equals(UberPausePushNotificationsRequest.class.getCanonicalName())
                || updateName.equals(UberSubscribeToPushNotificationsRequest.class.getCanonicalName())
                || updateName.equals(UberUpdatePushDeviceTokenRequest.class.getCanonicalName())
                || updateName.equals(SubscribeToNotificationsRequest.class.getCanonicalName()));
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle updateData) {
        // Settings responses go to the push manager first, so refreshPushView and isPushTurnedOn
        // below read the new state.
        if (response instanceof GetPushNotificationSettingsResponse) {
            GetPushNotificationSettingsResponse getPushNotificationSettingsResponse = (GetPushNotificationSettingsResponse) response;
            getPushManager().handleGetPushSettingsResponse(getPushNotificationSettingsResponse);

            refreshNotificationsList(getPushNotificationSettingsResponse.getUpdatedNotifications(), getPushNotificationSettingsResponse.isNotificationsUpdated());
            refreshPushView();
            // A user-started change clears the flag and reports the result with a toast. Otherwise
            // the controls are unlocked and any desired state from the arguments is applied.
            if (mToggleSwitchTouched) {
                mToggleSwitchTouched = false;
                handleGetPushNotificationSettingsResponse(getPushNotificationSettingsResponse);
            } else {
                togglePushControls(true);
                handleArguments();
            }

            // Runs after the switch has been synced, so a subscription deferred behind the turn-on
            // dialog is sent only once the new state shows push on. It is then cleared so it
            // cannot be sent twice.
            if (isPushTurnedOn() && mPendingSubscription != null) {
                    sendSubscribeRequest(mPendingSubscription.getNotification(), mPendingSubscription.isSubscribing());
                    mPendingSubscription = null;
            }
        } else if (response instanceof SubscribeToNotificationsResponse) {
            SubscribeToNotificationsResponse subscribeToNotificationsResponse = (SubscribeToNotificationsResponse) response;
            // Subscribe responses update the affected rows in place rather than rebuilding the
            // sections.
            updateNotificationsList(subscribeToNotificationsResponse.getUpdatedNotifications(), subscribeToNotificationsResponse.isNotificationsUpdated());

            // A toast appears only for a failed subscription that also carries a non-empty error
            // message. Failures without a message are silent.
            if (!subscribeToNotificationsResponse.isSubscriptionSucceeded() && !BaseStringUtils.isNullOrEmpty(response.getErrorMessage())) {
                showToastFromBackground(response.getErrorMessage());
            }
        }
    }

    private void updateNotificationsList(List<NotificationSubscription> notificationSubscriptions, boolean updated) {
        // A null list, or a response marked as not updated, leaves the adapter unchanged.
        if (notificationSubscriptions != null && updated) {
            for (NotificationSubscription subscription : notificationSubscriptions) {
                mNotificationSubscriptionAdapter.updateNotificationInAdapter(subscription);
            }
        }
    }


    /**
     * Rebuilds the whole list from scratch. Whether or not it does, it always ends the refresh
     * indicators.
     */
    private void refreshNotificationsList(List<NotificationSubscription> notificationSubscriptions, boolean updated) {
        if (notificationSubscriptions != null && updated) {
            List<NotificationSubscriptionAdapterItem> activeNotifications = new ArrayList<>();
            List<NotificationSubscriptionAdapterItem> incompleteNotifications = new ArrayList<>();
            List<NotificationSubscriptionAdapterItem> inactiveNotifications = new ArrayList<>();

            for (NotificationSubscription notification : notificationSubscriptions) {
                NotificationSubscriptionAdapterItem item = new NotificationSubscriptionAdapterItem(notification);
                // The row's checked state is copied from the subscription flag. The section is
                // chosen by notification state.
                item.setChecked(notification.isSubscribed());
                switch (notification.getNotificationState()) {
                    case ACTIVE:
                    // Suggested notifications are shown in the Active section.
                    case SUGGESTED:
                        activeNotifications.add(item);
                        break;
                    case INCOMPLETE:
                        incompleteNotifications.add(item);
                        break;
                    case INACTIVE:
                        inactiveNotifications.add(item);
                        break;
                    // States other than the four listed are logged and the item is left out of the
                    // list.
                    default:
                        BaseLogger.e(String.format(
                                Locale.US,
                                "Notification: %d, %s, has unknown state, not showing.",
                                notification.getNotificationId(), notification.getName()));
                }
            }
            // Group items into sections
            List<NotificationSubscriptionAdapterItem> sortedNotifications = new ArrayList<>();
            List<SimpleSectionedRecyclerViewAdapter.Section> sections = new ArrayList<>();

            // Each section starts at the current size of the combined list, which is the index of
            // its first item. For example, 3 active, 0 incomplete and 2 inactive give headers at 0
            // and 3 over 5 rows, and the empty incomplete group gets no header.
            if (!ListUtils.isNullOrEmpty(activeNotifications)) {
                sections.add(new SimpleSectionedRecyclerViewAdapter.Section(sortedNotifications.size(),
                        getResources().getString(R.string.active_notifications_section_header)));
                sortedNotifications.addAll(activeNotifications);
            }
            if (!ListUtils.isNullOrEmpty(incompleteNotifications)) {
                sections.add(new SimpleSectionedRecyclerViewAdapter.Section(sortedNotifications.size(),
                        getResources().getString(R.string.incomplete_notifications_section_header)));
                sortedNotifications.addAll(incompleteNotifications);
            }
            if (!ListUtils.isNullOrEmpty(inactiveNotifications)) {
                sections.add(new SimpleSectionedRecyclerViewAdapter.Section(sortedNotifications.size(),
                        getResources().getString(R.string.inactive_notifications_section_header)));
                sortedNotifications.addAll(inactiveNotifications);
            }

            // The rows are set before the sections, so the header positions match the new list.
            mNotificationSubscriptionAdapter.setNotificationSubscriptionList(sortedNotifications);
            mSimpleSectionedRecyclerViewAdapter.setSections(sections);
        }
        clearRefreshing();
    }

    private void handleGetPushNotificationSettingsResponse(GetPushNotificationSettingsResponse updatedResponse) {
        // Any nonzero paused-bits value counts as off. For example, subscribed with paused bits of
        // 4 shows the switch off and the turned-off toast.
        boolean isTurnedOn = updatedResponse.getSubscribedToPushNotifications()
                && (updatedResponse.getNotificationsPausedBits() == 0);

        if (isTurnedOn) {
            checkPushToggle(true);
            showToastFromBackground(R.string.push_turned_on_message);
        } else {
            checkPushToggle(false);
            showToastFromBackground(R.string.push_turned_off_message);
        }

        // Unlocks the controls that were disabled when the user changed the switch.
        togglePushControls(true);
    }

    private void handleArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // check if we need to enable push
            boolean desiredState = args.getBoolean("EXTRA_DESIRED_STATE ");
            if (desiredState) {
                mPushSettingsToggle.setChecked(true);
                getPushManager().togglePushNotifications(desiredState, true);
                // Clearing the arguments applies the request once. Later settings responses then
                // find no desired state.
                args.clear();
            }
        }
    }

    private PushNotificationManager getPushManager() {
        return getApplicationInstance().getPushManager();
    }

    public void sendSubscribeRequest(NotificationSubscription notificationSubscription, boolean subscribing) {

        // Exactly one of the two lists receives the single subscription. The other is sent empty.
        List<NotificationSubscription> subscribeToNotifications = new ArrayList<>();
        List<NotificationSubscription> unsubscribeFromNotifications = new ArrayList<>();

        if (subscribing) {
            subscribeToNotifications.add(notificationSubscription);
        } else {
            unsubscribeFromNotifications.add(notificationSubscription);
        }

        SubscribeToNotificationsRequest request = new SubscribeToNotificationsRequest(getSelectedCustomerId(),
                subscribeToNotifications,
                unsubscribeFromNotifications);

        // The response is delivered through the update mechanism. It reaches doHandleUpdate as a
        // SubscribeToNotificationsResponse.
        request.setListener(
                new BaseModelRequestListener<SubscribeToNotificationsResponse>(request, getAlarmApplication())
        );

        queueRequest(request);
    }

    public void sendDeleteRequest(long notificationId) {
        // This fragment does not read a delete response. The dialog handler calls doRefresh right
        // after queuing so the list is reloaded.
        DeleteNotificationRequest deleteRequest = new DeleteNotificationRequest(getSelectedCustomerId(), notificationId);
        deleteRequest.setListener(new BaseModelRequestListener<DeleteNotificationResponse>(deleteRequest, getAlarmApplication()));

        queueRequest(deleteRequest);
    }

    /**
     * Holds one notification and the direction of its subscription change until push is turned on.
     */
    public static class PendingSubscription {
        private NotificationSubscription notificationSubscription;
        private boolean subscribing;

        public PendingSubscription(NotificationSubscription notificationSubscription, boolean subscribing) {
            this.notificationSubscription = notificationSubscription;
            this.subscribing = subscribing;
        }

        public NotificationSubscription getNotification() {
            return notificationSubscription;
        }

        public boolean isSubscribing() {
            return subscribing;
        }
    }
}
