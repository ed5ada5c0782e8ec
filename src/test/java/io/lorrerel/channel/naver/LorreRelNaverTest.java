package io.lorrerel.channel.naver;

import static io.lorrerel.channel.ChannelResult.await;
import static io.lorrerel.channel.ChannelResult.social;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.nhn.android.naverlogin.OAuthLoginActivity;

import io.lorrerel.channel.ChannelResult;
import io.lorrerel.channel.LorreRelUserInfo;
import io.lorrerel.common.LorreRel;
import io.lorrerel.common.LorreRelError;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Naver channel against the stand-in Naver login SDK; the test answers its sign-in page as the user. */
@RunWith(RobolectricTestRunner.class)
public class LorreRelNaverTest {


    private Activity activity;
    private LorreRelNaver naver;

    @Before
    public void setUp() {
        LorreRel.getInstance().init(RuntimeEnvironment.getApplication(), "project-7");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        naver = new LorreRelNaver();
        naver.doInit(activity);
    }

    @Test
    public void signInThenLocalUserValidLoginLogoutAndUnregister() throws Exception {
        // Login success is already set when signIn returns, because the screen's result feeds the
        // channel directly.
        ChannelResult login = signIn(Activity.RESULT_OK, new Intent().putExtra("id", "n-42").putExtra("name", "Kim").putExtra("email", "kim@example.com"));
        assertEquals("", login.success);
        assertTrue(naver.doValidLogin(activity));

        LorreRelUserInfo user = (LorreRelUserInfo) await(localUser()).success;
        assertEquals("n-42", user.getId());
        assertEquals("Kim", user.getName());
        assertEquals("kim@example.com", user.getEmail());
        assertEquals("naver", social("socialProvider"));
        assertEquals("n-42", social("socialId"));

        ChannelResult logout = new ChannelResult();
        naver.doLogout(activity, logout);
        // Logout reports success before returning, so no await is needed.
        assertEquals("", logout.success);
        assertFalse(naver.doValidLogin(activity));

        signIn(Activity.RESULT_OK, new Intent().putExtra("id", "n-42"));
        assertTrue(naver.doValidLogin(activity));
        ChannelResult leave = new ChannelResult();
        naver.doUnregister(activity, leave);
        assertEquals("", leave.success);
        assertFalse(naver.doValidLogin(activity));

        signIn(Activity.RESULT_OK, new Intent().putExtra("id", "n-42"));
        // A null listener is accepted; the logout still happens.
        naver.doLogout(activity, null);
        assertFalse(naver.doValidLogin(activity));
    }

    @Test
    public void cancelledLoginReportsOnCancel() {
        ChannelResult login = signIn(Activity.RESULT_CANCELED, null);
        assertTrue(login.cancelled);
        assertNull(login.error);
        assertFalse(naver.doValidLogin(activity));
    }

    @Test
    public void unknownTokenAnswer024LogsOut() {
        signIn(Activity.RESULT_OK, new Intent().putExtra("id", "n-43"));
        // the token outlives its hour: Naver no longer knows it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
        // The login check does not look at the token's age, so it still passes after the clock
        // moves.
        assertTrue(naver.doValidLogin(activity));

        LorreRelError error = await(localUser()).error;
        assertEquals(2003, error.getCode());
        // The failure message begins with 024, and the channel drops the login on this answer.
        assertTrue(error.getMessage(), error.getMessage().startsWith("024"));
        assertFalse(naver.doValidLogin(activity));
    }

    /** Starts the login and answers the stand-in screen's sign-in page as the user. */
    private ChannelResult signIn(int resultCode, Intent answer) {
        ChannelResult login = new ChannelResult();
        // Request code 0: the result comes back through the sign-in screen, not doActivityResult.
        naver.doLogin(activity, 0, login);
        Activity screen = Robolectric.buildActivity(OAuthLoginActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), resultCode, answer);
        // Once answered, the sign-in screen finishes itself.
        assertTrue(screen.isFinishing());
        return login;
    }

    private ChannelResult localUser() {
        ChannelResult result = new ChannelResult();
        naver.doLocalUser(activity, result);
        return result;
    }
}
