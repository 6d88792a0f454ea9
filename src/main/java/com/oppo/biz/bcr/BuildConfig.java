package com.oppo.biz.bcr;

public final class BuildConfig {
}
