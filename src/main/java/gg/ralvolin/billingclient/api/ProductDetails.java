/*
 * A mutable holder for one product's details, set field by field and read through matching
 * getters. The one-time price and a pricing phase are kept in two nested holders. Nothing is
 * validated or copied: strings and objects start as null and numbers as 0 until set.
 * BillingHelper.getCurrencyCode and getOrderAmount read the one-time offer when a sku is missing
 * from their SkuDetails map.
 */
package gg.ralvolin.billingclient.api;

import java.util.List;

/**
 * Product details that each store client fills from its own product shape.
 */
public class ProductDetails {
    private String mProductId;
    private String mProductType;
    /**
     * Title and name are separate fields; neither is derived from the other.
     */
    private String mTitle;
    private String mName;
    private String mDescription;
    /**
     * When null, BillingHelper's currency and amount lookups return null for this product.
     */
    private OneTimePurchaseOfferDetails mOneTimePurchaseOfferDetails;
    /**
     * Kept apart from the one-time offer; BillingHelper's lookups never read it.
     */
    private PricingPhase mPricingPhase;

    public String getProductId() {
        return mProductId;
    }

    public void setProductId(String productId) {
        mProductId = productId;
    }

    public String getProductType() {
        return mProductType;
    }

    public void setProductType(String productType) {
        mProductType = productType;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return mOneTimePurchaseOfferDetails;
    }

    public void setOneTimePurchaseOfferDetails(OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails) {
        mOneTimePurchaseOfferDetails = oneTimePurchaseOfferDetails;
    }

    public PricingPhase getPricingPhase() {
        return mPricingPhase;
    }

    public void setPricingPhase(PricingPhase pricingPhase) {
        mPricingPhase = pricingPhase;
    }

    /**
     * The price of a one-time product.
     */
    public static class OneTimePurchaseOfferDetails {
        private String mFormattedPrice;
        /**
         * Price in millionths of the currency unit: 990000 is 0.99, which
         * BillingHelper.getOrderAmount renders as "0.99".
         */
        private long mPriceAmountMicros;
        private String mPriceCurrencyCode;

        public String getFormattedPrice() {
            return mFormattedPrice;
        }

        public void setFormattedPrice(String formattedPrice) {
            mFormattedPrice = formattedPrice;
        }

        public long getPriceAmountMicros() {
            return mPriceAmountMicros;
        }

        public void setPriceAmountMicros(long priceAmountMicros) {
            mPriceAmountMicros = priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return mPriceCurrencyCode;
        }

        public void setPriceCurrencyCode(String priceCurrencyCode) {
            mPriceCurrencyCode = priceCurrencyCode;
        }
    }

    /**
     * One pricing phase of a product: its price, billing period and recurrence.
     */
    public static class PricingPhase {
        private String mFormattedPrice;
        /**
         * Same micros scale as the one-time offer, e.g. 4490000 for 4.49.
         */
        private long mPriceAmountMicros;
        private String mPriceCurrencyCode;
        /**
         * Stored as given; its format is neither checked nor parsed.
         */
        private String mBillingPeriod;
        /**
         * Reads 0 when never set.
         */
        private int mBillingCycleCount;
        private int mRecurringMode;
        /**
         * The list reference is stored and returned as is, so later changes the caller makes to
         * that list show through getBenefits.
         */
        private List<String> mBenefits;

        public String getFormattedPrice() {
            return mFormattedPrice;
        }

        public void setFormattedPrice(String formattedPrice) {
            mFormattedPrice = formattedPrice;
        }

        public long getPriceAmountMicros() {
            return mPriceAmountMicros;
        }

        public void setPriceAmountMicros(long priceAmountMicros) {
            mPriceAmountMicros = priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return mPriceCurrencyCode;
        }

        public void setPriceCurrencyCode(String priceCurrencyCode) {
            mPriceCurrencyCode = priceCurrencyCode;
        }

        public String getBillingPeriod() {
            return mBillingPeriod;
        }

        public void setBillingPeriod(String billingPeriod) {
            mBillingPeriod = billingPeriod;
        }

        public int getBillingCycleCount() {
            return mBillingCycleCount;
        }

        public void setBillingCycleCount(int billingCycleCount) {
            mBillingCycleCount = billingCycleCount;
        }

        public int getRecurringMode() {
            return mRecurringMode;
        }

        public void setRecurringMode(int recurringMode) {
            mRecurringMode = recurringMode;
        }

        public List<String> getBenefits() {
            return mBenefits;
        }

        public void setBenefits(List<String> benefits) {
            mBenefits = benefits;
        }
    }
}
