// Plain stand-in for androidx.car.app (androidx.car.app:app): the library is not served by any
// registry here. Written from the app's calls; there is no car host, so nothing is shown in a car.
package androidx.car.app;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * One connection of a car app: it owns the car context and the screen stack, and has a lifecycle.
 * {@link CarAppService} creates it when bound: the lifecycle goes to created, the first screen
 * from {@link #onCreateScreen} is pushed, and the lifecycle goes on to resumed. Unbinding
 * destroys it.
 */
public abstract class Session implements LifecycleOwner {

    private final LifecycleRegistry mLifecycle;
    private final CarContext mCarContext;

    public Session() {
        mLifecycle = new LifecycleRegistry(this);
        mCarContext = new CarContext();
    }

    /** Returns the first screen of the session. */
    public abstract Screen onCreateScreen(Intent intent);

    public final CarContext getCarContext() {
        return mCarContext;
    }

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycle;
    }

    void create(Context base, Intent intent) {
        mCarContext.attach(base);
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        Screen first = onCreateScreen(intent);
        mCarContext.getCarService(ScreenManager.class).push(first);
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    void destroy() {
        if (mLifecycle.getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        }
    }
}
