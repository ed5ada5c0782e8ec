/*
 * Stand-in for the HUAWEI ID entry point (com.huawei.hms.support.account): hands out the stand-in
 * account service, answers the latest signed-in account from what the stand-in sign-in screen stored,
 * and reads the account back from the stand-in sign-in screen's result.
 */
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;

public class AccountAuthManager {
    private static Context sContext;

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        sContext = activity.getApplicationContext();
        return new AccountAuthService(activity, params);
    }

    /** The stored signed-in account, or null when none is (or no service was made yet). */
    public static AuthAccount getAuthResult() {
        SharedPreferences account = sContext == null ? null : AccountSignInActivity.account(sContext);
        if (account == null || account.getString("unionId", null) == null) {
            return null;
        }
        return new AuthAccount(account.getString("unionId", null), account.getString("displayName", null),
                account.getString("avatarUri", null), account.getString("email", null), account.getString("idToken", null));
    }

    /** A result without an account (a union id) fails with an ApiException (the stand-in's code 2003). */
    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        TaskCompletionSource<AuthAccount> source = new TaskCompletionSource<>();
        if (data == null || data.getStringExtra("unionId") == null) {
            source.setException(new ApiException(new Status(2003, "The sign-in result holds no account", null)));
        } else {
            source.setResult(new AuthAccount(data.getStringExtra("unionId"), data.getStringExtra("displayName"),
                    data.getStringExtra("avatarUri"), data.getStringExtra("email"), data.getStringExtra("idToken")));
        }
        return source.getTask();
    }
}
