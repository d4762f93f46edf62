/*
 * Carries a seamless login token and an integer login result, each with a plain getter and setter.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class LoginWithSessionResponse extends BaseResponse
{
    private String mSeamlessLoginToken;
    private int mLoginResult;

    public String getSeamlessLoginToken()
    {
        return mSeamlessLoginToken;
    }

    public int getLoginResult()
    {
        return mLoginResult;
    }

    public void setSeamlessLoginToken(String seamlessLoginToken)
    {
        mSeamlessLoginToken = seamlessLoginToken;
    }

    public void setLoginResult(int loginResult)
    {
        mLoginResult = loginResult;
    }
}
