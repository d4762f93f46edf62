// Plain stand-in for the LEAF BLE library's credential (WaveLynx leafble): the library is not
// served by any registry here. It holds the three byte blocks WlTransaction hands to the native side.
package com.galvavel.leafble;

/**
 * A mobile credential: the credential payload (cp), the key material (kmd) and the device UID.
 */
public class WlCredential {
    public final byte[] cp;
    public final byte[] kmd;
    public final byte[] dUId;

    public WlCredential(byte[] cp, byte[] kmd, byte[] dUId) {
        this.cp = cp;
        this.kmd = kmd;
        this.dUId = dUId;
    }
}
