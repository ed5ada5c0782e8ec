// Stand-in for the Naver login SDK's OAuthLoginHandler (the SDK is not served here): told on the
// main thread whether the interactive sign-in succeeded.
package com.nhn.android.naverlogin;

public abstract class OAuthLoginHandler {

    public abstract void run(boolean success);
}
