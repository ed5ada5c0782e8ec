/*
 * Exercises the client BillingClient.newBuilder builds when mStoreType is Constants.XIAOMI:
 * connecting, SKU and product queries, cancelled and paid purchases, the developer payload sent
 * with a purchase, and subscription support across the connection's life. setUp resets the store
 * and builds one client per test with a fresh activity as its context. The helpers connect,
 * skuDetails and launch each block on the callback they trigger. The listener appends to updates
 * and delivered, so purchases from successive launches keep their launch order.
 */
package gg.ralvolin.billingclient.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInStore;
import standin.TestStore;

/** The Xiaomi client, reached through BillingClient.newBuilder with mStoreType XIAOMI. */
@RunWith(RobolectricTestRunner.class)
public class BillingClientImplXiaomiTest {
    private final List<String> updates = new ArrayList<>();
    /**
     * Purchases from every update accumulate here, so index 0, 1, 2 maps to the first, second and
     * third paid launch.
     */
    private final List<Purchase> delivered = new ArrayList<>();
    private final List<Integer> setups = new ArrayList<>();
    private Activity activity;
    private BillingClient client;

    @Before
    public void setUp() {
        BillingClient.mStoreType = Constants.XIAOMI;
        TestStore.reset(false);
        // The same activity is the builder's context and the activity every launch uses.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        client = BillingClient.newBuilder(activity).setAppId("app-1").setListener((code, purchases) -> {
            updates.add(code + " " + purchases.size());
            delivered.addAll(purchases);
        }).build();
    }

    private void connect() {
        // Waits only for the first setup result; tests assert on setups themselves.
        client.startConnection(TestStore.onSetup(result -> setups.add(result)));
        TestStore.await(() -> !setups.isEmpty());
    }

    private List<SkuDetails> skuDetails(String... ids) {
        List<SkuDetails> found = new ArrayList<>();
        client.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(List.of(ids)).build(),
                (code, list) -> found.addAll(list));
        // Returns once any SKU has arrived, and the callback adds all of its list in one step, so
        // the result holds every SKU the query matched.
        TestStore.await(() -> !found.isEmpty());
        return found;
    }

    private void launch(BillingFlowParams params) {
        // The update count is taken before launching so the wait ends on exactly one new update,
        // letting several launches run back to back.
        int before = updates.size();
        assertEquals(0, client.launchBillingFlow(activity, params));
        TestStore.await(() -> updates.size() > before);
    }

    @Test
    public void connectsListsProductsBothWaysAndUnpaidPurchaseEndsCancelled() {
        connect();
        assertEquals(List.of(0), setups);
        List<SkuDetails> details = skuDetails("gem_100", "gem_500");
        // 0.99 and 4.49 USD become 990000 and 4490000 micros, each price × 1,000,000.
        assertEquals("gem_100 990000 USD, gem_500 4490000 USD", details.stream()
                .map(d -> d.getSku() + " " + d.getPriceAmountMicros() + " " + d.getPriceCurrencyCode())
                .collect(Collectors.joining(", ")));

        List<String> products = new ArrayList<>();
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(List.of(
                QueryProductDetailsParams.Product.newBuilder().setProductId("gem_100").setProductType("inapp").build(),
                QueryProductDetailsParams.Product.newBuilder().setProductId("gem_500").setProductType("inapp").build()))
                .build(), (code, list) -> list.forEach(p -> products.add(code + " " + p.getProductId() + " "
                + p.getTitle() + " " + p.getOneTimePurchaseOfferDetails().getPriceAmountMicros())));
        TestStore.await(() -> !products.isEmpty());
        // Each product is recorded as "code id title micros"; both come back with code 0.
        assertEquals(List.of("0 gem_100 100 Gems 990000", "0 gem_500 500 Gems 4490000"), products);

        // details.get(1) is gem_500; with an unpaid checkout the listener gets "1 0" and nothing
        // is owned.
        launch(BillingFlowParams.newBuilder().setSkuDetails(details.get(1)).build());
        assertEquals(List.of("1 0"), updates);
        assertTrue(StandInStore.owned("all").isEmpty());
    }

    @Test
    public void accountIdGivenIsPassedOnElseTheSameHashedInstallId() {
        TestStore.reset(true);
        connect();
        SkuDetails gems = skuDetails("gem_100").get(0);
        launch(BillingFlowParams.newBuilder().setSkuDetails(gems).setObfuscatedAccountId("player-7").build());
        launch(BillingFlowParams.newBuilder().setSkuDetails(gems).build());
        launch(BillingFlowParams.newBuilder().setSkuDetails(gems).build());
        assertEquals("player-7", delivered.get(0).getDeveloperPayload());
        String installId = delivered.get(1).getDeveloperPayload();
        // Without an account id the payload is 64 lowercase hex digits (256 bits), and the third
        // launch carries the same value, so it is fixed for the install rather than made per
        // purchase.
        assertTrue(installId, installId.matches("[0-9a-f]{64}"));
        assertEquals(installId, delivered.get(2).getDeveloperPayload());
    }

    @Test
    public void subscriptionsFollowSetupAndEndedClientIsClosed() {
        StandInStore.addProduct("vip", "subs", "VIP", "A monthly pass", 2_990_000L, "USD");
        // Before any connection, isFeatureSupported, getConnectionState and a product query all
        // answer -1, the query with an empty list.
        assertEquals(-1, client.isFeatureSupported("subscriptions"));
        assertEquals(-1, client.getConnectionState());
        List<String> unconnected = new ArrayList<>();
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(List.of(
                QueryProductDetailsParams.Product.newBuilder().setProductId("vip").setProductType("subs").build()))
                .build(), (code, list) -> unconnected.add(code + " " + list));
        TestStore.await(() -> !unconnected.isEmpty());
        assertEquals(List.of("-1 []"), unconnected);

        // This setup callback stores isFeatureSupported instead of the setup code, so the first 0
        // shows subscriptions are already supported when setup reports.
        client.startConnection(TestStore.onSetup(result -> setups.add(client.isFeatureSupported("subscriptions"))));
        TestStore.await(() -> !setups.isEmpty());
        // A second startConnection on a connected client reports 0 without another await.
        client.startConnection(TestStore.onSetup(result -> setups.add(result)));
        assertEquals(List.of(0, 0), setups);
        assertEquals(0, client.getConnectionState());
        client.endConnection();
        // endConnection moves the state to 3 and turns subscription support back to -1.
        assertEquals(3, client.getConnectionState());
        assertEquals(-1, client.isFeatureSupported("subscriptions"));
    }

    @Test
    public void paidPurchaseIsConvertedListedAcknowledgedAndConsumed() {
        TestStore.reset(true);
        connect();
        launch(BillingFlowParams.newBuilder().setSkuDetails(skuDetails("gem_100").get(0)).build());
        assertEquals(List.of("0 1"), updates);
        StandInStore.Owned owned = StandInStore.owned("all").get(0);
        String token = delivered.get(0).getPurchaseToken();
        // The delivered Purchase carries the store's own order id and token from the owned record.
        assertEquals(owned.orderId, delivered.get(0).getOrderId());
        assertEquals(owned.purchaseToken, token);

        List<String> events = new ArrayList<>();
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(),
                (result, purchases) -> purchases.forEach(p -> events.add(result.getResponseCode() + " " + p.getOrderId())));
        client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build(),
                code -> events.add("acknowledged " + code));
        client.consumeAsync(token, (code, purchaseToken) -> events.add("consumed " + code + " " + purchaseToken));
        TestStore.await(() -> events.size() == 3);
        assertEquals(List.of("0 " + owned.orderId, "acknowledged 0", "consumed 0 " + token), events);
        assertTrue(owned.acknowledged);
        assertTrue(StandInStore.owned("all").isEmpty());
    }
}
