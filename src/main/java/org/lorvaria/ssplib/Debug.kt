package org.lorvaria.ssplib

/** The module's debug switch: logs and debug toasts. */
internal const val DEBUG = false
