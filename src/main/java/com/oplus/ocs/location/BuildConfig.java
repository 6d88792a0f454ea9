package com.oplus.ocs.location;

public final class BuildConfig {
}
