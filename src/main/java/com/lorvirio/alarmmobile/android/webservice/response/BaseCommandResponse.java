package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Base for the answers to commands (arm, lock, open, run a scene ...). A command answer only says
 * whether the command was taken; the new state arrives with the next list or poll, so the answer
 * is not cached in place of a list (presenters tell a list update from a command answer by
 * shouldCacheResponse()).
 */
public class BaseCommandResponse extends BaseResponse
{
    @Override
    public boolean shouldCacheResponse()
    {
        return false;
    }
}
