package com.miralor;

/** Reports the update flow's events. */
public interface NoxReporter {
}
