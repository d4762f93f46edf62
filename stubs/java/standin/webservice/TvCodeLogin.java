// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on
// loopback for the start command and the tests, not part of the app.
package standin.webservice;

import java.util.Locale;

/**
 * The TV's log in with a code: the TV asks for a code (CodeBasedLoginInfo) and shows it, the user
 * enters it on the web page while logged in there ({@link #enterOnWebPage}), and the TV's polling
 * (VerifyCodeBasedLogin) then gets the customer's seamless login token. A code lives ten minutes;
 * asking again replaces it.
 */
public class TvCodeLogin {

    static final long LIFETIME_MILLIS = 10 * 60 * 1000L;

    static final String WAITING = "Waiting";
    static final String VERIFIED = "Verified";
    static final String EXPIRED = "Expired";

    private int mIssued;
    private String mCode;
    private long mExpiresAt;
    private boolean mEntered;

    /**
     * Hands out a new code, good until {@link #getExpiresAt()}.
     */
    synchronized String issue(long now) {
        mIssued++;
        mCode = String.format(Locale.US, "%06d", (mIssued * 7919 + 104729) % 1000000);
        mExpiresAt = now + LIFETIME_MILLIS;
        mEntered = false;
        return mCode;
    }

    synchronized long getExpiresAt() {
        return mExpiresAt;
    }

    /**
     * The verification state of the code the TV polls with: a code that is not the current one, or
     * is past its time, has expired.
     */
    synchronized String status(String code, long now) {
        if (mCode == null || !mCode.equals(code) || now > mExpiresAt) {
            return EXPIRED;
        }
        return mEntered ? VERIFIED : WAITING;
    }

    /**
     * The code the TV shows now, or null before the TV asked for one.
     */
    public synchronized String getCode() {
        return mCode;
    }

    /**
     * The user types the code on the web page; only the current, unexpired code is taken.
     */
    public synchronized boolean enterOnWebPage(String code) {
        if (!EXPIRED.equals(status(code, System.currentTimeMillis()))) {
            mEntered = true;
            return true;
        }
        return false;
    }
}
