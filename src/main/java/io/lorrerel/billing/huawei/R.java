package io.lorrerel.billing.huawei;

public final class R {
    private R() {}
    
    public static final class string {
        private string() {}
        
        public static final int lorrerel_huawei_version = 2131689706;
    }
}
