// Stand-in for the Play Games v2 SDK's AchievementBuffer: the achievements that a load returned,
// readable until released.
package com.google.android.gms.games.achievement;

import java.util.List;

public class AchievementBuffer {

    private List<Achievement> achievements;

    public AchievementBuffer(List<Achievement> achievements) {
        this.achievements = achievements;
    }

    public int getCount() {
        return achievements == null ? 0 : achievements.size();
    }

    public Achievement get(int position) {
        if (achievements == null) {
            throw new IllegalStateException("AchievementBuffer was released");
        }
        return achievements.get(position);
    }

    public void release() {
        achievements = null;
    }
}
