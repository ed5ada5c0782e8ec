/*
 * Adapts the Naver login SDK to the channel interface. doInit configures one shared static
 * OAuthLogin from the client id and secret string resources. Every later call checks that shared
 * instance first and returns without acting (or returns false) while it is null. doLogin opens the
 * SDK's login screen and maps its callback to success, cancel or a 2003 failure. doLocalUser then
 * fetches the user's profile on a background task and, on a success result, records the social
 * provider and id on LorreRel before passing a LorreRelUserInfo to the listener.
 */
package io.lorrerel.channel.naver;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;
import com.nhn.android.naverlogin.data.OAuthErrorCode;
import com.nhn.android.naverlogin.data.OAuthLoginState;

import io.lorrerel.channel.LorreRelChannelInterface;
import io.lorrerel.channel.LorreRelChannelListener;
import io.lorrerel.channel.LorreRelChannelType;
import io.lorrerel.channel.LorreRelUserInfo;
import io.lorrerel.common.LorreRel;
import io.lorrerel.common.LorreRelError;
import io.lorrerel.common.LorreRelListener;
import io.lorrerel.common.LorreRelLog;

import java.util.Locale;

import org.json.JSONObject;

public class LorreRelNaver implements LorreRelChannelInterface {
    /**
     * Static, so it is shared by every instance and the inner task; it stays null until doInit
     * succeeds, which is what the other methods' null checks test.
     */
    private static OAuthLogin mOAuthLoginInstance;

    public LorreRelNaver() {
        // Without an application context the constructor only logs and returns.
        if(LorreRel.getInstance().getApplicationContext() == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            return;
        }
        String lorrerel_version                  =LorreRel.getInstance().getApplicationContext().getResources().getString(R.string.lorrerel_channelnaver_version);
        Log.i("version","LorreRelNaver : " + lorrerel_version);
    }

    @Override
    public void doInit(Activity activity) {
        LorreRelLog.d("doInit");
        if(LorreRel.getInstance().getApplicationContext() == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            return;
        }

        String clientId         = LorreRel.getInstance().getApplicationContext().getResources().getString(R.string.lorrerel_naver_clientid);
        String secretId         = LorreRel.getInstance().getApplicationContext().getResources().getString(R.string.lorrerel_naver_secretid);
        String title            = LorreRel.getInstance().getApplicationContext().getResources().getString(io.lorrerel.common.R.string.lorrerel_app_title);

        // When either id is empty the shared instance is left as it was (null on first use), so
        // later calls are logged and ignored.
        if(TextUtils.isEmpty(clientId) || TextUtils.isEmpty(secretId)) {
            LorreRelLog.e("If use NaverLogin that you must set 'lorrerel_naver_clientid' and 'lorrerel_naver_secretid' in build.gradle!");
            return;
        }

        mOAuthLoginInstance = OAuthLogin.getInstance();
        mOAuthLoginInstance.init(activity, clientId, secretId, title);
    }

    @Override
    public void doLogin(final Activity activity, int loginType, final LorreRelChannelListener listener) {
        LorreRelLog.d("doLogin - " + loginType);
        if(mOAuthLoginInstance == null) {
            LorreRelLog.e("not initialize yet. ignored");
            return;
        }

        mOAuthLoginInstance.startOauthLoginActivity(activity, new OAuthLoginHandler() {
            @Override
            public void run(boolean success) {
                // Success reports only an empty string; the user's details come later through
                // doLocalUser.
                if (success) {
                    if(listener != null) listener.onSuccess("");
                } else {
                    OAuthErrorCode errorCode = mOAuthLoginInstance.getLastErrorCode(activity);
                    String errorDesc = mOAuthLoginInstance.getLastErrorDesc(activity);
                    if(listener != null) {
                        // A user cancel becomes onCancel; any other error becomes a 2003 failure
                        // carrying the SDK's error code and description.
                        if (errorCode == OAuthErrorCode.CLIENT_USER_CANCEL) {
                            listener.onCancel();
                        } else {
                            listener.onFailure(new LorreRelError(2003, "errorCode : " + errorCode.getCode() + ", errorDesc : " + errorDesc));
                        }
                    }
                }
            }
        });

    }

