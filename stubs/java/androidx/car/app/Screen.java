// Plain stand-in for androidx.car.app (androidx.car.app:app): the library is not served by any
// registry here. Written from the app's calls; there is no car host, so nothing is shown in a car.
package androidx.car.app;

import androidx.car.app.model.Template;

/**
 * One screen of a car app: it describes its content as a {@link Template}.
 */
public abstract class Screen {

    private final CarContext mCarContext;

    protected Screen(CarContext carContext) {
        if (carContext == null) {
            throw new NullPointerException("carContext == null");
        }
        mCarContext = carContext;
    }

    /** The template to show; a car host calls this whenever it needs the screen's content. */
    public abstract Template onGetTemplate();

    /**
     * Asks the host for a new call to {@link #onGetTemplate}. There is no host here, so nothing
     * happens.
     */
    public final void invalidate() {
    }

    /** Takes this screen off the stack of its session. */
    public void finish() {
        getScreenManager().remove(this);
    }

    public final CarContext getCarContext() {
        return mCarContext;
    }

    public final ScreenManager getScreenManager() {
        return mCarContext.getCarService(ScreenManager.class);
    }
}
