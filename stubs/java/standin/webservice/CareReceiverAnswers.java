// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on loopback for the tests, not part of the app.
package standin.webservice;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in web service (see {@link StandInWebService}): a caregiver adding a care receiver.
 * ValidateAmbientCareGiverLogin ("vacgl", iv): whether the LoginName is free (not the customer's
 * own login, nor a care receiver's login or email). AddAmbientCareReceiver ("aacr", crid): a new
 * care receiver with the posted login and location; a taken login or a missing field is refused.
 * AddAmbientCareReceiverProfilePicture ("acrp"): the photo is kept with the care receiver.
 */
final class CareReceiverAnswers {

    private static final String[] REQUIRED_FIELDS = {"LoginName", "EmailAddress", "LocationName", "Address1", "City", "State", "Zip"};

    private final StandInState mState;

    CareReceiverAnswers(StandInState state) {
        mState = state;
    }

    /**
     * The care receiver's email: the one posted when it was added, else one made from its name.
     */
    static String email(LifestyleState lifestyle, int careReceiverId) {
        Map<String, String> login = lifestyle.getCareReceiverLogins().get(careReceiverId);
        return login != null ? login.get("EmailAddress")
                : lifestyle.getCareReceivers().get(careReceiverId).toLowerCase().replace(' ', '.') + "@example.com";
    }

    void validateLogin(StandInAnswers.Call call, XmlElement answer) {
        answer.set("iv", isFree(call.param("LoginName")));
    }

    void addCareReceiver(StandInAnswers.Call call, XmlElement answer) {
        Map<String, String> fields = new LinkedHashMap<>();
        boolean complete = true;

        for (String name : REQUIRED_FIELDS) {
            fields.put(name, call.param(name).trim());
            complete &= !fields.get(name).isEmpty();
        }

        if (!complete || !isFree(fields.get("LoginName"))) {
            answer.set("s", false);
            return;
        }

        LifestyleState lifestyle = mState.getLifestyle();
        int id = lifestyle.getCareReceivers().keySet().stream().mapToInt(Integer::intValue).max().orElse(5100) + 1;
        lifestyle.getCareReceivers().put(id, fields.get("LoginName"));
        lifestyle.getCareReceiverLogins().put(id, fields);
        answer.set("crid", id);
    }

    void addProfilePicture(StandInAnswers.Call call, XmlElement answer) {
        Map<String, String> login = mState.getLifestyle().getCareReceiverLogins().get(call.number("CareReceiverId", -1));

        if (login == null) {
            answer.set("s", false);
            return;
        }

        login.put("Ext", call.param("Ext"));
        login.put("PhotoBase64Encoded", call.param("PhotoBase64Encoded"));
    }

    private boolean isFree(String loginName) {
        LifestyleState lifestyle = mState.getLifestyle();

        if (loginName.trim().isEmpty() || loginName.equalsIgnoreCase(mState.getCustomer().getLogin())) {
            return false;
        }

        for (Map.Entry<Integer, String> receiver : lifestyle.getCareReceivers().entrySet()) {
            if (loginName.equalsIgnoreCase(receiver.getValue()) || loginName.equalsIgnoreCase(email(lifestyle, receiver.getKey()))) {
                return false;
            }
        }

        return true;
    }
}
