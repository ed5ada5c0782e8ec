/*
 * Exercises the client BillingClient.newBuilder builds when mStoreType is Constants.SAMSUNG: a
 * delayed connection, SKU and product lookups, purchase outcomes, consumption and disconnecting.
 * The helper connected builds a client and starts connecting without waiting, because the setup
 * result is posted on the main looper after a delay. The skus, products and buy helpers then block
 * on their callbacks. Paid purchases arrive as SamsungPurchase objects whose order id and token
 * match the store's owned record.
 */
package gg.ralvolin.billingclient.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInStore;
import standin.TestStore;

/** The Samsung client, reached through BillingClient.newBuilder with the Samsung store type. */
@RunWith(RobolectricTestRunner.class)
public class BillingClientSamsungTest {
    private final List<String> updates = new ArrayList<>();
    private final List<Integer> results = new ArrayList<>();
    private List<Purchase> delivered;
    /**
     * Collects setup codes in order; it stays empty until the main looper has run past the
     * connection delay.
     */
    private final BillingClientStateListener setup = TestStore.onSetup(result -> results.add(result));

    @Before
    public void setUp() {
        BillingClient.mStoreType = Constants.SAMSUNG;
        TestStore.reset(false);
    }

    private BillingClient connected() {
        BillingClient client = BillingClient.newBuilder(RuntimeEnvironment.getApplication()).setAppId("app-1")
                .setListener((code, purchases) -> {
                    // A failed checkout reports a null list, so null is written as "null" instead
                    // of calling size on it.
                    updates.add(code + " " + (purchases == null ? "null" : purchases.size()));
                    delivered = purchases;
                }).build();
        // No wait here: the setup result comes only after 2000 ms of looper time, which the first
        // test steps through.
        client.startConnection(setup);
        return client;
    }

    private List<SkuDetails> skus(BillingClient client, String... ids) {
        List<SkuDetails> found = new ArrayList<>();
        client.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(List.of(ids)).build(),
                (code, list) -> found.addAll(list));
        TestStore.await(() -> !found.isEmpty());
        return found;
    }

    private List<ProductDetails> products(BillingClient client, String... ids) {
        List<QueryProductDetailsParams.Product> list = new ArrayList<>();
        for (String id : ids) {
            // No product type is set; the type comes from the store, as
            // samsungItemTypeIsInappOtherTypesAreSubsAndPricesRoundToMicros checks.
            list.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id).build());
        }
        List<ProductDetails> found = new ArrayList<>();
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(list).build(),
                (code, details) -> found.addAll(details));
        TestStore.await(() -> !found.isEmpty());
        return found;
    }

    private int buy(BillingClient client, SkuDetails sku) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int code = client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(sku).build());
        // Waits for the listener's first update, so a test can call buy only once per client.
        TestStore.await(() -> !updates.isEmpty());
        return code;
    }

    @Test
    public void connectsAfterTheDelayListsProductsAndAnUnpaidPurchaseGives6() {
        BillingClient client = connected();
        // Idling 1999 ms leaves results empty and 1 ms more delivers 0, so setup fires exactly
        // 2000 ms after startConnection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertTrue(results.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of(0), results);

        List<SkuDetails> skus = skus(client, "gem_100", "gem_500");
        assertEquals(2, skus.size());
        assertEquals("gem_500", skus.get(1).getSku());
        assertEquals(4_490_000L, skus.get(1).getPriceAmountMicros());
        assertEquals("USD", skus.get(1).getPriceCurrencyCode());
        List<ProductDetails> products = products(client, "gem_100", "gem_500");
        assertEquals(2, products.size());
        // Product details expose the price through getPricingPhase: 0.99 USD × 1,000,000 = 990000
        // micros.
        assertEquals(990_000L, products.get(0).getPricingPhase().getPriceAmountMicros());

        assertEquals(0, buy(client, skus.get(0)));
        // Launch returns 0, but the unpaid checkout reports 6 with a null list and leaves nothing
        // owned.
        assertEquals(List.of("6 null"), updates);
        assertTrue(StandInStore.owned("all").isEmpty());
    }

    @Test
    public void samsungItemTypeIsInappOtherTypesAreSubsAndPricesRoundToMicros() {
        StandInStore.addProduct("vip_month", "subs", "VIP", "A month of VIP", 8_190_000L, "USD");
        BillingClient client = connected();
        List<SkuDetails> skus = skus(client, "gem_100", "vip_month");
        // gem_100 reports "inapp" and the subs product reports "subs" in both the SKU and the
        // product query; 8.19 USD becomes 8,190,000 micros in both.
        assertEquals("inapp", skus.get(0).getType());
        assertEquals("subs", skus.get(1).getType());
        assertEquals(8_190_000L, skus.get(1).getPriceAmountMicros());
        List<ProductDetails> products = products(client, "gem_100", "vip_month");
        assertEquals("inapp", products.get(0).getProductType());
        assertEquals("subs", products.get(1).getProductType());
        assertEquals(8_190_000L, products.get(1).getPricingPhase().getPriceAmountMicros());
    }

    @Test
    public void paidPurchaseIsASamsungPurchaseThatIsOwnedAndConsumedOnce() {
        TestStore.reset(true);
        BillingClient client = connected();
        assertEquals(0, buy(client, skus(client, "gem_100").get(0)));
        assertEquals(List.of("0 1"), updates);
        assertTrue(delivered.get(0) instanceof SamsungPurchase);
        StandInStore.Owned owned = StandInStore.owned("all").get(0);
        assertEquals(owned.orderId, delivered.get(0).getOrderId());
        assertEquals(owned.purchaseToken, delivered.get(0).getPurchaseToken());

        List<String> tokens = new ArrayList<>();
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(),
                (result, purchases) -> purchases.forEach(p -> tokens.add(result.getResponseCode() + " " + p.getPurchaseToken())));
        TestStore.await(() -> !tokens.isEmpty());
        assertEquals(List.of("0 " + owned.purchaseToken), tokens);

        List<String> consumed = new ArrayList<>();
        client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(owned.purchaseToken).build(),
                code -> consumed.add("acknowledged " + code));
        client.consumeAsync(owned.purchaseToken, (code, token) -> consumed.add(code + " " + token));
        client.consumeAsync(owned.purchaseToken, (code, token) -> consumed.add(code + " " + token));
        TestStore.await(() -> consumed.size() == 3);
        // Acknowledge answers -2, the first consume answers 0 with the token, and a second consume
        // of the same token answers 6 with a null token, so a purchase can be consumed once.
        assertEquals(List.of("acknowledged -2", "0 " + owned.purchaseToken, "6 null"), consumed);
        assertTrue(StandInStore.owned("all").isEmpty());
    }

    @Test
    public void endConnectionMakesItNotReady() {
        BillingClient client = connected();
        // isReady is already true right after startConnection, before the looper has run the
        // delayed setup callback.
        assertTrue(client.isReady());
        client.endConnection();
        assertFalse(client.isReady());
        assertEquals(3, client.getConnectionState());
    }
}
