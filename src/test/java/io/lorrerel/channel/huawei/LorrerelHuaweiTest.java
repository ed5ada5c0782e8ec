package io.lorrerel.channel.huawei;

import static io.lorrerel.channel.ChannelResult.await;
import static io.lorrerel.channel.ChannelResult.social;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.huawei.hms.support.account.AccountSignInActivity;

import io.lorrerel.channel.ChannelResult;
import io.lorrerel.channel.LorreRelChannelType;
import io.lorrerel.channel.LorreRelUserInfo;
import io.lorrerel.common.LorreRel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The Huawei account channel against the stand-in HMS account kit; the test answers its sign-in screen as the user. */
@RunWith(RobolectricTestRunner.class)
public class LorrerelHuaweiTest {

    /**
     * The channel claims this request code in doActivityResult; the code computed from LINE is
     * refused.
     */
    private static final int HUAWEI_CODE = LorreRelChannelType.HUAWEI.ordinal() + 39720;

    private Activity activity;
    private LorrerelHuawei huawei;

    @Before
    public void setUp() {
        LorreRel.getInstance().init(RuntimeEnvironment.getApplication(), "project-7");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        huawei = new LorrerelHuawei();
        // Without doInit every call only shows a toast, as callsBeforeInitStopWithToast checks.
        huawei.doInit(activity);
    }

    @Test
    public void signInThenLocalUserAndSilentLogin() throws Exception {
        ChannelResult login = new ChannelResult();
        assertTrue(signIn(login, HUAWEI_CODE, Activity.RESULT_OK, account("hw-union-9").putExtra("displayName", "Chen")
                .putExtra("avatarUri", "https://example.com/chen.png").putExtra("email", "chen@example.com")));
        // Login success comes later than doActivityResult's return, hence the await.
        assertEquals("", await(login).success);
        assertTrue(huawei.doValidLogin(activity));

        ChannelResult local = new ChannelResult();
        huawei.doLocalUser(activity, local);
        LorreRelUserInfo user = (LorreRelUserInfo) await(local).success;
        assertEquals("hw-union-9", user.getId());
        assertEquals("Chen", user.getName());
        assertEquals("https://example.com/chen.png", user.getProfileUrl());
        assertEquals("chen@example.com", user.getEmail());
        // Only the token's presence is checked; its value is not fixed here.
        assertNotNull(user.getToken());
        // social reads the private LorreRel fields by reflection, because they have no getters.
        assertEquals("huawei", social("socialProvider"));
        assertEquals("hw-union-9", social("socialId"));

        // signed in: the next login succeeds silently, without the sign-in screen
        ChannelResult again = new ChannelResult();
        // With an account already signed in, the silent attempt succeeds and no sign-in screen is
        // started.
        huawei.doLogin(activity, HUAWEI_CODE, again);
        assertEquals("", await(again).success);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void cancelledEmptyAndOtherRequestCodeResults() {
        ChannelResult cancelled = new ChannelResult();
        // RESULT_CANCELED is reported through onCancel and sets no success or login.
        assertTrue(signIn(cancelled, HUAWEI_CODE, Activity.RESULT_CANCELED, null));
        assertTrue(cancelled.cancelled);
        assertNull(cancelled.success);
        assertFalse(huawei.doValidLogin(activity));

        // An OK result whose Intent has no account fails with code 2003. It reaches the listener
        // of the last doLogin, here the cancelled one.
        assertTrue(huawei.doActivityResult(activity, HUAWEI_CODE, Activity.RESULT_OK, new Intent()));
        assertEquals(2003, cancelled.error.getCode());

        ChannelResult other = new ChannelResult();
        // A foreign request code makes doActivityResult return false and leaves the listener
        // unused.
        assertFalse(signIn(other, LorreRelChannelType.LINE.ordinal() + 39720, Activity.RESULT_OK, account("hw-union-10")));
        assertNull(other.success);
        assertNull(other.error);
        assertFalse(other.cancelled);
    }

    @Test
    public void callsBeforeInitStopWithToast() {
        LorrerelHuawei fresh = new LorrerelHuawei();
        ChannelResult result = new ChannelResult();
        // Six calls in all, counting doValidLogin and doActivityResult below. Each one shows the
        // same toast, and doActivityResult still returns true.
        fresh.doLogin(activity, HUAWEI_CODE, result);
        fresh.doLocalUser(activity, result);
        fresh.doLogout(activity, result);
        fresh.doUnregister(activity, result);
        assertFalse(fresh.doValidLogin(activity));
        assertTrue(fresh.doActivityResult(activity, HUAWEI_CODE, Activity.RESULT_CANCELED, null));
        shadowOf(Looper.getMainLooper()).idle();

        // The toasts only count after the looper has run; there is one per call.
        assertEquals(6, ShadowToast.shownToastCount());
        assertEquals("LorreRelHuawei failed to initialize. Please check the log.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(result.success);
        assertNull(result.error);
        assertFalse(result.cancelled);
    }

    @Test
    public void signOutAndUnregisterEndTheLogin() {
        signIn(new ChannelResult(), HUAWEI_CODE, Activity.RESULT_OK, account("hw-union-11"));
        assertTrue(huawei.doValidLogin(activity));
        ChannelResult logout = new ChannelResult();
        // After logout the login check fails, and a user lookup fails with code 2000.
        huawei.doLogout(activity, logout);
        assertEquals("", await(logout).success);
        assertFalse(huawei.doValidLogin(activity));
        ChannelResult local = new ChannelResult();
        huawei.doLocalUser(activity, local);
        assertEquals(2000, await(local).error.getCode());

        // Signs in again so that unregister has a login to end.
        signIn(new ChannelResult(), HUAWEI_CODE, Activity.RESULT_OK, account("hw-union-11"));
        ChannelResult leave = new ChannelResult();
        huawei.doUnregister(activity, leave);
        assertEquals("", await(leave).success);
        assertFalse(huawei.doValidLogin(activity));
    }

    private static Intent account(String unionId) {
        // Only the union id is set; the other account fields are left absent.
        return new Intent().putExtra("unionId", unionId);
    }

    /**
     * Starts the login with requestCode (silent sign-in fails: no account yet), answers the stand-in
     * sign-in screen as the user and hands its result to the channel as the host's onActivityResult would.
     */
    private boolean signIn(ChannelResult listener, int requestCode, int resultCode, Intent answer) {
        huawei.doLogin(activity, requestCode, listener);
        // Lets the silent sign-in fail, so that the channel starts the sign-in screen before the
        // test looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        Activity screen = Robolectric.buildActivity(AccountSignInActivity.class, started.intent).setup().get();
        // Answers the screen's own request, then forwards the result code and Intent that the
        // screen set for its caller.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, resultCode, answer);
        return huawei.doActivityResult(activity, started.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }
}
