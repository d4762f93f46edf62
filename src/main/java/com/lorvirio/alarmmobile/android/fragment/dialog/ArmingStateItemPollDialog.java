/*
 * Specializes the generic multi-state poll dialog for the arming states of security-system
 * partitions. The static factory creates this subclass and lets the base factory fill in its
 * arguments, and the base class then calls back into the overrides below. Updates are accepted
 * only for the security-system list request. Items are taken from that request's response, and the
 * polled ids and each item's desired state come from the application's polling manager. A response
 * of any other type, or one without items, yields an empty list instead of null.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.os.Bundle;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingStateItemResourcesCollection;
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.SecuritySystemListRequest;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse;
import com.lorvirio.alarmmobile.android.util.MultiStateItem;
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.core.dialog.DialogListener;

import java.util.ArrayList;
import java.util.Set;

/**
 * Popup window that lets user view (and refresh) the list of ArmingStateItems (doesn't handle
 * setting the arming state).
 */
public class ArmingStateItemPollDialog extends MultiStateItemPollDialog {

    /**
     * Returns the ArmingStateItemPollDialog itself, typed as the base class, so the overrides
     * below drive polling and item extraction.
     */
    public static MultiStateItemPollDialog newInstance(DialogListener listenerFragment,
                                                       ArrayList<? extends Parcelable> itemArrayList,
                                                       int requestCode,
                                                       int brandingColor,
                                                       int titleResourceId,
                                                       int headerResourceId,
                                                       int neutralButtonResourceId,
                                                       int negativeButtonResourceId,
                                                       int positiveButtonResourceId,
                                                       boolean cancelable,
                                                       boolean stack,
                                                       Bundle extraArgs) {
        ArmingStateItemPollDialog dialog = new ArmingStateItemPollDialog();

        // The base factory is handed the already-created dialog and configures that instance in
        // place; its return value is not used.
        MultiStateItemPollDialog.newInstance(dialog, listenerFragment, itemArrayList, requestCode, brandingColor, titleResourceId, headerResourceId, neutralButtonResourceId, negativeButtonResourceId, positiveButtonResourceId, cancelable, stack, extraArgs);

        return dialog;
    }

    @Override
    BaseResourcesCollection getItemResources(Bundle extraArgs) {
        // The extra arguments are ignored. Because getContext() is used, this only works once the
        // fragment is attached.
        return new ArmingStateItemResourcesCollection(getContext());
    }

    @Override
    boolean isUpdateRelevant(String className) {
        // Matches on the canonical class name, so only updates from SecuritySystemListRequest
        // refresh this dialog; a null or different name returns false.
        return SecuritySystemListRequest.class.getCanonicalName().equals(className);
    }

    @Override
    <T extends BaseResponse> ArrayList<? extends MultiStateItem> getMultiStateItemList(T response, Bundle extraArgs) {

        // instanceof is false for null, so a null response also takes the empty-list branch.
        if (response instanceof GetSecuritySystemListResponse) {
            return getArmingStateItemList((GetSecuritySystemListResponse) response);
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Returns the response's own list object when one is present and a fresh empty list otherwise,
     * so callers never receive null.
     */
    private ArrayList<ArmingStateItem> getArmingStateItemList(GetSecuritySystemListResponse response) {
        if (response == null || response.getArmingStateItems() == null) {
            return new ArrayList<>();
        } else {
            return response.getArmingStateItems();
        }
    }

    @Override
    Set<Integer> getPollingIds() {
        // The polled ids are partition ids, which matches the partition-based desired state looked
        // up below.
        return AlarmMobile.getApplicationInstance().getUberPollingManager().getPollingPartitionIds();
    }

    @Override
    int getDesiredState(int itemId) {
        // Converts the desired partition state object to its int value for comparison with the
        // item states.
        return AlarmMobile.getApplicationInstance().getUberPollingManager().getDesiredPartitionState(itemId).getValue();
    }
}
