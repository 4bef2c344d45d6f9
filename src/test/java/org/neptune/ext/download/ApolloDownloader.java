/*
 * An empty Downloader in test code; it compiles only if Downloader declares no abstract methods.
 */
package org.neptune.ext.download;

import core.download.Downloader;

public class ApolloDownloader implements Downloader {
}
