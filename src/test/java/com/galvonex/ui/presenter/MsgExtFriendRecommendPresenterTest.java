package com.galvonex.ui.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvonex.domain.RecommendPartnerInfo;
import com.galvonex.im.client.IMClient;
import com.galvonex.ui.iview.IMsgExtFriendRecommendView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The message list's friend recommendation: with no recommended partners the phone contacts are
 * read, and with none there the view shows the recommendation with its empty prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgExtFriendRecommendPresenterTest {

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() {
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    @Test
    public void noPhoneContactsShowTheEmptyPrompt() throws InterruptedException {
        final List<String> shown = new ArrayList<>();
        MsgExtFriendRecommendPresenter presenter = new MsgExtFriendRecommendPresenter(RuntimeEnvironment.getApplication());
        presenter.setView(new IMsgExtFriendRecommendView() {
            @Override
            public void showEmptyPrompt(boolean show) {
                shown.add("empty " + show);
            }

            @Override
            public void showPartners(List<RecommendPartnerInfo> partners) {
                shown.add("partners");
            }

            @Override
            public void showRecommend(boolean show) {
                shown.add("recommend " + show);
            }
        });

        MsgExtFriendRecommendPresenter.loadPhonePeople(presenter);
        for (int i = 0; i < 500 && shown.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("[recommend true, empty true]", shown.toString());
    }
}
