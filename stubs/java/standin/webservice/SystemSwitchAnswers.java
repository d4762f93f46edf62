// Stand-in web service (see StandInWebService): the login's other systems and system groups (multi-system access, enterprise groups); not part of the app.
package standin.webservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in web service (see {@link StandInWebService}): the systems a login reaches besides the
 * first (StandInState.addOtherSystem). The login answers list each system's permissions (the
 * "cp" items CustomerPermissionItemParser reads, one per system), and a request whose CustomerId
 * names another system is answered from that system's state, as the first's are from its own: its
 * dashboard, permissions, devices and history. System groups (StandInState.addSystemGroup) come in
 * the login answers' enterprise properties, with their menus and web pages
 * (GetSystemGroupMenuResponseParser, GetSystemGroupWebViewUrlResponseParser).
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

    /**
     * "ep", read by EnterprisePropertiesParser: the system groups, each with the ";" separated
     * customer ids of its systems; nothing when the login has no groups.
     */
    void addEnterpriseProperties(XmlElement answer) {
        if (mState.getSystemGroups().isEmpty()) {
            return;
        }

        StringBuilder members = new StringBuilder().append(mState.getCustomer().getId());
        for (StandInState system : mState.getOtherSystems()) {
            members.append(';').append(system.getCustomer().getId());
        }

        XmlElement groups = answer.child("ep").set("saucids", "").set("iduisg", true).set("ssgi", -1).child("sgl");
        for (Map.Entry<Integer, String> group : mState.getSystemGroups().entrySet()) {
            groups.child("sg").set("gid", group.getKey()).set("gd", group.getValue()).set("sucids", members.toString());
        }
    }

    /**
     * The group's menu: the pages SystemGroupMenuItemEnum names (1 summary, 2 thermostats, 3
     * reports, 4 user access).
     */
    void systemGroupMenu(StandInAnswers.Call call, XmlElement answer) {
        if (!mState.getSystemGroups().containsKey(call.number("SystemGroupId", -1))) {
            answer.set("s", false).set("em", "No such system group");
            return;
        }

        XmlElement items = answer.child("sgmil");
        String[] titles = {"Summary", "Thermostats", "Reports", "User access"};
        for (int i = 0; i < titles.length; i++) {
            items.child("sgmi").set("t", titles[i]).set("mt", i + 1);
        }
    }

    /**
     * The address of the group's page ID (WebViewItemEnum), served as WebAnswers serves the
     * system's pages, with the group's name.
     */
    void systemGroupWebViewUrl(StandInAnswers.Call call, XmlElement answer) {
        String group = mState.getSystemGroups().get(call.number("SystemGroupId", -1));
        if (group == null) {
            answer.set("s", false).set("em", "No such system group").set("u", "");
            return;
        }

        answer.set("u", mAnswers.getWeb().pageUrl("item/" + call.number("ID", 0)) + "?id="
                + java.net.URLEncoder.encode(group, java.nio.charset.StandardCharsets.UTF_8));
    }

    /**
     * With enterprise groups on, the app stores the selected system's permissions from every answer
     * (BaseTokenRequestListener): they go in "scp" unless the answer holds them already.
     */
    void addSelectedPermissions(StandInAnswers.Call call, XmlElement answer) {
        if (!call.flag("EnableEnterpriseGroups")) {
            return;
        }
        for (XmlElement child : answer.getChildren()) {
            if ("scp".equals(child.getName())) {
                return;
            }
        }
        answer.add(mAnswers.customerPermissions("scp"));
    }

    private StandInAnswers answersFor(StandInState system) {
        return mSystemAnswers.computeIfAbsent(system, key -> {
            StandInAnswers answers = new StandInAnswers(key);
            answers.getWeb().setServerUrl(mAnswers.getWeb().serverUrl());
            return answers;
        });
    }
}
