/*
 * Connects Google Play Games Services to the channel interface. doInit initializes the Play Games
 * SDK, creates the sign-in and players clients that login and user lookups rely on, and then
 * checks that the web client id and GPG id resources are non-empty. doLogin checks whether the
 * player is already authenticated and otherwise runs interactive sign-in. It then fetches the
 * current player, copies its fields into playerMap and requests a server-side auth code, which is
 * stored under "token"; the login listener succeeds only after all of that. playerMap is the
 * shared state: doLocalUser refreshes it and builds a user info from it, doValidLogin checks its
 * token entry and doLogout removes that entry, while the achievement and leaderboard methods call
 * Play Games clients directly once doInit has set playersClient.
 */
package io.lorrerel.channel.google.playgame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import io.lorrerel.channel.LorreRelChannelGPGInterface;
import io.lorrerel.channel.LorreRelChannelListener;
import io.lorrerel.channel.LorreRelChannelType;
import io.lorrerel.channel.LorreRelUserInfo;
import io.lorrerel.common.LorreRel;
import io.lorrerel.common.LorreRelError;
import io.lorrerel.common.LorreRelListener;
import io.lorrerel.common.LorreRelLog;

import java.util.HashMap;
import java.util.Map;

public class LorreRelGooglePlaygame implements LorreRelChannelGPGInterface {

    /**
     * Request code for launching the achievements and leaderboard screens; doActivityResult does
     * not match it, so results arriving with this code return false.
     */
    private static final int REQUEST_CODE_NOTUSE = 9917;
    /**
     * Request code passed to the Play Services error dialog; doActivityResult returns true when a
     * result arrives with it.
     */
    private static final int REQCODE_ERRDIALOG = 49760;

    /**
     * Replaced on every doLogin call and read by that call's asynchronous callbacks at the moment
     * they run, so callbacks still pending from an earlier login report to the newest listener.
     */
    private LorreRelChannelListener mLoginListener;

    private int mRequestCode;
    /**
     * Accumulates the fields of the last fetched player plus the "token" entry; doLocalUser later
     * casts "id", "displayName" and "token" back to String, so those entries must hold strings.
     */
    private Map<String, Object> playerMap = new HashMap<>();
    private GamesSignInClient gamesSignInClient;
    private PlayersClient playersClient;

    /**
     * If the SDK has no application context yet, only an error is logged and the version log is
     * skipped; the object is still constructed and usable.
     */
    public LorreRelGooglePlaygame() {
        if (LorreRel.getInstance().getApplicationContext() == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            return;
        }

        Log.i("version", "LorreRelGooglePlaygame : " +
                LorreRel.getInstance().getApplicationContext().getResources().getString(R.string.lorrerel_channelgoogleplaygame_version));

    }

    /*
    Initial setting for channel.
     */
    @Override
    public void doInit(final Activity activity) {
        LorreRelLog.d("doInit");

        // Default Setting of Google Playgame Service static initializing.
        PlayGamesSdk.initialize(activity);
        // Both clients are created before the resource checks below, so they exist even when a
        // check fails and doInit returns early.
        playersClient = PlayGames.getPlayersClient(activity);
        gamesSignInClient = PlayGames.getGamesSignInClient(activity);

        // Check google-services.json file is applied.
        if( TextUtils.isEmpty(activity.getResources().getString(R.string.default_web_client_id))) {
            // Returning here also skips the GPG id check; no exception is thrown, so the caller
            // learns of the failure only through the toast.
            LorreRel.getInstance().safetyToast("LorreRelGooglePlaygame initialization failed. Please apply the google-services.json file to your project.");
            return;
        }

        // Check google playgame id is valid
        if( TextUtils.isEmpty(activity.getResources().getString(R.string.lorrerel_gpg_id))) {
            // Only a warning is shown; initialization is otherwise complete.
            LorreRel.getInstance().safetyToast("LorreRelGooglePlaygame initialization failed. Please input the ID of GPG in build.gradle.");
        }
    }

    private GamesSignInClient getGamesSignInClient(final Activity activity) {
        if (gamesSignInClient == null) {
            gamesSignInClient = PlayGames.getGamesSignInClient(activity);
        }
        return gamesSignInClient;
    }

    private PlayersClient getPlayersClient(final Activity activity) {
        if (playersClient == null) {
            playersClient = PlayGames.getPlayersClient(activity);
        }
        return playersClient;
    }

