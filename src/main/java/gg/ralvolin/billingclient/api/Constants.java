/*
 * String constants naming each supported store, passed as the store type in stats events, plus the
 * event names given to BillingHelper.
 */
package gg.ralvolin.billingclient.api;

public class Constants {

    public static final String ONESTORE = "onestore";
    public static final String XIAOMI = "xiaomi";
    public static final String AMAZON = "amazon";
    public static final String SAMSUNG = "samsung";
    public static final String HUAWEI = "huawei";
    public static final String NOWGG = "nowgg";
    public static class EventNames {
        public static final String MULTISTOREPURCHASEINIT = "MultistorePurchaseInit";
    }
}
