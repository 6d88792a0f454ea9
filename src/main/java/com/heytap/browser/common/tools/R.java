package com.heytap.browser.common.tools;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int browser_tools_pref_item_text_color = 2131101174;

        private color() {
        }
    }

    public static final class Ids {
        public static final int switcher = 2131366575;
        public static final int title = 2131366752;

        private Ids() {
        }
    }

    public static final class layout {
        public static final int browser_tools_pref_category_divide_30dp = 2131558770;
        public static final int browser_tools_pref_list_item_no_arrow = 2131558771;
        public static final int browser_tools_server_env_activity_action_bar_layout = 2131558772;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131887086;
        public static final int browser_tools_server_env_debug_title = 2131887211;
        public static final int browser_tools_server_env_one_key_switch_dialog = 2131887212;

        private string() {
        }
    }

    public static final class xml {
        public static final int browser_tools_file_provider_paths = 2132082688;
        public static final int browser_tools_server_env_prefrence = 2132082689;

        private xml() {
        }
    }
}
