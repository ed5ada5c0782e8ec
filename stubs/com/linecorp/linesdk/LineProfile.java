// Stand-in for the LINE SDK's LineProfile (the SDK is not served here).
package com.linecorp.linesdk;

import android.net.Uri;

/**
 * Holds a profile, parsing the picture URL string into a Uri; null stays null.
 */
public class LineProfile {

    private final String userId;
    private final String displayName;
    private final Uri pictureUrl;
    private final String statusMessage;

    public LineProfile(String userId, String displayName, String pictureUrl, String statusMessage) {
        this.userId = userId;
        this.displayName = displayName;
        this.pictureUrl = pictureUrl == null ? null : Uri.parse(pictureUrl);
        this.statusMessage = statusMessage;
    }

    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPictureUrl() {
        return pictureUrl;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
