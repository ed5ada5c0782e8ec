package io.lorrerel.channel.google.playgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.SignInActivity;
import com.google.android.gms.games.achievement.Achievement;

import io.lorrerel.channel.ChannelResult;
import io.lorrerel.channel.LorreRelChannelType;
import io.lorrerel.channel.LorreRelUserInfo;
import io.lorrerel.common.LorreRel;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Play Games channel against the stand-in Play Games SDK; the test plays the user. */
@RunWith(RobolectricTestRunner.class)
public class LorreRelGooglePlaygameTest {

    /**
     * Login request code for this channel; doActivityResult claims it, while the code computed the
     * same way from LINE is refused.
     */
    private static final int REQUEST_CODE = LorreRelChannelType.GOOGLEPLAY.ordinal() + 39720;


    private Activity activity;
    private LorreRelGooglePlaygame gpg;

    @Before
    public void setUp() {
        // Initializes the LorreRel singleton with the application and a project id before any
        // channel is built.
        LorreRel.getInstance().init(RuntimeEnvironment.getApplication(), "project-7");
        PlayGames.player = new Player("g-1", "Ann", Uri.parse("content://avatars/g-1.png"));
        // With no signed-in account, doLogin has to open the sign-in screen; the second test sets
        // this field to skip that screen.
        PlayGames.signedIn = null;
        // These static collections outlive a test, so they are emptied before each one.
        PlayGames.achievements.clear();
        PlayGames.scores.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        gpg = new LorreRelGooglePlaygame();
        gpg.doInit(activity);
    }

    @Test
    public void signInThenLocalUserAndUnlockedAchievements() {
        // The second argument acts as the number of increments needed. three-wins gets 3 of 3 and
        // unlocks, ten-wins gets only 4 of 10, and first-win is unlocked directly. Kept in
        // insertion order, that gives first-win and three-wins.
        PlayGames.achievements.add(new Achievement("first-win", 0));
        PlayGames.achievements.add(new Achievement("ten-wins", 10));
        PlayGames.achievements.add(new Achievement("three-wins", 3));
        // Nobody has signed in yet, so the login check fails.
        assertFalse(gpg.doValidLogin(activity));

        ChannelResult login = new ChannelResult();
        gpg.doLogin(activity, REQUEST_CODE, login);
        answerSignIn(Activity.RESULT_OK);
        // Success is reported as an empty string rather than null, which is what marks it as
        // delivered.
        assertEquals("", login.success);
        assertTrue(gpg.doValidLogin(activity));

        ChannelResult local = new ChannelResult();
        gpg.doLocalUser(activity, local);
        // The local user arrives through a task posted to the main looper, so it is missing until
        // the looper runs.
        idle();
        LorreRelUserInfo user = (LorreRelUserInfo) local.success;
        assertEquals("g-1", user.getId());
        assertEquals("Ann", user.getName());
        assertEquals("content://avatars/g-1.png", user.getProfileUrl());
        assertEquals("g-1", PlayGames.serverAuthCodes.get(user.getToken()));

        gpg.doAchievementUnlock(activity, "first-win");
        gpg.doAchievementIncrement(activity, "three-wins", 3);
        gpg.doAchievementIncrement(activity, "ten-wins", 4);
        ChannelResult loaded = new ChannelResult();
        gpg.doLoadAchievements(activity, loaded);
        idle();
        assertEquals(Arrays.asList("first-win", "three-wins"), ((LorreRelAchievementInfo) loaded.success).getUnlockedIds());
    }

