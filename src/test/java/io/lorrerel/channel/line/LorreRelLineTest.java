package io.lorrerel.channel.line;

import static io.lorrerel.channel.ChannelResult.await;
import static io.lorrerel.channel.ChannelResult.social;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.linecorp.linesdk.auth.LineAuthenticationActivity;

import io.lorrerel.channel.ChannelResult;
import io.lorrerel.channel.LorreRelChannelType;
import io.lorrerel.channel.LorreRelUserInfo;
import io.lorrerel.common.LorreRel;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The LINE channel against the stand-in LINE SDK; the test answers its sign-in page as the user. */
@RunWith(RobolectricTestRunner.class)
public class LorreRelLineTest {

    /**
     * Request code that doActivityResult claims for this channel.
     */
    private static final int LINE_CODE = LorreRelChannelType.LINE.ordinal() + 39720;


    private Activity activity;
    private LorreRelLine line;

    @Before
    public void setUp() {
        LorreRel.getInstance().init(RuntimeEnvironment.getApplication(), "project-7");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        line = new LorreRelLine();
        line.doInit(activity);
    }

    @Test
    public void signInThenLocalUserValidLoginLogoutAndUnregister() throws Exception {
        ChannelResult login = new ChannelResult();
        assertTrue(signIn(login, LINE_CODE, Activity.RESULT_OK, new Intent().putExtra("user_id", "U77")
                .putExtra("display_name", "Sato").putExtra("picture_url", "https://example.com/sato.png")));
        // Read without await: the login outcome was delivered inside doActivityResult.
        assertEquals("", login.success);
        assertTrue(line.doValidLogin(activity));

        ChannelResult local = new ChannelResult();
        line.doLocalUser(activity, local);
        LorreRelUserInfo user = (LorreRelUserInfo) await(local).success;
        assertEquals("U77", user.getId());
        assertEquals("Sato", user.getName());
        assertEquals("https://example.com/sato.png", user.getProfileUrl());
        // The token value is not fixed; it only has to be non-empty.
        assertFalse(user.getToken().isEmpty());
        assertEquals("line", social("socialProvider"));
        assertEquals("U77", social("socialId"));

        ChannelResult logout = new ChannelResult();
        line.doLogout(activity, logout);
        assertEquals("", await(logout).success);
        assertFalse(line.doValidLogin(activity));
        ChannelResult nothingToRevoke = new ChannelResult();
        // A second logout with no login left fails with code 2003.
        line.doLogout(activity, nothingToRevoke);
        assertEquals(2003, await(nothingToRevoke).error.getCode());

        // A login needs only user_id; name and picture stay unset.
        assertTrue(signIn(new ChannelResult(), LINE_CODE, Activity.RESULT_OK, new Intent().putExtra("user_id", "U77")));
        assertTrue(line.doValidLogin(activity));
        ChannelResult leave = new ChannelResult();
        line.doUnregister(activity, leave);
        assertEquals("", await(leave).success);
        assertFalse(line.doValidLogin(activity));
    }

    @Test
    public void cancelErrorAndOtherRequestCodeResults() {
        ChannelResult cancelled = new ChannelResult();
        assertTrue(signIn(cancelled, LINE_CODE, Activity.RESULT_CANCELED, null));
        assertTrue(cancelled.cancelled);

        ChannelResult failed = new ChannelResult();
        assertTrue(signIn(failed, LINE_CODE, Activity.RESULT_OK,
                new Intent().putExtra("error", "{\"error\":\"invalid_request\",\"error_description\":\"bad scope\"}")));
        assertEquals(2003, failed.error.getCode());
        assertEquals("bad scope", failed.error.getMessage());

        ChannelResult other = new ChannelResult();
        // NAVER's request code is not claimed, so the listener gets nothing.
        assertFalse(signIn(other, LorreRelChannelType.NAVER.ordinal() + 39720, Activity.RESULT_OK, new Intent().putExtra("user_id", "U78")));
        assertNull(other.success);
        assertNull(other.error);
        assertFalse(other.cancelled);
    }

    @Test
    public void callsBeforeInitReportNullClient() throws Exception {
        Field client = LorreRelLine.class.getDeclaredField("lineApiClient");
        client.setAccessible(true);
        // A null target sets the static field, which leaves the channel with no client after
        // doInit.
        client.set(null, null);

        ChannelResult login = new ChannelResult();
        ChannelResult local = new ChannelResult();
        ChannelResult logout = new ChannelResult();
        ChannelResult leave = new ChannelResult();
        line.doLogin(activity, LINE_CODE, login);
        line.doLocalUser(activity, local);
        line.doLogout(activity, logout);
        line.doUnregister(activity, leave);
        for (ChannelResult result : new ChannelResult[] {login, local, logout, leave}) {
            // Each of the four listeners has its error before the loop runs, so no await is
            // needed.
            assertEquals("lineApiClient is null", result.error.getMessage());
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(line.doValidLogin(activity));
    }

    /**
     * Starts the login with requestCode, answers the stand-in screen's sign-in page as the user and
     * hands the screen's result to the channel as the host's onActivityResult would.
     */
    private boolean signIn(ChannelResult listener, int requestCode, int resultCode, Intent answer) {
        line.doLogin(activity, requestCode, listener);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        Activity screen = Robolectric.buildActivity(LineAuthenticationActivity.class, started.intent).setup().get();
        // Answers the page the screen started, so the screen sets its own result for the channel
        // to read.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), resultCode, answer);
        return line.doActivityResult(activity, started.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }
}
