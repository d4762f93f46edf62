/*
 * Keeps one lazily built factory per device type, and for most types one PresentableListCreator
 * wrapping it, in static fields shared across the process. Each creator getter calls the matching
 * factory getter only when its creator is missing, so the creator and the factory returned later
 * are the same wrapped instance. Instances keep the application and write permission of the call
 * that built them until clearFactorySingletonInstances nulls them; the partition pair alone is
 * also rebuilt when the partition count changes.
 */
package com.lorvirio.alarmmobile.android.util.factory;

import com.lorvirio.alarmmobile.android.businessobject.PresentableParams;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.ReaderItem;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.GaragePresentable;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.LockPresentable;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.PartitionPresentable;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.ReaderPresentable;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.ShadePresentable;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.ThermostatPresentable;
import com.lorvirio.alarmmobile.android.feature.garage.businessobject.GarageDoorItem;
import com.lorvirio.alarmmobile.android.feature.intercom.ui.presentable.IntercomReaderPresentable;
import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.ShadeItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.util.ItemResourceUtils;
import com.lorvirio.alarmmobile.android.util.PresentableListCreator;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

public class PresentableFactoryUtils {

    /**
     * The lock creator holds the cached lock factory, so nulling only one of the two would leave
     * the creator wrapping a factory this class no longer returns.
     */
    private static PresentableListCreator<LockItem, LockPresentable, LockPresentableFactory>
            sLockPresentableListCreator;
    private static LockPresentableFactory sLockPresentableFactory;

    private static PresentableListCreator<GarageDoorItem, GaragePresentable, GaragePresentableFactory>
            sGaragePresentableListCreator;
    private static GaragePresentableFactory sGaragePresentableFactory;

    /**
     * Reader and intercom reader pairs both take ReaderItem but are built with different
     * resources, so each keeps its own cache.
     */
    private static PresentableListCreator<ReaderItem, ReaderPresentable, ReaderPresentableFactory>
            sReaderPresentableListCreator;
    private static ReaderPresentableFactory sReaderPresentableFactory;

    private static PresentableListCreator<ReaderItem, IntercomReaderPresentable,
            IntercomReaderPresentableFactory> sIntercomReaderPresentableListCreator;
    private static IntercomReaderPresentableFactory sIntercomReaderPresentableFactory;

    private static PresentableListCreator<ArmingStateItem, PartitionPresentable,
            PartitionPresentableFactory> sPartitionPresentableListCreator;
    /**
     * Holds its partition count, which the factory getter checks with isStale on every call.
     */
    private static PartitionPresentableFactory sPartitionPresentableFactory;

    private static PresentableListCreator<ThermostatItem, ThermostatPresentable,
            ThermostatPresentableFactory> sThermostatPresentableListCreator;
    private static ThermostatPresentableFactory sThermostatPresentableFactory;

    /**
     * Lights have no matching creator field; only the factory is cached for them.
     */
    private static LightPresentableFactory sLightPresentableFactory;

    private static PresentableListCreator<ShadeItem, ShadePresentable, ShadePresentableFactory>
            sShadePresentableListCreator;
    private static ShadePresentableFactory sShadePresentableFactory;

    /**
     * Drops cached instances so the next getters rebuild them with fresh permission, resources and
     * application.
     */
    public static void clearFactorySingletonInstances() {
        // No instance is built here; each getter rebuilds on its next call, using whatever
        // application and permission that call passes.
        sLockPresentableListCreator = null;
        sLockPresentableFactory = null;

        sIntercomReaderPresentableListCreator = null;
        sIntercomReaderPresentableFactory = null;

        // The order of these nulls has no effect, since this method reads none of the fields.
        sGaragePresentableListCreator = null;
        sGaragePresentableFactory = null;

        sReaderPresentableListCreator = null;
        sReaderPresentableFactory = null;

        sPartitionPresentableListCreator = null;
        sPartitionPresentableFactory = null;

        sThermostatPresentableListCreator = null;
        sThermostatPresentableFactory = null;

        // Lights are cleared through their factory alone because no creator is cached for them.
        sLightPresentableFactory = null;

        sShadePresentableListCreator = null;
        sShadePresentableFactory = null;
    }

    /**
     * The arguments matter only on the first call after a reset: a first call with permission
     * false fixes a factory built with false even if later calls pass true.
     */
    public static PresentableListCreator<LockItem, LockPresentable, LockPresentableFactory>
    getLockPresentableListCreator(final AlarmApplication alarmApplication,
                                  final boolean hasWritePermission) {
        if (sLockPresentableListCreator == null) {
            sLockPresentableListCreator = new PresentableListCreator<>(getLockPresentableFactory(
                    alarmApplication, hasWritePermission));
        }

        return sLockPresentableListCreator;
    }

