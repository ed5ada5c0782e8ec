/*
 * Stand-in for the HUAWEI ID sign-in params (com.huawei.hms.support.account.request): which tokens
 * ("idToken", "accessToken") a sign-in issues with the account. The default asks for none.
 */
package com.huawei.hms.support.account.request;

import java.util.ArrayList;
import java.util.List;

public class AccountAuthParams {
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM = new AccountAuthParams(new ArrayList<>());

    private final ArrayList<String> mTokens;

    AccountAuthParams(List<String> tokens) {
        mTokens = new ArrayList<>(tokens);
    }

    public ArrayList<String> getTokens() {
        return new ArrayList<>(mTokens);
    }
}
