// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on
// loopback for the start command and the tests, not part of the app.
package standin.webservice;

import java.util.Map;

/**
 * Stand-in web service (see {@link StandInWebService}): adding a camera by its MAC address, typed
 * or read from the barcode on its box, from the cameras the account may add
 * ({@link VideoState#getCamerasToAdd()}). GetCamerasByMacAddress (GetCamerasByMacAddressResponseParser,
 * "gcbmar" with the "cosm" list of "cosmi": ma and the model "cm", its picture served by
 * WebAnswers) lists the camera of that MAC,
 * none when the MAC is unknown (the app reads that as "not found"), with the reason ("em") when
 * the account can't add it ({@link VideoState#getCameraToAddErrors()}). ParseBarcodeScan
 * (ParseBarcodeScanResponseParser, "pbr" with the "pb" list of "kvp": key k, value v) reads a
 * camera's barcode, which holds its MAC's twelve digits: a camera scan (BarcodeParseType 1) gets
 * the MAC of the camera (key 1), other scans the barcode as it is (key 0); a camera barcode of no
 * camera to add gets an empty list (the app: unable to scan).
 */
final class CameraMacAddressAnswers {

    private final StandInState mState;
    private final WebAnswers mWeb;

    CameraMacAddressAnswers(StandInState state, WebAnswers web) {
        mState = state;
        mWeb = web;
    }

    void camerasByMacAddress(StandInAnswers.Call call, XmlElement answer) {
        XmlElement list = answer.child("cosm");
        String macAddress = cameraToAdd(call.param("MacAddress"));

        if (macAddress == null) {
            return;
        }

        String modelName = mState.getVideo().getCamerasToAdd().get(macAddress);
        XmlElement camera = list.child("cosmi").set("ma", macAddress);
        String error = mState.getVideo().getCameraToAddErrors().get(macAddress);
        if (error != null) {
            camera.set("em", error);
        }
        XmlElement model = camera.child("cm").set("mn", modelName)
                .set("iu", mWeb.pageUrl("camera-model/" + modelName + ".png")).set("ci", true);

        for (Object[] knownModel : CameraInstallAnswers.MODELS) {
            if (knownModel[0].equals(modelName)) {
                model.set("dt", knownModel[1]).set("ct", knownModel[2]);
            }
        }
    }

    void parseBarcodeScan(StandInAnswers.Call call, XmlElement answer) {
        XmlElement list = answer.child("pb");
        String barcode = call.param("Barcode");

        if (call.number("BarcodeParseType", 0) != 1) {
            list.child("kvp").set("k", 0).set("v", barcode);
            return;
        }

        String macAddress = cameraToAdd(barcode);

        if (macAddress != null) {
            list.child("kvp").set("k", 1).set("v", macAddress);
        }
    }

    /**
     * The MAC address of the camera to add whose twelve digits the text holds, in any case and
     * with or without separators; null when there is none.
     */
    private String cameraToAdd(String text) {
        String digits = text.replaceAll("[^0-9A-Fa-f]", "").toUpperCase();

        for (Map.Entry<String, String> camera : mState.getVideo().getCamerasToAdd().entrySet()) {
            if (digits.contains(camera.getKey().replace(":", ""))) {
                return camera.getKey();
            }
        }

        return null;
    }
}
