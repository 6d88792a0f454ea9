package com.dornemex.xuntong;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int anim_custom_dialog_enter = 2130772061;

        public static final int anim_custom_dialog_exit = 2130772062;

        private anim() {
        }
    }

    public static final class color {
        public static final int btn_bg_press_color = 2131101175;

        public static final int dialog_background = 2131101320;

        public static final int global_greed_color = 2131101545;

        public static final int list_chat_title_color = 2131101578;

        public static final int transparent = 2131103160;

        private color() {
        }
    }

    public static final class drawable {
        public static final int button_no_corner_bg = 2131232390;

        private drawable() {
        }
    }

    public static final class Ids {
        public static final int dialog_cancel = 2131362939;

        public static final int dialog_confirm = 2131362941;

        public static final int dialog_title = 2131362962;

        private Ids() {
        }
    }

    public static final class layout {
        public static final int custom_alert_dialog = 2131558830;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131887086;

        public static final int ext_339 = 2131888413;

        public static final int failure = 2131888863;

        public static final int feature_not_supported = 2131888878;

        public static final int has_no_bridge = 2131889386;

        public static final int input_params_can_not_regnize = 2131889576;

        public static final int js_bridge_2 = 2131889727;

        public static final int no_location_gps = 2131890723;

        public static final int no_permission = 2131890730;

        public static final int open_or_install_error = 2131891094;

        public static final int parameter_error = 2131891550;

        public static final int params_decode_error = 2131891551;

        public static final int permission_not_open = 2131891576;

        public static final int rationale_ask_again = 2131891883;

        public static final int resource_not_find = 2131891970;

        public static final int return_result_encode_error = 2131891979;

        public static final int success = 2131892586;

        public static final int tt_cancel = 2131892864;

        public static final int tt_ok = 2131892881;

        public static final int tt_setting = 2131892882;

        public static final int unknow_error = 2131892900;

        public static final int user_status_unactived = 2131892939;

        private string() {
        }
    }

    public static final class style {
        public static final int CustomDialogTheme = 2131952020;

        public static final int CustomDialogTheme_LoadingDialog = 2131952021;

        public static final int DialogAnimationStyle = 2131952026;

        private style() {
        }
    }
}
