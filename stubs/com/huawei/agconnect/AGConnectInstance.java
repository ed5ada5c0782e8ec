/*
 * Stand-in for the AppGallery Connect instance (com.huawei.agconnect): gives the app's AppGallery
 * Connect settings.
 */
package com.huawei.agconnect;

public class AGConnectInstance {
    private static final AGConnectInstance INSTANCE = new AGConnectInstance();
    private final AGConnectOptions mOptions = new AGConnectOptions();

    public static AGConnectInstance getInstance() {
        return INSTANCE;
    }

    public AGConnectOptions getOptions() {
        return mOptions;
    }
}
