// Stand-in for the Naver login SDK's OAuthLoginState (the SDK is not served here): whether an
// access token is stored.
package com.nhn.android.naverlogin.data;

public enum OAuthLoginState {
    NEED_LOGIN,
    OK
}
