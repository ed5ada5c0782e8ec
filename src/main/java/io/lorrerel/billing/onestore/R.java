package io.lorrerel.billing.onestore;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131689548;
        public static final int lorrerel_onestore_version = 2131689714;

        private string() {
        }
    }
}
