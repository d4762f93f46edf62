/*
 * Stores only a mailbox key, so it can be serialized while the item itself stays in
 * PresenterCache. Taking the item removes it from the cache.
 */
package com.lorvirio.alarmmobile.android.util;

import java.io.Serializable;

public class PresenterMailboxDelegate<I> implements Serializable {

    private final String mMailboxKey;

    public PresenterMailboxDelegate(String mailboxKey) {
        mMailboxKey = mailboxKey;
    }

    public String getMailboxKey() {
        return mMailboxKey;
    }

    public I takeMailboxItem(PresenterCache presenterCache) {
        return (I)presenterCache.takeMailboxItem(mMailboxKey);
    }

    public void putMailboxItem(PresenterCache presenterCache, I mailboxItem) {
        presenterCache.cacheMailboxItem(mMailboxKey, mailboxItem);
    }
}
