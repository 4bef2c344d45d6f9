/*
 * Supplies default ServerConfig values: no user-tag host, a path decoded from a byte array on each
 * call, an empty fake IP and a non-pad device.
 */
package org.teltabex.config;

import core.util.ObfuscatedStrings;

public class DefaultServerConfig implements ServerConfig {


    private static final byte[] userTagPathBytes = {-14, 103, 99, -14, 71, -14, 87};

    @Override
    public String getUserTagServerHost() {
        return null;
    }

    @Override
    public String getUserTagServerPath() {
        return ObfuscatedStrings.decode(userTagPathBytes);
    }

    @Override
    public String getFakeIp() {
        return "";
    }
    @Override
    public boolean isPad() {
        return false;
    }

}
