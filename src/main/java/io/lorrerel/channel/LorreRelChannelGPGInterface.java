package io.lorrerel.channel;

import android.app.Activity;

public interface LorreRelChannelGPGInterface extends LorreRelChannelInterface {

    void doLoadAchievements(Activity activity, LorreRelChannelListener listener);

    void doAchievement(Activity activity);

    void doAchievementUnlock(Activity activity, String id);

    void doAchievementIncrement(Activity activity, String id, int count);

    void doLeaderboard(Activity activity);

    void doLeaderboardSubmitScore(Activity activity, String id, int score);
}
