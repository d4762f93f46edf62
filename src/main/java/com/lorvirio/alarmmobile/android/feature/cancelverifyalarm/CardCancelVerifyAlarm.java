package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.permission.CancelVerifyAlarmPermissionChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.presenter.AlarmCard;

/**
 * Dashboard card that lets the customer cancel or verify an alarm; its content is a
 * {@link CardCancelVerifyAlarmContent}.
 */
public class CardCancelVerifyAlarm extends AlarmCard {

    public CardCancelVerifyAlarm(Header header, Content content, Footer footer) {
        super(header, content, footer);
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new CancelVerifyAlarmPermissionChecker();
    }
}
