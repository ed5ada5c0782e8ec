// Stand-in for the Play Games v2 SDK's AchievementsClient: unlocks and increments the signed-in
// account's achievements in PlayGames.achievements and loads them from there; the achievements
// screen is a stand-in intent (ACTION_SHOW_ACHIEVEMENTS) that the host answers.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;

public class AchievementsClient {

    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.standin.SHOW_ACHIEVEMENTS";

    AchievementsClient() {
    }

    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        return PlayGames.signedInOr(new AnnotatedData<>(new AchievementBuffer(new ArrayList<>(PlayGames.achievements))));
    }

    public Task<Intent> getAchievementsIntent() {
        return PlayGames.signedInOr(new Intent(ACTION_SHOW_ACHIEVEMENTS));
    }

    public void unlock(String id) {
        Achievement achievement = find(id);
        if (achievement != null) {
            achievement.state = Achievement.STATE_UNLOCKED;
        }
    }

    /** Adds steps to an incremental achievement, which unlocks when they reach its total. */
    public void increment(String id, int numSteps) {
        Achievement achievement = find(id);
        if (achievement != null && achievement.totalSteps > 0 && achievement.state != Achievement.STATE_UNLOCKED) {
            achievement.currentSteps = Math.min(achievement.totalSteps, achievement.currentSteps + numSteps);
            if (achievement.currentSteps == achievement.totalSteps) {
                achievement.state = Achievement.STATE_UNLOCKED;
            }
        }
    }

    private static Achievement find(String id) {
        if (PlayGames.signedIn != null) {
            for (Achievement achievement : PlayGames.achievements) {
                if (achievement.getAchievementId().equals(id)) {
                    return achievement;
                }
            }
        }
        return null;
    }
}
