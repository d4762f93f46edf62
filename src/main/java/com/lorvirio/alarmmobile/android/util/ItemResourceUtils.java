/*
 * Hands out per-feature resource collections, most created lazily on first request and then kept
 * in static fields for the life of the process. clearSingletonInstances drops every cached field
 * so that the next getter call builds a fresh collection from the context it is given. Shade,
 * water, sump pump and doorbell collections skip the cache and are built new on each call. The
 * partner-only getters never build anything: they log an error and return null. None of this is
 * synchronized, and a getter called after caching ignores its context argument.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;

import com.lorvirio.alarmmobile.android.feature.accesscontrol.util.ReaderItemResourcesCollection;
import com.lorvirio.alarmmobile.android.feature.cars.util.CarArmingItemResourcesCollection;
import com.lorvirio.alarmmobile.android.feature.drone.actionsheets.controldrone.DroneResourcesCollection;
import com.lorvirio.alarmmobile.android.feature.fogshield.util.FogShieldDeviceItemResourcesCollection;
import com.lorvirio.alarmmobile.android.feature.garage.util.GarageDoorItemResourcesCollection;
import com.lorvirio.alarmmobile.android.feature.gates.util.GateItemResourcesCollection;
import com.lorvirio.alarmmobile.android.feature.intercom.ui.common.IntercomReaderItemResourcesCollection;
import com.lorvirio.alarmmobile.android.feature.lights.ui.view.LightItemResourcesCollection;
import com.lorvirio.alarmmobile.android.feature.locks.util.LockItemResourcesCollection;
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingButtonResourcesCollection;
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingOptionCheckBoxResourcesCollection;
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingStateItemResourcesCollection;
import com.lorvirio.alarmmobile.android.feature.shades.util.ShadeItemResourcesCollection;
import com.lorvirio.alarmmobile.android.feature.thermostat.ui.view.ThermostatItemResourceCollection;
import com.lorvirio.alarmmobile.android.feature.video.doorbell.wrapper.DoorbellCustomIconResourceCollection;
import com.lorvirio.alarmmobile.android.feature.doorbell.wrapper.DoorbellLightGroupResourcesCollection;
import com.lorvirio.alarmmobile.android.feature.water.util.SumpPumpItemResourcesCollection;
import com.lorvirio.alarmmobile.android.feature.water.util.WaterMeterValveItemResourcesCollection;
import com.lorvirio.alarmmobile.android.feature.water.util.WaterSensorItemResourcesCollection;
import com.lorvirio.alarmmobile.android.feature.wifi.util.NetworkGroupItemResourceCollection;
import com.lorvirio.alarmmobile.android.feature.wifi.util.ProfileItemResourceCollection;
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

public class ItemResourceUtils {

	/**
	 * Declared as the concrete type so getArmingResources returns it without a cast.
	 */
	private static ArmingStateItemResourcesCollection sArmingResources;
	private static BaseResourcesCollection sArmingOptionResources;
	/**
	 * Typed with CommandControlResTuple so callers get typed button entries, unlike the raw
	 * collections below.
	 */
	private static BaseResourcesCollection<CommandControlResTuple> sArmingButtonResources;

	private static BaseResourcesCollection<CommandControlResTuple> sAdtSecurityDetailArmingButtonResources;

	private static BaseResourcesCollection sDroneResources;
	private static BaseResourcesCollection sLockResources;
	private static BaseResourcesCollection sGarageResources;
	private static BaseResourcesCollection sGateResources;
	private static BaseResourcesCollection sLightResources;

	private static BaseResourcesCollection sLightGroupResources;
	private static BaseResourcesCollection<CommandControlResTuple> sLightGroupButtonResources;

	private static BaseResourcesCollection sThermostatResources;
	private static BaseResourcesCollection sReaderResources;
	private static BaseResourcesCollection sIntercomReaderResources;
	private static BaseResourcesCollection sFogShieldDevices;
	private static BaseResourcesCollection sProfileResources;
	private static BaseResourcesCollection sNetworkGroupResource;
	private static CarArmingItemResourcesCollection sCarArmingResources;

	/**
	 * Call this when cached collections must be rebuilt, for example with a different context.
	 * Getters that create a new collection per call are not affected.
	 */
	public static void clearSingletonInstances() {
		sArmingResources = null;
		sArmingOptionResources = null;
		sArmingButtonResources = null;
		sAdtSecurityDetailArmingButtonResources = null;
		sDroneResources = null;
		sLockResources = null;
		sGarageResources = null;
		sGateResources = null;
		sLightResources = null;
		sLightGroupResources = null;
		sLightGroupButtonResources = null;
		sThermostatResources = null;
		sReaderResources = null;
		sIntercomReaderResources = null;
		sFogShieldDevices = null;
		sProfileResources = null;
		sNetworkGroupResource = null;
		sCarArmingResources = null;
	}

	/**
	 * extendedStates takes effect only when the field is empty. Example: a first call with true
	 * and a later call with false both return the extended collection until
	 * clearSingletonInstances runs.
	 */
	public static ArmingStateItemResourcesCollection getArmingResources(Context context, boolean extendedStates) {
		if (sArmingResources == null) {
			sArmingResources = new ArmingStateItemResourcesCollection(context, extendedStates);
		}
		return sArmingResources;
	}

	public static ArmingStateItemResourcesCollection getArmingResources(Context context) {
		// Same as passing false, which still returns an extended collection if one was cached
		// first.
		return getArmingResources(context, false);
	}

	public static BaseResourcesCollection getArmingOptionResources(Context context) {
		if (sArmingOptionResources == null) {
			sArmingOptionResources = new ArmingOptionCheckBoxResourcesCollection(context);
		}
		return sArmingOptionResources;
	}

	public static BaseResourcesCollection<CommandControlResTuple> getArmingButtonResources(Context context) {
		if (sArmingButtonResources == null) {
			sArmingButtonResources = new ArmingButtonResourcesCollection(context);
		}
		return sArmingButtonResources;
	}

	/**
	 * Retrieves resources for buttons on the security details screen
	 * for partner sites. This is always null in this build.
	 */
	public static BaseResourcesCollection<CommandControlResTuple> getAdtSecurityArmingButtonResources(Context context) {
		// Always returns null after an error log, on every call, so callers must handle a null
		// collection.
		BaseLogger.e("Non partner build is retrieving a partner specific resource for security arming button");
		return null;
	}

	/**
	 * Lazy pattern: the first caller's context builds the collection, and later calls return that
	 * same instance.
	 */
	public static BaseResourcesCollection getLockResources(Context context) {
		if (sLockResources == null) {
			sLockResources = new LockItemResourcesCollection(context);
		}
		return sLockResources;
	}

	public static BaseResourcesCollection getGarageResources(Context context) {
		if (sGarageResources == null) {
			sGarageResources = new GarageDoorItemResourcesCollection(context);
		}
		return sGarageResources;
	}

    /**
     * Same lazy caching as locks and garage doors.
     */
    public static BaseResourcesCollection getGateResources(Context context) {
		if (sGateResources == null) {
			sGateResources = new GateItemResourcesCollection(context);
		}
		return sGateResources;
	}

	public static BaseResourcesCollection getLightResources(Context context) {
		if (sLightResources == null) {
			sLightResources = new LightItemResourcesCollection(context);
		}
		return sLightResources;
	}

	/**
	 * Retrieves resources for light groups
	 * for partner sites. This is always null in this build.
	 */
	public static BaseResourcesCollection getLightGroupResources(Context context) {
		// Null on every call. The matching static field is reset by clearSingletonInstances but
		// never assigned here.
		BaseLogger.e("Non partner build is retrieving a partner specific resource for light groups");
		return null;
	}

	/**
	 * Retrieves resources for buttons on the light groups details screen
	 * for partner sites. This is always null in this build.
	 */
	public static BaseResourcesCollection<CommandControlResTuple> getLightGroupButtonResources(Context context) {
		// Null on every call, with its own error message to tell it apart from the light-group
		// one.
		BaseLogger.e("Non partner build is retrieving a partner specific button resource for light groups");
		return null;
	}

    /**
     * Cached like the others, even though the collection type is named ResourceCollection.
     */
    public static BaseResourcesCollection getThermostatResources(Context context) {
		if (sThermostatResources == null) {
			sThermostatResources = new ThermostatItemResourceCollection(context);
		}
		return sThermostatResources;
	}

	public static BaseResourcesCollection getReaderResources(Context context) {
		if (sReaderResources == null) {
			sReaderResources = new ReaderItemResourcesCollection(context);
		}
		return sReaderResources;
	}

	/**
	 * Has its own cache, separate from the access-control reader collection above.
	 */
	public static BaseResourcesCollection getIntercomReaderResources(Context context) {
		if (sIntercomReaderResources == null) {
			sIntercomReaderResources = new IntercomReaderItemResourcesCollection(context);
		}
		return sIntercomReaderResources;
	}

	public static BaseResourcesCollection getShadeResources(Context context) {
		// A new collection is built on every call, so two calls never share an instance and
		// nothing is kept to clear.
		return new ShadeItemResourcesCollection(context);
	}

	/**
	 * Not cached, like the shade and other water getters that follow.
	 */
	public static BaseResourcesCollection getWaterMeterValveResources(Context context) {
		return new WaterMeterValveItemResourcesCollection(context);
	}

	public static BaseResourcesCollection getWaterSensorResources(Context context) {
		return new WaterSensorItemResourcesCollection(context);
	}

	public static BaseResourcesCollection getSumpPumpResources(Context context) {
		return new SumpPumpItemResourcesCollection(context);
	}

	/**
	 * Built fresh each time, with no static field behind it.
	 */
	public static BaseResourcesCollection getDoorbellLightResources(Context context) {
		return new DoorbellLightGroupResourcesCollection(context);
	}

	/**
	 * Built fresh each time, like the doorbell light collection.
	 */
	public static BaseResourcesCollection getDoorbellCustomIconLightResources(Context context) {
		return new DoorbellCustomIconResourceCollection(context);
	}

	public static BaseResourcesCollection getNetworkGroupResources(Context context) {
        // Cached lazily, with a field name in the singular.
        if (sNetworkGroupResource == null) {
            sNetworkGroupResource = new NetworkGroupItemResourceCollection(context);
        }
        return sNetworkGroupResource;
    }

    public static BaseResourcesCollection getProfileResources(Context context) {
        if (sProfileResources == null) {
            sProfileResources = new ProfileItemResourceCollection(context);
        }
        return sProfileResources;
    }

    /**
     * Cached lazily like the others; its field is also cleared by clearSingletonInstances.
     */
    public static BaseResourcesCollection getDroneResources(Context context) {
		if (sDroneResources == null) {
			sDroneResources = new DroneResourcesCollection(context);
		}
		return sDroneResources;
	}

	public static BaseResourcesCollection getFogShieldResources(Context context) {
		// The cache field for this getter is named sFogShieldDevices and not after resources.
		if (sFogShieldDevices == null) {
			sFogShieldDevices = new FogShieldDeviceItemResourcesCollection(context);
		}
		return sFogShieldDevices;
	}

	/**
	 * Returns the concrete car-arming type rather than the base collection, matching its field.
	 */
	public static CarArmingItemResourcesCollection getCarArmingResources(Context context) {
		if (sCarArmingResources == null) {
			sCarArmingResources = new CarArmingItemResourcesCollection(context);
		}

		return sCarArmingResources;
	}
}
