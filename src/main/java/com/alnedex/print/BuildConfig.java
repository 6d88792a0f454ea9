package com.alnedex.print;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
