package gg.ralvolin.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.StringDef;

import gg.ralvolin.billingclient.BuildConfig;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Instances come from newBuilder(context).build(), which returns a BillingClientProxy holding the
 * context, app id, listener and sdk type.
 */
public abstract class BillingClient {
    private static final String TAG = "BillingClient";
    public static String mStoreType = "nowgg";

    /**
     * Returns "" here whatever mStoreType holds; a subclass may override it.
     */
    public String getStoreType() {
        return "";
    }


    /**
     * Builder to configure and create a BillingClient instance. Currently
     * mandatory parameters are {@link Context} (see {@link #newBuilder(Context)}), the app id
     * (see {@link #setAppId(String)}) and {@link PurchasesUpdatedListener}, the latter can be
     * set by calling {@link #setListener(PurchasesUpdatedListener)}.
     *
     * <p>Call {@link #build()} to get a fully initialized {@link BillingClient} instance.
     */
    public static final class Builder {
        private String  TAG = "BillingClient";
        private String  appId;
        private final Context mContext;
        private PurchasesUpdatedListener mListener;
        /**
         * Stays "native" unless setSdkType is called, and is passed unchanged to the proxy.
         */
        private String mSdkType = "native";


        /**
         * Private so that newBuilder is the only way to get a Builder.
         */
        private Builder(Context context) {
            mContext = context;
        }

        /**
         * @param appId Mandatory; must be non-null and non-empty.
         */
        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }


