/*
 * Stand-in for the HUAWEI ID account service (com.huawei.hms.support.account.service): silent
 * sign-in answers from the account that the stand-in sign-in screen stored, or fails with an
 * ApiException (the stand-in's code 2002) when none is, on the main thread as HMS Core's reply
 * arrives; sign-out and cancelling the authorization clear it at once.
 */
package com.huawei.hms.support.account.service;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.AccountSignInActivity;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;

public class AccountAuthService {
    private final Activity mActivity;
    private final AccountAuthParams mParams;
    private final SharedPreferences mAccount;

    /** Made by AccountAuthManager.getService. */
    public AccountAuthService(Activity activity, AccountAuthParams params) {
        mActivity = activity;
        mParams = params;
        mAccount = AccountSignInActivity.account(activity);
    }

    public Task<AuthAccount> silentSignIn() {
        TaskCompletionSource<AuthAccount> source = new TaskCompletionSource<>();
        AuthAccount account = AccountAuthManager.getAuthResult();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (account == null) {
                source.setException(new ApiException(new Status(2002, "The HUAWEI ID is not signed in", null)));
            } else {
                source.setResult(account);
            }
        });
        return source.getTask();
    }

    public Intent getSignInIntent() {
        return new Intent(mActivity, AccountSignInActivity.class)
                .putExtra(AccountSignInActivity.EXTRA_TOKENS, mParams.getTokens());
    }

    public Task<Void> signOut() {
        return clear();
    }

    public Task<Void> cancelAuthorization() {
        return clear();
    }

    private Task<Void> clear() {
        mAccount.edit().clear().apply();
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
