/*
 * Binds the shared new-login parsing to the "lnr" root tag and has the base build LoginNewResponse
 * objects through createLoginNewResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.LoginNewResponse;

public class LoginNewResponseParser extends BaseLoginNewResponseParser<LoginNewResponse>
{

    public LoginNewResponseParser() {
        super("lnr");
    }

    @Override protected LoginNewResponse createLoginNewResponse() {
        return new LoginNewResponse();
    }
}
