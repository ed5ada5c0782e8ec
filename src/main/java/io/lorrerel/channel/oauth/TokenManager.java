/*
 * Keeps one string, the OAuth user record, in a private preferences file. Saving encrypts it with
 * CryptographyUtil and stores it Base64-encoded under a single key, reading reverses both steps,
 * and clearing removes the key.
 */
package io.lorrerel.channel.oauth;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.IOException;
import java.security.GeneralSecurityException;

public class TokenManager {
    private static final String TOKEN_KEY = "access_token";
    private SharedPreferences sharedPreferences;
    private static final String SHARED_PREFS_FILE = "secret_shared_prefs";

    /**
     * Key generation is requested on each construction; a failure is only printed and construction
     * goes on.
     */
    public TokenManager(Context context) {
        sharedPreferences = context.getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE);
        try {
            CryptographyUtil.generateKey();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
    }

    public void saveAccessToken(String token) {
        try {
            byte[] encryptedToken = CryptographyUtil.encrypt(token);
            String encodedToken = Base64.encodeToString(encryptedToken, Base64.DEFAULT);
            // apply writes asynchronously; on a crypto or IO failure nothing is stored and the old
            // value stays.
            sharedPreferences.edit().putString(TOKEN_KEY, encodedToken).apply();
        } catch (GeneralSecurityException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing is stored or when decryption fails, so callers see a bad record
     * the same as none.
     */
    public String getAccessToken() {
        String encodedToken = sharedPreferences.getString(TOKEN_KEY, null);
        if (encodedToken != null) {
            try {
                byte[] encryptedToken = Base64.decode(encodedToken, Base64.DEFAULT);
                return CryptographyUtil.decrypt(encryptedToken);
            } catch (GeneralSecurityException | IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void clearAccessToken() {
        sharedPreferences.edit().remove(TOKEN_KEY).apply();
    }
}
