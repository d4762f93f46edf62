// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on
// loopback for the start command and the tests, not part of the app.
package standin.webservice;

import java.util.List;

/**
 * Stand-in web service (see {@link StandInWebService}): the answers of the add-a-camera wizard's
 * first step, each built in the form the app's parser for the request reads; the table in
 * {@link StandInAnswers} names the root element of each. No uninstalled camera waits on the phone's
 * network, so the wizard goes on to the list of camera models the account may install: a camera
 * and a doorbell.
 */
class CameraInstallAnswers {

    /**
     * The models: name, VideoDeviceTypeEnum value (0 camera, 1 doorbell), CameraTypeEnum value.
     */
    static final Object[][] MODELS = {
            {"ADC-V523", 0, 0},
            {"ADC-VDB105", 1, 0},
    };

    /**
     * GetAllUninstalledDevicesInCurrentNetworkResponseParser ("gaudicnr"): the cameras found
     * ("cosm"), none.
     */
    void uninstalledDevicesInCurrentNetwork(StandInAnswers.Call call, XmlElement answer) {
        answer.child("cosm");
    }

    /**
     * GetAuthorizedCameraModelsResponseParser ("gacmr"): the models ("cm" of "cmi",
     * CameraModelParser) of the device types asked for (all when none), or the one model named by
     * RequestedCameraModelName.
     */
    void authorizedCameraModels(StandInAnswers.Call call, XmlElement answer) {
        XmlElement list = answer.child("cm");
        List<Integer> deviceTypes = call.ids("IncludedVideoDeviceTypes");
        String modelName = call.param("RequestedCameraModelName");

        for (Object[] model : MODELS) {
            if ((!deviceTypes.isEmpty() && !deviceTypes.contains((Integer) model[1]))
                    || (!modelName.isEmpty() && !modelName.equals(model[0]))) {
                continue;
            }
            list.child("cmi")
                    .set("mn", model[0])
                    .set("iu", "")
                    .set("dt", model[1])
                    .set("ct", model[2])
                    .set("ci", true);
        }
    }
}
