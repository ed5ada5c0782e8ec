// Stand-in for the Play Games v2 SDK's GamesSignInClient: answers from PlayGames.signedIn; signIn
// opens the stand-in sign-in screen (SignInActivity), whose outcome completes the returned task.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.UUID;

public class GamesSignInClient {

    private final Activity activity;

    GamesSignInClient(Activity activity) {
        this.activity = activity;
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return PlayGames.done(new AuthenticationResult(PlayGames.signedIn != null));
    }

    public Task<AuthenticationResult> signIn() {
        PlayGames.pendingSignIn = new TaskCompletionSource<>();
        activity.startActivity(new Intent(activity, SignInActivity.class));
        return PlayGames.pendingSignIn.getTask();
    }

    /** A new one-time server auth code for the signed-in player on every call. */
    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        if (PlayGames.signedIn == null) {
            return PlayGames.failed("Not signed in to Play Games");
        }
        String code = "4/" + UUID.randomUUID();
        PlayGames.serverAuthCodes.put(code, PlayGames.signedIn.getPlayerId());
        return PlayGames.done(code);
    }
}
