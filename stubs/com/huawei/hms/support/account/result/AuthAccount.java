/*
 * Stand-in for a signed-in HUAWEI ID account (com.huawei.hms.support.account.result): what the
 * stand-in sign-in screen stored or handed back. The ID token is null unless the params asked for it.
 */
package com.huawei.hms.support.account.result;

public class AuthAccount {
    private final String mUnionId;
    private final String mDisplayName;
    private final String mAvatarUri;
    private final String mEmail;
    private final String mIdToken;

    public AuthAccount(String unionId, String displayName, String avatarUri, String email, String idToken) {
        mUnionId = unionId;
        mDisplayName = displayName;
        mAvatarUri = avatarUri;
        mEmail = email;
        mIdToken = idToken;
    }

    public String getUnionId() {
        return mUnionId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getAvatarUriString() {
        return mAvatarUri;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getIdToken() {
        return mIdToken;
    }
}
