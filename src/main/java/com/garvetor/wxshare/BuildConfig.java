package com.garvetor.wxshare;

public final class BuildConfig {

}
