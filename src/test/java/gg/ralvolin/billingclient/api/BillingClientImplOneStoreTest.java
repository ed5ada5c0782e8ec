/*
 * Exercises the billing client that BillingClient.newBuilder builds when mStoreType is
 * Constants.ONESTORE, driving it end to end against StandInStore. Each test starts from a reset
 * store, then uses connectedClient to build and connect a client before it queries, launches,
 * acknowledges or consumes. Callbacks write into the updates, setup and delivered fields, which
 * the assertions then read. Tests that expect a paid checkout call TestStore.reset(true) first;
 * with the reset(false) from setUp, a launched purchase ends cancelled.
 */
package gg.ralvolin.billingclient.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInStore;
import standin.TestStore;

/** The ONE store client, reached through BillingClient.newBuilder, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class BillingClientImplOneStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> updates = new ArrayList<>();
    private final List<Integer> setup = new ArrayList<>();
    private List<Purchase> delivered;
    /**
     * Each update is recorded as "code count", so "1 0" means response code 1 with an empty list;
     * delivered keeps the latest list so a test can take a purchase token from it.
     */
    private final PurchasesUpdatedListener listener = (code, purchases) -> {
        updates.add(code + " " + purchases.size());
        delivered = purchases;
    };
    /**
     * Setup results are kept in call order, so List.of(0, 2) means a successful first connect
     * followed by a second one that reported 2.
     */
    private final BillingClientStateListener setupListener = TestStore.onSetup(result -> setup.add(result));

    @Before
    public void setUp() {
        // mStoreType is static and so outlives a test, which is why each test sets it again before
        // any client is built.
        BillingClient.mStoreType = Constants.ONESTORE;
        TestStore.reset(false);
    }

    /**
     * Asserts that the first setup result is 0 and that the client is ready, so every caller
     * starts from a connected client with exactly one entry in setup.
     */
    private BillingClient connectedClient() {
        BillingClient client = BillingClient.newBuilder(context).setAppId("app-1").setListener(listener).build();
        client.startConnection(setupListener);
        // The condition passed to await is the one the assertions below rely on, because the setup
        // result arrives through the listener.
        TestStore.await(() -> !setup.isEmpty());
        assertEquals(List.of(0), setup);
        assertTrue(client.isReady());
        return client;
    }

    /**
     * Returns the launch response code; SkuDetails is built from raw JSON, so a caller can pass a
     * queried item's getOriginalJson or a hand-written product.
     */
    private static int launch(BillingClient client, String json) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        return client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(new SkuDetails(json)).build());
    }

    @Test
    public void listsProductsBothWaysAndAnUnpaidPurchaseIsCancelled() throws Exception {
        BillingClient client = connectedClient();
        List<SkuDetails> skus = new ArrayList<>();
        // Three ids are asked for but the wait expects two SKUs, so the unknown id "none" is left
        // out rather than returned empty.
        client.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(List.of("gem_100", "gem_500", "none")).build(),
                (code, list) -> skus.addAll(list));
        List<ProductDetails> products = new ArrayList<>();
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(List.of(
                QueryProductDetailsParams.Product.newBuilder().setProductId("gem_500").setProductType("inapp").build())).build(),
                (code, list) -> products.addAll(list));
        TestStore.await(() -> skus.size() == 2 && products.size() == 1);
        // The price 0.99 USD becomes micros as 0.99 × 1,000,000 = 990000.
        assertEquals("gem_100 USD 0.99 990000", skus.get(0).getSku() + " " + skus.get(0).getPrice() + " " + skus.get(0).getPriceAmountMicros());
        assertEquals("gem_500 USD 4.49", skus.get(1).getSku() + " " + skus.get(1).getPrice());
        // The product query reports the same micros rule: 4.49 × 1,000,000 = 4,490,000.
        assertEquals(4_490_000L, products.get(0).getOneTimePurchaseOfferDetails().getPriceAmountMicros());

        // Launch itself returns 0 even though the checkout is unpaid; the outcome comes later
        // through the listener as "1 0", and nothing ends up owned.
        assertEquals(0, launch(client, skus.get(0).getOriginalJson()));
        TestStore.await(() -> !updates.isEmpty());
        assertEquals(List.of("1 0"), updates);
        assertTrue(StandInStore.owned("all").isEmpty());
    }

    @Test
    public void paidPurchaseIsStoredListedAcknowledgedAndConsumed() throws Exception {
        // reset(true) makes the next checkout paid, unlike the reset(false) that setUp applied.
        TestStore.reset(true);
        BillingClient client = connectedClient();
        assertEquals(0, launch(client, "{\"productId\":\"gem_100\",\"type\":\"inapp\"}"));
        TestStore.await(() -> !updates.isEmpty());
        assertEquals(List.of("0 1"), updates);
        String token = delivered.get(0).getPurchaseToken();
        assertEquals(1, StandInStore.owned("all").size());

        List<String> results = new ArrayList<>();
        // Query, acknowledge and consume are issued without waiting between them; the expected
        // list shows their callbacks arrive in that order, and because consume comes last the
        // store owns nothing afterwards.
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(),
                (result, purchases) -> results.add(result.getResponseCode() + " " + purchases.get(0).getPurchaseToken()));
        client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build(),
                code -> results.add("ack " + code));
        client.consumeAsync(token, (code, purchaseToken) -> results.add("consume " + code + " " + purchaseToken));
        TestStore.await(() -> results.size() == 3);
        assertEquals(List.of("0 " + token, "ack 0", "consume 0 " + token), results);
        assertTrue(StandInStore.owned("all").isEmpty());
    }

    @Test
    public void tokenNeverSeenGives6EvenIfTheStoreOwnsIt() {
        TestStore.reset(true);
        // The item is bought directly through StandInStore, so this client never delivered this
        // token.
        String token = StandInStore.buy("gem_100", null).purchaseToken;
        BillingClient client = connectedClient();
        List<String> results = new ArrayList<>();
        client.consumeAsync(token, (code, purchaseToken) -> results.add("consume " + code));
        client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build(),
                code -> results.add("ack " + code));
        // Both calls answer 6 before any await, and the store still owns the item, so the client
        // refuses tokens it did not itself deliver.
        assertEquals(List.of("consume 6", "ack 6"), results);
        assertEquals(1, StandInStore.owned("all").size());
    }

    @Test
    public void emptyKeyLeavesTheClientNotReady() throws Exception {
        // Built directly, with an empty last constructor argument; isReady is false right after
        // startConnection and launch answers -1.
        BillingClientImplOneStore client = new BillingClientImplOneStore(context, "app-1", listener, "");
        client.startConnection(setupListener);
        assertFalse(client.isReady());
        assertEquals(-1, launch(client, "{\"productId\":\"gem_100\",\"type\":\"inapp\"}"));
    }

    @Test
    public void reconnectingAClosedClientReportsTheStoreFailure() {
        BillingClient client = connectedClient();
        // After endConnection a second startConnection reports 2 instead of reconnecting, and the
        // client stays not ready.
        client.endConnection();
        client.startConnection(setupListener);
        TestStore.await(() -> setup.size() == 2);
        assertEquals(List.of(0, 2), setup);
        assertFalse(client.isReady());
    }

    @Test
    public void convertToProductTypeMapsSkuTypes() {
        // convertToProductType keeps "inapp" and "all", maps upper-case "SUBS" to "subscription",
        // and sends any other value such as "other" to "auto".
        BillingClientImplOneStore client = new BillingClientImplOneStore(context, "app-1", listener, "app-1");
        assertEquals(List.of("inapp", "subscription", "all", "auto"),
                Stream.of("inapp", "SUBS", "all", "other").map(client::convertToProductType).toList());
    }
}