    @Override
    public void doLogin(final Activity activity, int requestCode, LorreRelChannelListener listener) {
        LorreRelLog.d("doLogin - " + requestCode);

        mRequestCode = requestCode;
        mLoginListener = listener;

        try {
            // Uses the field set in doInit, so doInit must run before doLogin; the completion
            // listener fires whether or not the check itself succeeded.
            gamesSignInClient.isAuthenticated().addOnCompleteListener(task -> {
                // A failed check task is treated the same as "not authenticated", so it leads to
                // the interactive signIn below rather than to a failure report.
                boolean alreadyAuthenticated = task.isSuccessful() && task.getResult().isAuthenticated();
                if (alreadyAuthenticated) {
                    // 이미 로그인 상태
                    // 플레이어 정보 가져오기
                    getCurrentPlayer(activity);
                } else {
                    // 로그인 상태 아님
                    // 로그인 창으로 이동
                    gamesSignInClient.signIn().addOnCompleteListener(task1 -> {
                                if (task1.isSuccessful()) {
                                    // 로그인 창 데이터 처리
                                    getCurrentPlayer(activity);
                                } else {
                                    // A sign-in that did not succeed reports error code 0 with the
                                    // task's exception message.
                                    mLoginListener.onFailure(new LorreRelError(0, task1.getException().getMessage()));
                                }
                            }
                    );
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while starting the tasks reach this catch; failures inside
            // the callbacks are reported by the callbacks themselves.
            LorreRelLog.e("Google Playgame something wrong.", e);
            mLoginListener.onFailure(new LorreRelError(0, e.getMessage()));
        }
    }

    private void handleGooglePlayServicesError(Activity activity, GoogleApiAvailability apiAvailability, int error) {
        if (apiAvailability.isUserResolvableError(error)) {
            LorreRelLog.d("getErrorDialog");
            Dialog errorDialog = apiAvailability.getErrorDialog(activity, error, REQCODE_ERRDIALOG, dialogInterface -> {
                if(mLoginListener != null) {
                    mLoginListener.onCancel();
                }
            });
            errorDialog.show();
        } else {
            if(mLoginListener != null) {
                mLoginListener.onFailure(new LorreRelError(0, "This is a device that can not log in to Google. " + error));
            }
        }
    }

    /**
     * The login ends in success only after both the player lookup and the server-side access
     * request succeed; every other path calls onFailure with code 0.
     */
    private void getCurrentPlayer(final Activity activity) {
        playersClient.getCurrentPlayer().addOnSuccessListener(player -> {
            if (player != null) {
                // Player fields are written before the token is requested, so if the token request
                // fails, playerMap holds the new player's fields alongside whatever token was
                // stored before.
                getUserInfo(player);

                gamesSignInClient.requestServerSideAccess(activity.getString(R.string.default_web_client_id), true)
                        .addOnSuccessListener(token -> {
                            // The auth code is kept only in playerMap; the login listener receives
                            // an empty string, and callers obtain the code through doLocalUser.
                            playerMap.put("token", token);
                            mLoginListener.onSuccess("");
                        })
                        .addOnFailureListener(e -> {
                            LorreRelLog.e("Server side access failed: ", e);
                            mLoginListener.onFailure(new LorreRelError(0, e.getMessage()));
                        });
            } else {
                // A successful lookup that yields no player still counts as a login failure.
                mLoginListener.onFailure(new LorreRelError(0, "Player is null"));
            }
        })
                .addOnFailureListener(e -> {
                    LorreRelLog.e("getCurrentPlayer failed: ", e);
                    mLoginListener.onFailure(new LorreRelError(0, e.getMessage()));
                });
    }

    /**
     * Each call overwrites the same keys, so playerMap always reflects the most recently fetched
     * player.
     */
    private void getUserInfo(Player player) {
        playerMap.put("id", player.getPlayerId());
        playerMap.put("displayName", player.getDisplayName());

        Map<String, Object> levelInfo = new HashMap<>();
        // When the player has no level info, "levelInfo" is stored as an empty map rather than
        // being left out or set to null.
        if (player.getLevelInfo() != null) {
            levelInfo.put("nextLevel", player.getLevelInfo().getNextLevel());
            levelInfo.put("isMaxLevel", player.getLevelInfo().isMaxLevel());
            levelInfo.put("currentLevel", player.getLevelInfo().getCurrentLevel());
        }
        playerMap.put("levelInfo", levelInfo);
        // These entries hold the Play Games objects as returned, without conversion; only the icon
        // URI is turned into a string later, in doLocalUser.
        playerMap.put("relationshipInfo", player.getRelationshipInfo());
        playerMap.put("currentPlayerInfo", player.getCurrentPlayerInfo());
        playerMap.put("bannerImageLandscapeUri", player.getBannerImageLandscapeUri());
        playerMap.put("bannerImagePortraitUri", player.getBannerImagePortraitUri());
        playerMap.put("hiResImageUri", player.getHiResImageUri());
        playerMap.put("iconImageUri", player.getIconImageUri());
        playerMap.put("retrievedTimestamp", player.getRetrievedTimestamp());
        playerMap.put("title", player.getTitle());
    }

    @Override
    public void doLocalUser(Activity activity, LorreRelListener listener) {
        LorreRelLog.d("doLocalUser");
        // A null listener ends the call before any Play Games request is made.
        if (listener == null)
            return;

        if (playerMap != null) {
            // The player and token are fetched again on every call instead of being read from the
            // cached map, so each call replaces the stored fields and token.
            playersClient.getCurrentPlayer().addOnSuccessListener(player -> {
                if (player != null) {
                    getUserInfo(player);

                    gamesSignInClient.requestServerSideAccess(activity.getString(R.string.default_web_client_id), true)
                            .addOnSuccessListener(token -> {
                                playerMap.put("token", token);
                                // Arguments in order: player id, display name, icon URI as a
                                // string or "" when absent, an empty fourth value, and the auth
                                // code just stored.
                                listener.onSuccess(new LorreRelUserInfo(
                                        (String)playerMap.get("id"),
                                        (String)playerMap.get("displayName"),
                                        playerMap.get("iconImageUri") == null ? "" : playerMap.get("iconImageUri").toString(),
                                        "",
                                        (String) playerMap.get("token")));
                            })
                            .addOnFailureListener(e -> {
                                LorreRelLog.e("Server side access failed: ", e);
                                listener.onFailure(new LorreRelError(0, e.getMessage()));
                            });
                } else {
                    listener.onFailure(new LorreRelError(0, "Player is null"));
                }
            })
                    .addOnFailureListener(e -> {
                        LorreRelLog.e("getCurrentPlayer failed: ", e);
                        listener.onFailure(new LorreRelError(0, e.getMessage()));
                    });
        } else {
            listener.onFailure(new LorreRelError(2000, "not logined. Did you call login api?"));
        }
    }

    @Override
    public void doLogout(Activity activity, LorreRelListener listener) {
        // Player fields other than the token remain in playerMap after logout.
        LorreRelLog.d("doLogout");
        // No Play Games sign-out runs; only the token is dropped.
        playerMap.remove("token");

        if( listener != null ) {
            // Logout always reports success, because removing the entry cannot fail.
            listener.onSuccess("");
        }
    }

    @Override
    public void doUnregister(final Activity activity, LorreRelListener listener) {
        LorreRelLog.d("doUnregister");
        // Unregistering does exactly what logout does and passes the same listener through.
        doLogout(activity, listener);
    }

    @Override
    public boolean doValidLogin(Activity activity) {
        LorreRelLog.d("doValidLogin");
        // Only a successful requestServerSideAccess stores the token key, and doLogout removes it.
        return playerMap.get("token") != null;
    }

    @Override
    public boolean doActivityResult(final Activity activity, int requestCode, int resultCode, Intent intent) {
        // Only the request code is examined; resultCode and the intent are ignored.
        LorreRelLog.d("onActivityResult - requestCode : " + requestCode + ", resultCode : " + resultCode);

        if (requestCode == REQCODE_ERRDIALOG)
            return true;

        // This code is derived from the GOOGLEPLAY channel's ordinal plus 39720 and, like the
        // dialog code, is answered with true and no further action.
        if (requestCode == LorreRelChannelType.GOOGLEPLAY.ordinal() + 39720)
            return true;

        return false;
    }


    @Override
    public void doLoadAchievements(final Activity activity, final LorreRelChannelListener listener) {
        LorreRelLog.v("loadAchievements");

        try {
            // A null activity or a playersClient not yet created by doInit skips the request
            // entirely, and in that case the listener is never called.
            if (activity != null && playersClient != null) {
                PlayGames.getAchievementsClient(activity).load(false).addOnSuccessListener(new OnSuccessListener<AnnotatedData<AchievementBuffer>>() {
                    @Override
                    public void onSuccess(AnnotatedData<AchievementBuffer> achievementBufferAnnotatedData) {
                        AchievementBuffer buf = achievementBufferAnnotatedData.get();

                        // A null buffer is treated as empty, so the listener still receives an
                        // empty info object.
                        int bufSize = (buf != null) ? buf.getCount() : 0;
                        LorreRelLog.d("bufSize - " + bufSize);


                        String id = null;
                        boolean unlocked = false;
                        LorreRelAchievementInfo info = new LorreRelAchievementInfo();
                        for (int i = 0; i < bufSize; ++i) {
                            Achievement ach = buf.get(i);
                            LorreRelLog.d("ach - " + ach.getAchievementId());

                            id = ach.getAchievementId();
                            unlocked = ach.getState() == Achievement.STATE_UNLOCKED;
                            LorreRelLog.d("id = " + id + ", unclocked = " + unlocked + ", status = " + ach.getState());

                            // Only unlocked achievements are added, each paired with true; locked
                            // ones are left out instead of being stored with false.
                            if (unlocked) {
                                info.add(id, unlocked);
                            }
                        }
                        // The buffer is released after all ids are read and before the listener
                        // runs, so the listener never sees the buffer itself.
                        if (buf != null)
                            buf.release();


                        if (listener != null)
                            listener.onSuccess(info);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Load failures and thrown exceptions both use error code 2010; only the
                        // message tells them apart.
                        if (listener != null)
                            listener.onFailure(new LorreRelError(2010, e.getMessage()));
                    }
                });
            }
        } catch (Exception e) {
            LorreRelLog.e("doLoadAchievements exception", e);
            if (listener != null)
                listener.onFailure(new LorreRelError(2010, "something wrong!"));
        }
    }

    @Override
    public void doAchievement(final Activity activity) {
        LorreRelLog.d("doAcheivementList");

        try {
            // Without an activity or an initialized playersClient, no screen is opened and nothing
            // is reported to the caller.
            if (activity != null && playersClient != null) {
                PlayGames.getAchievementsClient(activity).getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        // The screen's result comes back with REQUEST_CODE_NOTUSE.
                        activity.startActivityForResult(intent, REQUEST_CODE_NOTUSE);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        LorreRelLog.e("showAchievement onFailure", e);
                    }
                });
            }
        } catch (Exception e) {
            LorreRelLog.e("doAchievement exception", e);
        }
    }

