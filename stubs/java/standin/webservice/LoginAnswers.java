// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on
// loopback for the start command and the tests, not part of the app.
package standin.webservice;

/**
 * Stand-in web service (see {@link StandInWebService}): the answers to the logins that come with
 * a token instead of the password, read by LoginAsLoginResponseParser ("lalr") and
 * LoginFromWelcomeLetterResponseParser ("lfwlr"), and to the two-factor code requests, read by
 * SendTwoFactorCodeResponseParser ("stfcr") and SubmitTwoFactorChallengeCodeResponseParser
 * ("stfccr"). A good token logs in as the password login does (a new session, the seamless login
 * token, the permissions and what the request asked to include); a bad one gets lr="1", as a
 * wrong password does. The login info's sswn (CustomerLoginInfoParser; the app then shows what's
 * new) is true for a login from another app build than the customer's previous login.
 */
class LoginAnswers {
    private final StandInState mState;
    private final StandInAnswers mAnswers;

    LoginAnswers(StandInState state, StandInAnswers answers) {
        mState = state;
        mAnswers = answers;
    }

    /**
     * LoginAsLoginToken is a token an agent was given to log in as the customer; each is good once.
     */
    void loginAsLogin(StandInAnswers.Call call, XmlElement answer) {
        if (mState.getCustomer().useLoginAsToken(call.param("LoginAsLoginToken"))) {
            mAnswers.loggedIn(answer, call);
        } else {
            answer.set("lr", 1);
        }
    }

    /**
     * LoginName and ChangePasswordKey are the customer's login and the key its welcome letter
     * holds.
     */
    void loginFromWelcomeLetter(StandInAnswers.Call call, XmlElement answer) {
        Customer customer = mState.getCustomer();

        if (customer.getLogin().equalsIgnoreCase(call.param("LoginName"))
                && customer.getChangePasswordKey().equals(call.param("ChangePasswordKey"))) {
            mAnswers.loggedIn(answer, call);
        } else {
            answer.set("lr", 1);
        }
    }

    /**
     * Whether the login (its ApplicationBuildNumber) comes from another app build than the
     * customer's previous one; the first login does not. The build is kept for the next login.
     */
    static boolean isNewAppBuild(Customer customer, StandInAnswers.Call call) {
        String build = call.param("ApplicationBuildNumber");

        if (build.isEmpty()) {
            return false;
        }

        boolean newBuild = !customer.getAppBuild().isEmpty() && !customer.getAppBuild().equals(build);
        customer.setAppBuild(build);
        return newBuild;
    }

    /**
     * A new code is sent: two-factor status 1 (a code was sent) with the message the app shows.
     */
    void sendTwoFactorCode(StandInAnswers.Call call, XmlElement answer) {
        mState.getCustomer().sendTwoFactorCode();
        answer.set("tfs", 1).set("m", "A new code was sent to your phone");
    }

    /**
     * Two-factor status 0 for the code last sent, 1 (incorrect, try again) for any other.
     */
    void submitTwoFactorChallengeCode(StandInAnswers.Call call, XmlElement answer) {
        String code = mState.getCustomer().getTwoFactorCode();

        if (code != null && code.equals(call.param("ChallengeCode"))) {
            answer.set("tfs", 0).set("m", "");
        } else {
            answer.set("tfs", 1).set("m", "The code is incorrect");
        }
    }
}
