package com.oppo.speech;

public final class BuildConfig {
}
