// Plain stand-in for the resources of androidx.car.app (androidx.car.app:app): the library is not served
// by any registry here. Only the allow-list of car hosts that the app's CarAppService names.
package androidx.car.app;

public final class R {

    private R() {
    }

    public static final class array {

        /** The library's list of known car hosts, read by HostValidator.Builder on a device. */
        public static final int hosts_allowlist_sample = 0x7f990001;

        private array() {
        }
    }
}
