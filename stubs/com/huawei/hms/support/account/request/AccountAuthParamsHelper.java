/*
 * Stand-in for the HUAWEI ID sign-in params builder (com.huawei.hms.support.account.request): adds
 * the tokens asked for to a copy of the given params.
 */
package com.huawei.hms.support.account.request;

import java.util.ArrayList;
import java.util.List;

public class AccountAuthParamsHelper {
    private final List<String> mTokens;

    public AccountAuthParamsHelper(AccountAuthParams params) {
        mTokens = params.getTokens();
    }

    public AccountAuthParamsHelper setIdToken() {
        return ask("idToken");
    }

    public AccountAuthParamsHelper setAccessToken() {
        return ask("accessToken");
    }

    public AccountAuthParams createParams() {
        return new AccountAuthParams(mTokens);
    }

    private AccountAuthParamsHelper ask(String token) {
        if (!mTokens.contains(token)) {
            mTokens.add(token);
        }
        return this;
    }
}
