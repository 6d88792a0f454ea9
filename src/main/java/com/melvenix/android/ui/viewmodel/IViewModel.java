package com.melvenix.android.ui.viewmodel;

/**
 * A presenter that follows the life of its page; the page calls these from its own lifecycle
 * methods. A presenter overrides the ones it needs.
 */
public interface IViewModel {

    default void onCreate() {
    }

    default void onAttach() {
    }

    default void onCreateView() {
    }

    default void onActivityCreated() {
    }

    default void onStart() {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    default void onStop() {
    }

    default void onDestroy() {
    }

    default void onDestroyView() {
    }
}
