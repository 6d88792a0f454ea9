package com.dornemex.services.framework;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131887086;

        private string() {
        }
    }
}
