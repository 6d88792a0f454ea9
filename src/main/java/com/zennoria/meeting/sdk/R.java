package com.zennoria.meeting.sdk;

public final class R {

    private R() {

    }

    public static final class string {
        public static final int meeting_sdk_module_name = 2131890347;

        private string() {

        }
    }
}
