package com.solralio.passkeys_android;

public final class BuildConfig {
}
