/*
 * In-memory map of TLS session bytes keyed as host:port. Entries last only as long as the process,
 * and each put replaces the earlier entry for that key.
 */
package core.ssl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLSession;

/**
 * TLS session data kept in memory, keyed by the peer's host and port.
 */
public final class SessionStore {
    private static final Map<String, byte[]> sessions = new ConcurrentHashMap<>();

    private SessionStore() {
    }

    public static byte[] getSessionData(String host, int port) {
        return sessions.get(host + ":" + port);
    }

    public static void putSessionData(SSLSession session, byte[] sessionData) {
        // The key comes from the session's peer host and port, so getSessionData must be called
        // with the same host text and port, such as host:443.
        sessions.put(session.getPeerHost() + ":" + session.getPeerPort(), sessionData);
    }
}