    @Test
    public void signedInAccountLogsInWithoutScreenShowsScreensSubmitsScoreAndLogsOut() {
        // The chained assignment makes the signed-in account and the current player the same
        // object. doLogin finds that account and succeeds without starting any activity, which the
        // next assertions check.
        PlayGames.signedIn = PlayGames.player = new Player("g-2", "Bo", null);
        ChannelResult login = new ChannelResult();
        gpg.doLogin(activity, REQUEST_CODE, login);
        idle();
        assertEquals("", login.success);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // a profile without an icon image
        ChannelResult local = new ChannelResult();
        gpg.doLocalUser(activity, local);
        idle();
        // A player with a null icon gives an empty profile URL, not null.
        assertEquals("", ((LorreRelUserInfo) local.success).getProfileUrl());

        gpg.doAchievement(activity);
        idle();
        // The achievements screen is started for a result; the check reads its intent's action.
        assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        gpg.doLeaderboard(activity);
        idle();
        assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARDS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        gpg.doLeaderboardSubmitScore(activity, "weekly", 1200);
        // The score is recorded without idling the looper, and it is stored as a Long.
        assertEquals(Long.valueOf(1200), PlayGames.scores.get("weekly"));

        assertTrue(gpg.doValidLogin(activity));
        ChannelResult logout = new ChannelResult();
        // Logout and unregister call their listeners before returning, so no await or idle is
        // needed here.
        gpg.doLogout(activity, logout);
        assertEquals("", logout.success);
        assertFalse(gpg.doValidLogin(activity));
        ChannelResult leave = new ChannelResult();
        gpg.doUnregister(activity, leave);
        assertEquals("", leave.success);
    }

    @Test
    public void refusedSignInReportsFailure() {
        ChannelResult login = new ChannelResult();
        gpg.doLogin(activity, REQUEST_CODE, login);
        // A refused consent reaches the listener as a failure, and no login is kept.
        answerSignIn(Activity.RESULT_CANCELED);
        assertNotNull(login.error);
        assertNull(login.success);
        assertFalse(gpg.doValidLogin(activity));
    }

    @Test
    public void achievementAndLeaderboardCallsBeforeInitDoNothing() {
        PlayGames.signedIn = PlayGames.player;
        PlayGames.achievements.add(new Achievement("first-win", 0));
        PlayGames.achievements.add(new Achievement("three-wins", 3));
        // This instance skips doInit. Unchanged STATE_REVEALED states, no started activity, an
        // empty score map and an untouched listener show that all six calls were ignored.
        LorreRelGooglePlaygame uninitialized = new LorreRelGooglePlaygame();
        ChannelResult loaded = new ChannelResult();
        uninitialized.doLoadAchievements(activity, loaded);
        uninitialized.doAchievementUnlock(activity, "first-win");
        uninitialized.doAchievementIncrement(activity, "three-wins", 3);
        uninitialized.doAchievement(activity);
        uninitialized.doLeaderboard(activity);
        uninitialized.doLeaderboardSubmitScore(activity, "weekly", 10);
        idle();

        assertNull(loaded.success);
        assertNull(loaded.error);
        assertEquals(Achievement.STATE_REVEALED, PlayGames.achievements.get(0).getState());
        assertEquals(Achievement.STATE_REVEALED, PlayGames.achievements.get(1).getState());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(PlayGames.scores.isEmpty());
    }

    @Test
    public void activityResultClaimsErrorDialogAndGooglePlayCodesOnly() {
        // Only the first two codes are claimed, whatever the result code; 9917 and LINE's channel
        // code fall through with false.
        assertTrue(gpg.doActivityResult(activity, 49760, Activity.RESULT_OK, null));
        assertTrue(gpg.doActivityResult(activity, REQUEST_CODE, Activity.RESULT_CANCELED, null));
        assertFalse(gpg.doActivityResult(activity, 9917, Activity.RESULT_OK, null));
        assertFalse(gpg.doActivityResult(activity, LorreRelChannelType.LINE.ordinal() + 39720, Activity.RESULT_OK, null));
    }

    /** Plays the user on the sign-in screen that the channel opened: accepts or refuses. */
    private void answerSignIn(int resultCode) {
        idle();
        Intent screen = shadowOf(activity).getNextStartedActivity();
        // Building the sign-in activity from the channel's intent makes it start its consent
        // request at once.
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, screen).setup().get();
        Intent consent = shadowOf(signIn).getNextStartedActivity();
        assertEquals(SignInActivity.ACTION_CONSENT, consent.getAction());
        // Delivers the chosen result to the sign-in activity; the idle that follows lets its
        // answer travel back to the channel's listener.
        shadowOf(signIn).receiveResult(consent, resultCode, null);
        idle();
    }

    private static void idle() {
        // Runs every task already due on the main looper, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
