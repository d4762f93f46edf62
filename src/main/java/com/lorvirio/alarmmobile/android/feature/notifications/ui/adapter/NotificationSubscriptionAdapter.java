/*
 * Shows notification subscriptions in a RecyclerView, one row per wrapper item, in one of two
 * modes fixed at construction. In new-user setup, a checkbox only records the choice on the
 * wrapper. Otherwise a switch asks the listener to subscribe, offers deletion, or stays disabled,
 * depending on permissions and the subscription's fields, and pressing the row can open its edit
 * page. Each bind first resets the recycled row with setToInitialState and then fills it with
 * update, so an earlier row's listeners never act on a new one. updateNotificationInAdapter swaps
 * a changed subscription into its matching position and rebinds only that row.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationStateEnum;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscription;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscriptionAdapterItem;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.view.BrandedCheckBox;
import com.lorvirio.alarmmobile.android.view.BrandedSwitch;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the notification subscriptions.
 */
public class NotificationSubscriptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Receives row actions. Every use checks it for null first, so a null listener only drops the
     * callbacks.
     */
    private NotificationSubscriptionAdapterListener mNotificationSubscriptionAdapterListener;
    /**
     * Replaced wholesale by setNotificationSubscriptionList and edited in place by
     * updateNotificationInAdapter.
     */
    private List<NotificationSubscriptionAdapterItem> mNotificationAdapterItems = new ArrayList<>();
    /**
     * Enables the edit arrow and the row press that opens the edit page. It is read only in switch
     * mode.
     */
    private boolean mHasViewEditNotificationPermissions;
    /**
     * Without this, the checkbox or switch is disabled.
     */
    private boolean mHasEditNotificationPermissions;
    /**
     * When true, every row uses checkbox mode instead of switch mode.
     */
    private boolean mIsNewUserSetup;

    /**
     * subscribeToNotification gets the new checked state and returns whether the change was
     * accepted. The other two callbacks receive the id to delete and the URL to open.
     */
    public interface NotificationSubscriptionAdapterListener
    {
        boolean subscribeToNotification(boolean willBeChecked, NotificationSubscription notification);
        void showDeleteNotificationDialog(long notificationId);
        void showEditNotificationsPage(String url);
    }

    public NotificationSubscriptionAdapter(NotificationSubscriptionAdapterListener listener, boolean hasViewEditNotificationPermissions, boolean editNotificationPrivilege, boolean isNewUserDeviceSettings)
    {
        mNotificationSubscriptionAdapterListener = listener;
        mHasViewEditNotificationPermissions = hasViewEditNotificationPermissions;
        mHasEditNotificationPermissions = editNotificationPrivilege;
        // Stable ids make the RecyclerView rely on getItemId returning a consistent id for each
        // item.
        setHasStableIds(true);
        mIsNewUserSetup = isNewUserDeviceSettings;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_subscription_row, parent, false);
        return new NotificationSubscriptionItemViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        NotificationSubscriptionAdapterItem item = mNotificationAdapterItems.get(position);
        bindNotificationViewHolder((NotificationSubscriptionItemViewHolder)holder, item);
    }

    /**
     * The wrapper class does not override hashCode, so this is the wrapper object's identity hash,
     * not a value built from the subscription's fields. updateNotificationInAdapter puts a new
     * wrapper, with its own id, at the replaced position.
     */
    @Override
    public long getItemId(int position)
    {
        return mNotificationAdapterItems.get(position).hashCode();
    }

    @Override
    public int getItemCount()
    {
        return  mNotificationAdapterItems.size();
    }

    /**
     * The reset must come first. update sets only what applies to this row and relies on the reset
     * for hidden views and cleared listeners.
     */
    private void bindNotificationViewHolder(NotificationSubscriptionItemViewHolder notificationHolder, NotificationSubscriptionAdapterItem item)
    {
        notificationHolder.setToInitialState();
        notificationHolder.update(item);
    }

    /**
     * Stores the caller's list itself, not a copy, and sends no change notification. The view
     * refreshes only when something else notifies the adapter.
     */
    public void setNotificationSubscriptionList(List<NotificationSubscriptionAdapterItem> notifications)
    {
        mNotificationAdapterItems = notifications;
    }

    /**
     * Returns the index of the row the update replaces, or -1. The first pass matches by id but
     * skips rows with an id of 0 or less. The second pass ignores the id and takes the first
     * insight or suggested row of the same nonzero type. Example: a suggested row has id 0 and
     * type 5, and the update has id 42 and type 5. No stored row has id 42, so the second pass
     * returns the suggested row.
     */
    private int findUpdatedNotificationPosition(NotificationSubscription updatedNotification)
    {
        //Try to first find the notification by ID
        for (int i = 0; i < mNotificationAdapterItems.size(); i++) {
            NotificationSubscription originalNotification = mNotificationAdapterItems.get(i).getNotification();
            boolean isInsightOrSuggestedNotification = originalNotification.isInsightsOrSuggested();
            if (!isInsightOrSuggestedNotification && originalNotification.getNotificationId() == updatedNotification.getNotificationId()) {
                return i;
            }
        }
        for (int i = 0; i < mNotificationAdapterItems.size(); i++) {
            NotificationSubscription originalNotification = mNotificationAdapterItems.get(i).getNotification();
            int type = originalNotification.getNotificationType();
                    //Match first instance of insight or suggested type
            if (originalNotification.isInsightsOrSuggested() && type != 0 && type == updatedNotification.getNotificationType()) {
                return i;
            }
        }
        return -1;
    }

    public void updateNotificationInAdapter(NotificationSubscription updatedNotification)
    {
        int position = findUpdatedNotificationPosition(updatedNotification);
        // A subscription with no matching row is ignored without any error.
        if (position != -1) {
                NotificationSubscriptionAdapterItem newItem = new NotificationSubscriptionAdapterItem(updatedNotification);
                // A fresh wrapper would start checked. Taking the subscribed flag keeps the
                // control in line with the new data.
                newItem.setChecked(updatedNotification.isSubscribed());
                mNotificationAdapterItems.set(position, newItem);
                // Rebinds only this row, which runs setToInitialState and update again.
                notifyItemChanged(position);
        }
    }

    /**
     * Finds the row's views once per inflated layout. As an inner class, it reads the adapter's
     * mode, permissions and listener directly.
     */
    private class NotificationSubscriptionItemViewHolder extends RecyclerView.ViewHolder
    {
        private LinearLayout mmRow;
        private BrandedSwitch mmToggle;
        private BrandedCheckBox mmCheckbox;
        private TextView mmNotificationName;
        private TextView mmNotificationDescription;
        private ImageView mmEditArrow;
        private ImageView mmIssueIcon;
        private TextView mmSuggestedText;
        private Context mmContext;

        public NotificationSubscriptionItemViewHolder(View root, Context context)
        {
            super(root);

            mmRow = (LinearLayout)root.findViewById(R.id.notification_subscription_linear_row_layout);
            // The row's TalkBack action text is set once here, because it is the same for every
            // subscription bound later.
            AccessibilityExtensionsKt.setTalkBackActionDescription(mmRow, context.getString(R.string.notification_accessibility_subscription_action_description));
            mmToggle = (BrandedSwitch) root.findViewById(R.id.notification_subscription_switch);
            mmCheckbox = (BrandedCheckBox)root.findViewById(R.id.notification_subscription_checkbox);
            mmNotificationName = (TextView)root.findViewById(R.id.notification_subscription_title);
            mmNotificationDescription = (TextView)root.findViewById(R.id.notification_subscription_description);
            mmEditArrow = (ImageView)root.findViewById(R.id.notification_subscription_edit_arrow);
            mmIssueIcon = (ImageView)root.findViewById(R.id.notification_subscription_issue_icon);
            mmSuggestedText = (TextView)root.findViewById(R.id.notification_suggested_text);
            mmContext = context;
        }

        /**
         * Clearing the listeners before update calls setChecked keeps a listener left by the
         * previously bound row from reacting to this row's state.
         */
        private void setToInitialState()
        {
            mmNotificationName.setText("");
            mmNotificationDescription.setText("");
            mmNotificationDescription.setVisibility(View.GONE);
            if(mIsNewUserSetup) {
                mmToggle.setVisibility(View.GONE);
                mmCheckbox.setVisibility(View.VISIBLE);
                mmCheckbox.setEnabled(true);
                mmCheckbox.setOnCheckedChangeListener(null);
            } else {
                mmToggle.setEnabled(true);
                mmToggle.setOnCheckedChangeListener(null);
            }
            // An earlier bind may have made the row unclickable. This restores the default before
            // update decides again.
            mmRow.setClickable(true);
            mmRow.setOnClickListener(null);
            mmIssueIcon.setVisibility(View.GONE);
            mmEditArrow.setVisibility(View.GONE);
            mmSuggestedText.setVisibility(View.GONE);
        }

        private void update(final NotificationSubscriptionAdapterItem item)
        {
            final NotificationSubscription notification = item.getNotification();

            //Set the notification Name
            mmNotificationName.setText(notification.getName());

            //Set the notification description           
            if (!BaseStringUtils.isNullOrEmpty(notification.getDescription()))
            {
                // The description stays hidden from the reset when it is null or empty.
                mmNotificationDescription.setVisibility(View.VISIBLE);
                mmNotificationDescription.setText(notification.getDescription());
            }

            // In checkbox mode with edit permission, changes are written only to the wrapper. The
            // listener is never called, and the row never opens an edit page.
            if(mIsNewUserSetup) {
                mmCheckbox.setChecked(item.isChecked());

                if(mHasEditNotificationPermissions){
                    mmCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        item.setChecked(isChecked);
                    });
                } else {
                    mmCheckbox.setEnabled(false);
                }
                mmRow.setClickable(false);

            } else 
            {
                // The content description and TalkBack hint come from the state at bind time, so
                // the hint names the action a press would take: disable when on, enable when off.
                mmToggle.setChecked(item.isChecked());
                mmToggle.setContentDescription(mmNotificationName.getText());
                if (mmToggle.isChecked()) {
                    AccessibilityExtensionsKt.setTalkBackActionDescription(mmToggle, mmContext.getString(R.string.notification_accessibility_disable));
                } else {
                    AccessibilityExtensionsKt.setTalkBackActionDescription(mmToggle, mmContext.getString(R.string.notification_accessibility_enable));
                }

                //Set the toggle enabled/disabled based on privileges and stuff
                if (!mHasEditNotificationPermissions)
                {
                    mmToggle.setEnabled(false);
                    // Determine if the user can delete this notification (has no other Recipients).
                }
                else if (notification.getNumRecipients() == 1 && notification.isSubscribed() && notification.canBeDeleted()) {
                    mmToggle.setEnabled(true);
                    mmToggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        if(mNotificationSubscriptionAdapterListener != null){
                            mNotificationSubscriptionAdapterListener.showDeleteNotificationDialog(notification.getNotificationId());
                        }
                    });
                    // Read-only notifications cannot be toggled.
                } else if(notification.isReadOnly()) {
                    mmToggle.setEnabled(false);
                } else {
                    mmToggle.setEnabled(true);
                    mmToggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        if(mNotificationSubscriptionAdapterListener != null){
                            // Passes the new state shown by the switch. If
                            // the listener refuses, the item keeps its old value even though the
                            // switch already moved visually. With a null listener the change is
                            // accepted.
                            if(!mNotificationSubscriptionAdapterListener.subscribeToNotification(isChecked, item.getNotification())){
                                return; // The subscription change was not accepted, don't check/uncheck the notification.
                            }
                        }
                        item.setChecked(isChecked); //Only check/uncheck it once the subscription change succeeds.
                    });
                }


                //Set the toggle visible/gone based on the notification state (inactive/incomplete/etc)
                if (notification.getNotificationState() == NotificationStateEnum.INACTIVE || notification.getNotificationState() == NotificationStateEnum.INCOMPLETE)
                {
                    mmToggle.setVisibility(View.GONE);
                }
                else
                {
                    mmToggle.setVisibility(View.VISIBLE);
                }

                //Show the issue icon for incomplete notifications
                if (notification.getNotificationState() == NotificationStateEnum.INCOMPLETE)
                {
                    mmIssueIcon.setVisibility(View.VISIBLE);
                    mmEditArrow.setVisibility(View.GONE);
                }
                //Show the edit arrow if the user has privileges
                else if (mHasViewEditNotificationPermissions)
                {
                    mmEditArrow.setVisibility(View.VISIBLE);
                }

                //If the user has permission to view/edit notifications, allow them to press the row
                if(mHasViewEditNotificationPermissions)
                {
                    mmRow.setOnClickListener(v ->
                    {
                        if(mNotificationSubscriptionAdapterListener != null)
                        {
                            mNotificationSubscriptionAdapterListener.showEditNotificationsPage(item.getNotification().getEditUrl());
                        }
                    });
                }
                else
                {
                    // Without permission, the row is made unclickable as well as listener-free, so
                    // it does not respond to presses.
                    mmRow.setClickable(false);
                }
            }

            //Show the suggested text for suggested notifications
            if (notification.getNotificationState() == NotificationStateEnum.SUGGESTED)
            {
                mmSuggestedText.setVisibility(View.VISIBLE);
            }
        }
    }
}
