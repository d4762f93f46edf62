/*
 * Abstract callbacks for a SIP session: invitation completed, session finished, registration
 * result and SDP received.
 */
package com.lorvirio.alarmmobile.android.videostreamer;

public abstract class SIPStreamDelegate {

    public abstract void didCompleteInvitation();
    public abstract void didFinished();
    public abstract void didRegister(boolean didRegistrationSucceed);
    public abstract void didReceivedSDP();
}
