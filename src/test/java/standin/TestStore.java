package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Looper;

import gg.ralvolin.billing.service2.BillingService;
import gg.ralvolin.billing.service2.CheckoutActivity;
import gg.ralvolin.billingclient.api.BillingClientStateListener;
import gg.ralvolin.billingclient.api.ProxyBillingActivity;

import java.util.function.BooleanSupplier;
import java.util.function.IntConsumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test-only access to the shared stand-in store, and the host's part under Robolectric. */
public final class TestStore {
    private TestStore() {
    }

    /** Empties the store, lists two products and sets it paid or unpaid. */
    public static void reset(boolean paid) {
        StandInStore.reset();
        StandInStore.paid = paid;
        StandInStore.addProduct("gem_100", "inapp", "100 Gems", "A pouch of gems", 990_000L, "USD");
        StandInStore.addProduct("gem_500", "inapp", "500 Gems", "A chest of gems", 4_490_000L, "USD");
    }

    /** Installs the stand-in now.gg store app's billing service, as the device would have it. */
    public static void registerNowGG() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = new ComponentName("gg.ralvolin.billing.service2", BillingService.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForService(component,
                new IntentFilter("gg.ralvolin.vending.billing.InAppBillingService.BIND"));
        BillingService service = Robolectric.setupService(BillingService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(component, service.onBind(null));
    }

    /**
     * Plays the user on the now.gg checkout that the host's launchBillingFlow opened: runs the
     * ProxyBillingActivity, the store's checkout screen, and hands the checkout's result back.
     */
    public static void checkoutNowGG(Activity host) {
        ProxyBillingActivity proxy = Robolectric.buildActivity(ProxyBillingActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        shadowOf(proxy).callOnActivityResult(shadowOf(proxy).getLastIntentSenderRequest().requestCode,
                shadowOf(checkout).getResultCode(), shadowOf(checkout).getResultIntent());
    }

    /** A setup listener that hands each setup result to the consumer. */
    public static BillingClientStateListener onSetup(IntConsumer results) {
        return new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
            }

            @Override
            public void onBillingSetupFinished(int result) {
                results.accept(result);
            }
        };
    }

    /** Runs the main looper until the condition holds; work on other threads gets 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
