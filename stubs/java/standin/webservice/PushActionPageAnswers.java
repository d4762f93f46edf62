// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on
// loopback for the start command and the tests, not part of the app.
package standin.webservice;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in web service (see {@link StandInWebService}): the web pages of push actions (the
 * notification editors a push's button opens). Like the web view items of {@link WebAnswers},
 * each is a small page this server serves on loopback, named by the action and passed the push's
 * payload.
 */
class PushActionPageAnswers {

    private final WebAnswers mWeb;

    PushActionPageAnswers(WebAnswers web) {
        mWeb = web;
    }

    /**
     * GetWebViewUrlFromPushPayloadResponseParser: u, the page of the push action (ActionId) for
     * the push's payload (JsonPayload).
     */
    void webViewUrlFromPushPayload(StandInAnswers.Call call, XmlElement answer) {
        int actionId = call.number("ActionId", -1);

        if (actionId < 0) {
            answer.set("s", false).set("em", "Unknown push action.").set("u", "");
            return;
        }

        String url = mWeb.pageUrl("item/action-" + actionId);
        String payload = call.param("JsonPayload");
        answer.set("u", payload.isEmpty() ? url : url + "?id=" + URLEncoder.encode(payload, StandardCharsets.UTF_8));
    }
}
