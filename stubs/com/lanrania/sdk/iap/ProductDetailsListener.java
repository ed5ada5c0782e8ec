/*
 * Stand-in for the ONE store purchase client SDK (com.lanrania.sdk.iap), only the members that
 * BillingClientImplOneStore calls. It answers from the shared stand-in store (standin.StandInStore).
 */
package com.lanrania.sdk.iap;

import java.util.List;

public interface ProductDetailsListener {
    void onProductDetailsResponse(IapResult iapResult, List<ProductDetail> productDetails);
}
