// Stand-in for the LINE SDK's LineLoginApi (the SDK is not served here): the login intent opens the
// stand-in sign-in screen; its result intent is read back into a LineLoginResult (no intent, or one
// without a response code, is the user cancelling).
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

public class LineLoginApi {

    public static Intent getLoginIntent(Context context, String channelId) {
        return new Intent(context, LineAuthenticationActivity.class).putExtra(LineAuthenticationActivity.EXTRA_CHANNEL_ID, channelId);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        String code = data == null ? null : data.getStringExtra(LineAuthenticationActivity.EXTRA_RESPONSE_CODE);
        if (code == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null, null);
        }
        LineApiResponseCode responseCode = LineApiResponseCode.valueOf(code);
        if (responseCode != LineApiResponseCode.SUCCESS) {
            return new LineLoginResult(responseCode, null, null, new LineApiError(data.getStringExtra("error")));
        }
        return new LineLoginResult(responseCode, new LineCredential(new LineAccessToken(data.getStringExtra("access_token"))),
                new LineProfile(data.getStringExtra("user_id"), data.getStringExtra("display_name"),
                        data.getStringExtra("picture_url"), data.getStringExtra("status_message")), null);
    }
}
