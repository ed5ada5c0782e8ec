// Stand-in for the Play Games v2 SDK's Player: a plain account that the host fills in.
package com.google.android.gms.games;

import android.net.Uri;

/**
 * Unlike the Play Games SDK, where Player is an interface whose objects come from the SDK, this is
 * a class the host builds; fields left unset read as null or 0.
 */
public class Player {

    public final String playerId;
    public final String displayName;
    public final Uri iconImageUri;
    public PlayerLevelInfo levelInfo;
    public Object relationshipInfo;
    public Object currentPlayerInfo;
    public Uri bannerImageLandscapeUri;
    public Uri bannerImagePortraitUri;
    public Uri hiResImageUri;
    public long retrievedTimestamp;
    public String title;

    public Player(String playerId, String displayName, Uri iconImageUri) {
        this.playerId = playerId;
        this.displayName = displayName;
        this.iconImageUri = iconImageUri;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public PlayerLevelInfo getLevelInfo() {
        return levelInfo;
    }

    public Object getRelationshipInfo() {
        return relationshipInfo;
    }

    public Object getCurrentPlayerInfo() {
        return currentPlayerInfo;
    }

    public Uri getBannerImageLandscapeUri() {
        return bannerImageLandscapeUri;
    }

    public Uri getBannerImagePortraitUri() {
        return bannerImagePortraitUri;
    }

    public Uri getHiResImageUri() {
        return hiResImageUri;
    }

    public Uri getIconImageUri() {
        return iconImageUri;
    }

    public long getRetrievedTimestamp() {
        return retrievedTimestamp;
    }

    public String getTitle() {
        return title;
    }
}
