package com.umeng.message.push;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int upush_notification_content_color = 2131100073;
        public static final int upush_notification_title_color = 2131100074;

        private color() {
        }
    }

    public static final class id {
        public static final int upush_notification_app_name = 2131297722;
        public static final int upush_notification_banner = 2131297723;
        public static final int upush_notification_content = 2131297724;
        public static final int upush_notification_content_layout = 2131297725;
        public static final int upush_notification_date = 2131297726;
        public static final int upush_notification_large_iv = 2131297727;
        public static final int upush_notification_shade_iv = 2131297728;
        public static final int upush_notification_small_icon = 2131297729;
        public static final int upush_notification_title = 2131297730;
        public static final int upush_notification_top_layout = 2131297731;

        private id() {
        }
    }

    public static final class layout {
        public static final int upush_notification_banner_layout = 2131493255;
        public static final int upush_notification_shade_layout = 2131493256;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131886109;

        private string() {
        }
    }
}
