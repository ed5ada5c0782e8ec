/*
 * Stand-in for the Amazon Appstore billing client SDK (com.amazon.device.iap.billingclient.api), with
 * only the members BillingClientImplAmazon calls. It is not the SDK: it answers from the shared
 * stand-in store (standin.StandInStore).
 */
package com.amazon.device.iap.billingclient.api;

import standin.StandInStore;

/** A listed product of the store, with its one-time price. */
public class ProductDetails {
    private final StandInStore.Product mProduct;

    ProductDetails(StandInStore.Product product) {
        mProduct = product;
    }

    public String getProductId() {
        return mProduct.productId;
    }

    public String getProductType() {
        return mProduct.type;
    }

    public String getTitle() {
        return mProduct.title;
    }

    public String getDescription() {
        return mProduct.description;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return new OneTimePurchaseOfferDetails(mProduct);
    }

    /** The price of a one-time product. */
    public static class OneTimePurchaseOfferDetails {
        private final StandInStore.Product mProduct;

        OneTimePurchaseOfferDetails(StandInStore.Product product) {
            mProduct = product;
        }

        public String getFormattedPrice() {
            return mProduct.formattedPrice();
        }

        public long getPriceAmountMicros() {
            return mProduct.priceMicros;
        }

        public String getPriceCurrencyCode() {
            return mProduct.currency;
        }
    }
}
