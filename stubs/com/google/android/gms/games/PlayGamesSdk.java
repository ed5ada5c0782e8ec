// Stand-in for the Play Games v2 SDK's PlayGamesSdk: the stand-in needs no setup, its state lives
// in PlayGames.
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {

    private PlayGamesSdk() {
    }

    public static void initialize(Context context) {
    }
}
