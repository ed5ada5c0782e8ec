// Stand-in for the Play Games v2 SDK's PlayerLevelInfo: a player's level, filled in by the host.
package com.google.android.gms.games;

public class PlayerLevelInfo {

    public final int currentLevel;
    public final int nextLevel;

    public PlayerLevelInfo(int currentLevel, int nextLevel) {
        this.currentLevel = currentLevel;
        this.nextLevel = nextLevel;
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    public int getNextLevel() {
        return nextLevel;
    }

    public boolean isMaxLevel() {
        return currentLevel == nextLevel;
    }
}
