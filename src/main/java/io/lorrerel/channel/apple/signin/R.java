package io.lorrerel.channel.apple.signin;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131689548;
        public static final int lorrerel_channelapplesignin_version = 2131689694;

        private string() {
        }
    }
}
