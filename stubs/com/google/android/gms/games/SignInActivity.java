// Stand-in for the Play Games sign-in screen: it asks the user with a consent intent for result
// (ACTION_CONSENT, which the host answers as the user would); RESULT_OK signs in PlayGames.player,
// anything else leaves the user signed out, and the pending signIn task reports which.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.tasks.TaskCompletionSource;

public class SignInActivity extends Activity {

    public static final String ACTION_CONSENT = "com.google.android.gms.games.standin.SIGN_IN_CONSENT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(new Intent(ACTION_CONSENT), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        TaskCompletionSource<AuthenticationResult> pending = PlayGames.pendingSignIn;
        PlayGames.pendingSignIn = null;
        if (pending != null) {
            if (resultCode == RESULT_OK && PlayGames.player != null) {
                PlayGames.signedIn = PlayGames.player;
                pending.setResult(new AuthenticationResult(true));
            } else {
                pending.setException(new IllegalStateException("Play Games sign-in was cancelled"));
            }
        }
        finish();
    }
}
