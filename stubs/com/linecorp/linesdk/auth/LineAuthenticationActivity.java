// Stand-in for the LINE SDK's sign-in screen (the SDK is not served here): opens LINE's sign-in
// page for a result, which the host (a browser, or the test as the user) answers. RESULT_OK with a
// "user_id" (and "display_name", "picture_url", "status_message") signs that account in with a new
// access token, stored for the channel; RESULT_OK without one is a server error carrying the
// answer's "error" text; any other result code is the user cancelling.
package com.linecorp.linesdk.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.linecorp.linesdk.LineApiResponseCode;

import java.util.UUID;

public class LineAuthenticationActivity extends Activity {

    static final String EXTRA_CHANNEL_ID = "channel_id";
    static final String EXTRA_RESPONSE_CODE = "response_code";
    private static final String[] ACCOUNT_KEYS = {"user_id", "display_name", "picture_url", "status_message", "access_token"};

    /** The signed-in account of a channel. */
    public static SharedPreferences account(Context context, String channelId) {
        return context.getSharedPreferences("standin_linesdk_" + channelId, Context.MODE_PRIVATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri page = Uri.parse("https://access.line.me/oauth2/v2.1/authorize?response_type=code&scope=profile").buildUpon()
                .appendQueryParameter("client_id", getIntent().getStringExtra(EXTRA_CHANNEL_ID)).build();
        startActivityForResult(new Intent(Intent.ACTION_VIEW, page), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent answer) {
        Intent result = new Intent();
        if (resultCode != RESULT_OK) {
            result.putExtra(EXTRA_RESPONSE_CODE, LineApiResponseCode.CANCEL.name());
        } else if (answer == null || TextUtils.isEmpty(answer.getStringExtra("user_id"))) {
            String error = answer == null ? null : answer.getStringExtra("error");
            result.putExtra(EXTRA_RESPONSE_CODE, LineApiResponseCode.SERVER_ERROR.name())
                    .putExtra("error", error == null ? "the sign-in page answered no account" : error);
        } else {
            result.putExtras(answer).putExtra(EXTRA_RESPONSE_CODE, LineApiResponseCode.SUCCESS.name())
                    .putExtra("access_token", UUID.randomUUID().toString());
            SharedPreferences.Editor account = account(this, getIntent().getStringExtra(EXTRA_CHANNEL_ID)).edit().clear();
            for (String key : ACCOUNT_KEYS) {
                account.putString(key, result.getStringExtra(key));
            }
            account.apply();
        }
        setResult(resultCode, result);
        finish();
    }
}
