/*
 * Binds the shared new-login parsing to the "lalr" root tag, passed to the base constructor, and
 * has the base produce LoginAsLoginResponse objects through createLoginNewResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.LoginAsLoginResponse;

/**
 * LoginAs Login Response Parser
 */
public class LoginAsLoginResponseParser extends BaseLoginNewResponseParser<LoginAsLoginResponse>
{
    public LoginAsLoginResponseParser() {
        super("lalr");
    }

    @Override protected LoginAsLoginResponse createLoginNewResponse() {
        return new LoginAsLoginResponse();
    }
}
