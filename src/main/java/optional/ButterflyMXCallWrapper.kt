/*
 * Holds the speaker, hang-up, mute and door-opening actions the delegate invokes.
 */
package optional

class ButterflyMXCallWrapper {
    fun enableSpeaker( enabled: Boolean) { }

    fun hangUp() { }

    fun muteMic(muted: Boolean) { }

    fun openDoor() { }

}
