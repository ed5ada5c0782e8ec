package io.lorrerel.channel;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int exit = 2131165459;
        public static final int logo_apple = 2131165479;
        public static final int logo_facebook = 2131165480;
        public static final int logo_google = 2131165481;
        public static final int logo_guest = 2131165482;
        public static final int logo_line = 2131165483;
        public static final int logo_naver = 2131165484;
        public static final int logo_twitter = 2131165485;

        private drawable() {
        }
    }

    public static final class string {
        public static final int app_name = 2131689548;
        public static final int lorrerel_channelbase_version = 2131689695;

        private string() {
        }
    }
}