    @Override
    public void doLocalUser(Activity activity, LorreRelListener listener) {
        LorreRelLog.d("doLocalUser");
        if(activity == null || listener == null) {
            LorreRelLog.w("required activity and listener");
            return;
        }
        if(mOAuthLoginInstance == null) {
            LorreRelLog.e("not initialize yet. ignored");
            return;
        }
        // The listener is non-null here because of the check above, and onPostExecute relies on
        // that.
        new RequestApiTask(activity, listener).execute();
    }

    @Override
    public void doLogout(Activity activity, LorreRelListener listener) {
        LorreRelLog.d("doLogout");
        if(mOAuthLoginInstance == null) {
            LorreRelLog.e("not initialize yet. ignored");
            return;
        }

        // Logout is local to the SDK, and success is reported at once without any server reply.
        mOAuthLoginInstance.logout(activity);
        if(listener != null) {
            listener.onSuccess("");
        }
    }

    @Override
    public void doUnregister(Activity activity, LorreRelListener listener) {
        LorreRelLog.d("doUnregister");
        // Unregister has no Naver-specific step: it is the same local logout.
        doLogout(activity, listener);
    }

    @Override
    public boolean doValidLogin(Activity activity) {
        LorreRelLog.d("doValidLogin");
        if(mOAuthLoginInstance == null) {
            LorreRelLog.e("not initialize yet. ignored");
            return false;
        }

        return mOAuthLoginInstance.getState(activity) == OAuthLoginState.OK;
    }

    @Override
    public boolean doActivityResult(Activity activity, int requestCode, int resultCode, Intent return_result) {
        // Returns false, so this channel never claims an activity result.
        return false;
    }

    /**
     * doInBackground does the blocking token read and API request on a worker thread;
     * onPostExecute runs on the main thread, so the listener is called there.
     */
    private class RequestApiTask extends AsyncTask<Void, Void, String> {
        private Activity activity = null;
        private LorreRelListener listener = null;

        public RequestApiTask(Activity activity, LorreRelListener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        @Override
        protected String doInBackground(Void... voids) {
            String url                  = "https://openapi.naver.com/v1/nid/me";
            String accessToken          = mOAuthLoginInstance.getAccessToken(activity);
            return                             mOAuthLoginInstance.requestApi(activity, accessToken, url);
        }

        @Override
        protected void onPostExecute(String content) {
            try {
                JSONObject json = new JSONObject(content);
                // Success needs resultcode exactly "00" and message exactly "success"; e.g. "00"
                // with message "ok" takes the failure branch.
                if(json.optString("resultcode").equals("00") && json.optString("message").equals("success") ) {
                    // The nested response is read back as a string and re-parsed; if it is
                    // missing, the empty string fails to parse and ends in the catch below.
                    JSONObject response = new JSONObject(json.optString("response"));
                    // Lower-casing uses a fixed English locale, so the provider string does not
                    // depend on the device locale.
                    LorreRel.getInstance().setSocialProvider(LorreRelChannelType.NAVER.name().toLowerCase(Locale.ENGLISH));
                    LorreRel.getInstance().setSocialId(response.optString("id"));
                    listener.onSuccess(new LorreRelUserInfo(response.optString("id"), response.optString("name"), "", response.optString("email"),""));
                } else {
                    // result codes '024' and '028' also clear the local Naver login
                    if( (json.optString("resultcode").equals("024") || json.optString("resultcode").equals("028")) && mOAuthLoginInstance != null) {
                        mOAuthLoginInstance.logout(activity);
                    }
                    listener.onFailure(new LorreRelError(2003, json.optString("resultcode") + ", " + json.optString("message")));
                }

            } catch (Exception e) {
                // An unparsable body or response object ends here as a generic 2003 failure.
                LorreRelLog.e("RequestApiTask - onPostExecute", e);
                listener.onFailure(new LorreRelError(2003, "RequestApiTask exception occurs. Check the log."));
            }
        }
    }

}
