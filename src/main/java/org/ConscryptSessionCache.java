/*
 * Implements Conscrypt's client session cache by passing every lookup and store straight to the
 * static SessionStore, so TLS sessions can be resumed from saved data.
 */
package org;

import core.ssl.SessionStore;

import com.android.org.conscrypt.SSLClientSessionCache;

import javax.net.ssl.SSLSession;

public class ConscryptSessionCache implements SSLClientSessionCache {


    public byte[] getSessionData(String host, int port) {
        return SessionStore.getSessionData(host, port);
    }

    public void putSessionData(SSLSession session, byte[] sessionData) {
        SessionStore.putSessionData(session, sessionData);
    }
}
