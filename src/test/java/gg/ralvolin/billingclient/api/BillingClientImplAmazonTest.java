package gg.ralvolin.billingclient.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInStore;
import standin.TestStore;

/** The Amazon client, reached through BillingClient.newBuilder as the game reaches it. */
@RunWith(RobolectricTestRunner.class)
public class BillingClientImplAmazonTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> seen = new ArrayList<>();
    private List<Purchase> delivered;

    @Before
    public void setUp() {
        BillingClient.mStoreType = Constants.AMAZON;
        TestStore.reset(false);
    }

    private BillingClient client() {
        return BillingClient.newBuilder(activity).setAppId("app-1").setListener((code, purchases) -> {
            seen.add("update " + code + " " + purchases.size());
            delivered = purchases;
        }).build();
    }

    private BillingClient connectedClient() {
        BillingClient client = client();
        client.startConnection(TestStore.onSetup(result -> seen.add("setup " + result)));
        client.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(List.of("gem_100", "gem_500")).build(),
                (code, list) -> list.forEach(d -> seen.add("sku " + code + " " + d.getSku() + " " + d.getPrice()
                        + " " + d.getPriceAmountMicros() + " " + d.getPriceCurrencyCode())));
        TestStore.await(() -> seen.size() == 3);
        return client;
    }

    private static SkuDetails sku(String id) throws Exception {
        return new SkuDetails("{\"productId\":\"" + id + "\",\"type\":\"inapp\"}");
    }

    @Test
    public void connectsListsProductsAndUnpaidPurchaseEndsCancelled() throws Exception {
        BillingClient client = connectedClient();
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String id : List.of("gem_100", "gem_500", "gem_999")) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType("subs").build());
        }
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                (code, list) -> list.forEach(d -> seen.add("product " + code + " " + d.getProductId() + " "
                        + d.getOneTimePurchaseOfferDetails().getFormattedPrice() + " " + d.getPricingPhase().getPriceAmountMicros())));
        TestStore.await(() -> seen.size() == 5);
        assertEquals(List.of("setup 0", "sku 0 gem_100 USD 0.99 990000 USD", "sku 0 gem_500 USD 4.49 4490000 USD",
                "product 0 gem_100 USD 0.99 990000", "product 0 gem_500 USD 4.49 4490000"), seen);

        seen.clear();
        assertEquals(0, client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(sku("gem_100")).build()));
        assertEquals(5, client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(sku("gem_999")).build()));
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(),
                (result, purchases) -> seen.add("owned " + result.getResponseCode() + " " + purchases.size()));
        TestStore.await(() -> seen.size() == 2);
        assertEquals(List.of("update 1 0", "owned 0 0"), seen);
        assertTrue(StandInStore.owned("all").isEmpty());
    }

    @Test
    public void featuresAndLaunchGiveMinus1UntilConnectedThenSubscriptionsMinus2AndOthers5() throws Exception {
        BillingClient client = client();
        assertEquals(-1, client.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS));
        assertEquals(-1, client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(sku("gem_100")).build()));
        client = connectedClient();
        assertEquals(-2, client.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS));
        assertEquals(5, client.isFeatureSupported("somethingElse"));

        // a closed client can't connect again, and setup says so
        seen.clear();
        client.endConnection();
        client.startConnection(TestStore.onSetup(result -> seen.add("setup " + result)));
        TestStore.await(() -> !seen.isEmpty());
        assertEquals(List.of("setup -1"), seen);
        assertFalse(client.isReady());
    }

    @Test
    public void paidPurchaseIsDeliveredListedAcknowledgedAndConsumed() throws Exception {
        TestStore.reset(true);
        BillingClient client = connectedClient();
        seen.clear();
        assertEquals(0, client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(sku("gem_500")).build()));
        TestStore.await(() -> delivered != null);
        String token = delivered.get(0).getPurchaseToken();
        assertEquals(StandInStore.owned("all").get(0).purchaseToken, token);

        client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build(),
                code -> seen.add("ack " + code));
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(),
                (result, purchases) -> seen.add("owned " + purchases.get(0).getPurchaseToken().equals(token)
                        + " " + purchases.get(0).isAcknowledged()));
        client.consumeAsync(token, (code, purchaseToken) -> seen.add("consume " + code + " " + purchaseToken.equals(token)));
        client.consumeAsync(token, (code, purchaseToken) -> seen.add("consume " + code));
        TestStore.await(() -> seen.size() == 5);
        assertEquals(List.of("update 0 1", "ack 0", "owned true true", "consume 0 true", "consume 8"), seen);
        assertTrue(StandInStore.owned("all").isEmpty());
    }
}
