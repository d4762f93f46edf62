// Stand-in web service (see StandInWebService): the login's other systems (multi-system access); not part of the app.
package standin.webservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in web service (see {@link StandInWebService}): the systems a login reaches besides the
 * first (StandInState.addOtherSystem). The login answers list each system's permissions (the
 * "cp" items CustomerPermissionItemParser reads, one per system), and a request whose CustomerId
 * names another system is answered from that system's state, as the first's are from its own: its
 * dashboard, permissions, devices and history.
 */
class SystemSwitchAnswers {

    private final StandInState mState;
    private final StandInAnswers mAnswers;
    private final Map<StandInState, StandInAnswers> mSystemAnswers = new HashMap<>();

    SystemSwitchAnswers(StandInState state, StandInAnswers answers) {
        mState = state;
        mAnswers = answers;
    }

    /**
     * The answers of the system the request's CustomerId names; the first system's when it names
     * none of the others.
     */
    StandInAnswers answersFor(StandInAnswers.Call call) {
        int customerId = call.number("CustomerId", mState.getCustomer().getId());

        for (StandInState system : mState.getOtherSystems()) {
            if (system.getCustomer().getId() == customerId) {
                return answersFor(system);
            }
        }

        return mAnswers;
    }

    /**
     * Adds the permissions of the other systems to a login's permission list.
     */
    void addOtherSystems(XmlElement permissionList) {
        for (StandInState system : mState.getOtherSystems()) {
            permissionList.add(answersFor(system).customerPermissions("cp"));
        }
    }

    private StandInAnswers answersFor(StandInState system) {
        return mSystemAnswers.computeIfAbsent(system, key -> {
            StandInAnswers answers = new StandInAnswers(key);
            String pagesUrl = mAnswers.getWeb().pageUrl("");
            answers.getWeb().setServerUrl(pagesUrl.substring(0, pagesUrl.length() - WebAnswers.PAGE_PATH.length()));
            return answers;
        });
    }
}
