// Stand-in for the Play Games v2 SDK's PlayGames (an AAR that the build cannot use): hands out the
// clients and holds the in-memory Play Games account of this device. The host sets `player` (who
// signs in on the stand-in sign-in screen) and the achievement definitions; sign-in stores the
// account in `signedIn`; unlocks, increments and scores change the state that `load` answers from.
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PlayGames {

    /** The account that the sign-in screen signs in when the user accepts. */
    public static Player player;
    /** The account signed in on this device, null when none is. */
    public static Player signedIn;
    /** The game's achievements and their progress. */
    public static final List<Achievement> achievements = new ArrayList<>();
    /** Best submitted score by leaderboard id. */
    public static final Map<String, Long> scores = new HashMap<>();
    /** Server auth codes issued by requestServerSideAccess, to the player id they stand for. */
    public static final Map<String, String> serverAuthCodes = new HashMap<>();

    static TaskCompletionSource<AuthenticationResult> pendingSignIn;

    private PlayGames() {
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient(activity);
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient();
    }

    static <T> Task<T> done(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setResult(result);
        return source.getTask();
    }

    static <T> Task<T> failed(String message) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setException(new IllegalStateException(message));
        return source.getTask();
    }

    /** The answer of a call that needs a signed-in account, or a failed task when none is. */
    static <T> Task<T> signedInOr(T result) {
        return signedIn != null ? done(result) : failed("Not signed in to Play Games");
    }
}
