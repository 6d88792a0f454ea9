/*
 * An empty final class that declares no fields or methods.
 */
package com.galvonex.telephone_rec;

public final class BaseVideoView {

}
