// Stand-in for the Naver login SDK's OAuthErrorCode (the SDK is not served here): why the last
// interactive sign-in failed.
package com.nhn.android.naverlogin.data;

public enum OAuthErrorCode {
    CLIENT_USER_CANCEL("user_cancel"),
    LOGIN_FAILED("login_failed");

    private final String code;

    OAuthErrorCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
