// Plain stand-in for androidx.car.app (androidx.car.app:app): the library is not served by any
// registry here. Written from the app's calls; there is no car host, so nothing is shown in a car.
package androidx.car.app;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The service a car host binds to. Binding creates the session from {@link #onCreateSession};
 * unbinding or destroying the service destroys it. The returned binder carries no host protocol.
 */
public abstract class CarAppService extends Service {

    private Session mSession;

    /** Which hosts may bind; there is no host to check here, so the result is not used. */
    public abstract HostValidator createHostValidator();

    public abstract Session onCreateSession();

    @Override
    public IBinder onBind(Intent intent) {
        if (mSession == null) {
            mSession = onCreateSession();
            mSession.create(this, intent);
        }
        return new Binder();
    }

    /** The session of the bound host, or null while no host is bound. */
    public final Session getCurrentSession() {
        return mSession;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        endSession();
        return false;
    }

    @Override
    public void onDestroy() {
        endSession();
        super.onDestroy();
    }

    private void endSession() {
        if (mSession != null) {
            mSession.destroy();
            mSession = null;
        }
    }
}
