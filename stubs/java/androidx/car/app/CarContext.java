// Plain stand-in for androidx.car.app (androidx.car.app:app): the library is not served by any
// registry here. Written from the app's calls; there is no car host, so nothing is shown in a car.
package androidx.car.app;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The context of a car session. Its base context is attached when the session is created, so it
 * must not be used as a Context before that.
 */
public class CarContext extends ContextWrapper {

    private final ScreenManager mScreenManager;

    CarContext() {
        super(null);
        mScreenManager = new ScreenManager();
    }

    void attach(Context base) {
        attachBaseContext(base);
    }

    /**
     * Returns the car service of the given class. Only {@link ScreenManager} exists here; any
     * other class throws IllegalArgumentException.
     */
    public <T> T getCarService(Class<T> serviceClass) {
        if (serviceClass == ScreenManager.class) {
            return serviceClass.cast(mScreenManager);
        }
        throw new IllegalArgumentException("No car service of class " + serviceClass.getName());
    }
}
