// Stand-in for the LINE SDK's LineApiClient (the SDK is not served here): answers token and profile
// from the account that the stand-in sign-in screen stored for the channel; logout clears it, and
// fails when no access token is stored to revoke.
package com.linecorp.linesdk.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.auth.LineAuthenticationActivity;

public class LineApiClient {

    private final SharedPreferences account;

    LineApiClient(Context context, String channelId) {
        account = LineAuthenticationActivity.account(context, channelId);
    }

    public LineApiResponse<LineAccessToken> getCurrentAccessToken() {
        String token = account.getString("access_token", null);
        return new LineApiResponse<>(token == null ? null : new LineAccessToken(token));
    }

    public LineApiResponse<LineProfile> getProfile() {
        String userId = account.getString("user_id", null);
        return new LineApiResponse<>(userId == null ? null : new LineProfile(userId, account.getString("display_name", null),
                account.getString("picture_url", null), account.getString("status_message", null)));
    }

    public LineApiResponse<Boolean> logout() {
        if (!getCurrentAccessToken().isSuccess()) {
            return new LineApiResponse<>(null);
        }
        account.edit().clear().apply();
        return new LineApiResponse<>(Boolean.TRUE);
    }
}