        /**
         * @param listener Mandatory by setting non-null listener.
         */
        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }
        /**
         * No check is made, so a null sdkType reaches the proxy as is.
         */
        public Builder setSdkType(String sdkType) {
            mSdkType = sdkType;
            return this;
        }


        /**
         * Creates a billing client instance. Applications should, at a minimum,
         * ensure that {@code context} is not null, set a non-empty app id and call
         * {@link #setListener(PurchasesUpdatedListener)} with a non-null instance.
         *
         * @return Billing client instance.
         * @throws IllegalArgumentException if {@code context} or {@code listener} is null,
         * or the app id is null or empty.
         */
        public BillingClient build() {
            // Logged before validation, so the version also appears for builds that then throw.
            Log.d(TAG,"build() called with version: "+ BuildConfig.BILLING_CLIENT_VERSION_NAME);
             // Checks run in the order context, app id, listener, and the first failure is the one
             // reported. The context check must come before the package manager lookup below,
             // which would otherwise fail with a NullPointerException.
             if (mContext == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (appId == null || appId.isEmpty()) {
                throw new IllegalArgumentException("Please provide a valid appId.");
            }
            if (mListener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for"
                        + " purchases updates.");
            }

            // This can be null when no installer is recorded for the package. JSONObject.put drops
            // a key whose value is null, so the report then carries "data":"{}".
            String installerPkgName = mContext.getPackageManager().getInstallerPackageName(mContext.getPackageName());

            // reports the installer package name to the billing data endpoint
            sendInstallerName(installerPkgName);
            // The report runs on its own thread, so build() returns without waiting for it. The
            // client is created whether or not the report succeeds.
            return new BillingClientProxy(mContext, appId, mListener, mSdkType);
        }

        /**
         * Starts a new thread on every call, so each build() sends one report.
         */
        private void sendInstallerName(String installerPkgName){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        URL url = new URL("https://iap-funnel-reporting.example/recordBillingData");

                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setRequestProperty("Accept", "application/json");
                        conn.setRequestProperty("Content-Type", "application/json");
                        conn.setRequestMethod("POST");
                        // Needed so a request body can be written. Without it getOutputStream
                        // throws, and the catch below swallows that.
                        conn.setDoOutput(true);
                        OutputStream os = conn.getOutputStream();
                        OutputStreamWriter osw = new OutputStreamWriter(os, "UTF-8");
                        JSONObject jObject = new JSONObject();

                        jObject.put("event_name", "supersdk_installer_name");

                        JSONObject jObjectInside = new JSONObject();
                        jObjectInside.put("installer_pkg", installerPkgName);
                        // "data" is the inner object serialized to a string, not a nested object.
                        // For installer "x.y" the body is
                        // {"event_name":"supersdk_installer_name","data":"{\"installer_pkg\":\"x.y\"}"}.
                        jObject.put("data", jObjectInside.toString());

                        osw.write(jObject.toString());
                        osw.flush();
                        // The writer has to be flushed and closed before the response code is
                        // requested, or the body may not be fully sent.
                        osw.close();
                        os.close();  //don't forget to close the OutputStream
                        // The status is only logged. The response body is never read, and the
                        // result has no effect on the client.
                        int code = conn.getResponseCode();
                        Log.d(TAG,"recordbillingdata code from API is "+code);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * A null context is not rejected here. build() throws IllegalArgumentException for it instead.
     */
    public static Builder newBuilder(@NonNull Context context) {
       return new Builder(context);
    }


    /**
     * Represents the result of an operation.
     *
     * <p>Developers should always check the {@code responseCode} value that is returned with any
     * Billing Library API call. To ensure that your app is successful in an edge case, you should
     * also handle any possible error responses. For example, in addition to checking for the {@code
     * USER_CANCELED} response code in messages returned to your {@link PurchasesUpdatedListener},
     * you should also check for the {@code SERVICE_DISCONNECTED} response code when your app calls
     * {@link #launchBillingFlow(Activity, BillingFlowParams)}. You should also check for the response
     * code from an asynchronous Billing Library call.</p>
     */
    @IntDef({
            BillingResponse.FEATURE_NOT_SUPPORTED,
            BillingResponse.ACTIVE_SUBSCRIPTION_CANNOT_BE_PURCHASED_AGAIN,
            BillingResponse.SERVICE_DISCONNECTED,
            BillingResponse.OK,
            BillingResponse.USER_CANCELED,
            BillingResponse.SERVICE_UNAVAILABLE,
            BillingResponse.BILLING_UNAVAILABLE,
            BillingResponse.ITEM_UNAVAILABLE,
            BillingResponse.DEVELOPER_ERROR,
            BillingResponse.ERROR,
            BillingResponse.ITEM_ALREADY_OWNED,
            BillingResponse.ITEM_NOT_OWNED,
            BillingResponse.INVALID_PAYMENT_ID,
            BillingResponse.PRODUCT_NOT_FOUND_ON_STUDIO,
            BillingResponse.INVALID_PURCHASE_TOKEN,
            BillingResponse.PRODUCT_ALREADY_CONSUMED,
            BillingResponse.PRODUCT_NOT_CONSUMED,
            BillingResponse.PRODUCT_ALREADY_ACKNOWLEDGED,
            BillingResponse.NO_VALID_SUBSCRIPTION_FOUND,
            BillingResponse.PAYMENT_FAILED,
            BillingResponse.PAYMENT_CANCELLED,
            BillingResponse.PAYMENT_TIMEOUT,
            BillingResponse.INTERNAL_ERROR

    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponse {
        //Client Defined Codes
        int FEATURE_NOT_SUPPORTED = -2;
        // This constant uses 106 from the service range although it sits among the client codes.
        // Compare codes by constant, never by declaration order or range.
        int ACTIVE_SUBSCRIPTION_CANNOT_BE_PURCHASED_AGAIN = 106;
        // Negative codes and 0 to 8 come from the client side, 100 to 110 come from the service,
        // and 1000 marks an internal error.
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
        //Service(Public API) Defined Codes
        int INVALID_PAYMENT_ID = 100;
        int PRODUCT_NOT_FOUND_ON_STUDIO = 101;
        int INVALID_PURCHASE_TOKEN = 102;
        int PRODUCT_ALREADY_CONSUMED = 103;
        // Declared before 104 although its value is 105. Values are not in declaration order.
        int PRODUCT_NOT_CONSUMED = 105;
        int PRODUCT_ALREADY_ACKNOWLEDGED = 104;
        int NO_VALID_SUBSCRIPTION_FOUND = 107;
        int PAYMENT_FAILED = 108;
        int PAYMENT_CANCELLED = 109;
        int PAYMENT_TIMEOUT = 110;
        //InternalCode
        int INTERNAL_ERROR = 1000;
        int SERVICE_TIMEOUT = -3;
    }



    /**
     * Feature for {@link BillingClient#isFeatureSupported(String)}.
     */
    @StringDef({
            // SOURCE retention means these annotations are gone after compilation. Any string
            // reaches isFeatureSupported at runtime unchecked.
            FeatureType.SUBSCRIPTIONS,
            FeatureType.SUBSCRIPTIONS_ON_VR,
            FeatureType.SUBSCRIPTIONS_UPDATE,
            FeatureType.IN_APP_ITEMS_ON_VR,
            FeatureType.PRICE_CHANGE_CONFIRMATION
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface FeatureType {

        // Subscriptions
        String SUBSCRIPTIONS = "subscriptions";

        String SUBSCRIPTIONS_ON_VR = "subscriptionsOnVr";

        // Subscriptions update/replace
        String SUBSCRIPTIONS_UPDATE = "subscriptionsUpdate";

        // In-app items
        String IN_APP_ITEMS_ON_VR = "inAppItemsOnVr";

        //Price change confirmation activity for subscriptions
        String PRICE_CHANGE_CONFIRMATION = "priceChangeConfirmation";
    }



    /**
     * ProductType for {@link BillingClient#queryProductDetailsAsync(QueryProductDetailsParams,
     * ProductDetailsResponseListener)}.
     */
    @StringDef({
            // These values are the same strings as in SkuType, so the two sets can be used
            // interchangeably at runtime.
            ProductType.INAPP,
            ProductType.SUBS,
            ProductType.ALL
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ProductType {
        // Product type: regular in-app product.
        String INAPP = "inapp";

        // Product type: subscription.
        String SUBS = "subs";

        // "all" asks for both in-app and subscription products in a single query.
        String ALL = "all";
    }


    /**
     * SkuType for {@link BillingClient#querySkuDetailsAsync(SkuDetailsParams,
     * SkuDetailsResponseListener)}.
     */
    @StringDef({
            SkuType.INAPP,
            SkuType.SUBS,
            SkuType.ALL
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface SkuType {
        // SKU type: regular in-app product.
        String INAPP = "inapp";

        // SKU type: subscription.
        String SUBS = "subs";

        String ALL = "all";

    }



    /**
     * Possible targeted audiences for the users.
     */
    @IntDef({
            // UNSPECIFIED is 0, so an int field that was never set already reads as unspecified.
            ChildDirected.CHILD_DIRECTED,
            ChildDirected.NOT_CHILD_DIRECTED,
            ChildDirected.UNSPECIFIED
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChildDirected {
        // Treat this session as child directed.
        int CHILD_DIRECTED = 1;

        // Treat this session as not child directed.
        int NOT_CHILD_DIRECTED = 2;

        // {@link ChildDirected} status is unspecified.
        int UNSPECIFIED = 0;

    }



    /**
     * Checks if the specified feature or capability is supported by the Billing Library.
     *
     * @param feature the BillingClient.FeatureType of capability to check
     * @return the feature support result
     */
    @BillingResponse
    public abstract int isFeatureSupported(@NonNull @FeatureType String feature);

    /**
     * Initiates the billing flow for an in-app purchase or subscription.
     *
     */
    @BillingResponse
    public abstract int launchBillingFlow(@NonNull final Activity activity,
                                          @NonNull final BillingFlowParams params);

    /**
     * Displays in-app messages.
     * <p>
     * This method displays messages that are related to in-app purchases.
     * </p><p>
     * You may call this method in {@link Activity#onResume()}.
     * </p>
     *
     * @param activity The activity to use to launch the messages flow.
     */
    @BillingResponse
    public abstract int showInAppMessages(@NonNull final Activity activity,
                                          @NonNull InAppMessageParams inAppMessageParams,
                                          @NonNull InAppMessageResponseListener listener);
    /**
     * Returns a list of SkuDetails matching the criteria specified by params and listener.
     * <p>
     * This method can be called on the client side after connecting and does not require the
     * presence of a purchase.
     * </p>
     *
     * @param params   params specify the parameters for the SKU details query. All request parameters via
     *                 {@link SkuDetailsParams} must be set.
     * @param listener the response listener implemented to receive the query result
     */
    public abstract void querySkuDetailsAsync(@NonNull final SkuDetailsParams params,
                                              @NonNull final SkuDetailsResponseListener listener);
    /**
     * Initialize a {@link BillingClient} instance and establish a connection to the billing service.
     *
     * @param listener to be notified when the initialization process is complete.
     */
    public abstract void startConnection(@NonNull final BillingClientStateListener listener);

    /**
     * Returns true if {@link BillingClient} connection exists and is ready to be used, false otherwise.
     *
     */
    public abstract boolean isReady();


    /**
     * Consume the purchase to the given token.
     *
     * <p>Warning! Consuming deletes the purchase token associated with the product. Ensure that your
     * app and server are synchronized with the latest purchase tokens information before making this
     * request.
     *
     * @param purchaseToken token of the purchase to consume
     * @param listener  listener to finish the consume operation
     */
    public abstract void consumeAsync(@NonNull final String purchaseToken,
                                      @NonNull final ConsumeResponseListener listener);

    /**
     * Closes the connection and releases all held resources such as service connections.
     */
    public abstract void endConnection();

    /**
     * Gets the current billing service connection state.
     */
    public abstract int getConnectionState();

    /**
     * Acknowledges in-app purchases.
     *
     * <p>Apps should acknowledge in-app purchase after successfully giving entitlement to users.
     *
     * @param acknowledgePurchase contains parameters designed to acknowledge an in-app purchase.
     * @param listener            implement to receive the result for the acknowledge operation,
     *                            and must be non-null.
     */
    public abstract void acknowledgePurchase(
            @NonNull final AcknowledgePurchaseParams acknowledgePurchase,
            @NonNull final AcknowledgePurchaseResponseListener listener);

    /**
     * Product types come from ProductType. All request parameters in QueryProductDetailsParams are
     * expected to be set.
     */
    public abstract void queryProductDetailsAsync(@NonNull final QueryProductDetailsParams params,
            @NonNull final ProductDetailsResponseListener listener);

    /**
     * Fetches recently purchased products.
     *
     * @param params The query parameter {@link QueryPurchasesParams}. All request parameters via
     * {@link QueryPurchasesParams} must be set.
     * @param listener The {@link PurchasesResponseListener} called by BillingClient when
     * recently purchased products are queried successfully.
     */
    public abstract void queryPurchasesAsync(@NonNull final QueryPurchasesParams params,
            @NonNull final PurchasesResponseListener listener);
}
