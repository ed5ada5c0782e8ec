// Stand-in for the Play Games v2 SDK's LeaderboardsClient: keeps the signed-in account's best score
// per leaderboard in PlayGames.scores; the leaderboards screen is a stand-in intent
// (ACTION_SHOW_LEADERBOARDS) that the host answers.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class LeaderboardsClient {

    public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.standin.SHOW_LEADERBOARDS";

    LeaderboardsClient() {
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return PlayGames.signedInOr(new Intent(ACTION_SHOW_LEADERBOARDS));
    }

    public void submitScore(String leaderboardId, long score) {
        if (PlayGames.signedIn != null) {
            PlayGames.scores.merge(leaderboardId, score, Math::max);
        }
    }
}
