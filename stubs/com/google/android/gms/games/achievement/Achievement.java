// Stand-in for the Play Games v2 SDK's Achievement: one achievement of the game and its progress,
// defined by the host in PlayGames.achievements.
package com.google.android.gms.games.achievement;

public class Achievement {

    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;

    public final String achievementId;
    /** 0 for a standard achievement, else the steps an incremental one needs. */
    public final int totalSteps;
    public int currentSteps;
    public int state = STATE_REVEALED;

    public Achievement(String achievementId, int totalSteps) {
        this.achievementId = achievementId;
        this.totalSteps = totalSteps;
    }

    public String getAchievementId() {
        return achievementId;
    }

    public int getState() {
        return state;
    }
}
