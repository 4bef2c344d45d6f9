/*
 * Contract for supplying the getFakeIp string and the isPad flag to server configuration.
 */
package core.config;

public interface BaseServerConfig {

    String getFakeIp();

    boolean isPad();
}
