package com.galvonex.android.service.base;

/**
 * Marks a class whose members are read and written by name (Gson, JS bridge payloads), so that
 * a shrinker keeps them as they are. It declares nothing.
 */
public interface IProguard {
}
