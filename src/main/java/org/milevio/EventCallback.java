package org.milevio;

/**
 * Callback that StatsFacade.onEvent hands on to the stats SDK with an event.
 */
public interface EventCallback {
}
