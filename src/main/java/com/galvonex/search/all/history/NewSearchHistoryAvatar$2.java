/*
 * Receives one PersonDetail and loads its avatar into avatarView with a placeholder image, but
 * only while the view's tag still equals expectedTag, so a result arriving after the view was
 * given a different tag is dropped. Failures here and upstream errors are only logged.
 */
package com.galvonex.search.all.history;

import android.util.Log;
import android.widget.ImageView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.biz.search.R;
import com.galvonex.logsdk.YZJLog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.jetbrains.annotations.NotNull;

class NewSearchHistoryAvatar$2 implements Observer<PersonDetail> {
    ImageView avatarView;
    String expectedTag;

    @Override
    public void onSubscribe(@NotNull Disposable d) {
    }

    @Override
    public void onNext(@NotNull PersonDetail personDetail) {
        try {
            Object tag = avatarView.getTag();
            // Calling equals on expectedTag means a null expectedTag throws, which lands in the
            // catch below instead of escaping the observer.
            if (expectedTag.equals(tag)) {
                String avatarUrl = NewSearchHistoryAvatar.getAvatarUrl(personDetail);
                ImageLoaderUtils.loadAvatarWithPlaceholder(avatarView.getContext(), avatarUrl, avatarView, R.drawable.common_img_people);
            }
        } catch (Exception e) {
            YZJLog.error(NewSearchHistoryAvatar.getLogTag(), "setPersonAvatar, onNext : " + Log.getStackTraceString(e));
        }
    }

    @Override
    public void onError(@NotNull Throwable e) {
        YZJLog.error(NewSearchHistoryAvatar.getLogTag(), "setPersonAvatar, onError : " + Log.getStackTraceString(e));
    }

    @Override
    public void onComplete() {

    }
}
