package io.lorrerel.billing.nowgg;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int lorrerel_nowgg_version = 2131689713;

        private string() {
        }
    }
}
