package com.solralio.passkeys_android;

import android.app.Activity;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

/**
 * The passkeys plugin's attachment to the Flutter engine and to the activity that passkey prompts
 * would be shown over. The platform passkey service itself is not part of this app: the plugin
 * only keeps track of its activity.
 */
public class FlutterPasskeysPlugin implements FlutterPlugin, ActivityAware {

    private Activity activity;

    /** The activity the plugin is attached to; throws when it is attached to none. */
    @NonNull
    public Activity requireActivity() {
        if (activity == null) {
            throw new IllegalStateException("FlutterPasskeysPlugin is not attached to an activity");
        }
        return activity;
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        activity = null;
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        activity = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivity() {
        activity = null;
    }
}
