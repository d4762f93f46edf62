/*
 * Keeps the stored provisioning items consistent whenever item 2 (the password) or item 11 (the
 * encryption type) is added. addItem first stores the value through the superclass. It then
 * resolves an encryption type id through CameraInstallationUtils against the list given at
 * construction, and rewrites the related items. Type id 1 moves the password into item 14 and
 * fills items 13, 15 and 16 from its length. Any other id keeps the password in item 2 and clears
 * those items. The rewrites call super.addItem directly, so they never re-enter this logic.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WirelessEncryptionProperties;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.util.CameraInstallationUtils;
import com.lorvirio.alarmmobile.android.webservice.response.WifiProvisionItem;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.List;

import org.apache.commons.lang3.tuple.Pair;

public class SercommWifiProvisionItem extends WifiProvisionItem {

    private List<WirelessEncryptionProperties> mEncryptionPropertiesList;

    public SercommWifiProvisionItem(List<WirelessEncryptionProperties> encryptionPropertyList) {
        mEncryptionPropertiesList = encryptionPropertyList;
    }

    /**
     * Setting the encryptionType or the password updates the related password and WEP items to be consistent.
     *
     * @param cmdNumber   command number
     * @param cmdResponse the value for the command
     */
    @Override
    public void addItem(Integer cmdNumber, String cmdResponse) {
        // The raw value is stored first so that the getItem calls below already see it.
        super.addItem(cmdNumber, cmdResponse);

        switch (cmdNumber) {
            case 2:
                // On a password change, the items are recomputed only when an encryption type is
                // already stored. Otherwise the password simply stays in item 2.
                String encryptionTypeString = getItem(11);
                if (encryptionTypeString != null) {
                    doUpdateMap(CameraInstallationUtils.getEncryptionTypeFromString(mEncryptionPropertiesList, encryptionTypeString), cmdResponse);
                }
                break;
            case 11:
                // On a type change, the password carried over is whichever of item 2 or item 14
                // currently holds it.
                doUpdateMap(CameraInstallationUtils.getEncryptionTypeFromString(mEncryptionPropertiesList, cmdResponse), getCurrentHoldingPassword());
                break;
        }
    }

    /**
     * Prefers a non-empty item 2 and falls back to item 14. Returns "" when neither is set.
     */
    private String getCurrentHoldingPassword() {
        String holdingPassword = "";
        if (getItem(2) != null && !getItem(2).isEmpty()) {
            holdingPassword = getItem(2);
        } else if (getItem(14) != null) {
            holdingPassword = getItem(14);
        }
        return holdingPassword;
    }

    private void doUpdateMap(int encryptionTypeId, String holdingPassword) {
        switch (encryptionTypeId) {
            case 1:
                super.addItem(16, "1");
                super.addItem(14, holdingPassword);
                // This null check matters on the item 2 path, where the password is the raw
                // cmdResponse.
                if (holdingPassword != null) {
                    super.addItem(13, getWepModeAndWirelessKeyFormat(holdingPassword).getLeft());
                    super.addItem(15, getWepModeAndWirelessKeyFormat(holdingPassword).getRight());
                }
                // Clearing item 2 leaves the password only in item 14, which is where
                // getCurrentHoldingPassword finds it on a later type change.
                super.addItem(2, "");
                break;
            default:
                // The password goes back into item 2, items 13, 14 and 16 are emptied, and item 15
                // is reset to "ASCII".
                super.addItem(2, holdingPassword);
                super.addItem(14, "");
                super.addItem(13, "");
                super.addItem(16, "");
                super.addItem(15, "ASCII");
                break;
        }
    }

    /**
     * Maps the key length to a mode and a format. Lengths 5 and 13 give ASCII, and lengths 10 and
     * 26 give HEX; for example, a 10-character password yields ("1", "HEX"). Any other length logs
     * a warning and yields two empty strings, which are then stored in items 13 and 15.
     */
    private Pair<String, String> getWepModeAndWirelessKeyFormat(String holdingPassword) {
        //Wep Key Length Encoding Pattern
        switch (holdingPassword.length()) {
            case 5:
                return Pair.of("3", "ASCII");
            case 13:
                return Pair.of("4", "ASCII");
            case 10:
                return Pair.of("1", "HEX");
            case 26:
                return Pair.of("2", "HEX");
            default:
                BaseLogger.w("unexpected password length(" + holdingPassword.length() + ")");
                return Pair.of("", "");
        }
    }
}
