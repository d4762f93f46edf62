// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on
// loopback for the start command and the tests, not part of the app.
package standin.webservice;

import java.util.Date;

/**
 * Stand-in web service (see {@link StandInWebService}): the TV's log in with a code (see
 * {@link TvCodeLogin}). CodeBasedLoginInfo (CodeBasedLoginInfoResponseParser: verc, veru, exdt)
 * hands out a code, the address of the web page to enter it on, and when it expires;
 * VerifyCodeBasedLogin (VerifyCodeBasedLoginResponseParser: venm, sltn) tells whether the code
 * was entered, and once it was, gives the customer's seamless login token.
 */
class TvAnswers {

    private final StandInState mState;
    private final WebAnswers mWeb;

    TvAnswers(StandInState state, WebAnswers web) {
        mState = state;
        mWeb = web;
    }

    void codeBasedLoginInfo(StandInAnswers.Call call, XmlElement answer) {
        TvCodeLogin login = mState.getTvCodeLogin();
        answer.set("verc", login.issue(System.currentTimeMillis()));
        answer.set("veru", mWeb.pageUrl("tv"));
        answer.set("exdt", StandInAnswers.format(new Date(login.getExpiresAt())));
    }

    void verifyCodeBasedLogin(StandInAnswers.Call call, XmlElement answer) {
        String status = mState.getTvCodeLogin().status(call.param("VerificationCode"), System.currentTimeMillis());
        answer.set("venm", status);
        if (TvCodeLogin.VERIFIED.equals(status)) {
            answer.set("sltn", mState.getCustomer().getSeamlessLoginToken());
        }
    }
}
