/*
 * Stand-in for the HMS Core HUAWEI ID sign-in screen that the account service's sign-in intent opens.
 * It asks the user with a consent intent for result (ACTION_CONSENT, which the host answers as the
 * user would). RESULT_OK with a "unionId" (and "displayName", "avatarUri", "email") signs that
 * account in: it gets a new value for each token the params asked for, is stored as the app's
 * signed-in account and comes back as the screen's RESULT_OK result. Any other answer is the user
 * cancelling (RESULT_CANCELED, nothing stored).
 */
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.UUID;

public class AccountSignInActivity extends Activity {

    public static final String ACTION_CONSENT = "com.huawei.hms.support.account.standin.SIGN_IN_CONSENT";
    public static final String EXTRA_TOKENS = "tokens";
    private static final String[] PROFILE_KEYS = {"unionId", "displayName", "avatarUri", "email"};
    private static final String[] ACCOUNT_KEYS = {"unionId", "displayName", "avatarUri", "email", "idToken", "accessToken"};

    /** The app's signed-in HUAWEI ID account. */
    public static SharedPreferences account(Context context) {
        return context.getSharedPreferences("standin_hms_account", Context.MODE_PRIVATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(new Intent(ACTION_CONSENT), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent answer) {
        if (resultCode != RESULT_OK || answer == null || TextUtils.isEmpty(answer.getStringExtra("unionId"))) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            for (String key : PROFILE_KEYS) {
                result.putExtra(key, answer.getStringExtra(key));
            }
            for (String token : getIntent().getStringArrayListExtra(EXTRA_TOKENS)) {
                result.putExtra(token, UUID.randomUUID().toString());
            }
            SharedPreferences.Editor account = account(this).edit().clear();
            for (String key : ACCOUNT_KEYS) {
                account.putString(key, result.getStringExtra(key));
            }
            account.apply();
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
