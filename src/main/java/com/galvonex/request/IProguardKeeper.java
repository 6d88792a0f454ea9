package com.galvonex.request;

/**
 * Marks a request or response model whose fields are mapped by name from and to JSON, so that a
 * shrinker keeps them as they are. It declares nothing.
 */
public interface IProguardKeeper {
}
