package com.lorvirio.alarmmobile.android.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.GetServiceRequest;
import com.google.android.gms.common.internal.IGmsCallbacks;
import com.google.android.gms.common.internal.IGmsServiceBroker;
import com.lorvirio.alarmmobile.geoservices.GeofenceManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * What the background jobs (pushes with images, geofences) need of the phone and of the process
 * start, which Robolectric leaves out.
 */
public final class BackgroundTestSupport {

    private BackgroundTestSupport() {
    }

    /**
     * The phone has Google Play services and the Play Store, signed with the Google certificate
     * that the Play services library checks them against, as the phones the app runs on have.
     */
    public static void installGooglePlayServices(Application app) throws Exception {
        Field googleCertificates = Class.forName("com.google.android.gms.common.zzm").getDeclaredField("zza");
        googleCertificates.setAccessible(true);
        Method certificateBytes = Class.forName("com.google.android.gms.common.zzj").getDeclaredMethod("zzf");
        certificateBytes.setAccessible(true);
        Signature google = new Signature((byte[]) certificateBytes.invoke(((Object[]) googleCertificates.get(null))[0]));

        for (String name : new String[]{"com.google.android.gms", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.versionCode = Integer.MAX_VALUE;
            info.signatures = new Signature[]{google};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.enabled = true;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    /**
     * Play services answers the app's connections (GoogleApiClient) as on a phone: its service
     * broker hands each client the location service, which takes the client's calls and answers
     * none.
     */
    public static void connectGooglePlayServices(Application app) {
        IBinder broker = new IGmsServiceBroker.Stub() {
            @Override
            public void getService(IGmsCallbacks callbacks, GetServiceRequest request) throws RemoteException {
                Binder locationService = new Binder();
                locationService.attachInterface(null, "com.google.android.gms.location.internal.IGoogleLocationManagerService");
                callbacks.onPostInitComplete(ConnectionResult.SUCCESS, locationService, null);
            }
        };
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.google.android.gms", "GmsService"), broker);
    }

    /**
     * Creates the manifest's androidx.startup provider, as Android does when the app's process
     * starts (Robolectric creates no provider then), so WorkManager is initialised from the
     * manifest. A new process holds no WorkManager and no GeofenceManager yet; the test JVM still
     * holds those of earlier tests, bound to their application: they are dropped first.
     */
    public static void startProcessProviders(Application app) {
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
        ReflectionHelpers.setStaticField(GeofenceManager.class, "sGeofenceManager", null);
        // Android names the app's main process after its package; Robolectric leaves the name unset.
        app.getApplicationInfo().processName = app.getPackageName();
        // The phone is online: its network is validated, which WorkManager's CONNECTED constraint
        // waits for (Robolectric's default network lacks the flag).
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
    }
}
