package io.lorrerel.billing.nowgg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import gg.ralvolin.billingclient.api.BillingClient;
import gg.ralvolin.billingclient.api.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.TestStore;

@RunWith(RobolectricTestRunner.class)
public class NowGGIapHelperTest {
    /**
     * Callback log in arrival order; the final assertion compares the whole list, so an extra or
     * reordered callback fails the test.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Stays null until onProductsLoaded runs, which is what the await after initializeProducts
     * waits for.
     */
    private List<NowGGIapHelper.ProductInfo> products;

    private final NowGGIapHelper.IapHelperListener listener = new NowGGIapHelper.IapHelperListener() {
        @Override
        public void onPurchaseSuccess(String receipt, String signature, String purchaseKey) {
            events.add("success " + purchaseKey);
        }

        @Override
        public void onPurchaseFail(int code, String message) {
            events.add("fail " + code + " " + message);
        }

        @Override
        public void onInitialized() {
            events.add("initialized");
        }

        @Override
        public void onProductsLoaded(List<NowGGIapHelper.ProductInfo> inventory) {
            products = inventory;
        }
    };

    @Before
    public void setUp() {
        // Static store selection read by BillingClient; it is set before the helper is constructed
        // so the helper targets the now.gg store.
        BillingClient.mStoreType = Constants.NOWGG;
        TestStore.reset(false);
        TestStore.registerNowGG();
    }

    @Test
    public void loadsProductsAndReportsACancelledPurchaseOnTheUnpaidStore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NowGGIapHelper helper = new NowGGIapHelper(activity, "payment-1", listener);
        TestStore.await(() -> events.contains("initialized"));

        helper.initializeProducts(new ArrayList<>(Arrays.asList("gem_100", "gem_500")));
        TestStore.await(() -> products != null);
        assertEquals(2, products.size());
        NowGGIapHelper.ProductInfo gems = products.get(1);
        assertEquals("gem_500", gems.getProductId());
        assertEquals("500 Gems", gems.getTitle());
        assertEquals("USD 4.49", gems.getPrice());
        // The micros value is the price times one million, so 4.49 gives 4,490,000. The zero delta
        // demands an exact match.
        assertEquals(4_490_000d, gems.getPriceAmountMicros(), 0);
        assertEquals("USD", gems.getCurrencyCode());

        helper.purchase("gem_100");
        // The purchase opens a checkout activity, and TestStore.checkoutNowGG can only answer it
        // once it has been recorded as started.
        TestStore.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        TestStore.checkoutNowGG(activity);
        TestStore.await(() -> events.size() > 1);
        // The second entry is a failure with code 1, not a success, so no purchase key is ever
        // reported.
        assertEquals(Arrays.asList("initialized", "fail 1 Purchase canceled"), events);
    }
}
