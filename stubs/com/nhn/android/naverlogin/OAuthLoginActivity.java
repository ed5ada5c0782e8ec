// Stand-in for the Naver login SDK's sign-in screen (the SDK is not served here): opens Naver's
// sign-in page for a result, which the host (a browser, or the test as the user) answers, hands
// the answer to OAuthLogin and closes.
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class OAuthLoginActivity extends Activity {

    static final String EXTRA_CLIENT_ID = "client_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri page = Uri.parse("https://nid.naver.com/oauth2.0/authorize?response_type=code").buildUpon()
                .appendQueryParameter("client_id", getIntent().getStringExtra(EXTRA_CLIENT_ID)).build();
        startActivityForResult(new Intent(Intent.ACTION_VIEW, page), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent answer) {
        OAuthLogin.getInstance().onLoginResult(this, resultCode, answer);
        finish();
    }
}
