// Stand-in for the Play Games v2 SDK's AuthenticationResult: whether an account is signed in.
package com.google.android.gms.games;

public class AuthenticationResult {

    private final boolean authenticated;

    public AuthenticationResult(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }
}
