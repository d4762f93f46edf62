/*
 * Event-message version of the card: the message id comes from the cached dashboard response, and
 * details, dismissal and usage stats are sent as queued web requests. A refresh queues a details
 * request plus a "shown" stats update. Responses that pass isUpdateRelevant are routed to
 * updateView or dismissEvent. Dismissing opens a two-option dialog, and its result becomes a
 * dismiss request. Invalidation also writes -1 into the cached dashboard response, so later
 * refreshes read no message and keep the card hidden.
 */
package com.lorvirio.alarmmobile.android.feature.eventmessage.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.eventmessage.webservice.DismissEventMessageRequest;
import com.lorvirio.alarmmobile.android.feature.eventmessage.webservice.DismissEventMessageResponse;
import com.lorvirio.alarmmobile.android.feature.eventmessage.webservice.GetEventMessageDetailsRequest;
import com.lorvirio.alarmmobile.android.feature.eventmessage.webservice.GetEventMessageDetailsResponse;
import com.lorvirio.alarmmobile.android.feature.eventmessage.webservice.UpdateEventMessageStatsRequest;
import com.lorvirio.alarmmobile.android.fragment.DashboardCard;
import com.lorvirio.alarmmobile.android.fragment.WebViewBasicFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

import java.util.ArrayList;
import java.util.Arrays;

public class CardEventMessageFragment extends CardBaseMessageFragment {

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        // Only the dialog opened by dismissClicked with request code 1, finishing with result 1,
        // goes on; any other code or result leaves the message alone.
        if (requestCode != 1 || resultCode != 1) {
            return;
        }

        // The default of -1 means that when no option comes back, no request is sent.
        int selectedOption = data.getIntExtra("selected_single_choice_item", -1);
        if (selectedOption > -1) {
            // Option 0 (not relevant) sends false and option 1 (not interested) sends true,
            // following the order of the list built in dismissClicked.
            DismissEventMessageRequest request = new DismissEventMessageRequest(getSelectedCustomerId(), getMessageId(), selectedOption > 0);
            request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));
            getApplicationInstance().getRequestProcessor().queueRequest(request);
        }
    }

    @Override
    protected DashboardCard generateDashboardCard() {
        return new EventMessageDashboardCard();
    }

    @Override
    public boolean isUpdateRelevant(String action) {
        // Matches the action against the canonical class names of the two request types; any other
        // action is not handled by this card.
        return GetEventMessageDetailsRequest.class.getCanonicalName().equals(action)
                || DismissEventMessageRequest.class.getCanonicalName().equals(action);
    }

    @Override
    public <J extends BaseResponse> void doHandleUpdate(J response, Bundle responseBundle) {
        if (response instanceof GetEventMessageDetailsResponse) {
            GetEventMessageDetailsResponse getResponse = (GetEventMessageDetailsResponse) response;
            updateView(getResponse.getEventMessageItem());
        } else if (response instanceof DismissEventMessageResponse) {
            // The response's success flag decides between hiding the card and showing the error
            // toast.
            dismissEvent(response.isSuccess());
        }
    }

    @Override
    protected void invalidateMessage() {
        super.invalidateMessage();
        // Clearing the cached id as well makes getUpdatedMessageId return -1 on the next refresh,
        // so the message does not come back.
        GetDashboardResponse dashboardResponse = getCachedResponse(GetDashboardResponse.class);
        if (dashboardResponse != null)
            dashboardResponse.setEventMessageId(-1);
    }

    @Override
    protected void dismissClicked() {
        // Request code 1 must match the check in onDialogFinished.
        AlarmDialogFragmentNew.Builder dismissWarning = new AlarmDialogFragmentNew.Builder(this, 1);
        dismissWarning.title(R.string.event_message_dismiss_dialog_title)
                .singleChoiceItems(new ArrayList<>(Arrays.asList(getString(R.string.event_message_dismiss_dialog_not_relevant),
                        getString(R.string.event_message_dismiss_dialog_not_interested))))
                .setSelectedSingleChoiceItem(0)
                .positiveButton(R.string.tfa_dialog_submit)
                .negativeButton(R.string.generic_dialog_cancel_button_negative);

        showFragmentDialog(dismissWarning.build());
    }

    @Override
    protected void learnMoreClicked() {
        // Records a click (shown false, clicked true) before opening the web view for this
        // message, whose id is passed as a string.
        updateEventMessageStats(false, true);
        startNewFragment(WebViewBasicFragment.newInstance(WebViewItemEnum.EVENT_MESSAGE_DETAIL, Integer.toString(getMessageId()), -1), true);
    }

    @Override
    protected void sendMessageDetailsRequest() {
        GetEventMessageDetailsRequest getDetailsRequest = new GetEventMessageDetailsRequest(getSelectedCustomerId(), getMessageId());
        getDetailsRequest.setListener(new BaseModelRequestListener<>(getDetailsRequest, getApplicationInstance()));
        getApplicationInstance().getRequestProcessor().queueRequest(getDetailsRequest);
        // Every details request also records a showing, so each refresh that finds a message
        // counts once.
        updateEventMessageStats(true, false);
    }

    @Override
    protected int getUpdatedMessageId() {
        GetDashboardResponse dashboardResponse = getCachedResponse(GetDashboardResponse.class);
        if (dashboardResponse != null)
            return dashboardResponse.getEventMessageId();
        // With no cached dashboard response the card reads no message and hides.
        return -1;
    }

    private void updateEventMessageStats(boolean shown, boolean clicked) {
        // Sends the current message id with the two flags; the request is queued and its result is
        // handled by the shared listener.
        UpdateEventMessageStatsRequest request = new UpdateEventMessageStatsRequest(getSelectedCustomerId(), getMessageId(), shown, clicked);
        request.setListener(new BaseModelRequestListener<>(request, getAlarmApplication()));
        getAlarmApplication().getRequestProcessor().queueRequest(request);
    }
}
