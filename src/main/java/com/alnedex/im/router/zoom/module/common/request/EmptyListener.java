package com.alnedex.im.router.zoom.module.common.request;

/**
 * A DefaultListener for requests whose answer carries no data (read as a String).
 */
public class EmptyListener extends DefaultListener<String> {
}
