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

    /** Builds a validator that lets the hosts of an allow-list bind. */
    public static final class Builder {

        public Builder(android.content.Context context) {
        }

        /** Adds the hosts of a string-array resource ("digest,package name" items). */
        public Builder addAllowedHosts(int allowListResId) {
            return this;
        }

        public HostValidator build() {
            return new HostValidator();
        }
    }
}
