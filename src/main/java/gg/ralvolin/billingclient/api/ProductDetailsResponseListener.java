/*
 * Callback with a product details query's response code and results.
 */
package gg.ralvolin.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(int responseCode, List<ProductDetails> productDetailsList);
}
