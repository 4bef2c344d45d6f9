package com.miralor;

/** Loads the images of update dialogs. */
public interface ImageLoader {
}
