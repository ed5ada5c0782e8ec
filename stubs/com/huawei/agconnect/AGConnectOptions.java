/*
 * Stand-in for the AppGallery Connect settings (com.huawei.agconnect). The settings come from the
 * app's agconnect-services.json, which no app here bundles, so every setting reads as absent.
 */
package com.huawei.agconnect;

public class AGConnectOptions {

    public String getString(String path) {
        return null;
    }
}
