/*
 * An empty class with no fields or methods; its instances carry no data, only their type.
 */
package com.oppo.video.util;

public class EmptyEvent {
}