    @Override
    public void doAchievementUnlock(Activity activity, String id) {
        LorreRelLog.v("achievementUnlock - " + id);

        try {
            if (activity != null) {
                // An empty id or a missing playersClient skips the unlock silently.
                if (!TextUtils.isEmpty(id) && playersClient != null) {
                    // The returned task is not observed, so a failed unlock is not reported to the
                    // caller.
                    PlayGames.getAchievementsClient(activity).unlock(id);
                }
            }
        } catch (Exception e) {
            LorreRelLog.e("doAchievementUnlock exception", e);
        }
    }

    @Override
    public void doAchievementIncrement(Activity activity, String id, int count) {
        LorreRelLog.v("showLeaderBoard - " + id + ", " + count);

        try {
            if (activity != null) {
                if (!TextUtils.isEmpty(id) && playersClient != null) {
                    // Adds count steps to the achievement; like unlock, no completion or failure
                    // is reported to the caller.
                    PlayGames.getAchievementsClient(activity).increment(id, count);
                }
            }
        } catch (Exception e) {
            LorreRelLog.e("doAchievementIncrement exception", e);
        }
    }

    @Override
    public void doLeaderboard(final Activity activity) {
        LorreRelLog.v("showLeaderBoard");

        try {
            // The same activity and playersClient guard as doAchievement; when it fails, no screen
            // opens.
            if (activity != null && playersClient != null) {
                PlayGames.getLeaderboardsClient(activity).getAllLeaderboardsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        activity.startActivityForResult(intent, REQUEST_CODE_NOTUSE);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        LorreRelLog.e("showLeaderBoard onFailure", e);
                    }
                });
            }

        } catch (Exception e) {
            LorreRelLog.e("doLeaderboard exception", e);
        }
    }

    @Override
    public void doLeaderboardSubmitScore(Activity activity, String id, int score) {
        LorreRelLog.v("leaderboardSubmitScore - " + id + ", " + score);

        try {
            if (activity != null && playersClient != null) {
                // The score is submitted without observing the result, so the caller gets no
                // confirmation.
                PlayGames.getLeaderboardsClient(activity).submitScore(id, score);
            }
        } catch (Exception e) {
            LorreRelLog.e("doLeaderboardSubmitScore exception", e);
        }
    }
}
