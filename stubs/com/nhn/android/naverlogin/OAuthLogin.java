// Stand-in for the Naver login SDK's OAuthLogin (the SDK is not served here). Sign-in runs through
// the stand-in screen OAuthLoginActivity: a page answer of RESULT_OK with an "id" (and "name",
// "email") signs that account in, any other result code is the user cancelling. The access token
// is kept in the app's preferences; the accounts behind issued tokens stand for Naver's server, in
// memory, and a token lives one hour. requestApi answers the profile API (/v1/nid/me) from them.
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import com.nhn.android.naverlogin.data.OAuthErrorCode;
import com.nhn.android.naverlogin.data.OAuthLoginState;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OAuthLogin {

    private static final long TOKEN_LIFETIME_MS = 3600_000L;
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final OAuthLogin instance = new OAuthLogin();

    /** Naver's side: the account behind each issued access token. */
    private static final Map<String, Account> accounts = new ConcurrentHashMap<>();

    private static final class Account {
        final String id;
        final String name;
        final String email;
        final long expiresAt;

        Account(String id, String name, String email, long expiresAt) {
            this.id = id;
            this.name = name;
            this.email = email;
            this.expiresAt = expiresAt;
        }
    }

    private String clientId;
    private OAuthLoginHandler pendingHandler;
    private OAuthErrorCode lastErrorCode;
    private String lastErrorDesc;

    public static OAuthLogin getInstance() {
        return instance;
    }

    public void init(Context context, String clientId, String clientSecret, String clientName) {
        this.clientId = clientId;
    }

    public void startOauthLoginActivity(Activity activity, OAuthLoginHandler handler) {
        pendingHandler = handler;
        activity.startActivity(new Intent(activity, OAuthLoginActivity.class).putExtra(OAuthLoginActivity.EXTRA_CLIENT_ID, clientId));
    }

    /** The sign-in page's answer, from OAuthLoginActivity. */
    void onLoginResult(Context context, int resultCode, Intent answer) {
        String id = answer == null ? null : answer.getStringExtra("id");
        boolean success = resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(id);
        if (success) {
            String token = UUID.randomUUID().toString();
            accounts.put(token, new Account(id, answer.getStringExtra("name"), answer.getStringExtra("email"),
                    SystemClock.elapsedRealtime() + TOKEN_LIFETIME_MS));
            prefs(context).edit().putString(KEY_ACCESS_TOKEN, token).apply();
        } else if (resultCode == Activity.RESULT_OK) {
            lastErrorCode = OAuthErrorCode.LOGIN_FAILED;
            lastErrorDesc = "the sign-in page answered no account";
        } else {
            lastErrorCode = OAuthErrorCode.CLIENT_USER_CANCEL;
            lastErrorDesc = "user cancelled";
        }
        OAuthLoginHandler handler = pendingHandler;
        pendingHandler = null;
        if (handler != null) {
            handler.run(success);
        }
    }

    public OAuthErrorCode getLastErrorCode(Context context) {
        return lastErrorCode;
    }

    public String getLastErrorDesc(Context context) {
        return lastErrorDesc;
    }

    public String getAccessToken(Context context) {
        return prefs(context).getString(KEY_ACCESS_TOKEN, null);
    }

    public OAuthLoginState getState(Context context) {
        return getAccessToken(context) == null ? OAuthLoginState.NEED_LOGIN : OAuthLoginState.OK;
    }

    public void logout(Context context) {
        prefs(context).edit().remove(KEY_ACCESS_TOKEN).apply();
    }

    /** Answers the profile API (/v1/nid/me, the only one called) for the token's account. */
    public String requestApi(Context context, String accessToken, String url) {
        Account account = accessToken == null ? null : accounts.get(accessToken);
        try {
            if (account == null || SystemClock.elapsedRealtime() >= account.expiresAt) {
                return new JSONObject().put("resultcode", "024").put("message", "Authentication failed").toString();
            }
            JSONObject response = new JSONObject().put("id", account.id).put("name", account.name).put("email", account.email);
            return new JSONObject().put("resultcode", "00").put("message", "success").put("response", response).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("standin_naverlogin", Context.MODE_PRIVATE);
    }
}
