// Plain stand-in for androidx.car.app (androidx.car.app:app): the library is not served by any
// registry here. Written from the app's calls; there is no car host, so nothing is shown in a car.
package androidx.car.app;

/**
 * Decides which car hosts may bind to the app's CarAppService.
 */
public final class HostValidator {

    /** Lets any host bind. */
    public static final HostValidator ALLOW_ALL_HOSTS_VALIDATOR = new HostValidator();

    private HostValidator() {
    }
}
