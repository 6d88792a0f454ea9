package com.oplus.ocd;

public final class BuildConfig {
}
