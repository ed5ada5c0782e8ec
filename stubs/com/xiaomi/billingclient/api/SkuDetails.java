/*
 * Stand-in for the Xiaomi billing SDK's product details: a catalog entry of the shared stand-in
 * store, or what the client fills in itself. The stand-in store lists no subscription offers.
 */
package com.xiaomi.billingclient.api;

import java.util.ArrayList;
import java.util.List;

import standin.StandInStore;

public class SkuDetails {
    private String mSku;
    private String mType;
    private String mTitle;
    private String mDescription;
    private String mPrice;
    private String mPriceAmountMicros;
    private String mPriceCurrencyCode;
    private String mOriginalPrice;
    private String mOriginalPriceAmountMicros;
    private OneTimePurchaseOfferDetails mOneTimePurchaseOfferDetails;
    private final List<SubscriptionOfferDetails> mSubscriptionOfferDetails = new ArrayList<>();

    static SkuDetails of(StandInStore.Product product) {
        SkuDetails details = new SkuDetails();
        details.setSku(product.productId);
        details.setType(product.type);
        details.setTitle(product.title);
        details.setDescription(product.description);
        details.setPrice(product.formattedPrice());
        details.setOriginalPrice(product.formattedPrice());
        details.setPriceAmountMicros(String.valueOf(product.priceMicros));
        details.setOriginalPriceAmountMicros(String.valueOf(product.priceMicros));
        details.setPriceCurrencyCode(product.currency);
        return details;
    }

    public String getSku() {
        return mSku;
    }

    public void setSku(String sku) {
        mSku = sku;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getPrice() {
        return mPrice;
    }

    public void setPrice(String price) {
        mPrice = price;
    }

    public String getPriceAmountMicros() {
        return mPriceAmountMicros;
    }

    public void setPriceAmountMicros(String priceAmountMicros) {
        mPriceAmountMicros = priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        mPriceCurrencyCode = priceCurrencyCode;
    }

    public String getOriginalPrice() {
        return mOriginalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        mOriginalPrice = originalPrice;
    }

    public String getOriginalPriceAmountMicros() {
        return mOriginalPriceAmountMicros;
    }

    public void setOriginalPriceAmountMicros(String originalPriceAmountMicros) {
        mOriginalPriceAmountMicros = originalPriceAmountMicros;
    }

    public void setOneTimePurchaseOfferDetails(OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails) {
        mOneTimePurchaseOfferDetails = oneTimePurchaseOfferDetails;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return mSubscriptionOfferDetails;
    }

    @Override
    public String toString() {
        return "SkuDetails{" + mSku + ", " + mType + ", " + mPrice + "}";
    }

    /** The one-time offer the client describes when it launches a flow. */
    public static class OneTimePurchaseOfferDetails {
        private String mFormattedPrice;
        private long mPriceAmountMicros;
        private String mPriceCurrencyCode;
        private String mOfferIdToken;

        public void setFormattedPrice(String formattedPrice) {
            mFormattedPrice = formattedPrice;
        }

        public void setPriceAmountMicros(long priceAmountMicros) {
            mPriceAmountMicros = priceAmountMicros;
        }

        public void setPriceCurrencyCode(String priceCurrencyCode) {
            mPriceCurrencyCode = priceCurrencyCode;
        }

        public void setOfferIdToken(String offerIdToken) {
            mOfferIdToken = offerIdToken;
        }
    }

    /** One subscription offer: its pricing phases. */
    public static class SubscriptionOfferDetails {
        private PricingPhases mPricingPhases;

        public PricingPhases getPricingPhases() {
            return mPricingPhases;
        }
    }

    public static class PricingPhases {
        private final List<PricingPhase> mPricingPhaseList = new ArrayList<>();

        public List<PricingPhase> getPricingPhaseList() {
            return mPricingPhaseList;
        }
    }

    public static class PricingPhase {
        private String mFormattedPrice;
        private long mPriceAmountMicros;
        private String mPriceCurrencyCode;
        private String mBillingPeriod;

        public String getFormattedPrice() {
            return mFormattedPrice;
        }

        public long getPriceAmountMicros() {
            return mPriceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return mPriceCurrencyCode;
        }

        public String getBillingPeriod() {
            return mBillingPeriod;
        }
    }
}
