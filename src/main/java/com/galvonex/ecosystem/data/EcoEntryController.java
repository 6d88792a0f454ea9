package com.galvonex.ecosystem.data;

/**
 * Where the ecosystem (cooperative space) group chats are offered: in the native contact and
 * forward pages, and in the web (H5) contact page. Filled by Gson from the server's answer; both
 * are false until then.
 */
public class EcoEntryController {
    private boolean showGroupChatByNative;
    private boolean showGroupChatByH5;

    public boolean isShowGroupChatByNative() {
        return showGroupChatByNative;
    }

    public boolean isShowGroupChatByH5() {
        return showGroupChatByH5;
    }
}
