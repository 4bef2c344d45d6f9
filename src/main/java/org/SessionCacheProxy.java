/*
 * Offers the same get and put session-data calls as the Conscrypt cache without implementing its
 * interface, sending both to SessionStore.
 */
package org;

import core.ssl.SessionStore;

import javax.net.ssl.SSLSession;

public class SessionCacheProxy {

    public byte[] getSessionData(String host, int port) {
        return SessionStore.getSessionData(host, port);
    }

    public void putSessionData(SSLSession session, byte[] sessionData) {
        SessionStore.putSessionData(session, sessionData);
    }
}
