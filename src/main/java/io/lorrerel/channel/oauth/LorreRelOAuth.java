/*
 * Runs a browser-based OAuth login against the domain stored in shared preferences and keeps the
 * resulting user record encrypted on the device. doLogin opens a Custom Tab on the authorize URL
 * with a random state. It parks the listener, token manager, origin activity and state in static
 * fields, because the result arrives later through the static onDeepLinkReceived. That handler
 * checks the outcome and state, stores the user JSON, calls the listener, returns to the origin
 * screen and clears the statics through resetAuth. Returning to the origin screen with no deep
 * link counts as a cancel. doLocalUser later revalidates the stored tokens with the server.
 */
package io.lorrerel.channel.oauth;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ProgressBar;

import androidx.browser.customtabs.CustomTabsIntent;

import io.lorrerel.channel.LorreRelChannelInterface;
import io.lorrerel.channel.LorreRelChannelListener;
import io.lorrerel.channel.LorreRelUserInfo;
import io.lorrerel.common.LorreRel;
import io.lorrerel.common.LorreRelError;
import io.lorrerel.common.LorreRelListener;
import io.lorrerel.common.LorreRelLog;
import io.lorrerel.common.LorreRelPlugInRestfulRequest;
import io.lorrerel.common.LorreRelSharedPref;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class LorreRelOAuth implements LorreRelChannelInterface {

    /**
     * Set by doInit; every token read, save and clear goes through it, so doInit must run first.
     */
    private TokenManager tokenManager;
    /**
     * Copy of the instance's token manager for the static deep-link handler; resetAuth clears it.
     */
    private static TokenManager staticTokenManager;
    private Dialog dialog;
    private ProgressBar progressBar;
    private LorreRelChannelListener mLoginListener;
    /**
     * Key under which the user JSON is also kept in the common preferences file; logout and
     * unregister remove it.
     */
    public static final String KEY_USERINFO = "key_oauth_userinfo";
    private static LorreRelChannelListener currentListener;
    /**
     * True from doLogin until a deep link arrives or the flow is reset; the lifecycle callback
     * reads it to tell a cancel from a finished login.
     */
    private static boolean isAuthenticating = false;
    /**
     * Weak, so holding the origin screen across the browser round trip does not keep it alive;
     * bringOriginToFront does nothing once it is cleared.
     */
    private static WeakReference<Activity> returnActivityRef;
    /**
     * State sent in the authorize URL; a deep link counts as a success only if its state parameter
     * equals this value.
     */
    private static String expectedState;

    public LorreRelOAuth() {
        String lorrerel_version = "";
        Log.i("version","LorreRelOAuth : " + lorrerel_version);
    }

    @Override
    public void doInit(Activity activity) {
        LorreRelLog.d("doInit");
        // Each doInit makes a new TokenManager over the same preferences file.
        tokenManager = new TokenManager(activity);
    }
    /**
     * 16 random bytes in URL-safe Base64 without padding give 22 characters (128 bits / 6 bits per
     * character, rounded up), which fit directly in a query string.
     */
    public static String generateState() {
        SecureRandom secureRandom = new SecureRandom();
        byte[] randomBytes = new byte[16];
        secureRandom.nextBytes(randomBytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(randomBytes);
    }

    // PKCE code challenge 생성
    public static String generateCodeChallenge(String codeVerifier) throws NoSuchAlgorithmException {

        // SHA-256 해시 생성
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        // getBytes uses the platform default charset; SHA-256 yields 32 bytes, which encode to 43
        // unpadded URL-safe characters.
        byte[] hash = digest.digest(codeVerifier.getBytes());

        // Base64 URL-safe 인코딩
        return Base64.getUrlEncoder().withoutPadding().encodeToString(hash);
    }

    @Override
    public void doLogin(Activity activity, int loginType, LorreRelChannelListener listener) {
        // SDK 초기화 확인
        if (LorreRel.getInstance().getApplicationContext() == null) {
            // This check fails before any static state is set, so nothing needs resetting.
            LorreRelLog.e("LorreRel SDK not initialized");
            listener.onFailure(new LorreRelError(1, "LorreRel SDK not initialized"));
            return;
        }

        // 리스너/Activity 참조 저장
        LorreRelOAuth.currentListener = listener;                 // 취소 처리에 사용
        LorreRelOAuth.staticTokenManager = tokenManager;
        // Set before the browser opens so the lifecycle callback below knows a login is in flight
        // when the user comes back.
        LorreRelOAuth.isAuthenticating = true;
        LorreRelOAuth.returnActivityRef = new WeakReference<>(activity); // ✅ 로그인 시작 화면 보관
        // A fresh state for every attempt, so a deep link carrying an older state fails the
        // success check.
        LorreRelOAuth.expectedState = generateState();

        // Base URL
        String domain = LorreRelSharedPref.get(
                LorreRel.getInstance().getApplicationContext(),
                "name_gamepotdevice",
                "key_domain",
                ""
        );
        // With no stored domain there is no URL to open, so the statics set just above are cleared
        // before failing with 5100.
        if (TextUtils.isEmpty(domain)) {
            resetAuth();
            listener.onFailure(new LorreRelError(5100, "Base URL is empty"));
            return;
        }

        // The callback scheme comes from the package name, e.g. package com.example.game gives
        // sdk-auth-com.example.game.
        String scheme = "sdk-auth-" + activity.getPackageName();

        // 최종 로그인 URL
        String url = domain +
                "/v1/auth/oauth/authorize" +
                "?projectId=" + LorreRel.getInstance().getProjectId() +
                "&scheme=" + scheme +
                "&state=" + expectedState;

        LorreRelLog.d("url - " + url);

        // Chrome Custom Tab 실행
        CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
        intentBuilder.setShowTitle(false);
        CustomTabsIntent customTabsIntent = intentBuilder.build();
        // NO_HISTORY keeps the browser tab out of the back stack once the user leaves it.
        customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        customTabsIntent.launchUrl(activity, Uri.parse(url));
        // Registered on the application, so it sees every activity; each doLogin call adds another
        // such callback.
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Resuming the origin while isAuthenticating is still true means no deep link came
            // back, e.g. the user closed the tab, so the parked listener gets onCancel. After a
            // deep link, onDeepLinkReceived has already cleared the flag, so the resume caused by
            // bringOriginToFront only unregisters.
            @Override public void onActivityResumed(Activity a) {
                // 같은 Activity로 다시 돌아왔을 때만 처리
                if (a == activity) {
                    // 로그인 플로우 도중이었다면 cancel 처리
                    if (isAuthenticating) {
                        isAuthenticating = false;
                        if (currentListener != null) {
                            currentListener.onCancel();
                            currentListener = null;
                        }
                        // 해제는 한 번만
                        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                    } else {
                        // 이미 성공/실패 처리 끝났다면 콜백 해제만
                        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                    }
                }
            }
            // Any destroyed activity, not only the origin, removes the callback.
            @Override public void onActivityDestroyed(Activity a) {
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
            @Override public void onActivityCreated(Activity a, Bundle b) {}
            @Override public void onActivityStarted(Activity a) {}
            @Override public void onActivityPaused(Activity a) {}
            @Override public void onActivityStopped(Activity a) {}
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
        });
    }

    @Override
    public void doLocalUser(Activity activity, LorreRelListener listener) {
        LorreRelLog.d("doLocalUser");

        try {
            // A missing or unparsable stored record gives null and becomes a 2000 failure, as does
            // any exception.
            JSONObject userinfo = getUserInfo();
            if(userinfo != null) {
                LorreRelLog.i("userinfo - id : " + userinfo.optString("id"));
                onOAuthTokenValidate(userinfo, listener);
            } else {
                listener.onFailure(new LorreRelError(2000, "not logined. Did you call login api?"));
            }
        } catch (Exception e) {
            LorreRelLog.e("doLocalUser exception.", e);
            listener.onFailure(new LorreRelError(2000, "not logined. Did you call login api?"));
        }
    }

    /**
     * Sends the stored access and refresh tokens to the server for validation and, if valid, saves
     * any new tokens it returns before reporting the user. With no access token in the record it
     * only logs and returns.
     */
    protected void onOAuthTokenValidate(JSONObject userinfo, LorreRelListener listener) {
        if (TextUtils.isEmpty(userinfo.optString("access_token"))) {
            LorreRelLog.e("Access Token is not found");
            return;
        }

        if (LorreRel.getInstance().getApplicationContext() == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            listener.onFailure(new LorreRelError(1, "LorreRel SDK not initialized"));

            return;
        }

        //설정된 endpoint가 없는 경우 처리.
        String baseUrl = LorreRelSharedPref.get(
                LorreRel.getInstance().getApplicationContext(),
                "name_gamepotdevice",
                "key_domain",
                ""
        );

        if(TextUtils.isEmpty(baseUrl)) {
            LorreRelLog.e("Base URL is empty");
            if(listener != null)
                listener.onFailure(new LorreRelError(5100, "Base URL is empty"));
            return;
        }

        LorreRelPlugInRestfulRequest request = new LorreRelPlugInRestfulRequest(baseUrl, LorreRel.getInstance().getProjectId(), false);
        request.get("/v1/auth/oauth/token" +
                        "?projectId=" + LorreRel.getInstance().getProjectId() +
                        "&token=" + userinfo.optString("access_token") +
                        "&refresh_token=" + userinfo.optString("refresh_token")
                , null, new LorreRelListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LorreRelLog.d("Request success");
                        try {
                            // JSON 파싱
                            JSONObject jsonResponse = new JSONObject(result);
                            // Only the boolean status decides validity; a missing status reads as
                            // false and clears the stored record.
                            boolean isValid = jsonResponse.optBoolean("status");
                            if (isValid) {

                                // Each non-empty new token replaces the one in userinfo and the
                                // whole record is saved again, so when both come back it is saved
                                // twice and the second save holds both.
                                if (jsonResponse.optJSONObject("data") != null) {
                                    JSONObject dataObject = jsonResponse.optJSONObject("data");
                                    if (dataObject.has("access_token") && !dataObject.getString("access_token").isEmpty()) {
                                        userinfo.put("access_token", dataObject.getString("access_token"));
                                        tokenManager.saveAccessToken(userinfo.toString());
                                    }
                                    if (dataObject.has("refresh_token") && !dataObject.getString("refresh_token").isEmpty()) {
                                        userinfo.put("refresh_token", dataObject.getString("refresh_token"));
                                        tokenManager.saveAccessToken(userinfo.toString());
                                    }
                                }
                                if (listener != null) {
                                    // Built from the possibly refreshed record: id, username,
                                    // email and the current access token.
                                    LorreRelUserInfo user = new LorreRelUserInfo(userinfo.optString("id"), userinfo.optString("username"), "", userinfo.optString("email"), userinfo.optString("access_token"));
                                    listener.onSuccess(user);
                                }

                            } else {
                                LorreRelLog.e("Token verification failed");
                                // After clearing, doValidLogin returns false until the next login.
                                tokenManager.clearAccessToken();
                                if (listener != null) {
                                    listener.onFailure(new LorreRelError(5300, "Token verification failed"));
                                }
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON is handled like a rejection: the
                            // record is cleared and 4003 is reported.
                            LorreRelLog.e("JSON Parsing Error: " + e.getMessage());
                            tokenManager.clearAccessToken();
                            if (listener != null) {
                                listener.onFailure(new LorreRelError(4003, "Failed to parse server response"));
                            }
                        }
                    }

                    @Override
                    public void onFailure(LorreRelError error) {
                        //로그인 커넥션 실패 처리
                        LorreRelLog.e("Request failed with error: " + error.getMessage());
                        if (listener != null) {
                            listener.onFailure(new LorreRelError(2003, "ErrorCode: " + error.getCode() + ", ErrorDesc: " + error.getMessage()));
                        }
                    }
                });
    }

    @Override
    public void doLogout(Activity activity, LorreRelListener listener) {
        LorreRelLog.d("doLogout");
        if (LorreRel.getInstance().getApplicationContext() == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            listener.onFailure(new LorreRelError(1, "LorreRel SDK not initialized"));
            return;
        }
        // Both copies of the user record are removed: the encrypted one in TokenManager and the
        // one under KEY_USERINFO.
        tokenManager.clearAccessToken();
        LorreRelSharedPref.remove(LorreRel.getInstance().getApplicationContext(), "name_gamepotcommon", KEY_USERINFO);
        if (listener != null) {
            listener.onSuccess("");
        }
    }

    @Override
    public void doUnregister(Activity activity, LorreRelListener listener) {
        LorreRelLog.d("doUnregister");
        if (LorreRel.getInstance().getApplicationContext() == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            listener.onFailure(new LorreRelError(1, "LorreRel SDK not initialized"));
            return;
        }

        // Same local clearing as doLogout, with no server call; an exception here becomes a 2003
        // failure.
        try {
            tokenManager.clearAccessToken();
            LorreRelSharedPref.remove(LorreRel.getInstance().getApplicationContext(), "name_gamepotcommon", KEY_USERINFO);
            listener.onSuccess("");
        } catch (Exception e) {
            LorreRelLog.e("Error during unregister: " + e.getMessage());
            listener.onFailure(new LorreRelError(2003, "Error during unregister: " + e.getMessage()));
        }
    }

    @Override
    public boolean doValidLogin(Activity activity) {
        LorreRelLog.d("doValidLogin");
        try {
            // 저장된 토큰이 있으면 true
            String token = tokenManager.getAccessToken();
            if (token != null && !token.isEmpty()) {
                return true;
            }
        } catch (Exception e) {
            LorreRelLog.e("Error during login validation: " + e.getMessage());
        }
        return false;
    }

    @Override
    public boolean doActivityResult(Activity activity, int requestCode, int resultCode, Intent return_result) {
        // Returns false: this channel's result arrives through onDeepLinkReceived, not
        // onActivityResult.
        return false;
    }

    /**
     * The string read through getAccessToken is the full user JSON written by onDeepLinkReceived
     * or onOAuthTokenValidate; a parse error is logged and gives null.
     */
    private JSONObject getUserInfo() {
        // 저장된 사용자 정보를 JSON으로 반환
        String userinfo = tokenManager.getAccessToken();
        JSONObject userInfoObject = null;
        try {
            if (!TextUtils.isEmpty(userinfo)) {
                userInfoObject = new JSONObject(userinfo);
            }
        } catch (JSONException e) {
            LorreRelLog.e("getUserInfo", e);
        }
        return userInfoObject;
    }
    /**
     * Must follow doLogin in the same process, since it needs the listener, token manager and
     * state that doLogin parked in static fields.
     */
    public static void onDeepLinkReceived(Uri data) {
        // 이 메서드는 “정상 플로우” 진입 시점이므로 cancel 플래그는 즉시 해제
        isAuthenticating = false;

        // With no parked listener (no login in progress, or already reset) the URI is ignored.
        if (currentListener == null) {
            LorreRelLog.e("onDeepLinkReceived currentListener is null");
            return;
        }

        try {
            // Success needs a success parameter with any value, or status exactly "1", plus a
            // state equal to expectedState; e.g. status=1 with a stale state, or status=0 with the
            // right state, both take the failure branch.
            String statusStr = data.getQueryParameter("status");

            // '성공 판정' 규칙
            if ((data.getQueryParameter("success") != null ||
                    (!TextUtils.isEmpty(statusStr) && "1".equals(statusStr)))
                    && TextUtils.equals(expectedState, data.getQueryParameter("state"))) {

                // safeParam maps a missing value or the text "null" to an empty string, so either
                // counts as a missing access token.
                String access_token  = safeParam(data.getQueryParameter("access_token"));
                if (TextUtils.isEmpty(access_token)) {
                    currentListener.onFailure(new LorreRelError(2, "access_token is missing"));
                    bringOriginToFront(); // ✅ 복귀
                    resetAuth();
                    return;
                }

                String refresh_token = safeParam(data.getQueryParameter("refresh_token"));
                String id            = safeParam(data.getQueryParameter("id"));
                String publisher_id  = safeParam(data.getQueryParameter("publisher_id"));
                String username      = safeParam(data.getQueryParameter("username"));
                String email         = safeParam(data.getQueryParameter("email"));

                // A put failure is only logged, and whatever was built is still saved.
                JSONObject userInfo = new JSONObject();
                try {
                    userInfo.put("access_token", access_token);
                    userInfo.put("refresh_token", refresh_token);
                    userInfo.put("id",           id);
                    userInfo.put("publisher_id", publisher_id);
                    userInfo.put("username",     username);
                    userInfo.put("email",        email);
                    userInfo.put("logined_at",   System.currentTimeMillis());
                    userInfo.put("refresh_at",   System.currentTimeMillis());
                } catch (Exception e) {
                    LorreRelLog.e("userinfo parse error.", e);
                }

                // Stored twice: encrypted through the parked TokenManager (skipped if it is null)
                // and under KEY_USERINFO in the common preferences.
                if (staticTokenManager != null) {
                    staticTokenManager.saveAccessToken(userInfo.toString());
                }
                LorreRelSharedPref.set(
                        LorreRel.getInstance().getApplicationContext(),
                        "name_gamepotcommon",
                        KEY_USERINFO,
                        userInfo.toString()
                );

                // The listener gets an empty string; callers read the user later through
                // doLocalUser.
                currentListener.onSuccess("");

                // ✅ 기존 화면(출발지)로 복귀
                bringOriginToFront();

            } else {
                // 실패
                String message = data.getQueryParameter("message");
                // The server's message is passed through, or "Login failed." when it is absent.
                currentListener.onFailure(new LorreRelError(
                        2,
                        TextUtils.isEmpty(message) ? "Login failed." : message));
                // ✅ 복귀
                bringOriginToFront();
            }

        } catch (Exception e) {
            // Any exception in the handling above ends as a 4003 failure.
            LorreRelLog.e("onDeepLinkReceived error", e);
            currentListener.onFailure(new LorreRelError(4003, "Parsing error"));
            // ✅ 예외든 실패든 UI 복귀 보장
            bringOriginToFront();
        }

        // 상태 정리
        resetAuth();
    }

    /**
     * Clears all parked static state, so a later deep link is ignored and the lifecycle callback
     * sees no login in flight; it does not unregister that callback.
     */
    private static void resetAuth() {
        isAuthenticating = false;
        currentListener = null;
        staticTokenManager = null;
        returnActivityRef = null;
        expectedState = null;
    }

    /**
     * Starts an intent for the origin activity's own class from that activity; does nothing once
     * the weak reference is cleared or collected, and a start failure is only logged.
     */
    private static void bringOriginToFront() {
        Activity origin = (returnActivityRef != null) ? returnActivityRef.get() : null;
        if (origin == null) return;
        try {
            Intent i = new Intent(origin, origin.getClass());
            // 기존 화면을 최상단으로, 중복 생성 방지
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            origin.startActivity(i);
        } catch (Exception e) {
            LorreRelLog.e("bringOriginToFront error", e);
        }
    }
    /**
     * null and "null" in any case, e.g. "NULL", become ""; any other value is returned unchanged.
     */
    private static String safeParam(String value) {
        if (value == null) return "";
        if ("null".equalsIgnoreCase(value)) return "";
        return value;
    }
}
