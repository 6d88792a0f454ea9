/*
 * Keeps a list holding the user's custom emotion data set and refreshes it when the provider's
 * emotion URI changes. The constructor starts an initial load and registers a content observer.
 * Each change sends a refresh message to a main-looper handler. The handler builds a new
 * CustomEmotionDataSet, and its callback replaces the list contents and posts EmotionChangeEvent
 * on the bus. onDestroy unregisters the observer.
 */
package com.melvenix.android.data.datasource;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.MelvenixProvider;
import com.melvenix.android.data.dataset.CustomEmotionDataSet;
import com.melvenix.android.data.dataset.ICreateEmotionDataSetCallback;
import com.melvenix.android.data.dataset.IEmotionDataSet;
import com.melvenix.android.event.EmotionChangeEvent;
import com.melvenix.android.util.BusProvider;

import java.util.ArrayList;
import java.util.List;

public class CustomEmotionDataSource implements IEmotionDataSource {
    /**
     * Message code that the observer sends and the handler checks to mark a refresh request.
     */
    private final int refreshWhat = 1;
    private List<IEmotionDataSet> dataSets = new ArrayList<>();
    CustomEmotionContentObserver contentObserver;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == refreshWhat) {
                new CustomEmotionDataSet(new ICreateEmotionDataSetCallback() {
                    @Override
                    public void onCreated(CustomEmotionDataSet dataSet) {
                        // Clearing before adding keeps only the newest data set, so repeated
                        // refreshes don't pile up entries.
                        dataSets.clear();
                        dataSets.add(dataSet);
                        BusProvider.getBus().post(new EmotionChangeEvent());
                    }
                });
            }
        }
    };

    public CustomEmotionDataSource() {
        loadCustomDataSet();
        registerObserver(MelvenixApplication.getContext());
    }

    private void registerObserver(Context context) {
        contentObserver = new CustomEmotionContentObserver(handler);
        Uri uri = MelvenixProvider.EMOTION_URI;
        // notifyForDescendants is false, so only notifications on this exact URI trigger a
        // refresh, not those on child URIs.
        context.getContentResolver().registerContentObserver(uri, false, contentObserver);
    }

    private void unregisterObserver(Context context) {
        context.getContentResolver().unregisterContentObserver(contentObserver);
    }

    @Override
    public List<IEmotionDataSet> getDataSets() {
        return dataSets;
    }

    public void loadCustomDataSet() {
        new CustomEmotionDataSet(new ICreateEmotionDataSetCallback() {
            @Override
            public void onCreated(CustomEmotionDataSet dataSet) {
                // The initial load appends without clearing the list.
                dataSets.add(dataSet);
                BusProvider.getBus().post(new EmotionChangeEvent());
            }
        });
    }

    @Override
    public void onDestroy() {
        unregisterObserver(MelvenixApplication.getContext());
    }

    private class CustomEmotionContentObserver extends ContentObserver {
        private Handler handler;

        public CustomEmotionContentObserver(Handler handler) {
            // Passing the handler to super makes onChange run on the main looper.
            super(handler);
            this.handler = handler;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Removing any pending refresh before sending a new one collapses a burst of change
            // notifications into one queued rebuild.
            handler.removeMessages(refreshWhat);
            handler.sendEmptyMessage(refreshWhat);
        }
    }

    ;
}
