package io.lorrerel.channel.google.playgame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The achievements that doLoadAchievements found unlocked. */
public class LorreRelAchievementInfo {

    private final List<String> unlockedIds = new ArrayList<>();

    public void add(String id, boolean unlocked) {
        if (unlocked) {
            unlockedIds.add(id);
        }
    }

    public List<String> getUnlockedIds() {
        return Collections.unmodifiableList(unlockedIds);
    }
}
