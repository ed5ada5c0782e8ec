package io.lorrerel.channel.naver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.nhn.android.naverlogin.OAuthLoginActivity;

import io.lorrerel.channel.LorreRelChannelListener;
import io.lorrerel.channel.LorreRelUserInfo;
import io.lorrerel.common.LorreRel;
import io.lorrerel.common.LorreRelError;

import java.lang.reflect.Field;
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

    private static final class Result implements LorreRelChannelListener<Object> {
        Object success;
        LorreRelError error;
        boolean cancelled;

        @Override public void onSuccess(Object result) { success = result; }
        @Override public void onFailure(LorreRelError e) { error = e; }
        @Override public void onCancel() { cancelled = true; }
    }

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
    public void signInThenLocalUserValidLoginAndLogout() throws Exception {
        Result login = signIn(Activity.RESULT_OK, new Intent().putExtra("id", "n-42").putExtra("name", "Kim").putExtra("email", "kim@example.com"));
        assertEquals("", login.success);
        assertTrue(naver.doValidLogin(activity));

        LorreRelUserInfo user = (LorreRelUserInfo) await(localUser()).success;
        assertEquals("n-42", user.getId());
        assertEquals("Kim", user.getName());
        assertEquals("kim@example.com", user.getEmail());
        assertEquals("naver", social("socialProvider"));
        assertEquals("n-42", social("socialId"));

        Result logout = new Result();
        naver.doLogout(activity, logout);
        assertEquals("", logout.success);
        assertFalse(naver.doValidLogin(activity));
    }

    @Test
    public void cancelledLoginReportsOnCancel() {
        Result login = signIn(Activity.RESULT_CANCELED, null);
        assertTrue(login.cancelled);
        assertNull(login.error);
        assertFalse(naver.doValidLogin(activity));
    }

    @Test
    public void unknownTokenAnswer024LogsOut() {
        signIn(Activity.RESULT_OK, new Intent().putExtra("id", "n-43"));
        // the token outlives its hour: Naver no longer knows it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
        assertTrue(naver.doValidLogin(activity));

        LorreRelError error = await(localUser()).error;
        assertEquals(2003, error.getCode());
        assertTrue(error.getMessage(), error.getMessage().startsWith("024"));
        assertFalse(naver.doValidLogin(activity));
    }

    /** Starts the login and answers the stand-in screen's sign-in page as the user. */
    private Result signIn(int resultCode, Intent answer) {
        Result login = new Result();
        naver.doLogin(activity, 0, login);
        Activity screen = Robolectric.buildActivity(OAuthLoginActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), resultCode, answer);
        assertTrue(screen.isFinishing());
        return login;
    }

    private Result localUser() {
        Result result = new Result();
        naver.doLocalUser(activity, result);
        return result;
    }

    private static Object social(String name) throws Exception {
        Field field = LorreRel.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(LorreRel.getInstance());
    }

    private static Result await(Result result) {
        long end = System.currentTimeMillis() + 10_000;
        while (result.success == null && result.error == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return result;
    }
}
