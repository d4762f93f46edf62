/*
 * Builds PartitionPresentable objects from arming state items and remembers the partition count it
 * was created for, so a caller holding a cached factory can ask whether that count has changed.
 */
package com.lorvirio.alarmmobile.android.util.factory;

import com.lorvirio.alarmmobile.android.businessobject.BasePresentableFactory;
import com.lorvirio.alarmmobile.android.businessobject.PresentableParams;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.PartitionPresentable;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

public class PartitionPresentableFactory
        extends BasePresentableFactory<ArmingStateItem, PartitionPresentable> {

    /**
     * Set once in the constructor and not reassigned here, so every presentable from this factory
     * receives the same count.
     */
    private int mNumPartitions;

    public PartitionPresentableFactory(final AlarmApplication alarmApplication,
                                       final PresentableParams presentableParams,
                                       final int numPartitions) {
        super(alarmApplication, presentableParams);
        mNumPartitions = numPartitions;
    }

    @Override
    public PartitionPresentable newPresentable(final ArmingStateItem armingStateItem,
                                               final PresentableParams params) {
        // Write permission, greeting and resources come from the per-call params, while the count
        // comes from the factory itself.
        return new PartitionPresentable(mAlarmApplication.getSelectedCustomerId(),
                params.hasWritePermission(),
                mAlarmApplication.getUberPollingManager(),
                armingStateItem,
                params.getGreeting(),
                params.getResources(),
                mNumPartitions,
                mAlarmApplication.getContext());
    }

    /**
     * A factory built for 1 partition is stale when asked about 2 and fresh when asked about 1.
     */
    public boolean isStale(final int numPartitions) {
        return mNumPartitions != numPartitions;
    }
}
