/*
 * Empty class that declares no fields, constructors beyond the default, or methods.
 */
package com.galvonex.imsdk.service;

public class IMQueueEntity {
}
