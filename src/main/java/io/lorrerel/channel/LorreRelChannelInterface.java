package io.lorrerel.channel;

import android.app.Activity;
import android.content.Intent;

import io.lorrerel.common.LorreRelListener;

public interface LorreRelChannelInterface {

    void doInit(Activity activity);

    void doLogin(Activity activity, int requestCode, LorreRelChannelListener listener);

    void doLocalUser(Activity activity, LorreRelListener listener);

    void doLogout(Activity activity, LorreRelListener listener);

    void doUnregister(Activity activity, LorreRelListener listener);

    boolean doValidLogin(Activity activity);

    boolean doActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
