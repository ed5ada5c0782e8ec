/*
 * Runs one billing-then-sign-in sequence through listener callbacks and prints each outcome.
 * onCreate starts LorreRel and builds the IAP helper with this activity as its listener. The
 * helper's onInitialized leads to a product load, onProductsLoaded starts a purchase of gem_100,
 * and a purchase failure starts the OAuth sign-in. A successful login then asks for the local
 * user. The signedIn flag is set once the sign-in chain reaches any end, successful or not.
 */
package io.lorrerel.example;

import android.app.Activity;
import android.os.Bundle;

import io.lorrerel.billing.nowgg.NowGGIapHelper;
import io.lorrerel.channel.LorreRelChannelListener;
import io.lorrerel.channel.LorreRelUserInfo;
import io.lorrerel.channel.oauth.LorreRelOAuth;
import io.lorrerel.common.LorreRel;
import io.lorrerel.common.LorreRelError;
import io.lorrerel.common.LorreRelListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The game's side: starts LorreRel, loads and tries to buy a product through NowGGIapHelper, then
 * signs in through the OAuth channel and reads the local user, printing each outcome.
 */
public class ExampleActivity extends Activity implements NowGGIapHelper.IapHelperListener {
    private final LorreRelOAuth oauth = new LorreRelOAuth();
    private NowGGIapHelper iapHelper;
    /**
     * Package-private and set in every terminal callback of the sign-in chain, so it means the
     * chain has ended, not that a user is signed in; a successful purchase never starts sign-in
     * and leaves it false.
     */
    boolean signedIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LorreRel.getInstance().init(getApplicationContext(), "example-project");
        iapHelper = new NowGGIapHelper(this, "example-payment", this);
    }

    @Override
    public void onInitialized() {
        System.out.println("billing initialized");
        // Both product ids go in one request, and onProductsLoaded receives the result.
        iapHelper.initializeProducts(new ArrayList<>(Arrays.asList("gem_100", "gem_500")));
    }

    @Override
    public void onProductsLoaded(List<NowGGIapHelper.ProductInfo> inventory) {
        for (NowGGIapHelper.ProductInfo product : inventory) {
            System.out.println("product " + product.getProductId() + ": " + product.getTitle() + " " + product.getPrice());
        }
        // Buys gem_100 whatever the loaded inventory holds, even when the list is empty.
        iapHelper.purchase("gem_100");
    }

    @Override
    public void onPurchaseSuccess(String receipt, String signature, String purchaseKey) {
        System.out.println("purchase succeeded: " + purchaseKey);
    }

    @Override
    public void onPurchaseFail(int code, String message) {
        System.out.println("purchase failed: " + code + " " + message);
        // Sign-in is reached only from this failure path.
        signIn();
    }

    private void signIn() {
        // doInit runs before doLogin on the same OAuth object, which the later doLocalUser call
        // also uses.
        oauth.doInit(this);
        oauth.doLogin(this, 0, new LorreRelChannelListener<Object>() {
            @Override
            public void onSuccess(Object result) {
                System.out.println("signed in");
                // The local user is requested only after login reports success.
                oauth.doLocalUser(ExampleActivity.this, new LorreRelListener<LorreRelUserInfo>() {
                    @Override
                    public void onSuccess(LorreRelUserInfo user) {
                        System.out.println("local user: id " + user.getId() + ", token " + user.getToken());
                        signedIn = true;
                    }

                    @Override
                    public void onFailure(LorreRelError error) {
                        System.out.println("local user failed: " + error.getCode() + " " + error.getMessage());
                        signedIn = true;
                    }
                });
            }

            @Override
            public void onFailure(LorreRelError error) {
                System.out.println("sign-in failed: " + error.getCode() + " " + error.getMessage());
                signedIn = true;
            }

            @Override
            public void onCancel() {
                System.out.println("sign-in cancelled");
                signedIn = true;
            }
        });
    }
}
