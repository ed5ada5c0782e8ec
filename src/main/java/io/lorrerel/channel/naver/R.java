package io.lorrerel.channel.naver;

public final class R {
    private R() {}

    public static final class string {
        public static final int app_name = 2131689548;
        public static final int lorrerel_channelnaver_version = 2131689698;
        public static final int lorrerel_naver_clientid = 2131689711;
        public static final int lorrerel_naver_secretid = 2131689712;

        private string() {}
    }
}
