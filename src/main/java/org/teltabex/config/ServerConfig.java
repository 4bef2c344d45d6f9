/*
 * Adds user-tag server host and path lookups to BaseServerConfig.
 */
package org.teltabex.config;

import core.config.BaseServerConfig;

public interface ServerConfig extends BaseServerConfig {

    String getUserTagServerHost();

    String getUserTagServerPath();
}
