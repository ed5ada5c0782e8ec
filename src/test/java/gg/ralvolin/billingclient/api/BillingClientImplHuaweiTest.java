package gg.ralvolin.billingclient.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import com.huawei.hms.iap.CheckoutActivity;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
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

/** The Huawei client's rules, reached through BillingClient.newBuilder as the game reaches it. */
@RunWith(RobolectricTestRunner.class)
public class BillingClientImplHuaweiTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Integer> updates = new ArrayList<>();
    private final List<Integer> setups = new ArrayList<>();
    private final PurchasesUpdatedListener listener = (code, purchases) -> updates.add(code);

    @Before
    public void setUp() {
        BillingClient.mStoreType = Constants.HUAWEI;
        TestStore.reset(false);
        shadowOf(AccountManager.get(context)).addAccount(new Account("player@example.com", "com.huawei.hwid"));
    }

    private BillingClient connectedClient() {
        BillingClient client = BillingClient.newBuilder(context).setAppId("app-1").setListener(listener).build();
        client.startConnection(TestStore.onSetup(result -> setups.add(result)));
        TestStore.await(() -> !setups.isEmpty());
        return client;
    }

    /** Plays the user on the checkout that launchBillingFlow opened through ProxyBillingActivity. */
    private void buy(BillingClient client, String sku) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SkuDetails details = new SkuDetails("{\"productId\":\"" + sku + "\",\"type\":\"inapp\"}");
        assertEquals(0, client.launchBillingFlow(host, BillingFlowParams.newBuilder().setSkuDetails(details).build()));
        ProxyBillingActivity proxy = Robolectric.buildActivity(ProxyBillingActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class,
                shadowOf(proxy).getNextStartedActivity()).setup().get();
        shadowOf(proxy).callOnActivityResult(shadowOf(proxy).getLastIntentSenderRequest().requestCode,
                shadowOf(checkout).getResultCode(), shadowOf(checkout).getResultIntent());
        TestStore.await(() -> !updates.isEmpty());
    }

    @Test
    public void listsProductsInRequestOrderReportsACancelledPurchaseAndAnswersMinus1OnceEnded() throws Exception {
        BillingClient client = connectedClient();
        assertEquals(List.of(0), setups);
        List<String> found = new ArrayList<>();
        client.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(List.of("gem_500", "gem_100")).build(),
                (code, list) -> list.forEach(details -> found.add(code + " " + details.getSku() + " " + details.getPrice())));
        TestStore.await(() -> found.size() == 2);
        assertEquals(List.of("0 gem_500 USD 4.49", "0 gem_100 USD 0.99"), found);

        buy(client, "gem_100");
        assertEquals(List.of(1), updates);

        client.endConnection();
        assertFalse(client.isReady());
        List<String> ended = new ArrayList<>();
        client.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(List.of("gem_100")).build(),
                (code, list) -> ended.add(code + " " + list));
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(List.of(
                QueryProductDetailsParams.Product.newBuilder().setProductId("gem_100").build())).build(),
                (code, list) -> ended.add(code + " " + list));
        assertEquals(List.of("-1 null", "-1 null"), ended);
    }

    @Test
    public void paidPurchaseFailsTheSignatureCheckIsLeftOutOfOwnedAndIsConsumedOnce() throws Exception {
        TestStore.reset(true);
        BillingClient client = connectedClient();
        buy(client, "gem_100");
        assertEquals(List.of(5), updates);
        String token = StandInStore.owned("all").get(0).purchaseToken;

        List<String> owned = new ArrayList<>();
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(),
                (result, purchases) -> owned.add(result.getResponseCode() + " " + purchases.size()));
        TestStore.await(() -> !owned.isEmpty());
        assertEquals(List.of("0 0"), owned);

        List<Integer> consumed = new ArrayList<>();
        client.consumeAsync(token, (code, purchaseToken) -> consumed.add(code));
        client.consumeAsync(token, (code, purchaseToken) -> consumed.add(code));
        TestStore.await(() -> consumed.size() == 2);
        assertEquals(List.of(0, 6), consumed);
        assertTrue(StandInStore.owned("all").isEmpty());
    }

    @Test
    public void convertToProductTypeRefusesAnUnknownType() {
        BillingClientImplHuawei client = new BillingClientImplHuawei(context, "app-1", listener);
        assertEquals(2, client.convertToProductType("SUBS"));
        assertThrows(IllegalArgumentException.class, () -> client.convertToProductType("points"));
    }

    @Test
    public void doCheckAcceptsOnlyUntamperedContentWithItsSignature() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        String content = "{\"productId\":\"gem_100\",\"purchaseState\":0}";
        Signature signer = Signature.getInstance("SHA256WithRSA");
        signer.initSign(pair.getPrivate());
        signer.update(content.getBytes(StandardCharsets.UTF_8));
        String sign = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        String key = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);

        assertTrue(BillingClientImplHuawei.CipherUtil.doCheck(content, sign, key));
        assertFalse(BillingClientImplHuawei.CipherUtil.doCheck(content.replace("gem_100", "gem_500"), sign, key));
        assertFalse(BillingClientImplHuawei.CipherUtil.doCheck(content, "", key));
    }
}
