/*
 * Declares a final class with no fields, methods or other members.
 */
package com.melvenix.android.config;

public final class ConfigSentinelA {
}
