// Stand-in for the Play Games v2 SDK's PlayersClient: the current player is the signed-in account.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public class PlayersClient {

    PlayersClient() {
    }

    public Task<Player> getCurrentPlayer() {
        return PlayGames.signedInOr(PlayGames.signedIn);
    }
}
