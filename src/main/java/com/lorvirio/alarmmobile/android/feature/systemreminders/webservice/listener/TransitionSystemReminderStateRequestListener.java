package com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.listener;

import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.request.TransitionSystemReminderStateRequest;
import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.response.SystemReminderItem;
import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.response.TransitionSystemReminderStateResponse;
import com.lorvirio.alarmmobile.android.util.CollectionUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;

import java.util.ArrayList;

/**
 * Listener for TransitionSystemReminderStateRequest
 * @see TransitionSystemReminderStateRequest
 */
public class TransitionSystemReminderStateRequestListener extends BaseModelRequestListener<TransitionSystemReminderStateResponse> {

    private long mReminderId;

    /**
     * The reminder id is kept from the request because the response alone does not say which card
     * triggered the transition.
     */
    public TransitionSystemReminderStateRequestListener(TransitionSystemReminderStateRequest request, AlarmApplication application) {
        super(request, application);

        mReminderId = request.getReminderId();
    }

    @Override
    protected void notifyTokenValid(TransitionSystemReminderStateResponse response) {
        super.notifyTokenValid(response);

        pollSystemReminders(mApplication, response.getSystemReminderItems(), mReminderId);
    }

    /**
     * Starts polling for every item with a pending command whose reminder id matches. Does nothing
     * for a null or empty list, or when no item matches.
     */
    public static void pollSystemReminders(AlarmApplication application, ArrayList<SystemReminderItem> systemReminderItems,
                                               long currentReminderId) {

        if (CollectionUtils.isNullOrEmpty(systemReminderItems)) {
            return;
        }

        // Use the reminder id from the current card, or the first if none found
        long reminderId = (currentReminderId == -1) ? systemReminderItems.get(0).getReminderId() : currentReminderId;

        ArrayList<Integer> systemReminderItemIds = new ArrayList<>();

        for (SystemReminderItem item : systemReminderItems) {
            // We only care about items in the current card
            if (item.getHasPendingCommand() && reminderId == item.getReminderId()) {
                systemReminderItemIds.add(item.getId());
            }
        }

        // Exit if there's no valid items to poll
        if (systemReminderItemIds.isEmpty()) {
            return;
        }

        application.getUberPollingManager().startPollingSystemReminders(systemReminderItemIds);
    }
}
