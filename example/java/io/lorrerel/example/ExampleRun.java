package io.lorrerel.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import io.lorrerel.channel.oauth.LorreRelOAuth;
import io.lorrerel.common.LorreRelSharedPref;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.Security;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInStore;
import standin.TestStore;
import standin.keystore.AndroidKeyStoreProvider;
import standin.signin.SignInServer;

/**
 * Runs ExampleActivity on Robolectric (mvn -B -q test -Pexample) and plays the device around it: the
 * key store, the sign-in server, the now.gg store app and its catalog, the user at the store's checkout
 * and the browser. Asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        Security.addProvider(new AndroidKeyStoreProvider());
        SignInServer server = SignInServer.start();
        LorreRelSharedPref.set(RuntimeEnvironment.getApplication(), "name_gamepotdevice", "key_domain", server.url());
        // the now.gg store app is installed and lists two products
        TestStore.registerNowGG();
        StandInStore.addProduct("gem_100", "inapp", "100 Gems", "A pouch of gems", 990_000L, "USD");
        StandInStore.addProduct("gem_500", "inapp", "500 Gems", "A chest of gems", 4_490_000L, "USD");

        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // the user at the checkout: the unpaid store ends it as a cancel
        TestStore.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        TestStore.checkoutNowGG(activity);
        // the browser: open the sign-in page and follow its redirect back to the game
        TestStore.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        HttpURLConnection connection = (HttpURLConnection) new URL(page.getDataString()).openConnection();
        connection.setInstanceFollowRedirects(false);
        LorreRelOAuth.onDeepLinkReceived(Uri.parse(connection.getHeaderField("Location")));
        TestStore.await(() -> activity.signedIn);
        server.stop();
    }
}
