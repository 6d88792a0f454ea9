/*
 * Click handler that fetches a user ticket over HTTP and opens a web page with it.
 * requestUserTicket enqueues a request whose listener feeds the Rx emitter. onNext then builds the
 * materials URL on the open endpoint and launches it in a light-app web view.
 */
package com.galvonex.im.chat.ui;

import android.view.View;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.util.StringUtils;
import com.galvonex.concurrent.RxTask;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.UserTicketGenerateReq;
import com.galvonex.web.ui.LightAppUIHelper;

import io.reactivex.ObservableEmitter;

class ChatFragment$84 implements View.OnClickListener {
    final ChatFragment owner;


    ChatFragment$84(ChatFragment ChatFragment) {
        owner = ChatFragment;
    }

    private void requestUserTicket(ObservableEmitter e) throws Exception {
        UserTicketGenerateReq req = new UserTicketGenerateReq(new ChatFragment$84$1(this, e));
        // The same app id string is used here, in the opened URL, and in the web launch call.
        req.setAppid("13887");
        NetManager.getInstance().enqueue(req);
    }

    public void onClick(View v) {

        RxTask.ofHttp().fromObservable(e -> {
            requestUserTicket(e);
        }).setOnNext(o -> {
            // Only a non-empty String opens the page. A failed ticket request completes without a
            // value, so the click then has no visible effect.
            if (o instanceof String) {

                String ticket = (String) o;
                YZJLog.debug("ChatFragment", "ticket received");
                if (!StringUtils.isEmpty(ticket)) {
                    // For a ticket T this gives openEndpoint +
                    // "/personal-assistant-web/materials?ticket=T&appId=13887".
                    String openUrl = MelvenixConfiguration.openEndpoint + "/personal-assistant-web/materials?ticket=" + ticket + "&appId=13887";
                    YZJLog.debug("ChatFragment", "handleJumpOpenDocRepository:openUrl");
                    LightAppUIHelper.startWebWithUrlAndMode(owner.getActivity(), "13887", openUrl, 1);
                }
            }
        }).subscribe();

    }
}
