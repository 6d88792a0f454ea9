/*
 * Empty final class in the download package, with no members.
 */
package com.galvonex.web.download;

public final class DownloadPlaceholder {
}
