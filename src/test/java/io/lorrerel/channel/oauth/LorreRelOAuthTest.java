package io.lorrerel.channel.oauth;

import static io.lorrerel.channel.ChannelResult.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import io.lorrerel.channel.ChannelResult;
import io.lorrerel.channel.LorreRelUserInfo;
import io.lorrerel.common.LorreRel;
import io.lorrerel.common.LorreRelSharedPref;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Security;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.keystore.AndroidKeyStoreProvider;
import standin.signin.SignInServer;

/** The OAuth sign-in channel against the stand-in sign-in server; the test plays the browser. */
@RunWith(RobolectricTestRunner.class)
public class LorreRelOAuthTest {


    private Application app;
    private SignInServer server;
    private ActivityController<Activity> controller;
    private Activity activity;
    private LorreRelOAuth oauth;
    private String scheme;

    @Before
    public void setUp() throws Exception {
        Security.addProvider(new AndroidKeyStoreProvider());
        app = RuntimeEnvironment.getApplication();
        server = SignInServer.start();
        LorreRel.getInstance().init(app, "project-7");
        // Stored after init, under the key_domain entry that doLocalUser reads to find the server.
        setDomain(server.url());
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        // Deep links built in the tests use this package-specific scheme.
        scheme = "sdk-auth-" + activity.getPackageName();
        oauth = new LorreRelOAuth();
        oauth.doInit(activity);
    }

    @After
    public void tearDown() {
        // Stops the server after every test so that each test starts its own.
        server.stop();
    }

    @Test
    public void signInThroughBrowserThenLocalUserValidLoginAndLogout() throws Exception {
        ChannelResult login = new ChannelResult();
        oauth.doLogin(activity, 0, login);
        Uri deepLink = browse();
        LorreRelOAuth.onDeepLinkReceived(deepLink);

        assertEquals(scheme, deepLink.getScheme());
        // Success is set as soon as the deep link is handled, with no looper run.
        assertEquals("", login.success);
        assertTrue(oauth.doValidLogin(activity));

        LorreRelUserInfo user = (LorreRelUserInfo) await(localUser()).success;
        assertEquals(deepLink.getQueryParameter("id"), user.getId());
        // The token differs because doLocalUser swapped the link's tokens for refreshed ones.
        assertNotEquals(deepLink.getQueryParameter("access_token"), user.getToken());
        // the server took the old tokens back: a second check passes only with the refreshed ones stored
        assertTrue(await(localUser()).success instanceof LorreRelUserInfo);

        ChannelResult logout = new ChannelResult();
        oauth.doLogout(activity, logout);
        assertEquals("", logout.success);
        assertFalse(oauth.doValidLogin(activity));
    }

    @Test
    public void loginBeforeStartFails() throws Exception {
        Field context = LorreRel.class.getDeclaredField("applicationContext");
        context.setAccessible(true);
        // Clearing the application context makes the login fail with code 1 before any page opens.
        context.set(LorreRel.getInstance(), null);

        ChannelResult login = new ChannelResult();
        oauth.doLogin(activity, 0, login);

        assertEquals(1, login.error.getCode());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void failedDeepLinksAndReturningWithoutOneAreReported() {
        ChannelResult refused = new ChannelResult();
        oauth.doLogin(activity, 0, refused);
        // A status of 0 fails with code 2 and passes the link's message on.
        LorreRelOAuth.onDeepLinkReceived(Uri.parse(scheme + "://oauth?status=0&message=denied"));
        assertEquals(2, refused.error.getCode());
        assertEquals("denied", refused.error.getMessage());

        ChannelResult noToken = new ChannelResult();
        oauth.doLogin(activity, 0, noToken);
        // A success status without tokens also fails with code 2 and sets no login.
        LorreRelOAuth.onDeepLinkReceived(Uri.parse(scheme + "://oauth?status=1&id=5"));
        assertEquals(2, noToken.error.getCode());
        assertFalse(oauth.doValidLogin(activity));

        // a link that another app opens with its own tokens carries no state of this login
        ChannelResult forged = new ChannelResult();
        oauth.doLogin(activity, 0, forged);
        LorreRelOAuth.onDeepLinkReceived(Uri.parse(scheme + "://oauth?status=1&access_token=forged&refresh_token=forged&id=9&state=other"));
        assertEquals(2, forged.error.getCode());
        assertFalse(oauth.doValidLogin(activity));

        ChannelResult cancelled = new ChannelResult();
        oauth.doLogin(activity, 0, cancelled);
        // Pausing and resuming with no deep link received in between counts as a cancelled login.
        controller.pause().resume();
        assertTrue(cancelled.cancelled);
        assertNull(cancelled.error);
    }

    @Test
    public void tokenTheServerRefusesIsCleared() {
        oauth.doLogin(activity, 0, new ChannelResult());
        // Taking state from the launched URL lets the forged tokens pass the state check, so the
        // login is stored.
        String state = shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("state");
        LorreRelOAuth.onDeepLinkReceived(Uri.parse(scheme + "://oauth?status=1&access_token=forged&refresh_token=forged&id=9&state=" + state));
        assertTrue(oauth.doValidLogin(activity));

        // The server refuses the forged tokens; the lookup fails with code 5300 and clears the
        // login.
        assertEquals(5300, await(localUser()).error.getCode());
        assertFalse(oauth.doValidLogin(activity));
    }

    @Test
    public void localUserWithoutDomainOrReachableServerFails() throws Exception {
        oauth.doLogin(activity, 0, new ChannelResult());
        LorreRelOAuth.onDeepLinkReceived(browse());

        setDomain("");
        // With an empty domain the lookup fails at once with code 5100, with no await.
        assertEquals(5100, localUser().error.getCode());

        // Starting and then stopping a server gives a URL where nothing listens. The lookup fails
        // with code 2003, and the login is kept.
        SignInServer gone = SignInServer.start();
        gone.stop();
        setDomain(gone.url());
        assertEquals(2003, await(localUser()).error.getCode());
        assertTrue(oauth.doValidLogin(activity));
    }

    @Test
    public void tokenManagerStoresEncryptedAndReadsBack() {
        String userInfo = "{\"id\":\"42\",\"access_token\":\"secret-token\"}";
        new TokenManager(app).saveAccessToken(userInfo);

        String stored = app.getSharedPreferences("secret_shared_prefs", Context.MODE_PRIVATE).getString("access_token", null);
        // ISO-8859-1 maps every byte to one char, so the search checks the raw stored bytes for
        // the plaintext.
        assertFalse(new String(Base64.decode(stored, Base64.DEFAULT), StandardCharsets.ISO_8859_1).contains("secret-token"));
        // A fresh TokenManager reads the same value back, so it is not cached in the writing
        // instance.
        assertEquals(userInfo, new TokenManager(app).getAccessToken());
    }

    private void setDomain(String domain) {
        LorreRelSharedPref.set(app, "name_gamepotdevice", "key_domain", domain);
    }

    private ChannelResult localUser() {
        ChannelResult result = new ChannelResult();
        oauth.doLocalUser(activity, result);
        return result;
    }

    /** Plays the browser: opens the page the channel launched and returns where it redirects. */
    private Uri browse() throws Exception {
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("project-7", view.getData().getQueryParameter("projectId"));
        HttpURLConnection connection = (HttpURLConnection) new URL(view.getDataString()).openConnection();
        // Redirects are not followed, so the 302 and its Location header, the deep link, can be
        // read directly.
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        return Uri.parse(connection.getHeaderField("Location"));
    }
}
