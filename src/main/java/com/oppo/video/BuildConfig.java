package com.oppo.video;

public final class BuildConfig {
}