    public static LockPresentableFactory getLockPresentableFactory(
            final AlarmApplication alarmApplication, final boolean hasWritePermission) {
        // Lock resources are loaded from the application's context only when the factory is built,
        // so later changes reach it only after a reset.
        if (sLockPresentableFactory == null) {
            sLockPresentableFactory = new LockPresentableFactory(alarmApplication,
                    new PresentableParams(hasWritePermission,
                            ItemResourceUtils.getLockResources(alarmApplication.getContext())));
        }

        return sLockPresentableFactory;
    }

    public static PresentableListCreator<GarageDoorItem, GaragePresentable, GaragePresentableFactory>
    getGaragePresentableListCreator(final AlarmApplication alarmApplication,
                                    final boolean hasWritePermission) {
        // If getGaragePresentableFactory was called earlier, this creator wraps that already
        // cached factory rather than one built from these arguments.
        if (sGaragePresentableListCreator == null) {
            sGaragePresentableListCreator = new PresentableListCreator<>(getGaragePresentableFactory(
                    alarmApplication, hasWritePermission));
        }

        return sGaragePresentableListCreator;
    }

    public static GaragePresentableFactory getGaragePresentableFactory(
            final AlarmApplication alarmApplication, final boolean hasWritePermission) {
        if (sGaragePresentableFactory == null) {
            sGaragePresentableFactory = new GaragePresentableFactory(alarmApplication,
                    new PresentableParams(hasWritePermission,
                            ItemResourceUtils.getGarageResources(alarmApplication.getContext())));
        }

        return sGaragePresentableFactory;
    }

    public static PresentableListCreator<ReaderItem, ReaderPresentable, ReaderPresentableFactory>
    getReaderPresentableListCreator(final AlarmApplication alarmApplication,
                                    final boolean hasWritePermission) {
        if (sReaderPresentableListCreator == null) {
            sReaderPresentableListCreator = new PresentableListCreator<>(getReaderPresentableFactory(
                    alarmApplication, hasWritePermission));
        }

        return sReaderPresentableListCreator;
    }

    /**
     * Reader resources come from getReaderResources rather than the intercom variant, so the two
     * reader factories are given different resource sets.
     */
    public static ReaderPresentableFactory getReaderPresentableFactory(
            final AlarmApplication alarmApplication, final boolean hasWritePermission) {
        if (sReaderPresentableFactory == null) {
            sReaderPresentableFactory = new ReaderPresentableFactory(alarmApplication,
                    new PresentableParams(hasWritePermission,
                            ItemResourceUtils.getReaderResources(alarmApplication.getContext())));
        }

        return sReaderPresentableFactory;
    }

    public static PresentableListCreator<ReaderItem,
            IntercomReaderPresentable, IntercomReaderPresentableFactory>
    getIntercomReaderPresentableListCreator(final AlarmApplication alarmApplication,
                                            final boolean hasWritePermission) {
        // The intercom factory getter is private, so this creator is the only way to reach the
        // intercom factory through this class.
        if (sIntercomReaderPresentableListCreator == null) {
            sIntercomReaderPresentableListCreator = new PresentableListCreator<>(getIntercomReaderPresentableFactory(
                    alarmApplication, hasWritePermission));
        }

        return sIntercomReaderPresentableListCreator;
    }

    private static IntercomReaderPresentableFactory getIntercomReaderPresentableFactory(
            final AlarmApplication alarmApplication, final boolean hasWritePermission) {
        if (sIntercomReaderPresentableFactory == null) {
            sIntercomReaderPresentableFactory = new IntercomReaderPresentableFactory(alarmApplication,
                    new PresentableParams(hasWritePermission,
                            ItemResourceUtils.getIntercomReaderResources(alarmApplication.getContext())));
        }

        return sIntercomReaderPresentableFactory;
    }

