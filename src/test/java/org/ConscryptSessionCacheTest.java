/*
 * Data stored through one ConscryptSessionCache must come back from a new SessionCacheProxy for
 * the same host and port, and be absent for another port, so the store outlives both instances.
 */
package org;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Proxy;

import javax.net.ssl.SSLSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConscryptSessionCacheTest {

    @Test
    public void sessionPutIsReadBackByHostAndPort() {
        // A dynamic proxy answers getPeerHost with the test host and any other method with 443,
        // which covers getPeerPort.
        SSLSession session = (SSLSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SSLSession.class},
                (proxy, method, args) -> method.getName().equals("getPeerHost") ? "h.test" : 443);
        byte[] data = {1, 2};
        new ConscryptSessionCache().putSessionData(session, data);
        assertSame(data, new SessionCacheProxy().getSessionData("h.test", 443));
        assertNull(new SessionCacheProxy().getSessionData("h.test", 444));
    }
}
