/*
 * Exercises HuaweiIapHelper against StandInStore with HMS Core marked installed on the device:
 * environment checking on construction, product loading, purchase failures, checkout results,
 * listing owned purchases and consuming them. Outcomes reach the test through IapHelperListener,
 * whose callbacks append to events or store the loaded products. Construction starts the
 * environment check, and a signed-in HUAWEI ID account decides whether onInitialized or
 * onPurchaseFail follows. A purchase runs through CheckoutActivity, whose result intent the test
 * hands back to handlePurchaseResult.
 */
package io.lorrerel.billing.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.pm.PackageInfo;

import com.huawei.hms.iap.CheckoutActivity;
import com.huawei.hms.iap.entity.ProductInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInStore;
import standin.TestStore;

@RunWith(RobolectricTestRunner.class)
public class HuaweiIapHelperTest {
    /**
     * Events keep arrival order, so the expected lists assert order as well as content.
     */
    private final List<String> events = new ArrayList<>();
    private List<ProductInfo> products;
    private Activity activity;

    private final HuaweiIapHelper.IapHelperListener listener = new HuaweiIapHelper.IapHelperListener() {
        @Override
        public void onInitialized() {
            events.add("initialized");
        }

        @Override
        public void onProductsLoaded(List<ProductInfo> loaded) {
            // Loaded products are stored rather than logged, so tests wait on products being
            // non-null.
            products = loaded;
        }

        @Override
        public void onPurchaseSuccess(String inAppPurchaseData, String inAppDataSignature, String orderId) {
            events.add("success " + orderId);
        }

        @Override
        public void onPurchaseFail(int errorCode, String errorMessage) {
            events.add("fail " + errorCode + " " + errorMessage);
        }
    };

    /** The device has HMS Core installed; a HUAWEI ID is signed in only where a test signs it in. */
    @Before
    public void setUp() {
        TestStore.reset(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo hmsCore = new PackageInfo();
        hmsCore.packageName = "com.huawei.hwid";
        shadowOf(activity.getPackageManager()).installPackage(hmsCore);
    }

    private void signIn() {
        // The account type matches the HMS Core package, which is what lets the environment check
        // pass.
        shadowOf(AccountManager.get(activity)).addAccount(new Account("player@example.com", "com.huawei.hwid"));
    }

    @Test
    public void loadsProductsAndReportsUnknownAndCancelledPurchases() {
        signIn();
        HuaweiIapHelper helper = new HuaweiIapHelper(activity, listener);
        TestStore.await(() -> events.contains("initialized"));

        helper.initializeProducts(new ArrayList<>(Arrays.asList("gem_100", "gem_500")));
        TestStore.await(() -> products != null);
        assertEquals(2, products.size());
        ProductInfo gems = products.get(1);
        assertEquals("gem_500", gems.getProductId());
        // The price string is "USD 4.49" and the micros are 4.49 × 1,000,000 = 4,490,000.
        assertEquals("USD 4.49", gems.getPrice());
        assertEquals(4_490_000L, gems.getMicrosPrice());

        // An unknown id fails with 6004 and starts no checkout, so the next started activity
        // belongs to the gem_100 purchase.
        helper.purchase("gem_999", "payload");
        helper.purchase("gem_100", "payload");
        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        // The CheckoutActivity built from that intent yields a result intent; with an unpaid
        // store, handling it reports -1 "Purchase canceled".
        helper.handlePurchaseResult(shadowOf(checkout).getResultIntent());
        TestStore.await(() -> events.size() == 3);
        assertEquals(Arrays.asList("initialized", "fail 6004 Product not found in inventory",
                "fail -1 Purchase canceled"), events);
    }

    @Test
    public void listsOwnedPurchasesAndConsumesThem() {
        TestStore.reset(true);
        StandInStore.Owned owned = StandInStore.buy("gem_100", "payload");
        signIn();
        HuaweiIapHelper helper = new HuaweiIapHelper(activity, listener);
        List<HuaweiIapHelper.PurchaseInfo> found = new ArrayList<>();
        // queryPurchases passes the owned list to the consumer given, so found::addAll collects
        // it.
        helper.queryPurchases(found::addAll);
        TestStore.await(() -> !found.isEmpty());
        assertEquals(owned.orderId, found.get(0).getOrderId());

        helper.consumePurchase(owned.purchaseToken);
        // Consuming by token removes the purchase, so the wait ends once the store owns nothing.
        TestStore.await(() -> StandInStore.owned("all").isEmpty());
    }

    @Test
    public void failedEnvironmentCheckIsReportedWithItsStatusCode() {
        new HuaweiIapHelper(activity, listener);
        // Without signIn, the check started by the constructor fails with 60050 through
        // onPurchaseFail and onInitialized never fires.
        TestStore.await(() -> !events.isEmpty());
        assertEquals(Arrays.asList("fail 60050 The HUAWEI ID is not signed in"), events);
    }

    @Test
    public void priceTypeStrings() {
        // A null listener is enough because getPriceTypeString reports no events.
        HuaweiIapHelper helper = new HuaweiIapHelper(activity, null);
        // Types 0, 1 and 2 map to named strings, and any other value such as 7 falls back to
        // "inapp".
        assertEquals(Arrays.asList("consumable", "non_consumable", "subscription", "inapp"),
                Arrays.asList(helper.getPriceTypeString(0), helper.getPriceTypeString(1),
                        helper.getPriceTypeString(2), helper.getPriceTypeString(7)));
    }
}