    /**
     * Unlike the other creator getters, the factory getter runs on every call, so the count is
     * checked each time.
     */
    public static PresentableListCreator<ArmingStateItem, PartitionPresentable, PartitionPresentableFactory>
    getPartitionPresentableListCreator(final AlarmApplication alarmApplication,
                                       final boolean hasWritePermission, final int numPartitions) {
        // If the partition count changes, getPartitionPresentableFactory builds a new factory and
        // drops the cached creator, so a new creator wraps the new factory.
        final PartitionPresentableFactory factory = getPartitionPresentableFactory(
                alarmApplication, hasWritePermission, numPartitions);
        // When the factory was not stale, the creator from an earlier call was kept and is reused
        // here.
        if (sPartitionPresentableListCreator == null) {
            sPartitionPresentableListCreator = new PresentableListCreator<>(factory);
        }

        return sPartitionPresentableListCreator;
    }

    /**
     * Returns the cached factory while its stored count equals numPartitions; a direct call with
     * another count replaces it even if no creator was ever requested.
     */
    public static PartitionPresentableFactory getPartitionPresentableFactory(
            final AlarmApplication alarmApplication, final boolean hasWritePermission,
            final int numPartitions) {
        // Only the partition factory (and with it its creator) is rebuilt when its input changes: a cached factory for 1
        // partition is replaced when 2 are requested. A change of write permission alone does not
        // trigger a rebuild.
        if (sPartitionPresentableFactory == null || sPartitionPresentableFactory.isStale(numPartitions)) {
            // Clearing the creator together with the factory swap keeps
            // getPartitionPresentableListCreator from returning a creator that still wraps the old
            // factory and its old count.
            sPartitionPresentableListCreator = null;
            // The new factory stores numPartitions, so a following call with the same count finds
            // it fresh and returns it unchanged.
            sPartitionPresentableFactory = new PartitionPresentableFactory(alarmApplication,
                    new PresentableParams(hasWritePermission,
                            ItemResourceUtils.getArmingResources(alarmApplication.getContext())),
                    numPartitions);
        }

        return sPartitionPresentableFactory;
    }

    public static PresentableListCreator<ThermostatItem, ThermostatPresentable,
            ThermostatPresentableFactory> getThermostatPresentableListCreator(
            final AlarmApplication alarmApplication, final boolean hasWritePermission) {
        // As in the other creator getters, a cached creator is returned without looking at the
        // arguments.
        if (sThermostatPresentableListCreator == null) {
            sThermostatPresentableListCreator = new PresentableListCreator<>(
                    getThermostatPresentableFactory(alarmApplication, hasWritePermission));
        }

        return sThermostatPresentableListCreator;
    }

    public static ThermostatPresentableFactory getThermostatPresentableFactory(
            final AlarmApplication alarmApplication, final boolean hasWritePermission) {
        if (sThermostatPresentableFactory == null) {
            // Thermostat resources are read from the context once, when the factory is built.
            sThermostatPresentableFactory = new ThermostatPresentableFactory(alarmApplication,
                    new PresentableParams(hasWritePermission,
                            ItemResourceUtils.getThermostatResources(alarmApplication.getContext())));
        }

        return sThermostatPresentableFactory;
    }

    /**
     * Callers reach the light factory directly because this class caches no light creator; the
     * first call's arguments fix the factory until a reset.
     */
    public static LightPresentableFactory getLightPresentableFactory(
            final AlarmApplication alarmApplication, final boolean hasWritePermission) {
        if (sLightPresentableFactory == null) {
            sLightPresentableFactory = new LightPresentableFactory(alarmApplication,
                    new PresentableParams(hasWritePermission,
                            ItemResourceUtils.getLightResources(alarmApplication.getContext())));
        }

        return sLightPresentableFactory;
    }

    public static PresentableListCreator<ShadeItem, ShadePresentable, ShadePresentableFactory>
    getShadePresentableListCreator(final AlarmApplication alarmApplication,
                                   final boolean hasWritePermission) {
        if (sShadePresentableListCreator == null) {
            // Whichever of this getter and getShadePresentableFactory runs first decides the
            // factory both hand out.
            sShadePresentableListCreator = new PresentableListCreator<>(getShadePresentableFactory(
                    alarmApplication, hasWritePermission));
        }

        return sShadePresentableListCreator;
    }

    public static ShadePresentableFactory getShadePresentableFactory(
            final AlarmApplication alarmApplication, final boolean hasWritePermission) {
        if (sShadePresentableFactory == null) {
            // Once built, this factory is returned for every later call, whatever permission is
            // passed, until clearFactorySingletonInstances runs.
            sShadePresentableFactory = new ShadePresentableFactory(alarmApplication,
                    new PresentableParams(hasWritePermission,
                            ItemResourceUtils.getShadeResources(alarmApplication.getContext())));
        }

        return sShadePresentableFactory;
    }
}
