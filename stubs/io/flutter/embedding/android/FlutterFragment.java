// Stand-in for the Flutter embedding's io.flutter.embedding.android.FlutterFragment (the engine is not
// served): a fragment that shows the cached engine named by its arguments in a FlutterView.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * None of start, resume, pause or stop is overridden, so unlike Flutter's fragment, nothing is
 * passed to the delegate and no app state reaches the Dart side from these events.
 */
public class FlutterFragment extends Fragment implements FlutterActivityAndFragmentDelegate.Host {
    protected static final String ARG_CACHED_ENGINE_ID = "cached_engine_id";
    protected static final String ARG_SHOULD_ATTACH_ENGINE_TO_ACTIVITY = "should_attach_engine_to_activity";

    FlutterActivityAndFragmentDelegate delegate;
    private final ViewTreeObserver.OnWindowFocusChangeListener onWindowFocusChangeListener = hasFocus -> {
        if (delegate != null) {
            delegate.onWindowFocusChanged(hasFocus);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        delegate = new FlutterActivityAndFragmentDelegate(this);
        // When no engine is cached under the arguments' id, this throws an IllegalStateException.
        // Flutter's fragment does the same for an id that is set, but with no id it creates or is
        // given an engine.
        delegate.onAttach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return delegate.onCreateView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.getViewTreeObserver().addOnWindowFocusChangeListener(onWindowFocusChangeListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        View view = getView();
        if (view != null) {
            view.getViewTreeObserver().removeOnWindowFocusChangeListener(onWindowFocusChangeListener);
        }
        if (delegate != null) {
            delegate.detachView();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (delegate != null) {
            delegate.onDetach();
            delegate.release();
            delegate = null;
        }
    }

    /** Called by the host activity after its own onPostResume; nothing to redraw here. */
    public void onPostResume() {
    }

    public FlutterEngine getFlutterEngine() {
        return delegate == null ? null : delegate.getFlutterEngine();
    }

    public ExclusiveAppComponent<Activity> getExclusiveAppComponent() {
        return delegate;
    }

    @Override
    public String getCachedEngineId() {
        return getArguments() == null ? null : getArguments().getString(ARG_CACHED_ENGINE_ID);
    }

    @Override
    public boolean shouldAttachEngineToActivity() {
        return getArguments() == null || getArguments().getBoolean(ARG_SHOULD_ATTACH_ENGINE_TO_ACTIVITY, true);
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    @Override
    public void detachFromFlutterEngine() {
        if (delegate != null) {
            delegate.detachView();
        }
    }
}
