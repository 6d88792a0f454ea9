package com.galvonex.mediapicker.business;

import android.app.Activity;

/**
 * Contract between the media preview's presenter and its view.
 */
public interface IMediaPreview {
    interface Presenter {
    }

    interface View {
        Activity getActivity();

        /**
         * An image was edited: path is the original, editPath the edited copy shown from now on.
         */
        void onRefreshEditedMapEvent(String path, String editPath);
    }
}
